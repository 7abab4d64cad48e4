/*
 * Shows a notification's title and text, taken from the intent extras "title" and "text", and
 * cancels the notification with id 0. On create and on every resume it checks AppConfig.isPaused
 * and calls pausePlayer or startPlayer on a MusicService made with new, which acts on the static
 * player that setupPlayer created.
 */
package watch.mostpopular.offline.anime;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import watch.mostpopular.offline.anime.helper.AppConfig;

public class NotificationView extends AppCompatActivity {

    String title,text;
    TextView titleView,textView;
    MusicService musicService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This instance is never started as an activity; only its static player is used.
        // setupPlayer must have run, and releasePlayer must not have run since, or the calls below
        // throw.
        musicService = new MusicService();
        if(AppConfig.isPaused)
            musicService.pausePlayer();
        if (!AppConfig.isPaused) {
            musicService.startPlayer();
        }

        NotificationManager cancelManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        cancelManager.cancel(0);
        Intent receivedIntent=getIntent();
       title= receivedIntent.getStringExtra("title");
        text= receivedIntent.getStringExtra("text");
        titleView=findViewById(R.id.title);
        textView=findViewById(R.id.text);
        titleView.setText(title);
        textView.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AppConfig.isPaused)
            musicService.pausePlayer();
        if (!AppConfig.isPaused) {
            musicService.startPlayer();
        }
    }
}
