package app.home;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import art.luxury.mainHome.StartHomeActivity;
import luxury.art.remove.background.photo.editor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HomeOptionScreenTest {

    @Test
    public void homeShowsItsTextsAndButtons() {
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        assertEquals(" Remove Background Editor", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertEquals("Background", ((TextView) home.findViewById(R.id.txtHome1Feature)).getText().toString());
        assertEquals("Rich Background\nProvide beautiful backgrounds for free",
                ((TextView) home.findViewById(R.id.txtHome1SubFeature)).getText().toString());
        for (int id : new int[]{R.id.btnEdit, R.id.btnCamera, R.id.ll_home1_album, R.id.btnHome1MoreApps}) {
            assertNotNull(home.findViewById(id));
        }
    }
}
