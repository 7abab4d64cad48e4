/*
 * Holds the docs array of a search response as ItemInfo objects.
 */
package watch.mostpopular.offline.anime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResults {
    @Expose
    @SerializedName("docs")
    private List<ItemInfo> docs;

    public List<ItemInfo> getDocs() {
        return docs;
    }

}
