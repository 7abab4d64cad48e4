/*
 * Shows a full-screen splash with the screen kept on and logs whether the "audiobook_prefs"
 * preferences hold a "name" key. After 2000 ms it closes itself and opens StartActivity.
 */
package watch.mostpopular.offline.anime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class SplashScreen extends AppCompatActivity {
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Log.e("TAG","Name exist in shared pref"+getSharedPreferences("audiobook_prefs", MODE_PRIVATE).contains("name"));
        intent=new Intent(SplashScreen.this, StartActivity.class);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish() only schedules the close, so startActivity below still runs, and the
                // splash is left off the back stack.
                finish();
                startActivity(intent);
            }
        }, 2000);
    }


}
