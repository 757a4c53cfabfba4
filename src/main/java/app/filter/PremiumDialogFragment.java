/*
 * Shows a premium-offer layout as a plain Fragment. newInstance stores a lightBg flag in the
 * arguments. onCreateView captures the hosting activity in mContext, which dismissDialog needs.
 * Because of that, dismissal is only possible after the view exists. dismissDialog tells the
 * optional listener first and then removes this fragment in a transaction. isShowing is true only
 * when the fragment is both added and visible.
 */
package app.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import art.luxury.mainHome.AppController;

import luxury.art.remove.background.photo.editor.R;

public class PremiumDialogFragment extends Fragment {


    public FragmentActivity mContext;

    public DismissListener dismissListener;

    public interface DismissListener {
        public void onDismiss();
    }
    public static PremiumDialogFragment newInstance(boolean isLightBg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("lightBg", isLightBg);

        PremiumDialogFragment premiumDialogFragment = new PremiumDialogFragment();
        premiumDialogFragment.setArguments(bundle);
        return premiumDialogFragment;
    }

    public boolean dismissDialog() {

        // The listener is optional and runs before the removal is committed.
        if (dismissListener != null)
            dismissListener.onDismiss();

        FragmentTransaction ft = mContext.getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        // commit schedules the removal rather than running it at once, and true is returned
        // regardless.
        ft.commit();
        return true;
    }

    public PremiumDialogFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_buy_premium_dialog, container, false);

        // Set here, so dismissDialog throws a NullPointerException if it is called before the view
        // is created.
        mContext = this.getActivity();

        AppController application = (AppController) mContext.getApplication();

        return rootView;
    }

    public boolean isShowing() {
        return isAdded() && isVisible();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
