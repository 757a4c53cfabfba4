/*
 * Keeps the running Application in a static field and records the display size in ScreenSize when
 * the process starts. instance stays null until onCreate has run.
 */
package art.luxury.mainHome;

import android.app.Application;

import app.utils.ScreenSize;

/**
 * The application: the global Context behind the helpers that take none.
 */
public class AppController extends Application {

    public static AppController instance;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Taken once, in the orientation the process started in.
        ScreenSize.width = getResources().getDisplayMetrics().widthPixels;
        ScreenSize.height = getResources().getDisplayMetrics().heightPixels;
    }
}
