/*
 * Both hooks do nothing here; a subclass overrides them to apply the corner radius or the own-ads
 * choice.
 */
package app.ads;

import androidx.fragment.app.Fragment;

/**
 * Base of the ad card fragments; both settings must be made before the view is created.
 */
public abstract class BaseAdFragment extends Fragment {

    public void setCornerRadius(int radius) {
    }

    /**
     * Show the app's own promoted apps instead of provider ads.
     */
    public void useCustomAds() {
    }
}
