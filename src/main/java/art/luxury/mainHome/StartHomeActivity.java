/*
 * The home screen activity. onCreate lets HomeOptionScreen set up the views, then passes the
 * launch intent to handleEditMoreIntent, as onNewIntent does for later intents. An edit-more
 * request is therefore handled whether the activity is new or reused. onActivityResult handles
 * camera captures: it finds the temp file the camera wrote, reads its orientation through
 * TabStyler, and opens either the frame editor or the cut screen.
 */
package art.luxury.mainHome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import app.core.util.TabStyler;
import app.home.HomeBaseActivity;
import app.home.HomeOptionScreen;

/**
 * The home screen. HomeOptionScreen builds its views; the camera results come back here.
 */
public class StartHomeActivity extends HomeBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new HomeOptionScreen(this).setupViews(savedInstanceState);
        handleEditMoreIntent(getIntent(), this);
    }

    /**
     * Builds the home screen's views; HomeOptionScreen overrides it.
     */
    public void setupViews(Bundle savedInstanceState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleEditMoreIntent(intent, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three request codes handled below go on. A cancelled capture, or any other
        // request, ends after the super call.
        if (resultCode != RESULT_OK || (requestCode != 101 && requestCode != 103 && requestCode != 510)) {
            return;
        }
        // The camera wrote the photo to the temp file that captureImage passed as EXTRA_OUTPUT.
        File file;
        // The temp file's location depends on the API level. Each branch must name the same file
        // the capture side created, or the path points somewhere else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            file = TabStyler.createTempImageFile("tmppic141218.jpg", this, "", "");
        } else {
            file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
        }
        String path = file.getAbsolutePath();
        int orientation = 0;
        // If reading fails, the editors receive orientation 0.
        try {
            orientation = TabStyler.getOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Request 101 goes to the frame editor; 103 and 510 both go to the cut screen.
        if (requestCode == 101) {
            openFrameEditor(this, path, orientation, false);
        } else {
            openCutActivity(this, path, orientation);
        }
    }
}
