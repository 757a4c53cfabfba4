/*
 * Keeps one lazily created instance that reports whether sponsor banners may show; isEnabled
 * always answers false and never reads the context it is given.
 */
package photo.collage.core.kit.sponsor;

import android.content.Context;

/**
 * Settings of the sponsor banner: whether sponsor banners may show. Sponsors are not served here
 * (a plain stand-in), so they never may.
 */
public class SponsorSettings {

    public static SponsorSettings instance;

    public static SponsorSettings getInstance() {
        if (instance == null) {
            instance = new SponsorSettings();
        }
        return instance;
    }

    /** Whether sponsor banners may show for this app: never in the stand-in. */
    public boolean isEnabled(Context context) {
        return false;
    }
}
