package art.luxury.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import lib.collage.canvas.sticker.CollageCallbacks;
import lib.collage.canvas.sticker.StickerView;
import lib.collage.data.BottomPanel;
import lib.collage.data.StickerShopInfo;
import lib.collage.ui.text.BackPressHandler;
import lib.collage.util.ActionBarHelper;
import lib.collage.util.BitmapSource;
import lib.collage.util.MaterialManager;
import lib.collage.util.TabStyler;
import luxury.art.remove.background.photo.editor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Suppresses lint API-level warnings for the whole activity, so calls such as
 * setCompoundDrawablesRelativeWithIntrinsicBounds are not flagged here.
 */
@SuppressLint({ "NewApi" })
public class CollageArtActivity extends FragmentActivity implements CollageCallbacks, View.OnClickListener {
   // Static, so the lock state is shared by every instance of this activity in the process and
   // outlives recreation of the activity; setActiveButton reads it to pick the lock icon.
   public static boolean gridLocked = false;
   public BitmapSource bitmapSource;
   public Button[] toolButtons;
   public FrameLayout stickerContainer;
   public BackPressHandler backPressHandler;
   public float scale;
   public ViewFlipper viewFlipper;
   public FrameLayout drawingContainer;
   public int canvasSize;
   public CollageView collageView;
   public int pendingButtonId;
   public ViewGroup mainLayout;
   public Button deleteButton;
   public Button centerButton;
   public int screenHeight;
   public Button moveButton;
   public Button lockButton;
   public SeekBar alphaSeekBar;
   public Button saveButton;
   public LinearLayout bottomToolsLayout;
   public ArrayList<CollageItem> collageItems = new ArrayList<>();
   public boolean isDrawing = false;
   public int brushSize = 11;
   public BottomPanel bitmapHolder;
   public FragmentActivity hostActivity2 = this;
   public SeekBar brushSizeBar;
   public StickerView stickerSelectorUi;
   public boolean hasChanged = false;
   public int baseProgress = 14;
   public Animation fadeInAnimation;
   public Context appContext = this;
   public Animation fadeOutAnimation;
   // Used for both the positive and negative buttons of the unlock dialog, so it has to tell the
   // two apart by the button it receives.
   public DialogInterface.OnClickListener confirmListener = new ConfirmClickListener();
   // minScale and maxScale hold the two numbers of the chosen aspect ratio, for example 16 and 9
   // for button169. Both start at 1, which is the 1:1 layout.
   public float minScale = 1.0F;
   public float maxScale = 1.0F;
   public Animation slideInAnimation;
   public Animation slideOutAnimation;
   public RelativeLayout alphaSeekBarLayout;
   public View cascadeOverlay;
   public View cascadeControl;
   public boolean cascadeOverlayShown = false;
   public boolean cascadeShown = false;
   public int fragmentContainerId = R.id.collage_text_view_fragment_container;
   // Index of the highlighted tool button, or -1 when none is highlighted. setActiveButton uses it
   // to restore the old icon before it highlights a new one.
   public int lastButtonIndex = -1;

