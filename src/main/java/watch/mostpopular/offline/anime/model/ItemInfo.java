/*
 * Gson model of one search result document. PrefsStore also saves lists of these as JSON. Boxed
 * downloads stays null when the key is absent.
 */
package watch.mostpopular.offline.anime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemInfo {
    @Expose
    @SerializedName("downloads")
    private Integer downloads;

    @Expose
    @SerializedName("identifier")
    private String identifier;

    @Expose
    @SerializedName("title")
    private String title;

    public Integer getDownloads() {
        return downloads;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

}
