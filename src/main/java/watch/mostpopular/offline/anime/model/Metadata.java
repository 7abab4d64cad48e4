/*
 * Gson model of the metadata object nested in ItemDetails. date stays the raw JSON string,
 * unparsed.
 */
package watch.mostpopular.offline.anime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Metadata {

    @Expose
    @SerializedName("creator")
    private String creator;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }


    public String getDate() {
        return date;
    }

}
