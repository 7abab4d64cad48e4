/*
 * Assigns the language list, toolbar and banner ad from a source view to a MainActivity's
 * @BindView fields, and nulls them again on unbind.
 */
package watch.mostpopular.offline.anime;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the field in the
    // message.
    target.recLanguages = Utils.findRequiredViewAsType(source, R.id.rec_languages, "field 'recLanguages'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recLanguages = null;
    target.toolbar = null;
    target.adView = null;

    // After this, target is null and a repeated unbind throws.
    this.target = null;
  }
}
