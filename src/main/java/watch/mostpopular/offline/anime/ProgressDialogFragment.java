/*
 * Modal waiting dialog shown as a fragment: it inflates the progress layout, gives the window a
 * drawable background, hides the title bar and turns off cancelling by the back button and by
 * outside touches, so the dialog closes only when code calls dismiss().
 */
package watch.mostpopular.offline.anime;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ProgressDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.progresslayout, container);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.ads_back);
        getDialog().setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

}
