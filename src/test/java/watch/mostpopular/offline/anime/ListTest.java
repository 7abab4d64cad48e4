/*
 * Covers the main list screen against the archive stub: the first search ordered by downloads and
 * saved to prefs, the toasts for a down server, an error answer and no network, the local search
 * filter, and what tapping an item opens. Each test starts from openList, which waits for the
 * stub's results, and reads rows only after laying the list out.
 */
package watch.mostpopular.offline.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import watch.mostpopular.offline.anime.helper.AppConfig;
import watch.mostpopular.offline.anime.helper.PrefsStore;

public class ListTest extends AppTest {

    @Test
    public void firstRunListsTheSearchByDownloadsAndKeepsItInPrefs() {
        GeetaAudioListScreen list = openList();
        assertEquals(Arrays.asList("Moon Academy Episodes | 12800", "Sky Pirates The Movie | 5400", "Star Ronin's OVA | 870",
                "Lost Signal OVA | 40"), rows(list.recAudiolist));
        // mixlist is the prefs key the four results are kept under.
        assertEquals(4, new PrefsStore(list).getItemList("mixlist").size());
    }

    @Test
    public void serverDownAndNoNetworkGiveTheirToasts() {
        stub.setDown(true);
        Robolectric.buildActivity(GeetaAudioListScreen.class).setup();
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The server-down toast has more text after its fixed prefix, so only the start is
        // compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(" SERVER DOWN "));

        stub.setDown(false);
        // 503 on the search request only; file requests are left normal.
        stub.setErrors(503, 0);
        Robolectric.buildActivity(GeetaAudioListScreen.class).setup();
        waitFor("the toast", () -> "Server Problem".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(GeetaAudioListScreen.class).setup();
        // No wait here: with no active network the toast comes during setup, before any request.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchMatchesAnyCaseAndClearRestores() {
        GeetaAudioListScreen list = openList();
        // Whitespace-only input counts as empty and gives the prompt toast.
        list.etSearch.setText("  ");
        list.btnsearch.performClick();
        assertEquals("Enter Search text", ShadowToast.getTextOfLatestToast());

        list.etSearch.setText("sKy PiRaTeS");
        list.btnsearch.performClick();
        assertEquals(Arrays.asList("Sky Pirates The Movie | 5400"), rows(list.recAudiolist));

        list.etSearch.setText("ronin");
        // The keyboard's search action runs the same filter as the button.
        list.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Star Ronin's OVA | 870"), rows(list.recAudiolist));

        list.etSearch.setText("nothing like it");
        list.btnsearch.performClick();
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        // A search with no match empties the list as well as toasting.
        assertEquals(0, rows(list.recAudiolist).size());

        // Clear brings back all four original rows, not the last filtered set.
        list.btClear.performClick();
        assertEquals(4, rows(list.recAudiolist).size());
    }

    @Test
    public void openingItemsShowsTheHeaderAndOpensPlayerOrEpisodes() {
        GeetaAudioListScreen list = openList();
        RecyclerView rows = list.recAudiolist;
        rows(rows);
        rows.getChildAt(1).findViewById(R.id.lay).performClick();
        // nextIntent rather than next, so the player screen is not created; only the screen asked
        // for and the header set by the tap are checked.
        android.content.Intent player = nextIntent();
        assertEquals("Sky Pirates The Movie", list.txtBookname.getText().toString());
        assertEquals("2011-04-02", list.txtCreatedate.getText().toString());
        assertEquals("Fansub Circle", list.txtCreatername.getText().toString());
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // A single-video item becomes a one-entry server list holding its file name.
        assertArrayEquals(new String[]{"sky-pirates-movie.mp4"}, AppConfig.servers);

        rows.getChildAt(0).findViewById(R.id.lay).performClick();
        SubAudioActivity episodes = next(SubAudioActivity.class);
        // A multi-video item opens the episodes screen, which loads its files by the item id left
        // in currentTitle.
        assertEquals("moon-academy-episodes", AppConfig.currentTitle);
        waitFor("the episodes", () -> episodes.selectedSongs.size() > 0);
        assertEquals(Arrays.asList("Ep01.mp4", "Ep02.mp4", "Ep03.mp4"), names(episodes));

        // an item with no file in a playable format opens nothing
        ShadowToast.reset();
        // Row 3 is Lost Signal OVA.
        rows.getChildAt(3).findViewById(R.id.lay).performClick();
        waitFor("the item", () -> "Enjoy App".equals(ShadowToast.getTextOfLatestToast()));
        // The toast marks the item's load as finished, so an empty queue here means no screen was
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backOnTheListOpensStart() {
        GeetaAudioListScreen list = openList();
        list.onBackPressed();
        next(StartActivity.class);
    }

    /**
     * Episode file names in the order the screen holds them, for comparing the loaded list.
     */
    static java.util.List<String> names(SubAudioActivity episodes) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (watch.mostpopular.offline.anime.model.AudioFile file : episodes.selectedSongs) {
            names.add(file.getName());
        }
        return names;
    }
}
