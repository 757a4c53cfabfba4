package art.luxury.activity;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import art.luxury.mainHome.StartHomeActivity;
import luxury.art.remove.background.photo.editor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsTheLogoThenOpensHomeAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Remove Background Editor", ((TextView) splash.findViewById(R.id.txt_splash_logo)).getText().toString());
        assertEquals(splash.getString(R.string.copy_right) + " " + splash.getString(R.string.store_app_name),
                ((TextView) splash.findViewById(R.id.txt_splash_copy_right)).getText().toString());

        // After 1900 of the 2000 ms, nothing has been started and the splash is not finishing.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The last 100 ms bring the clock to 2000 ms. One started intent is then waiting, and the
        // splash has begun to finish.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
