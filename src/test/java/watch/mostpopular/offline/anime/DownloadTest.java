/*
 * Exercises saving and removing videos through the list and episode screens against the archive
 * stub. Storage permission is granted first, a row's download button is tapped, and the test waits
 * for the completion toast before comparing the saved file with the stub's bytes and checking the
 * database record. Deletes go through a confirm dialog answered with answer, and the offline
 * screen is opened from the list to play stored copies with the network cut.
 */
package watch.mostpopular.offline.anime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import watch.mostpopular.offline.anime.database.DownloadDatabase;

public class DownloadTest extends AppTest {
    /**
     * Where a list download of the Sky Pirates item is saved, under the external storage
     * directory; set per test in listFile.
     */
    File LIST_FILE;

    @org.junit.Before
    public void listFile() {
        LIST_FILE = new File(Environment.getExternalStorageDirectory(), "AnimeVideos/Sky Pirates The Movie");
    }

    static void grantStorage() {
        // Granting these up front skips the runtime request that
        // downloadWithoutStoragePermissionOnlyRequestsIt checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER);
    }

    static void waitForDownload() {
        // The completion toast is the only signal read; a failed download never meets it, so the
        // wait times out.
        waitFor("the download", () -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
    }

    static byte[] stubBytes(String item, String name) throws Exception {
        // Reads the file the stub serves from its stubs/items tree, relative to the working
        // directory, so saved bytes can be compared one for one.
        return Files.readAllBytes(new File("stubs/items/" + item + "/" + name).toPath());
    }

    static boolean recorded(String title, String dir) {
        // Asks the app's download database for a title and item dir pair.
        return new DownloadDatabase(RuntimeEnvironment.getApplication()).isValidRecord(title, dir);
    }

    static View button(android.support.v7.widget.RecyclerView list, int row, int id) {
        // Lays the list out first so the row exists and shows its current binding before the
        // button is read.
        rows(list);
        return list.getChildAt(row).findViewById(id);
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles so the dialog's click handling, file deletion included, has run before the caller
        // checks.
        ShadowLooper.idleMainLooper();
    }

    static GeetaAudioListScreen downloadFromTheList() {
        grantStorage();
        GeetaAudioListScreen list = openList();
        // Row 1 is Sky Pirates The Movie, the second item in download-count order.
        button(list.recAudiolist, 1, R.id.btn_download).performClick();
        waitForDownload();
        return list;
    }

    @Test
    public void downloadOnTheListSavesTheFileAndRecordAndShowsDelete() throws Exception {
        GeetaAudioListScreen list = downloadFromTheList();
        assertArrayEquals(stubBytes("sky-pirates-movie", "sky-pirates-movie.mp4"), Files.readAllBytes(LIST_FILE.toPath()));
        assertTrue(recorded("Sky Pirates The Movie", "/items/sky-pirates-movie"));
        assertEquals(View.VISIBLE, button(list.recAudiolist, 1, R.id.btn_delete).getVisibility());
        // After a save the row swaps its download button for a delete button.
        assertEquals(View.GONE, button(list.recAudiolist, 1, R.id.btn_download).getVisibility());

        // the tapped row plays its stored copy, whichever row was bound last
        list.recAudiolist.getChildAt(1).findViewById(R.id.lay).performClick();
        next(PlayerActivity.class);
        assertEquals("file://" + LIST_FILE.getPath().replace(" ", "%20"), MusicService.mediaUri.toString());
    }

    @Test
    public void failedDownloadsShowTheErrorAndLeaveNoRecord() {
        grantStorage();
        // Leaves the item listing working but fails file fetches with 503.
        stub.setErrors(0, 503);
        GeetaAudioListScreen list = openList();
        button(list.recAudiolist, 1, R.id.btn_download).performClick();
        waitFor("the error", () -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recorded("Sky Pirates The Movie", "/items/sky-pirates-movie"));
        // With no record the row keeps offering the download button.
        assertEquals(View.VISIBLE, button(list.recAudiolist, 1, R.id.btn_download).getVisibility());

        SubAudioActivity episodes = PlayerTest.openEpisodes();
        ShadowToast.reset();
        button(episodes.recSubaudiolist, 1, R.id.btn_download).performClick();
        waitFor("the error", () -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        // Episodes are recorded under their file name and the item's dir.
        assertFalse(recorded("Ep02.mp4", "/items/moon-academy-episodes"));
    }

    @Test
    public void downloadWithoutStoragePermissionOnlyRequestsIt() {
        GeetaAudioListScreen list = openList();
        button(list.recAudiolist, 1, R.id.btn_download).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(list).getLastRequestedPermission().requestedPermissions);
        assertEquals(123, shadowOf(list).getLastRequestedPermission().requestCode);
        // The missing folder shows nothing was written before the grant.
        assertFalse(LIST_FILE.getParentFile().exists());
    }

    @Test
    public void deleteOnTheListRemovesFileAndRecordAfterYesOnly() {
        GeetaAudioListScreen list = downloadFromTheList();
        button(list.recAudiolist, 1, R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(LIST_FILE.exists());
        assertTrue(recorded("Sky Pirates The Movie", "/items/sky-pirates-movie"));

        button(list.recAudiolist, 1, R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(LIST_FILE.exists());
        assertFalse(recorded("Sky Pirates The Movie", "/items/sky-pirates-movie"));
        assertEquals(View.VISIBLE, button(list.recAudiolist, 1, R.id.btn_download).getVisibility());
    }

    @Test
    public void episodeDownloadAndDeleteUseKpopMusicVideos() throws Exception {
        grantStorage();
        SubAudioActivity episodes = PlayerTest.openEpisodes();
        button(episodes.recSubaudiolist, 1, R.id.btn_download).performClick();
        waitForDownload();
        // Episode downloads go to a different folder than list downloads and keep the file name
        // rather than the title.
        File file = new File(Environment.getExternalStorageDirectory(), "Kpop Music Videos/Ep02.mp4");
        assertArrayEquals(stubBytes("moon-academy-episodes", "Ep02.mp4"), Files.readAllBytes(file.toPath()));
        assertTrue(recorded("Ep02.mp4", "/items/moon-academy-episodes"));
        assertEquals(View.VISIBLE, button(episodes.recSubaudiolist, 1, R.id.btn_delete).getVisibility());

        button(episodes.recSubaudiolist, 1, R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertFalse(recorded("Ep02.mp4", "/items/moon-academy-episodes"));
    }

    @Test
    public void offlineVideosListTheRecordsAndPlayTheStoredCopyWithoutNetwork() {
        GeetaAudioListScreen list = openList();
        // With nothing recorded, the offline button stays on the list and only toasts.
        list.imgfav.performClick();
        assertEquals("No Downloads", ShadowToast.getTextOfLatestToast());

        // a second item's download makes its dir the current one; the first row keeps its own
        GeetaAudioListScreen second = downloadFromTheList();
        ShadowToast.reset();
        // Row 2 is the Star Ronin's OVA item.
        button(second.recAudiolist, 2, R.id.btn_download).performClick();
        waitForDownload();
        // the title's apostrophe is stored in the form the row looks it up by
        assertEquals(View.VISIBLE, button(second.recAudiolist, 2, R.id.btn_delete).getVisibility());
        list.imgfav.performClick();
        DownloadActivity offline = next(DownloadActivity.class);
        assertEquals("Offline Videos", offline.getSupportActionBar().getTitle());
        // Rows follow the order of download; the stored title has lost its apostrophe, and the
        // second column repeats the list's count.
        assertEquals(Arrays.asList("Sky Pirates The Movie | 5400", "Star Ronins OVA | 870"), rows(offline.recDownlist));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes NetworkUtil report offline, so playback has to come
        // from the stored file.
        shadowOf(manager).setActiveNetworkInfo(null);
        offline.recDownlist.getChildAt(0).findViewById(R.id.lay).performClick();
        next(PlayerActivity.class);
        assertEquals("file://" + LIST_FILE.getPath().replace(" ", "%20"), MusicService.mediaUri.toString());
        // The encoded file name confirms the player reached the playing state on the local copy.
        PlayerTest.waitForPlaying("Sky%20Pirates%20The%20Movie");
    }
}
