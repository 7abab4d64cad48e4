/*
 * Binds StartActivity's view fields. The constructor looks up each view in the given source by id,
 * checks its type and stores it in the matching target field; unbind() later sets all those
 * fields, and its own target, to null. findRequiredViewAsType fails with the quoted field
 * description when a view is missing or has another type.
 */
package watch.mostpopular.offline.anime;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class StartActivity_ViewBinding<T extends StartActivity> implements Unbinder {
    protected T target;

    /**
     * The source must already contain every bound id, so it should run after the activity's layout
     * has been set.
     */
    public StartActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.imgAds = Utils.findRequiredViewAsType(source, R.id.imgAds, "field 'imgAds'", ImageView.class);
        target.lblads = Utils.findRequiredViewAsType(source, R.id.lblads, "field 'lblads'", TextView.class);
        target.lblads1 = Utils.findRequiredViewAsType(source, R.id.lblads1, "field 'lblads1'", TextView.class);
        target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", LinearLayout.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
        target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageView.class);
        target.ShareApp = Utils.findRequiredViewAsType(source, R.id.ShareApp, "field 'ShareApp'", LinearLayout.class);
        target.btnRate = Utils.findRequiredViewAsType(source, R.id.btn_rate, "field 'btnRate'", ImageView.class);
        target.RateApp = Utils.findRequiredViewAsType(source, R.id.RateApp, "field 'RateApp'", LinearLayout.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() finds the target already null and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgAds = null;
        target.lblads = null;
        target.lblads1 = null;
        target.start = null;
        target.more = null;
        target.btnShare = null;
        target.ShareApp = null;
        target.btnRate = null;
        target.RateApp = null;
        target.adView = null;

        this.target = null;
    }
}
