package art.luxury.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import art.luxury.widgets.customview.CircleSizePaint;
import c.m.a.c_2;
import frames.collage.core.border.style.config.BorderConfig;
import luxury.art.remove.background.photo.editor.R;
import photo.editor.sticker.view.CollageCallbacks;
import photo.editor.util.ActionBarHelper;
import photo.editor.util.TabStyler;

import java.io.File;

@SuppressLint({"NewApi"})
public class CollageArtActivity extends c_2 implements CollageCallbacks, View.OnClickListener {
    public ActionBarHelper bitmapSource;
    public SeekBar blurCascadeSeekBar;
    public SeekBar blurSeekBar;
    public LinearLayout bottomToolsLayout;
    public CircleSizePaint circleSizePaint;
    public CollageView collageView;
    public SeekBar collageBlurSeekBar;
    public View currentView;
    public boolean isDrawing = false;
    public OverlayView overlayView;
    public ViewGroup rootLayout;
    public float scaleFactor = 1.0f;
    public Animation slideOutAnimation;

    // Connects in the constructor, scans the file once connected, and disconnects when the scan
    // reports back.
    public final class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String fileName;
        public MediaScannerConnection connection;

        public FileScanner(Context context, File file, String type) {
            this.fileName = file.getAbsolutePath();
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.connection.scanFile(this.fileName, this.mimeType);
        }

        @Override
        public void onScanCompleted(String filePath, Uri uri) {
            this.connection.disconnect();
        }
    }

    public class CollageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            boolean z;
            float f;
            int seekId = seekBar.getId();
            if (seekId == R.id.seekbar_round) {
                if (collageView != null) {
                    CollageView.applyCornerRadius(collageView, (float) progress);
                }
            } else if (seekId == R.id.seekbar_padding) {
                if (collageView != null) {
                    CollageView.moveSpacing(collageView, collageView.currentIndex, progress, false);
                }
            } else if (seekId == R.id.seekbar_size) {
                if (collageView != null) {
                    CollageView.applyScaleMatrix(collageView, collageView.currentIndex, collageView.canvasMatrix, progress, false);
                }
            } else if (seekId == R.id.seekbar_collage_blur) {
                // blur is applied below, throttled
            } else if (seekId == R.id.seekbar_sticker_opacity) {
                if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                    CollageArtActivity.getActiveSticker(CollageArtActivity.this).setBitmapAlpha(progress);
                }
            } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                    // The raw progress is converted through TabStyler before it is used as a
                    // radius.
                    int blurRadius = (int) TabStyler.scaleProgress(progress);
                    CollageArtActivity.getActiveSticker(CollageArtActivity.this).setBlurSticker(blurRadius);
                }
            } else if (seekId == R.id.seekbar_cascade_number) {
                if (collageView != null) {
                    // The offset keeps the count at 1 or more when the bar is at 0.
                    collageView.cascadeCount = progress + 1;
                    collageView.invalidate();
                }
            } else if (seekId == R.id.seekbar_collage_border) {
                // A non-positive scale would zero out or flip the border width, so it falls back
                // to 1.
                if (scaleFactor <= 0.0f) {
                    scaleFactor = 1.0f;
                }
                // Width is (progress - 1) * scale * 0.4. Progress 1 gives 0, and progress 11 at
                // scale 1 gives 4.0.
                BorderConfig.borderWidth = ((float) (progress - 1)) * scaleFactor * 0.4f;
                if (collageView != null) {
                    collageView.invalidate();
                }
            }
            // Both blur bars share this path and are throttled to one refresh per 350 ms, because
            // refreshCollage reruns the blur on every call.
            if (seekId == R.id.seekbar_collage_blur || seekId == R.id.seekbar_collage_blur_cascade) {
                // throttle blur updates while dragging
                if (System.currentTimeMillis() - CollageArtActivity.getLastProgressTime(CollageArtActivity.this) > 350) {
                    CollageArtActivity.setLastProgressTime(CollageArtActivity.this, System.currentTimeMillis());
                    // The blur radius is progress / 4, clamped to 0..25. For example, progress 60
                    // gives 15, and progress 120 gives 30, which is clamped to 25.
                    f = ((float) progress) / 4.0f;
                    if (((double) f) > 25.0d) {
                        f = 25.0f;
                    }
                    if (((double) f) < 0.0d) {
                        f = 0.0f;
                    }
                    // The cascade bar and the plain blur bar use the same formula; this flag tells
                    // refreshCollage which one moved.
                    if (seekId == R.id.seekbar_collage_blur_cascade) {
                        z = true;
                    } else {
                        z = false;
                    }
                    if (z) {
                        if (blurCascadeSeekBar != null) {
                            blurCascadeSeekBar.setProgress((int) progress);
                        }
                    } else if (blurSeekBar != null) {
                        blurSeekBar.setProgress((int) progress);
                    }
                    if (collageView != null) {
                        collageView.refreshCollage((int) f, z);
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Resetting the timestamp here means the first 350 ms of a drag trigger no refresh;
            // onStopTrackingTouch then applies whatever value the bar was released at.
            CollageArtActivity.setLastProgressTime(CollageArtActivity.this, System.currentTimeMillis());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // This runs even while throttling is active, so the last drag position is never
            // dropped.
            float f;
            int seekId = seekBar.getId();
            if (seekId == R.id.seekbar_collage_blur || seekId == R.id.seekbar_collage_blur_cascade) {
                int progress = seekBar.getProgress();
                f = ((float) progress) / 4.0f;
                if (((double) f) > 25.0d) {
                    f = 25.0f;
                }
                if (((double) f) < 0.0d) {
                    f = 0.0f;
                }
                boolean z = seekId == R.id.seekbar_collage_blur_cascade;
                if (z) {
                    if (blurCascadeSeekBar != null) {
                        blurCascadeSeekBar.setProgress(progress);
                    }
                } else if (blurSeekBar != null) {
                    blurSeekBar.setProgress(progress);
                }
                if (collageView != null) {
                    collageView.refreshCollage((int) f, z);
                }
            } else if (seekId == R.id.seekbar_sticker_motion_blur_distance || seekId == R.id.seekbar_sticker_motion_blur_angle) {
                if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                    // Both bars are read together, so moving either one keeps the other's current
                    // value. Distance is progress / 10 and angle is progress * 0.45, so angle
                    // progress 400 gives 180.
                    CollageArtActivity.getActiveSticker(CollageArtActivity.this).setMotionBlur(((float) CollageArtActivity.getMotionDistanceSeekBar(CollageArtActivity.this).getProgress()) / 10.0f, ((float) CollageArtActivity.getMotionAngleSeekBar(CollageArtActivity.this).getProgress()) * 0.45f);
                }
            } else if ((seekId == R.id.seekbar_sticker_focal_zoom_vertical || seekId == R.id.seekbar_sticker_focal_zoom_horizontal) && CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                // As with motion blur, both focal zoom values are passed together and are applied
                // only when the bar is released.
                CollageArtActivity.getActiveSticker(CollageArtActivity.this).setFocalZoom(CollageArtActivity.getFocalZoomVerticalSeekBar(CollageArtActivity.this).getProgress(), CollageArtActivity.getFocalZoomHorizontalSeekBar(CollageArtActivity.this).getProgress());
            }
        }
    }
}
