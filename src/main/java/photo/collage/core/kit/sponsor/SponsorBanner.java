package photo.collage.core.kit.sponsor;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The sponsor banner of the collage (fml_collage_sponsor). A plain stand-in for the sponsor
 * network: show does nothing visible, no banner is ever put in the frame, which stays as it is.
 */
public class SponsorBanner {

    /** Would put the sponsor banner at position into the frame; the stand-in shows nothing. */
    public static void show(Activity activity, FrameLayout frame, int position, boolean enabled) {
    }
}
