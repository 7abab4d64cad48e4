/*
 * Builds an ArchiveService proxy from the shared Retrofit client, using AppConfig.protocolPrefix
 * as the base URL.
 */
package watch.mostpopular.offline.anime.network;

import watch.mostpopular.offline.anime.helper.AppConfig;

public class ServiceFactory {
    public static ArchiveService create() {
        return RetrofitClient.getClient(AppConfig.protocolPrefix).create(ArchiveService.class);
    }
}
