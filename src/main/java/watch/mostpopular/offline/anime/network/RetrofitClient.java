/*
 * Builds one shared Retrofit instance that parses JSON with Gson and logs traffic through OkHttp.
 */
package watch.mostpopular.offline.anime.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit client;


    private static OkHttpClient buildHttpClient() {
        HttpLoggingInterceptor loggingInterceptor =
                new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * The client is built once, lazily, on the first call. Later calls return that same instance
     * and ignore their baseUrl argument.
     */
    public static Retrofit getClient(String baseUrl){
        if (client == null){
            client = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildHttpClient())
                    .build();
        }
        return client;
    }
}
