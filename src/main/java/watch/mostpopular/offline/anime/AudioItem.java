/*
 * Holds one audio entry: an image URL, subtitle, title, audio URL, category and file name, each
 * with a getter and setter, plus a position that can only be set. Nothing is checked or derived;
 * other code fills it through the setters and reads it back through the getters.
 */
package watch.mostpopular.offline.anime;

public class AudioItem {
    /**
     * Written only through setPosition and has no getter, so it can be read only by code in this
     * package through the field itself.
     */
    int position;

    String imageUrl;
    String subtitle;
    String title;
    String audioUrl;
    String category;
    String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
