/*
 * Holds process-wide static playback, download and queue state. ServiceFactory passes
 * protocolPrefix to Retrofit as the base URL.
 */
package watch.mostpopular.offline.anime.helper;

public class AppConfig {

    public static String protocolPrefix = "https://";

    public static boolean isStopped = false;
    public static boolean isPlaying = false;
    public static boolean isDownloading = false;
    public static boolean isPaused = false;

    public static String currentUrl;
    public static String currentTitle;
    public static String currentName;
    public static String currentPath;
    public static String[] servers;
    public static String[] queue;
    /**
     * -1 is no valid array index, so this starts out pointing at no queue entry.
     */
    public static int currentIndex = -1;

}
