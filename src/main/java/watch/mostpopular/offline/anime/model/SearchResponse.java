/*
 * Top-level Gson model of the search JSON; the result list sits under its response key.
 */
package watch.mostpopular.offline.anime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResponse {
    @Expose
    @SerializedName("response")
    private SearchResults response;

    public SearchResults getResponse() {
        return response;
    }
}
