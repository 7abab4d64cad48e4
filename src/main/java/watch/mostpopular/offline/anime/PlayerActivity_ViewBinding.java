/*
 * Fills PlayerActivity's view fields from a layout, in ButterKnife's binding form. The constructor
 * looks up each id in source with findRequiredViewAsType, which throws if the view is missing or
 * of another type. All seven views must therefore exist in the inflated layout.
 */
package watch.mostpopular.offline.anime;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

public class PlayerActivity_ViewBinding<T extends PlayerActivity> implements Unbinder {
  protected T target;

  public PlayerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.buttonsLay = Utils.findRequiredViewAsType(source, R.id.buttons_lay, "field 'buttonsLay'", LinearLayout.class);
    target.playerControl = Utils.findRequiredViewAsType(source, R.id.player_control, "field 'playerControl'", LinearLayout.class);
    target.txtSongName = Utils.findRequiredViewAsType(source, R.id.txt_song_name, "field 'txtSongName'", TextView.class);
    target.txtSongDetail = Utils.findRequiredViewAsType(source, R.id.txt_song_detail, "field 'txtSongDetail'", TextView.class);
    target.playScreenRelay = Utils.findRequiredViewAsType(source, R.id.play_screen_relay, "field 'playScreenRelay'", RelativeLayout.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parent_view, "field 'parentView'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    // Only drops the reference to the activity; the view fields already set on it stay in place.
    target = null;
  }

}