   // Switches the bottom flipper to the panel for a tool. Panels 0 to 8 map to the child with the
   // same index, and panel 10 maps to child 9. A newly shown child with a higher index fades in
   // while the old one slides out; the reverse pair is used when going back down. Nothing happens
   // while viewFlipper is null.
   public void showPanel(int panel) {
      if (this.viewFlipper != null) {
         int childIndex = 0;
         // Highlights button 0 first. Each panel branch below then replaces it with its own index,
         // so a panel value with no branch leaves button 0 highlighted.
         this.setActiveButton(0);
         int displayedChild = this.viewFlipper.getDisplayedChild();
         // The color palette is toggled unless child 1 is already on screen.
         if (displayedChild != 1) {
            this.showColorPalette();
         }

         ViewFlipper flipper;
         Animation outAnimation;
         // Panel 0 always comes from a higher child, so it always uses slide-in and fade-out. It
         // falls through to the shared setOutAnimation and setDisplayedChild calls at the end with
         // childIndex still 0.
         if (panel == 0) {
            if (displayedChild == 0) {
               return;
            }

            this.viewFlipper.setInAnimation(this.slideInAnimation);
            flipper = this.viewFlipper;
            outAnimation = this.fadeOutAnimation;
         } else {
            if (panel == 1) {
               this.setActiveButton(1);
               if (displayedChild == 1) {
                  return;
               }

               if (displayedChild == 0) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  this.viewFlipper.setOutAnimation(this.slideOutAnimation);
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  this.viewFlipper.setOutAnimation(this.fadeOutAnimation);
               }

               // Panel 1 sets its own child and returns, so it skips the shared calls further
               // down.
               this.viewFlipper.setDisplayedChild(1);
               return;
            }

            if (panel == 2) {
               this.setActiveButton(2);
               if (displayedChild == 2) {
                  return;
               }

               // Going to child 2 fades in when coming from child 0 or 1, and slides in when
               // coming from any later child.
               if (displayedChild != 0 && displayedChild != 1) {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 2;
            } else if (panel == 3) {
               this.setActiveButton(3);
               if (displayedChild == 3) {
                  return;
               }

               if (displayedChild == 10) {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 3;
            } else if (panel == 4) {
               this.setActiveButton(4);
               if (displayedChild == 4) {
                  return;
               }

               if (displayedChild == 0) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 4;
            } else if (panel == 5) {
               this.setActiveButton(5);
               if (displayedChild == 5) {
                  return;
               }

               if (displayedChild < 5) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 5;
            } else if (panel == 6) {
               this.setActiveButton(6);
               if (displayedChild == 6) {
                  return;
               }

               if (displayedChild < 6) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 6;
            } else if (panel == 7) {
               this.setActiveButton(7);
               if (displayedChild == 7) {
                  return;
               }

               if (displayedChild < 7) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 7;
            } else {
               // Panel 9 and any unknown value only keep the reset from the top of the method.
               // Panel 10 clears every highlight and shows child 9.
               if (panel != 8) {
                  if (panel == 10) {
                     this.setActiveButton(-1);
                     if (displayedChild == 10) {
                        return;
                     }

                     this.viewFlipper.setInAnimation(this.fadeInAnimation);
                     this.viewFlipper.setOutAnimation(this.slideOutAnimation);
                     this.viewFlipper.setDisplayedChild(9);
                  }

                  return;
               }

               this.setActiveButton(8);
               if (displayedChild == 8) {
                  return;
               }

               if (displayedChild < 8) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 8;
            }

            this.viewFlipper.setDisplayedChild(childIndex);
            return;
         }

         flipper.setOutAnimation(outAnimation);
         this.viewFlipper.setDisplayedChild(childIndex);
      }
   }

   // Swaps the icon of the previously active tool button back to normal and highlights the new one
   public final void setActiveButton(int index) {
      if (this.toolButtons == null) {
         // The buttons are looked up once, on first use. Their order has to match ICON_IDS and
         // SELECTED_ICON_IDS, because one index picks both the button and its icons. Valid indices
         // are 0 to 9, and -1 means none.
         this.toolButtons = new Button[10];
         this.toolButtons[0] = this.findViewById(R.id.button_collage_layout);
         this.toolButtons[1] = this.findViewById(R.id.button_mirror_sticker);
         this.toolButtons[2] = this.findViewById(R.id.button_collage_background);
         this.toolButtons[3] = this.findViewById(R.id.button_collage_custom);
         this.toolButtons[4] = this.findViewById(R.id.button_collage_ratio);
         this.toolButtons[5] = this.findViewById(R.id.button_collage_blur);
         this.toolButtons[6] = this.findViewById(R.id.button_collage_cascade);
         this.toolButtons[7] = this.findViewById(R.id.button_collage_border);
         this.toolButtons[8] = this.findViewById(R.id.button_mirror_pen);
         this.toolButtons[9] = this.findViewById(R.id.button_mirror_text);
      }

      int previous = this.lastButtonIndex;
      if (previous >= 0) {
         this.toolButtons[previous].setCompoundDrawablesWithIntrinsicBounds(null,
               ContextCompat.getDrawable(this, ICON_IDS[previous]), null, null);
      }

      if (index >= 0) {
         this.toolButtons[index].setCompoundDrawablesWithIntrinsicBounds(null,
               ContextCompat.getDrawable(this, SELECTED_ICON_IDS[index]), null, null);
      }

      this.lastButtonIndex = index;
      int lockIcon;
      if (gridLocked) {
         lockIcon = R.drawable.ic_locked;
      } else {
         lockIcon = R.drawable.ic_unlock;
      }

      // The lock icon is refreshed on every call, so it follows gridLocked even when the lock
      // state changed somewhere else.
      this.lockButton.setCompoundDrawablesWithIntrinsicBounds(0, lockIcon, 0, 0);
      // Only the pen tool (index 8) gets touch input on the drawing container. Any other
      // selection, including -1, removes the listener, so drawing stops as soon as another tool is
      // picked.
      if (index == 8) {
         this.drawingContainer.setOnTouchListener(this.drawingTouchListener);
         Log.e("pentouch", "pentouch");
      } else {
         this.drawingContainer.setOnTouchListener(null);
         Log.e("pentouch", "null");
      }
   }

   // Turns a limit code returned by CollageView.applyTransform into a message. 1 and 2 are the
   // zoom limits, and 3 to 6 are the left, right, top and bottom move limits. Any other code, such
   // as 0, shows nothing.
   public void showLimitToast(int limit) {
      String message = null;
      if (limit == 1) {
         message = this.getString(R.string.collage_lib_maximum_zoom);
      } else if (limit == 2) {
         message = this.getString(R.string.collage_lib_minimum_zoom);
      } else if (limit == 6) {
         message = this.getString(R.string.collage_lib_max_bottom);
      } else if (limit == 5) {
         message = this.getString(R.string.collage_lib_max_top);
      } else if (limit == 4) {
         message = this.getString(R.string.collage_lib_max_right);
      } else if (limit == 3) {
         message = this.getString(R.string.collage_lib_max_left);
      }

      if (message != null) {
         Toast toast = Toast.makeText(this.appContext, message, Toast.LENGTH_SHORT);
         // 17 is Gravity.CENTER. The default offsets are halved so the toast appears nearer the
         // middle.
         toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
         toast.show();
      }
   }

   // Single click handler for every button in the layout. The first chain handles tools, layout
   // ratios and dialogs. The second chain handles transforms of the active cell. Every click ends
   // by re-applying the tab style.
   public void myClickHandler(View view) {
      // Hides the eraser and deselects the current sticker before any action, so a tool change
      // never leaves a sticker in edit mode.
      this.hideEraserView(false);
      StickerView selectedSticker = this.stickerSelectorUi;
      if (selectedSticker != null) {
         selectedSticker.setViewSelected(false);
      }

      int id = view.getId();
      // Tapping the button of the tool that is already open closes it with mode 10 instead of
      // opening it again.
      if (this.pendingButtonId == id) {
         this.applyMode(10, id);
      } else if (id == R.id.button_collage_layout) {
         this.applyMode(0, id);
      } else if (id == R.id.button_collage_ratio) {
         this.applyMode(4, id);
      } else if (id == R.id.button_collage_blur) {
         this.collageView.refreshCollage(this.baseProgress, false);
         this.applyMode(5, id);
         this.collageView.scheduleRedraw();
      } else if (id == R.id.button_collage_cascade) {
         this.collageView.refreshCollage(this.baseProgress, true);
         this.applyMode(6, id);
      } else if (id == R.id.button_collage_background) {
         this.applyMode(2, id);
      } else if (id == R.id.button_collage_custom) {
         this.applyMode(3, id);
      } else if (id == R.id.button_collage_border) {
         this.applyMode(7, id);
      } else if (id == R.id.button_collage_context_swap) {
         // With exactly two cells the swap is done at once. With more cells, the cascade control
         // is shown so that a second cell can be chosen.
         if (this.collageView.layerGroups.get(this.collageView.currentIndex).cells.length == 2) {
            CollageView.swapCells(this.collageView, 0, 1);
         } else {
            this.cascadeControl.setVisibility(View.VISIBLE);
            this.cascadeShown = true;
         }
      } else if (id == R.id.button_collage_context_delete) {
         this.deleteButton.setSelected(true);
         this.confirmDeleteImage();
      } else if (id == R.id.button_collage_context_crop) {
         // Crop needs a selected cell; activeCell is below 0 when none is selected.
         if (this.collageView != null && this.collageView.activeCell >= 0) {
            this.showCropFragment(this.collageView.layerGroups.get(0).cells[this.collageView.activeCell].getCropBitmap());
         }
      } else if (id == R.id.button_save_collage_image) {
         // The panels are closed with mode 10 before the save task starts.
         this.isDrawing = true;
         this.applyMode(10, id);
         new SaveImageTask(null).execute(new Object[] { 3 });
      } else if (id == R.id.button_cancel_collage_image) {
         this.confirmDiscardChanges();
      } else if (id == R.id.button11) {
         // Each ratio button stores its two ratio numbers, rebuilds the pieces for the current
         // canvas size and screen height, and then highlights its own entry, 0 to 10, in button
         // order.
         this.minScale = 1.0F;
         this.maxScale = 1.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(0);
      } else if (id == R.id.button21) {
         this.minScale = 2.0F;
         this.maxScale = 1.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(1);
      } else if (id == R.id.button12) {
         this.minScale = 1.0F;
         this.maxScale = 2.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(2);
      } else if (id == R.id.button32) {
         this.minScale = 3.0F;
         this.maxScale = 2.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(3);
      } else if (id == R.id.button23) {
         this.minScale = 2.0F;
         this.maxScale = 3.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(4);
      } else if (id == R.id.button43) {
         this.minScale = 4.0F;
         this.maxScale = 3.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(5);
      } else if (id == R.id.button34) {
         this.minScale = 3.0F;
         this.maxScale = 4.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(6);
      } else if (id == R.id.button45) {
         this.minScale = 4.0F;
         this.maxScale = 5.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(7);
      } else if (id == R.id.button57) {
         this.minScale = 5.0F;
         this.maxScale = 7.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(8);
      } else if (id == R.id.button169) {
         this.minScale = 16.0F;
         this.maxScale = 9.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(9);
      } else if (id == R.id.button916) {
         this.minScale = 9.0F;
         this.maxScale = 16.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(10);
      } else if (id == R.id.hide_select_image_warning) {
         this.cascadeControl.setVisibility(View.INVISIBLE);
         this.cascadeShown = false;
      } else if (id == R.id.hide_select_image_warning_filter) {
         this.cascadeOverlay.setVisibility(View.INVISIBLE);
         this.cascadeOverlayShown = false;
      } else if (id == R.id.hide_color_container) {
         this.showColorPalette();
      } else if (id == R.id.btn_sticker_shop) {
         // The shop opens only when the device is online and the shop data has loaded. 2311 is
         // both the request extra and the result request code that onActivityResult has to match.
         if (TabStyler.isOnline(this)) {
            StickerShopInfo shopInfo = MaterialManager.shopInfo;
            if (shopInfo != null && shopInfo.getData() != null) {
               Intent intent = new Intent(this, ShopActivity.class);
               intent.putExtra("is_frame_shop", false);
               intent.putExtra("request", 2311);
               this.startActivityForResult(intent, 2311);
            } else {
               Toast.makeText(this, this.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
            }
         } else {
            Toast.makeText(this, this.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
         }
      } else if (id == R.id.button_mirror_text) {
         // The handler is created once and reused; it is attached to the text fragment container
         // each time text is opened.
         if (this.backPressHandler == null) {
            this.backPressHandler = new BackPressHandler();
         }

         this.backPressHandler.attach(this.hostActivity2, this.stickerContainer, this.fragmentContainerId);
         this.showStickerPanel();
         this.setActiveButton(9);
      } else if (id == R.id.button_mirror_pen) {
         this.applyMode(8, id);
      } else if (id == R.id.button_mirror_sticker) {
         this.applyMode(1, id);
      }

      if (id == R.id.button_collage_context_fit) {
         CollageView.applyTransform(this.collageView, 0);
      } else if (id == R.id.button_collage_context_center) {
         this.centerButton.setSelected(true);
         CollageView.applyTransform(this.collageView, 1);
      } else if (id == R.id.button_collage_context_rotate_left) {
         CollageView.applyTransform(this.collageView, 3);
      } else if (id == R.id.button_collage_context_rotate_right) {
         CollageView.applyTransform(this.collageView, 2);
      } else if (id == R.id.button_collage_context_flip_horizontal) {
         CollageView.applyTransform(this.collageView, 4);
      } else if (id == R.id.button_collage_context_flip_vertical) {
         CollageView.applyTransform(this.collageView, 5);
      } else if (id == R.id.button_collage_context_rotate_negative) {
         CollageView.applyTransform(this.collageView, 6);
      } else if (id == R.id.button_collage_context_rotate_positive) {
         CollageView.applyTransform(this.collageView, 7);
      } else {
         // Zoom and move transforms return a limit code. When it is 0 no toast appears, so only a
         // blocked step gives feedback.
         int limit;
         if (id == R.id.button_collage_context_zoom_in) {
            limit = CollageView.applyTransform(this.collageView, 8);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_context_zoom_out) {
            limit = CollageView.applyTransform(this.collageView, 9);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_move) {
            // Toggles the panel with the move arrows
            int visibility = this.findViewById(R.id.layout_move).getVisibility();
            View moveLayout = this.findViewById(R.id.layout_move);
            int moveIcon;
            if (visibility == View.VISIBLE) {
               moveLayout.setVisibility(View.GONE);
               moveIcon = R.drawable.ic_move_unpress;
            } else {
               moveLayout.setVisibility(View.VISIBLE);
               moveIcon = R.drawable.ic_move_active;
            }

            this.moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, moveIcon, 0, 0);
         } else if (id == R.id.button_collage_context_move_left) {
            limit = CollageView.applyTransform(this.collageView, 10);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_context_move_right) {
            limit = CollageView.applyTransform(this.collageView, 11);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_context_move_up) {
            limit = CollageView.applyTransform(this.collageView, 12);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_context_move_down) {
            limit = CollageView.applyTransform(this.collageView, 13);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_grid_lock) {
            // A locked grid needs confirmation in a dialog before it changes, while an unlocked
            // grid toggles at once.
            if (gridLocked) {
               AlertDialog.Builder builder = new AlertDialog.Builder(this.appContext);
               builder.setMessage(R.string.collage_lib_unlock_message);
               builder.setPositiveButton("Ok", this.confirmListener);
               builder.setNegativeButton("cancel", this.confirmListener);
               builder.show();
            } else {
               this.toggleMirror();
            }
         } else if (id == R.id.button_collage_pattern_image) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            // bitmapHolder.open() runs before the picker starts. The picked image comes back under
            // request code 244.
            this.bitmapHolder.open();
            this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 244);
         } else if (id == R.id.button_collage_screen_mode) {
            // Cycles through the modes first, then labels the button for the new mode: 0, then 1,
            // then anything else. Mode 1 also resets the layout highlight to the first ratio.
            this.collageView.cycleMode();
            // Looked up lazily. Despite its name, this field holds the screen-mode button.
            if (this.saveButton == null) {
               this.saveButton = this.findViewById(R.id.button_collage_screen_mode);
            }

            int mode = this.collageView.mode;
            if (mode == 0) {
               this.saveButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.instagram_sel, 0, 0);
               this.saveButton.setText(R.string.instagram);
            } else if (mode == 1) {
               this.saveButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_origin_sel, 0, 0);
               this.saveButton.setText(R.string.hdr_fx_original);
               this.highlightLayoutButton(0);
            } else {
               this.saveButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_collage_square, 0, 0);
               this.saveButton.setText(R.string.square);
            }
         }
      }

      ActionBarHelper.clean();
      TabStyler.applyStyle(this.appContext);
   }

   // Registers one saved file with the media scanner. It connects as soon as it is constructed,
   // scans when the connection is ready, and disconnects after the scan finishes, so each instance
   // serves a single file.
   public final class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
      public String mimeType;
      public String filePath;
      public MediaScannerConnection scanner;

      public FileScanner(Context context, File file, String mime) {
         this.filePath = file.getAbsolutePath();
         this.scanner = new MediaScannerConnection(context, this);
         this.scanner.connect();
      }

      @Override
      public void onMediaScannerConnected() {
         // Passes the mimeType field, not the constructor argument.
         this.scanner.scanFile(this.filePath, this.mimeType);
      }

      @Override
      public void onScanCompleted(String path, Uri uri) {
         this.scanner.disconnect();
      }
   }

   // A dialog button given this listener does nothing extra; the dialog only closes.
   public class NoOpClickListener implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
   }

}
