/*
 * Shows a saved image and offers two actions on it. initContent reads the path from the launching
 * intent's "KEY_CHOOSE" extra into imagePath, which both onCreate and shareImage then read.
 * onCreate decodes the file at reduced size into the preview and wires the buttons. Share hands
 * the file to a system chooser. Edit more starts StartHomeActivity with an "editMore" flag and the
 * same path.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

import app.base.BaseActivity;
import app.core.util.TabStyler;
import art.luxury.mainHome.StartHomeActivity;
import luxury.art.remove.background.photo.editor.R;

/**
 * Shows the saved image named by KEY_CHOOSE; Share sends it, Edit more opens it in the editor
 * again through the home screen.
 */
public class SaveAndShareActivity extends BaseActivity {

    public String imagePath;

    @Override
    public NavType getNavType() {
        return NavType.NAVI;
    }

    @Override
    public void initContent() {
        imagePath = getIntent().getStringExtra("KEY_CHOOSE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_save_and_share, contentFrame, true);
        setToolbarTitle(getString(R.string.saved));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 keeps every other pixel in each direction. A 4000x3000 photo decodes
        // as 2000x1500, a quarter of the memory, which is enough for a preview.
        options.inSampleSize = 2;
        ((ImageView) findViewById(R.id.imv_save_share_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
        findViewById(R.id.btn_save_share_share).setOnClickListener(v -> shareImage());
        findViewById(R.id.btn_save_share_edit_more).setOnClickListener(v -> {
            // StartHomeActivity passes the intent it receives to handleEditMoreIntent, from
            // onCreate when it is new and from onNewIntent when it is reused.
            Intent intent = new Intent(this, StartHomeActivity.class);
            intent.putExtra("editMore", true);
            intent.putExtra("imagePath", imagePath);
            startActivity(intent);
        });
    }

    public void shareImage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, TabStyler.getFileUri(this, new File(imagePath), false));
        // The read grant lets the app chosen in the chooser open the URI that TabStyler.getFileUri
        // built for this file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
    }
}
