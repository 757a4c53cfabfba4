package art.luxury.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Declared so that the home screen can start it; its own issue fills it.
 */
public class FrameEditorActivity extends AppCompatActivity {
}
