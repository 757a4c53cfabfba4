/*
 * Tests the gallery picker against MediaStoreProvider, which serves PNGs written into its folder.
 * openGallery fills that folder, registers the provider and waits for the grid to list every
 * photo. tap scrolls a cell into view and clicks it. The tests then check pick order, the
 * nine-photo limit, the intents sent to CollageArtActivity, and, for the scrapbook button, that
 * tapping a collage cell draws its close handle.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import collage.lib.core.base.data.shape.CollageCell;

import luxury.art.remove.background.photo.editor.R;
import mediastore.MediaStoreProvider;

import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    GalleryActivity openGallery(int photoCount) throws Exception {
        File folder = MediaStoreProvider.folder();
        folder.mkdirs();
        for (int i = 0; i < photoCount; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            // i * 0x151515 puts the same value in all three channels, so each photo is a distinct
            // grey. For example, i = 1 gives 0x151515 and i = 9 gives 0xBDBDBD; up to i = 12, no
            // channel carries into the next.
            bitmap.eraseColor(0xFF000000 | (i * 0x151515));
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Registers the test provider under the "media" authority, so the gallery's media queries
        // are answered from the folder above.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().visible().get();
        // The grid fills after a delay, so the test polls until the adapter holds exactly
        // photoCount items. The extra 100 ms lets posted work finish, which the first test needs
        // for the thumbnails.
        waitFor(() -> gallery.grid.getAdapter().getItemCount() == photoCount);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return gallery;
    }

    void tap(GalleryActivity gallery, int position) {
        // findViewHolderForAdapterPosition returns null for cells not laid out. Scrolling and
        // idling first makes sure the cell exists, which matters for the later positions in the
        // ten-photo test.
        gallery.grid.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        gallery.grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickedPhotosGoToTheCollageInTheOrderPicked() throws Exception {
        GalleryActivity gallery = openGallery(4);
        ImageView thumb = gallery.grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imv_gallery_photo);
        assertEquals(60, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        // Next stays disabled until at least one photo is picked.
        assertFalse(gallery.nextButton.isEnabled());
        tap(gallery, 2);
        tap(gallery, 0);
        tap(gallery, 1);
        // A second tap on photo 1 unpicks it, leaving photos 2 and 0 in tap order. That is why the
        // label reads "Next (2)".
        tap(gallery, 1);
        assertEquals("Next (2)", gallery.nextButton.getText().toString());
        gallery.nextButton.performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals("art.luxury.activity.CollageArtActivity", intent.getComponent().getClassName());
        // The ids must follow tap order, not grid order. The first element of each photos entry is
        // the id the intent carries.
        assertArrayEquals(new long[]{gallery.photos.get(2)[0], gallery.photos.get(0)[0]}, intent.getLongArrayExtra("photo_id_list"));
        // The PNGs carry no orientation, so each sent orientation is 0.
        assertArrayEquals(new int[]{0, 0}, intent.getIntArrayExtra("photo_orientation_list"));
    }

    @Test
    public void aTenthPhotoIsRefused() throws Exception {
        GalleryActivity gallery = openGallery(10);
        for (int i = 0; i < 10; i++) {
            tap(gallery, i);
        }
        // Nine taps are accepted and the tenth is refused, with a toast naming the limit of 9.
        assertEquals(9, gallery.picked.size());
        assertEquals(gallery.getString(R.string.max_photos, 9), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrapBookOpensTheCollageWithFreeCells() throws Exception {
        GalleryActivity gallery = openGallery(2);
        tap(gallery, 0);
        tap(gallery, 1);
        gallery.scrapBookButton.performClick();
        // The collage is built from the intent the scrapbook button started.
        CollageArtActivity collage = Robolectric.buildActivity(CollageArtActivity.class, shadowOf(gallery).getNextStartedActivity())
                .setup().visible().get();
        // The test polls until the collage view has a width, then idles 500 ms so its cells are
        // placed before the first render.
        waitFor(() -> collage.collageView != null && collage.collageView.getWidth() > 0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View view = collage.collageView;
        Bitmap before = CollageJobsTest.render(view);
        float[] at = collage.collageView.layerGroups.get(0).cells[1].getCenter();
        long t = SystemClock.uptimeMillis();
        // The down and up share one down time 100 ms apart, forming a tap on the centre of cell 1.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0], at[1], 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // the touched cell shows its close handle at its top left corner
        CollageCell cell = collage.collageView.layerGroups.get(0).cells[collage.collageView.activeCell];
        // The cell's top-left corner is mapped through its matrix to get view coordinates for the
        // handle.
        float[] corner = {cell.rect.left, cell.rect.top};
        cell.cellMatrix.mapPoints(corner);
        int handle = cell.deleteIcon.getPixel(cell.deleteIcon.getWidth() / 2, cell.deleteIcon.getHeight() / 2);
        // The handle's centre colour must now appear at that corner, and must not have been there
        // in the render taken before the tap.
        assertTrue(CollageJobsTest.near(handle, CollageJobsTest.render(view).getPixel((int) corner[0], (int) corner[1])));
        assertFalse(CollageJobsTest.near(handle, before.getPixel((int) corner[0], (int) corner[1])));
    }
}
