/*
 * Finds the toolbar, download list and banner ad inside a source view and assigns them to a
 * DownloadActivity, then nulls those fields on unbind.
 */
package watch.mostpopular.offline.anime;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class DownloadActivity_ViewBinding<T extends DownloadActivity> implements Unbinder {
  protected T target;

  public DownloadActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name goes into that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recDownlist = Utils.findRequiredViewAsType(source, R.id.rec_downlist, "field 'recDownlist'", RecyclerView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recDownlist = null;
    target.adView = null;

    // With target dropped, any later unbind call throws.
    this.target = null;
  }
}
