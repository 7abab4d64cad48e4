/*
 * Binds sixteen views of a GeetaAudioListScreen onto the screen's fields and releases them on
 * unbind: the list, book image and texts, player, search controls, favourite button, ad and
 * toolbar. Construction and unbind form a one-shot pair. The constructor fills every field at
 * once. Unbind nulls the same fields and then target, so calling unbind twice throws
 * IllegalStateException.
 */
package watch.mostpopular.offline.anime;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;

public class GeetaAudioListScreen_ViewBinding<T extends GeetaAudioListScreen> implements Unbinder {
  protected T target;

  /**
   * The source view must hold every listed id; a missing one, or one of another class, makes
   * findRequiredViewAsType throw, leaving earlier fields set and later ones unset.
   */
  public GeetaAudioListScreen_ViewBinding(T target, View source) {
    this.target = target;

    target.recAudiolist = Utils.findRequiredViewAsType(source, R.id.rec_audiolist, "field 'recAudiolist'", RecyclerView.class);
    target.bookimg = Utils.findRequiredViewAsType(source, R.id.bookimg, "field 'bookimg'", ImageView.class);
    target.txtBookname = Utils.findRequiredViewAsType(source, R.id.txt_bookname, "field 'txtBookname'", TextView.class);
    target.txtCreatername = Utils.findRequiredViewAsType(source, R.id.txt_creatername, "field 'txtCreatername'", TextView.class);
    target.txtCreatedate = Utils.findRequiredViewAsType(source, R.id.txt_createdate, "field 'txtCreatedate'", TextView.class);
    target.desciptionLay = Utils.findRequiredViewAsType(source, R.id.desciption_lay, "field 'desciptionLay'", LinearLayout.class);
    target.btnchangeLang = Utils.findRequiredViewAsType(source, R.id.btnchange_lang, "field 'btnchangeLang'", Button.class);
    // The player view is bound like any other view; nothing here attaches a player to it.
    target.mediacontroller = Utils.findRequiredViewAsType(source, R.id.mediacontroller, "field 'mediacontroller'", PlayerView.class);
    target.btnsearch = Utils.findRequiredViewAsType(source, R.id.btnsearch, "field 'btnsearch'", ImageButton.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.btClear = Utils.findRequiredViewAsType(source, R.id.bt_clear, "field 'btClear'", ImageButton.class);
    target.imgfav = Utils.findRequiredViewAsType(source, R.id.imgfav, "field 'imgfav'", ImageButton.class);
    target.downlay = Utils.findRequiredViewAsType(source, R.id.downlay, "field 'downlay'", RelativeLayout.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", CardView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // One line here for each lookup above, so adding a bound view means adding a line in both
    // places.
    target.recAudiolist = null;
    target.bookimg = null;
    target.txtBookname = null;
    target.txtCreatername = null;
    target.txtCreatedate = null;
    target.desciptionLay = null;
    target.btnchangeLang = null;
    target.mediacontroller = null;
    target.btnsearch = null;
    target.etSearch = null;
    target.btClear = null;
    target.imgfav = null;
    target.downlay = null;
    target.searchBar = null;
    target.adView = null;
    target.toolbar = null;

    this.target = null;
  }
}
