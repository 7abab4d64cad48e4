/*
 * When a dialog button is pressed, this clears the "audiobook_prefs" preferences, releases the
 * player if a track was set up, resets every shared playback field in AppConfig and closes every
 * activity of the task.
 */
package watch.mostpopular.offline.anime;

import android.content.Context;
import android.content.DialogInterface;

import watch.mostpopular.offline.anime.helper.AppConfig;

class ClearDataListener implements DialogInterface.OnClickListener {

    /**
     * Must be assigned before the click, because each step runs through it.
     */
    MusicService service;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        service.getSharedPreferences("audiobook_prefs", Context.MODE_PRIVATE).edit().clear().apply();

        if(AppConfig.currentIndex>=0)
        {
            service.releasePlayer();
        }
        AppConfig.servers=null;
        AppConfig.currentName=null;
        AppConfig.currentPath=null;
        AppConfig.currentIndex=-1;
        AppConfig.currentUrl=null;
        AppConfig.queue=null;
        AppConfig.isPlaying=false;
        AppConfig.isPaused=false;
        AppConfig.isDownloading=false;
        service.finishAffinity();
    }
}
