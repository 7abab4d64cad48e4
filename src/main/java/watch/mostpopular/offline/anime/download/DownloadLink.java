/*
 * Holds a name and a path, readable only through getters outside this package.
 */
package watch.mostpopular.offline.anime.download;

public class DownloadLink {
    String name;
    String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
