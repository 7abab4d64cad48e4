package watch.mostpopular.offline.anime;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

/**
 * Writes straight into SongView's fields, so those fields must stay non-private and keep these
 * names and view types.
 */
public class GeetaAudioListScreen$SongAdapter$SongView_ViewBinding<T extends GeetaAudioListScreen.SongAdapter.SongView> implements Unbinder {
  protected T target;

  public GeetaAudioListScreen$SongAdapter$SongView_ViewBinding(T target, View source) {
    this.target = target;

    target.imgthumb = butterknife.a.a_2.a(source, R.id.imgthumb, "field 'imgthumb'", ImageView.class);
    target.txtSongName = butterknife.a.a_2.a(source, R.id.txt_songName, "field 'txtSongName'", TextView.class);
    target.txtDur = butterknife.a.a_2.a(source, R.id.txt_dur, "field 'txtDur'", TextView.class);
    target.txtLay = butterknife.a.a_2.a(source, R.id.txt_lay, "field 'txtLay'", LinearLayout.class);
    target.btnDownload = butterknife.a.a_2.a(source, R.id.btn_download, "field 'btnDownload'", ImageView.class);
    target.btnDelete = butterknife.a.a_2.a(source, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    target.nameLay = butterknife.a.a_2.a(source, R.id.name_lay, "field 'nameLay'", RelativeLayout.class);
    target.lay = butterknife.a.a_2.a(source, R.id.lay, "field 'lay'", RelativeLayout.class);
    // No class argument here because seprator1 is declared as a plain View.
    target.seprator1 = butterknife.a.a_2.a(source, R.id.seprator1, "field 'seprator1'");
  }
}
