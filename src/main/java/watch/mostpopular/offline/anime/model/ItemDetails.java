/*
 * Gson model of the response to getItemDetails, holding a directory, the file list and nested
 * Metadata. Absent keys leave fields null, including the boxed created value.
 */
package watch.mostpopular.offline.anime.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemDetails {

    @Expose
    @SerializedName("created")
    private Integer created;

    /**
     * The JSON key d1 is read into this field, so renaming the field keeps the mapping while
     * changing the annotation breaks it.
     */
    @Expose
    @SerializedName("d1")
    private String mirrorHost;

    @Expose
    @SerializedName("dir")
    private String dir;

    @Expose
    @SerializedName("files")
    private List<AudioFile> files = null;

    @Expose
    @SerializedName("metadata")
    private Metadata metadata;

    @Expose
    @SerializedName("workable_servers")
    private List<String> workableServers = null;

    public Integer getCreated() {
        return created;
    }

    public String getMirrorHost() {
        return mirrorHost;
    }

    public String getDir() {
        return dir;
    }

    public List<AudioFile> getFiles() {
        return files;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
