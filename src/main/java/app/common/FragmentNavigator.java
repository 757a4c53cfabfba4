/*
 * Puts the shop's inner screens into a container of the activity and finds them again by fixed
 * tags. Both transactions use commitNow, so the fragment is attached and can be found by its tag
 * as soon as the call returns.
 */
package app.common;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.ads.ShopMaterial;
import app.core.material.model.BrushItem;
import app.material.download.MaterialDownloadedFragment;
import app.material.download.MaterialPreviewFragment;

/**
 * Opens and finds the shop's inner screens: "my materials" and the pack preview.
 */
public class FragmentNavigator {

    /**
     * The find methods cast whatever holds these tags, so each tag must only ever be used for its
     * own fragment type.
     */
    public static final String DOWNLOADED_TAG = "MaterialDownloadedFragment";
    public static final String PREVIEW_TAG = "MaterialPreviewFragment";

    /** Adds "my materials" over the container; back runs onClose while it is open. */
    public static void openDownloaded(FragmentActivity activity, int containerId, Runnable onClose) {
        MaterialDownloadedFragment fragment = new MaterialDownloadedFragment();
        // add, not replace, so the container's current fragment stays in place underneath.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, DOWNLOADED_TAG).commitNow();
        // With the fragment as lifecycle owner, the callback is active only while the fragment is
        // started, and it is removed when the fragment is destroyed.
        activity.getOnBackPressedDispatcher().addCallback(fragment, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onClose.run();
            }
        });
    }

    public static MaterialDownloadedFragment findDownloadedFragment(FragmentActivity activity) {
        return (MaterialDownloadedFragment) activity.getSupportFragmentManager().findFragmentByTag(DOWNLOADED_TAG);
    }

    public static MaterialPreviewFragment findPreviewFragment(FragmentActivity activity) {
        return (MaterialPreviewFragment) activity.getSupportFragmentManager().findFragmentByTag(PREVIEW_TAG);
    }

    /**
     * Shows the packs of the list (not its ad rows), one page each, at the one at position. Each
     * page shows its own pack's lock, so isPremium adds nothing.
     */
    public static void openPreview(FragmentActivity activity, int containerId, List<BrushItem> items, int position, boolean isPremium) {
        MaterialPreviewFragment fragment = new MaterialPreviewFragment();
        fragment.items = new ArrayList<>();
        for (BrushItem item : items) {
            if (!(item instanceof ShopMaterial)) {
                fragment.items.add(item);
            }
        }
        // indexOf compares by identity, since BrushItem does not override equals. For example,
        // items [pack, ad, pack] with position 2 give index 1; an ad row at position gives -1.
        fragment.position = fragment.items.indexOf(items.get(position));
        // replace drops whatever the container held, unlike the add in openDownloaded.
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, PREVIEW_TAG).commitNow();
    }
}
