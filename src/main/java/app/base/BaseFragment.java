/*
 * Inflates getLayoutId() without attaching it to the container, and hands the view to the
 * one-argument onViewCreated hook before returning it. It also forwards onStart and onStop to
 * their hooks. Subclasses override these hooks, not the Fragment methods.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose view is its layout getLayoutId(); onViewCreated(View) runs once the layout is
 * inflated, and onFragmentStart/onFragmentStop with onStart/onStop.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and never cleared on detach; it is null before the fragment is attached.
     */
    protected Context context;

    public abstract int getLayoutId();

    public void onFragmentStart() {
    }

    public void onFragmentStop() {
    }

    public void onViewCreated(View view) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Runs before onCreateView returns, so getView() is still null here; the hook must use the
        // view it is given.
        onViewCreated(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        onFragmentStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        onFragmentStop();
    }
}
