/*
 * Binds SubAudioActivity's list, ad, search and layout fields. The constructor finds each view by
 * id in the source, checks it against the expected class and stores it in the target;
 * findRequiredViewAsType fails with the quoted field description when a view is missing. unbind()
 * nulls every field it set and then its own target.
 */
package watch.mostpopular.offline.anime;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class SubAudioActivity_ViewBinding<T extends SubAudioActivity> implements Unbinder {
    protected T target;

    /**
     * Every id must be present in the source, including the search bar and download layout, or
     * binding stops at the first one missing.
     */
    public SubAudioActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.recSubaudiolist = Utils.findRequiredViewAsType(source, R.id.rec_subaudiolist, "field 'recSubaudiolist'", RecyclerView.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
        target.btnsearch = Utils.findRequiredViewAsType(source, R.id.btnsearch, "field 'btnsearch'", ImageButton.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.btClear = Utils.findRequiredViewAsType(source, R.id.bt_clear, "field 'btClear'", ImageButton.class);
        target.imgfav = Utils.findRequiredViewAsType(source, R.id.imgfav, "field 'imgfav'", ImageButton.class);
        target.downlay = Utils.findRequiredViewAsType(source, R.id.downlay, "field 'downlay'", RelativeLayout.class);
        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", CardView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Clearing target last means a repeat call reaches this check and throws instead of
        // nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recSubaudiolist = null;
        target.adView = null;
        target.btnsearch = null;
        target.etSearch = null;
        target.btClear = null;
        target.imgfav = null;
        target.downlay = null;
        target.searchBar = null;

        this.target = null;
    }
}
