/*
 * Gson model of one entry in the files list of ItemDetails. It is filled by reflection from the
 * same-named JSON keys and is read-only afterwards.
 */
package watch.mostpopular.offline.anime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AudioFile {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("original")
    private String original;

    @Expose
    @SerializedName("length")
    private String length;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("format")
    private String format;

    public String getName() {
        return name;
    }

    public String getOriginal() {
        return original;
    }

    public String getLength() {
        return length;
    }

    public String getTitle() {
        return title;
    }

    public String getFormat() {
        return format;
    }
}
