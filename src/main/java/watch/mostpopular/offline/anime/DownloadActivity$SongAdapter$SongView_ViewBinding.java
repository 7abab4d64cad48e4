/*
 * Copies the nine row views of a SongView from its inflated layout into the holder's fields, and
 * clears them again. The constructor looks each view up by ID in source. unbind nulls the same
 * fields and then target, so a second unbind call throws instead of running twice.
 */
package watch.mostpopular.offline.anime;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DownloadActivity$SongAdapter$SongView_ViewBinding<T extends DownloadActivity.SongAdapter.SongView> implements Unbinder {
  protected T target;

  public DownloadActivity$SongAdapter$SongView_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails with a message naming the quoted field when the ID is missing
    // from source or the view has another type, so the layout and these calls must change
    // together.
    target.imgthumb = Utils.findRequiredViewAsType(source, R.id.imgthumb, "field 'imgthumb'", ImageView.class);
    target.txtSongName = Utils.findRequiredViewAsType(source, R.id.txt_songName, "field 'txtSongName'", TextView.class);
    target.txtDur = Utils.findRequiredViewAsType(source, R.id.txt_dur, "field 'txtDur'", TextView.class);
    target.txtLay = Utils.findRequiredViewAsType(source, R.id.txt_lay, "field 'txtLay'", LinearLayout.class);
    target.lay = Utils.findRequiredViewAsType(source, R.id.lay, "field 'lay'", RelativeLayout.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownload'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    target.nameLay = Utils.findRequiredViewAsType(source, R.id.name_lay, "field 'nameLay'", RelativeLayout.class);
    // seprator1 is held as a plain View, so no type check is made for it.
    target.seprator1 = Utils.findRequiredView(source, R.id.seprator1, "field 'seprator1'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgthumb = null;
    target.txtSongName = null;
    target.txtDur = null;
    target.txtLay = null;
    target.lay = null;
    target.btnDownload = null;
    target.btnDelete = null;
    target.nameLay = null;
    target.seprator1 = null;

    this.target = null;
  }
}
