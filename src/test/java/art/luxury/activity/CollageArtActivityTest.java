/*
 * Checks that photos chosen in the gallery reach the collage screen in order, each filling its own
 * cell of the first template, for one, two and four photos. openCollage writes the test photos,
 * taps them in the gallery, and builds a collage activity from the intent that the next button
 * starts. It then waits until the collage view is laid out.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;


import collage.lib.core.base.data.shape.CollageCell;

import static luxury.art.remove.background.photo.editor.TestUtil.PHOTO_COLORS;
import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static luxury.art.remove.background.photo.editor.TestUtil.writePhotos;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageArtActivityTest {

    /** Picks the first count photos in the gallery and opens the collage it starts. */
    CollageArtActivity openCollage(int count) throws Exception {
        writePhotos(count);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().visible().get();
        waitFor(() -> gallery.grid.getAdapter().getItemCount() == count);
        // Runs 100 ms of looper time so the gallery's rows are in place before they are tapped.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (int i = 0; i < count; i++) {
            gallery.grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        gallery.nextButton.performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        // Robolectric does not start the recorded intent, so the collage activity is built from it
        // here.
        CollageArtActivity collage = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().visible().get();
        waitFor(() -> collage.collageView != null && collage.collageView.getWidth() > 0);
        // A further 500 ms lets the photos load into their cells before the view is rendered.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return collage;
    }

    @Test
    public void theGallerysPhotosOpenInTheFirstTemplateEachInItsCell() throws Exception {
        for (int count : new int[]{1, 2, 4}) {
            CollageArtActivity collage = openCollage(count);
            View view = collage.collageView;
            Bitmap shot = CollageJobsTest.render(view);
            // Layer group 0 is the first template, with one cell per photo.
            CollageCell[] cells = collage.collageView.layerGroups.get(0).cells;
            assertEquals(count, cells.length);
            for (int i = 0; i < count; i++) {
                // a little off the centre, where the divider handles sit
                int x = (int) (cells[i].rect.left + cells[i].rect.width() / 3);
                int y = (int) (cells[i].rect.top + cells[i].rect.height() / 3);
                // Photo i is filled with PHOTO_COLORS[i], so each cell must show its own photo's
                // colour. For a cell at left 0 and width 300, x is 100.
                assertEquals(PHOTO_COLORS[i], shot.getPixel(x, y));
            }
        }
    }
}
