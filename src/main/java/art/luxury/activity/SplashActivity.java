package art.luxury.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import art.luxury.mainHome.StartHomeActivity;

import photo.editor.ui.font.FontHelper;

import luxury.art.remove.background.photo.editor.R;

public class SplashActivity extends AppCompatActivity {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView txtSplashLogo = (TextView) findViewById(R.id.txt_splash_logo);
        txtSplashLogo.setText("Remove Background Editor");
        FontHelper fontHelper =FontHelper.getInstance(this);
        txtSplashLogo.setTypeface(fontHelper.typeface);
        TextView txtSplashCopyRight = (TextView) findViewById(R.id.txt_splash_copy_right);
        txtSplashCopyRight.setText(getString(R.string.copy_right) + " " + getString(R.string
                .store_app_name));
        txtSplashCopyRight.setTypeface( Typeface.createFromAsset(getAssets(),
                "fonts/NanamiPro-Regular2.otf"));
        // After 2000 ms on the main looper, the splash screen closes and the home screen opens, so
        // back from home does not return to the splash. Back before then closes it and cancels this.
        handler.postDelayed(() -> {
            finish();
            startActivity(new Intent(SplashActivity.this,StartHomeActivity.class));
        },2000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
