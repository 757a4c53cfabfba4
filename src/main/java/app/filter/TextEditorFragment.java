/*
 * Runs a text editing screen that fills a TextItem for the canvas: a text box, a toolbar and three
 * panels (font list, text color grid, background color grid) that replace the soft keyboard.
 * onCreateView copies the "text_data" argument into textItem, or builds a default one from the
 * font-size dimension, and mirrors its text, alignment, font, colors and opacities into the editor
 * and both seek bars. From then on every listener writes each change to both textItem and the
 * editor, so the two stay in step. The OK button passes textItem to the TextConfirmListener, but
 * only when real text has been typed.
 */
package app.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import art.luxury.widgets.collage.TextStickerEditText;

import app.tabs.FontListAdapter;
import app.tabs.ColorGridAdapter;
import app.utils.DisplayUtils;
import app.main.canvas.text.TextItem;

import lib.common.core.graphics.text.helper.FontLoader;
import lib.common.core.graphics.text.helper.AlignmentHelper;

import luxury.art.remove.background.photo.editor.R;

import java.io.IOException;

public class TextEditorFragment
        extends Fragment {
    /**
     * Set in onCreateView, and reset in the OK handler if it is null there; used for resources,
     * system services and loading fonts.
     */
    public Activity activity;

    /**
     * File names listed from the "font_text" assets folder; font grid positions index into this
     * array.
     */
    public String[] fontNames;
    //Chữ cần hiện lên khi load canvas để preview
    public TextItem textItem;
    /**
     * Kept as a field so onDestroy can clear the typefaces it holds.
     */
    public FontListAdapter fontAdapter;
    public TextStickerEditText textEditor;
    /**
     * Alignment code: 1 is center, 2 is right, and any other value is left. setAlignment stores
     * it, and the align button cycles it.
     */
    public int alignment = 0;
    public GridView fontGrid;
    public View colorContainer, bgColorContainer;
    public GridView colorGrid, bgColorGrid;
    public View.OnClickListener toolbarClickListener = new ToolbarClickListener();
    public SeekBar.OnSeekBarChangeListener opacityListener = new OpacityChangeListener();
    /**
     * Toolbar icons in the same order as the panel codes used by showPanel: 0 keyboard, 1 font, 2
     * color, 3 background.
     */
    public View[] iconViews = new View[4];
    /**
     * Told of the finished textItem when OK is pressed with valid text; it may be null, and then
     * nothing is notified.
     */
    public TextConfirmListener textConfirmListener;

    public ImageView keyboardIcon, fontIcon, colorIcon, bgColorIcon, alignIcon, okIcon;
    /**
     * Unselected drawable for the current alignment; updateToolbarIcons shows it, so the align
     * icon loses its highlight as soon as a panel is switched.
     */
    public int alignIconRes = R.drawable.ic_paragraph;
    /**
     * Held in a field so onDestroyView can pass the same instance to removeOnGlobalLayoutListener.
     */
    public ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        //Load layout
        View view = inflater.inflate(R.layout.fragment_canvas_texview, parent, false);
        activity = getActivity();
        //Kéo view từ fragment_canvas_texview.xml
        SeekBar colorOpacitySeekBar = (SeekBar) view.findViewById(R.id.seekbar_text_color_opacity);
        colorOpacitySeekBar.setOnSeekBarChangeListener(opacityListener);
        SeekBar bgColorOpacitySeekBar = (SeekBar) view.findViewById(R.id.seekbar_text_background_color_opacity);
        bgColorOpacitySeekBar.setOnSeekBarChangeListener(opacityListener);
        keyboardIcon = (ImageView) view.findViewById(R.id.text_lib_keyboard);
        fontIcon = (ImageView) view.findViewById(R.id.text_lib_font);
        colorIcon = (ImageView) view.findViewById(R.id.text_lib_color);
        bgColorIcon = (ImageView) view.findViewById(R.id.text_lib_bg_color);
        alignIcon = (ImageView) view.findViewById(R.id.text_lib_align);
        okIcon = (ImageView) view.findViewById(R.id.text_lib_ok);
        iconViews[0] = keyboardIcon;
        iconViews[1] = fontIcon;
        iconViews[2] = colorIcon;
        iconViews[3] = bgColorIcon;
        //Thiết lập các sự kiện cho công cụ edit text
        keyboardIcon.setOnClickListener(toolbarClickListener);
        fontIcon.setOnClickListener(toolbarClickListener);
        colorIcon.setOnClickListener(toolbarClickListener);
        bgColorIcon.setOnClickListener(toolbarClickListener);
        alignIcon.setOnClickListener(toolbarClickListener);
        okIcon.setOnClickListener(toolbarClickListener);
        //Hộp soạn thảo text
        textEditor = (TextStickerEditText) view.findViewById(R.id.text_lib_edittext);
        // ORs the no-suggestions flag and the filter variation into the layout's input type,
        // keeping whatever class the XML set.
        int currentFlag = textEditor.getInputType();
        int newFlag = currentFlag | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                InputType.TYPE_TEXT_VARIATION_FILTER;
        textEditor.setInputType(newFlag);
        Bundle bundle = getArguments();
        //khoi tao Textitem de nhan lenh truyen vaò
        if (bundle != null) {
            // Missing or null data means a new text; otherwise an existing text item is being
            // edited.
            TextItem textData = (TextItem)bundle.getSerializable("text_data");
            //nếu chưa khởi tạo textData
            if (textData == null){
                // The default item starts horizontally centred and a third of the way down the
                // screen. For example, width 1080 and a bounds width of 301 give x = 540 - 150 =
                // 390, since the integer width is halved before it is subtracted.
                TextItem newItem = new TextItem(
                        activity.getResources().getDimension(R.dimen.myFontSize));
                float screenWidth = this.getResources().
                        getDisplayMetrics().widthPixels;
                float screenHeight = this.getResources().
                        getDisplayMetrics().heightPixels;
                Rect localRect = new Rect();
                // 12 is the full length of "Preview Text", so the bounds cover the whole
                // placeholder string.
                newItem.paint.getTextBounds("Preview Text", 0, 12, localRect);
                newItem.x = screenWidth / 2.0F - localRect.width() / 2;
                newItem.y = screenHeight / 3.0F;
                textEditor.setText("");
                textItem = new TextItem();
                textItem.set(newItem);
            }else{
                //Bam vao o text can edit
                textItem = new TextItem();
                // The editor is left empty when the stored text is still the placeholder, so the
                // user never has to delete it.
                textItem.set(textData);
                //neu khong phai', thi moi update
                if(textItem.text.equals("Preview Text") == false)
                {
                    //update lai noi dung textEdit
                    textEditor.setText(textItem.text, TextView.BufferType.EDITABLE);
                }
                // Runs after textItem is set, because setAlignment writes to textItem.paint as
                // well as the editor.
                setAlignment( AlignmentHelper.getAlignment( textItem.paint ));
                textEditor.setTextColor(textItem.paint.getColor());
                //neu dang co font thi ap dung lai font
                if(null != textItem.getFontPath() )//chu y goi toi activity
                {
                    textItem.setFont( textItem.getFontPath(), activity);
                    // setFont records the path on the item; the typeface is loaded separately for
                    // the editor and applied only if it loaded.
                    Typeface fontSet = FontLoader.loadTypeface(activity, textItem.getFontPath());
                    if(null!= fontSet){textEditor.setTypeface( fontSet );
                    }
                }
                //update lai va dam bao cap nhat thong tin dãy seekbar
                bgColorOpacitySeekBar.setProgress( textItem.getBackgroundAlpha());
                // getColor on the paint includes the alpha, so the editor shows the stored text
                // opacity too.
                colorOpacitySeekBar.setProgress( textItem.paint.getAlpha());
                textEditor.setBackgroundColor( textItem.getBackgroundColor());
            }
        }

        colorContainer = view.findViewById(R.id.gridViewColorContainer);
        bgColorContainer = view.findViewById(R.id.gridViewBackgroundColorContainer);
        fontGrid = (GridView) view.findViewById(R.id.gridview_font);
        //Tải các file list font
        try {
            // If listing fails, a message is shown and fontNames keeps its earlier value.
            fontNames = this.getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            DisplayUtils.showMessage(this.getContext(), "Không load được fonts");
        }
        fontAdapter = new FontListAdapter(activity, R.layout.item_row_text_sticker, fontNames);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Tải typeface từ assets

                Typeface face = FontLoader.loadTypeface(activity, "font_text/" + fontNames[position]);
                // The path is stored even when no typeface could be loaded, so the item keeps the
                // chosen font name either way.
                if (face != null) textEditor.setTypeface(face);
                textItem.setFont("font_text/" + fontNames[position], activity);
            }
        });
        //Chinh chieu cao vung cong cu theo chieu cao ban phim
        final RelativeLayout container = (RelativeLayout) view.findViewById(R.id.text_lib_container);
        final RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.text_lib_main_layout);
        // Sizes the tool panel area to the keyboard's height, so switching from the keyboard to a
        // panel does not make the layout jump.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int mainLayoutHeight = mainLayout.getHeight();
                Rect rect = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(rect);
                // Layout height minus the visible window height. For example, 1920 - 1100 = 820 px
                // taken by the keyboard.
                int keyboardHeight = mainLayoutHeight - (rect.bottom - rect.top);
                // Differences of 150 px or less are treated as no keyboard (status or navigation
                // bars), and the last height is kept.
                if (keyboardHeight > 150) {
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    if (layoutParams.height != keyboardHeight) {
                        layoutParams.height = keyboardHeight;
                        container.requestLayout();
                    }
                }
            }
        });
        // The watcher is added only after any setText above, so loading existing text does not
        // pass through onTextChanged.
        textEditor.requestFocus();
        textEditor.addTextChangedListener(new TextChangeWatcher());
        textEditor.setFocusableInTouchMode(true);
        // A tap on the text box returns to the keyboard mode and hides every panel. Returning
        // false lets the EditText still handle the touch for focus and the cursor.
        textEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    showPanel(0);
                }
                return false;
            }
        });
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textEditor, 0);
        bgColorGrid = (GridView) view.findViewById(R.id.gridViewBackgroundColor);
        bgColorGrid.setAdapter(new ColorGridAdapter(activity, TextItem.defaultBackgroundColor));
        bgColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter items are Integer colors; textItem combines the color with its
                // stored background alpha, and the editor shows that result.
                int color = ((Integer) bgColorGrid.getItemAtPosition(position)).intValue();
                textItem.setBackgroundColor(color);
                textEditor.setBackgroundColor(textItem.getBackgroundColor());
            }
        });
        colorGrid = (GridView) view.findViewById(R.id.gridViewColor);
        colorGrid.setAdapter(new ColorGridAdapter(activity, -1));
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int color = ((Integer) colorGrid.getItemAtPosition(position)).intValue();
                // setTextColor on the item returns the color the editor should show, so both are
                // set from one value.
                textEditor.setTextColor(textItem.setTextColor(color));
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setTextConfirmListener(TextConfirmListener textConfirmListener) {
        this.textConfirmListener = textConfirmListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only when the fragment is already visible, the keyboard is forced open and then
        // requested for the text box.
        if (this.isVisible()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Maps the code to a Paint alignment for the canvas, a Gravity for the editor and two
     * drawables. The align icon shows its selected variant, and the other four icons are reset to
     * their unselected images.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        Paint.Align textAlign = Paint.Align.LEFT;
        int drawable = R.drawable.ic_paragraph_left_sel;
        int gravity = Gravity.LEFT;
        alignIconRes = R.drawable.ic_paragraph_left;
        if (alignment == 1) {
            textAlign = Paint.Align.CENTER;
            drawable = R.drawable.ic_paragraph_center_sel;
            gravity = Gravity.CENTER;
            alignIconRes = R.drawable.ic_paragraph_center;
        }
        if (alignment == 2) {
            textAlign = Paint.Align.RIGHT;
            drawable = R.drawable.ic_paragraph_right_sel;
            gravity = Gravity.RIGHT;
            alignIconRes = R.drawable.ic_paragraph_right;
        }
        textEditor.setGravity(gravity);
        textItem.paint.setTextAlign(textAlign);
        alignIcon.setImageResource(drawable);
        keyboardIcon.setImageResource(R.drawable.ic_keyboard);
        fontIcon.setImageResource(R.drawable.ic_font);
        colorIcon.setImageResource(R.drawable.ic_color);
        bgColorIcon.setImageResource(R.drawable.ic_text_bg_color);
    }

    /**
     * Codes 0 to 2 highlight the keyboard, font or color icon. Code 3 leaves all three unselected,
     * and any other code returns without changing an icon. The background icon always gets its
     * plain image, and the align icon gets alignIconRes.
     */
    public final void updateToolbarIcons(int panelCode) {
        switch (panelCode) {
            case 0:
                //keyboard
                keyboardIcon.setImageResource(R.drawable.ic_keybroad_sel);
                fontIcon.setImageResource(R.drawable.ic_font);
                colorIcon.setImageResource(R.drawable.ic_color);
                break;
            case 1:
                //font
                keyboardIcon.setImageResource(R.drawable.ic_keyboard);
                fontIcon.setImageResource(R.drawable.ic_font_sel);
                colorIcon.setImageResource(R.drawable.ic_color);
                break;
            case 2:
                //color
                keyboardIcon.setImageResource(R.drawable.ic_keyboard);
                fontIcon.setImageResource(R.drawable.ic_font);
                colorIcon.setImageResource(R.drawable.ic_color_sel);
                break;
            case 3:
                //text bg
                keyboardIcon.setImageResource(R.drawable.ic_keyboard);
                fontIcon.setImageResource(R.drawable.ic_font);
                colorIcon.setImageResource(R.drawable.ic_color);
                break;
            default:
                return;
        }
        bgColorIcon.setImageResource(R.drawable.ic_text_bg_color);
        alignIcon.setImageResource(alignIconRes);
    }

    public void refreshIcons(int position) {
        updateToolbarIcons(position);

    }

    /**
     * Shows at most one panel: code 0 hides all three (keyboard mode), 1 the font grid, 2 the text
     * colors, 3 the background colors. Unknown codes change nothing.
     */
    public void showPanel(int panelCode) {
        switch (panelCode) {
            case 0:
                fontGrid.setVisibility(View.GONE);
                colorContainer.setVisibility(View.GONE);
                bgColorContainer.setVisibility(View.GONE);
                refreshIcons(0);
                return;
            case 1:
                fontGrid.setVisibility(View.VISIBLE);
                colorContainer.setVisibility(View.GONE);
                bgColorContainer.setVisibility(View.GONE);
                refreshIcons(1);
                return;
            case 2:
                fontGrid.setVisibility(View.GONE);
                colorContainer.setVisibility(View.VISIBLE);
                bgColorContainer.setVisibility(View.GONE);
                refreshIcons(2);
                return;
            case 3:
                fontGrid.setVisibility(View.GONE);
                colorContainer.setVisibility(View.GONE);
                bgColorContainer.setVisibility(View.VISIBLE);
                refreshIcons(3);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroyView() {
        // The keyboard listener is kept by the window's observer, which outlives this view.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Sets each cached typeface to null and then drops the list, so the adapter no longer
        // refers to them.
        if (fontAdapter != null) {
            if (fontAdapter.typefaces != null) {
                int size = fontAdapter.typefaces.size();
                for (int i = 0; i < size; i++)
                    fontAdapter.typefaces.set(i, null);
            }
            fontAdapter.typefaces = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested again on each resume so typing goes back to the text box.
        textEditor.requestFocus();
    }

    /**
     * Gets the edited item when the user confirms with OK.
     */
    public interface TextConfirmListener {
        void onTextConfirmed(TextItem textItem);
    }

    /**
     * One listener serves both seek bars and tells them apart by view id.
     */
    public class OpacityChangeListener
            implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekbar_text_color_opacity:
                    // Values outside 0 to 255, the valid alpha range, are ignored.
                    if (progress < 0 || progress > 255)
                        return;
                    textItem.paint.setAlpha(progress);
                    textEditor.setTextColor(textItem.paint.getColor());
                    return;

                case R.id.seekbar_text_background_color_opacity:
                    if (progress < 0 || progress > 255)
                        return;
                    // The background alpha is stored on the item, and the editor gets the combined
                    // color back from getBackgroundColor.
                    textItem.setBackgroundAlpha(progress);
                    textEditor.setBackgroundColor(textItem.getBackgroundColor());
                    return;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Keeps textItem.text equal to the editor's content after each change.
     */
    public class TextChangeWatcher
            implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty box maps to the placeholder "Preview Text", so the item always has
            // something to draw on the canvas.
            String string = s.toString().compareToIgnoreCase("") != 0 ? s.toString() : "Preview Text";
            textItem.text = string;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Routes toolbar taps by view id: align cycles the alignment, the three panel buttons hide the
     * keyboard and open their panel, and OK confirms.
     */
    public class ToolbarClickListener
            implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_lib_align:
                    // The value stays in 0 to 2 because setAlignment stores the remainder. For
                    // example, 2 becomes 3, then 3 % 3 = 0, which is left.
                    alignment++;
                    setAlignment(alignment % 3);
                    break;

                case R.id.text_lib_bg_color:
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditor.getWindowToken(),0);
                    showPanel(3);
                    break;

                case R.id.text_lib_color:
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditor.getWindowToken(),0);
                    showPanel(2);
                    break;

                case R.id.text_lib_font:
                    // Uses DisplayUtils here, where the color buttons call the InputMethodManager
                    // directly.
                    DisplayUtils.closeKeyboard(getActivity());
                    showPanel(1);
                    break;

                case R.id.text_lib_keyboard:
                    // The panels are hidden before the keyboard is toggled, so the keyboard takes
                    // the area they freed.
                    showPanel(0);
                    ((InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                            InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    break;

                case R.id.text_lib_ok:
                    // Text equal to the placeholder in any letter case, or empty, is rejected with
                    // a centred toast, and nothing is confirmed.
                    String text = textItem.text;
                    //neu chua co ky tu nao, hoac noi dung la preview text, thi bao loi
                    if(0 == text.compareToIgnoreCase("Preview Text")|| text.length()==0)
                    {
                        if (activity == null)
                            activity = getActivity();
                        //đánh chữ thêm vào đi
                        Toast toast =  Toast.makeText(activity, getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                        // Centred, with half of the toast's default offsets.
                        toast.setGravity(Gravity.CENTER,toast.getXOffset() / 2,toast.getYOffset() / 2);
                        toast.show();
                        return;
                    }
                    else if(0 == text.length() )
                    {
                        textItem.text = "Preview Text";
                    }else{
                        textItem.text =text;
                    }
                    //thong bao cho listener la da edit xong
                    if(null!=textConfirmListener)
                    {
                        // The listener gets this fragment's own textItem instance.
                        textConfirmListener.onTextConfirmed(textItem);
                    }
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only after a confirmed edit; a rejected one returns
                    // before this point.
                    imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
            }
        }
    }
}
