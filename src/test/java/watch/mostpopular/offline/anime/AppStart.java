/*
 * Drives the app through its first screens the way a user would, printing each screen's visible
 * text rather than asserting anything. The splash gets two idle seconds, the inherited next helper
 * builds each started screen, the terms dialog is accepted, Start is tapped, and the list is
 * awaited from the archive stub before its rows are printed.
 */
package watch.mostpopular.offline.anime;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: launches the app under Robolectric as the system would and prints what each
 * screen shows. Left out of the default test run; run it with mvn -B test -Dtest=AppStart.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show(splash);
        // Two seconds of main-looper time lets the splash's delayed hand-off to the start screen
        // fire.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        System.out.println("splash finished: " + splash.isFinishing());

        StartActivity start = next(StartActivity.class);
        show(start);
        Dialog terms = ShadowDialog.getLatestDialog();
        System.out.println("terms dialog showing: " + terms.isShowing());
        terms.findViewById(R.id.bt_accept).performClick();

        System.out.println("tap Start");
        start.start.performClick();
        GeetaAudioListScreen list = next(GeetaAudioListScreen.class);
        waitFor("the list", () -> list.mixList.size() > 0);
        show(list);
        for (String row : rows(list.recAudiolist)) {
            System.out.println("  row: " + row);
        }
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree; a text view with
     * empty text prints nothing.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // RecyclerView contents are skipped here and printed by rows instead, which measures and
        // lays the list out before reading its children.
        if (view instanceof ViewGroup && !(view instanceof android.support.v7.widget.RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
