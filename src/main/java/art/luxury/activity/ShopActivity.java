/*
 * Hosts the material shop fragment and returns the picked material to the caller. On first
 * creation it waits for MaterialManager.load to call showShop, which builds a StickerShopFragment
 * for the "request" category and commits it under TAG. After recreation, onCreate finds the
 * fragment the FragmentManager restored under that tag and only wires its back listener again.
 * Selections reach the activity through the CollageCallbacks methods, which set the result and
 * finish.
 */
package art.luxury.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core.material.model.BrushItem;
import app.core.util.MaterialManager;
import app.material.download.StickerShopFragment;
import app.material.model.CollageCallbacks;
import luxury.art.remove.background.photo.editor.R;

/**
 * The material shop for the category in the extra "request" (2311 stickers, 2312 frames, 2313
 * backgrounds). A chosen material goes back to the caller: its name under "is_use_sticker", and
 * whether it is downloaded under "is_download_completed".
 */
public class ShopActivity extends AppCompatActivity implements CollageCallbacks {

    /**
     * onCreate looks a restored fragment up by this tag, so it must be the tag showShop adds it
     * under.
     */
    public static final String TAG = "ShopFragmentTag";

    public StickerShopFragment shopFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        shopFragment = (StickerShopFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (shopFragment == null) {
            MaterialManager.load(this::showShop);
        } else {
            shopFragment.setBackListener(this::finish);
        }
    }

    /** Adds the shop once the catalogue has loaded, or failed to. */
    public void showShop() {
        // The load can complete after the activity is gone, and committing a transaction on a
        // destroyed activity's FragmentManager would fail, so it stops here.
        if (isDestroyed()) {
            return;
        }
        shopFragment = new StickerShopFragment();
        // A missing "request" extra passes 0 to setCategory.
        shopFragment.setCategory(getIntent().getIntExtra("request", 0));
        shopFragment.setBackListener(this::finish);
        // commitNow attaches the fragment synchronously, so shopFragment is in place before
        // onBackPressed can consult it.
        getSupportFragmentManager().beginTransaction().add(R.id.fml_main_sticker_shop_fragment, shopFragment, TAG).commitNow();
    }

    @Override
    public void onBackPressed() {
        // Callbacks registered on the dispatcher come first. Otherwise the activity finishes when
        // no fragment exists yet, or when the fragment's handleBackPressed returns true.
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            super.onBackPressed();
        } else if (shopFragment == null || shopFragment.handleBackPressed()) {
            finish();
        }
    }

    @Override
    public void onMaterialSelected(BrushItem item, int position) {
        setResult(RESULT_OK, new Intent().putExtra("is_use_sticker", item.getName())
                .putExtra("is_download_completed", item.getDownloadStatus() == 2));
        finish();
    }

    @Override
    public void addSticker(BrushItem item, int stickerType) {
        // The position is passed as -1; onMaterialSelected does not read it.
        onMaterialSelected(item, -1);
    }

    @Override
    public void onStickerDeleted(BrushItem item, int stickerType) {
        // The shop shows no stickers on a photo, so there is none to take away.
    }
}
