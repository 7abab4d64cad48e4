/*
 * Binds the one language view of a MainActivity list row holder and nulls it on unbind; a second
 * unbind throws.
 */
package watch.mostpopular.offline.anime;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity$LangAdapt$LangView_ViewBinding<T extends MainActivity.LangAdapt.LangView> implements Unbinder {
  protected T target;

  public MainActivity$LangAdapt$LangView_ViewBinding(T target, View source) {
    this.target = target;

    // The field is typed EditText, so the btn_lang view in the row layout must be one.
    target.btnLang = Utils.findRequiredViewAsType(source, R.id.btn_lang, "field 'btnLang'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLang = null;

    this.target = null;
  }
}
