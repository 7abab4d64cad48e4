/*
 * Copies the views of one inflated song row into a SongView holder and clears them again. The
 * constructor looks up each view by its id in source and stores it in the holder, and unbind nulls
 * the same fields and drops the holder, so each binding can be released once.
 */
package watch.mostpopular.offline.anime;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GeetaAudioListScreen$SongAdapter$SongView_ViewBinding<T extends GeetaAudioListScreen.SongAdapter.SongView> implements Unbinder {
  protected T target;

  /**
   * Each typed lookup throws an exception naming the field when the id is missing from source or
   * the view has a different type. seprator1 is looked up as a plain View, so only its presence is
   * checked.
   */
  public GeetaAudioListScreen$SongAdapter$SongView_ViewBinding(T target, View source) {
    this.target = target;

    target.imgthumb = Utils.findRequiredViewAsType(source, R.id.imgthumb, "field 'imgthumb'", ImageView.class);
    target.txtSongName = Utils.findRequiredViewAsType(source, R.id.txt_songName, "field 'txtSongName'", TextView.class);
    target.txtDur = Utils.findRequiredViewAsType(source, R.id.txt_dur, "field 'txtDur'", TextView.class);
    target.txtLay = Utils.findRequiredViewAsType(source, R.id.txt_lay, "field 'txtLay'", LinearLayout.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownload'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    target.nameLay = Utils.findRequiredViewAsType(source, R.id.name_lay, "field 'nameLay'", RelativeLayout.class);
    target.lay = Utils.findRequiredViewAsType(source, R.id.lay, "field 'lay'", RelativeLayout.class);
    target.seprator1 = Utils.findRequiredView(source, R.id.seprator1, "field 'seprator1'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgthumb = null;
    target.txtSongName = null;
    target.txtDur = null;
    target.txtLay = null;
    target.btnDownload = null;
    target.btnDelete = null;
    target.nameLay = null;
    target.lay = null;
    target.seprator1 = null;

    this.target = null;
  }
}
