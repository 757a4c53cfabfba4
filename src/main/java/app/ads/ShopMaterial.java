/*
 * Extends BrushItem so that ad rows share one list with the packs. FragmentNavigator.openPreview
 * leaves these rows out by type.
 */
package app.ads;

import app.core.material.model.BrushItem;

/**
 * An ad row of the shop list, holding the ad it shows (none for the app's own ad).
 */
public class ShopMaterial extends BrushItem {

    public Object nativeAd;

    public ShopMaterial(Object nativeAd) {
        this.nativeAd = nativeAd;
    }
}
