/*
 * Retrofit endpoints for searching and fetching item details. Each call passes a full URL through
 * @Url, which replaces the client's base URL.
 */
package watch.mostpopular.offline.anime.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import watch.mostpopular.offline.anime.model.ItemDetails;
import watch.mostpopular.offline.anime.model.SearchResponse;

public interface ArchiveService {

    @GET
    Call<SearchResponse> search(
            @Url String searchUrl
    );

    @GET
    Call<ItemDetails> getItemDetails(
            @Url String detailsUrl
    );
}
