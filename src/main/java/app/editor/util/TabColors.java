/*
 * Keeps two icon tables indexed by tab position and swaps each tab's icon according to whether it
 * is the selected one. The icons only follow a selection change if apply is run again.
 */
package app.editor.util;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import luxury.art.remove.background.photo.editor.R;

/**
 * The brush tabs' icons (brush, eraser, colour, texture, light), unselected and selected.
 */
public class TabColors {

    public static int[] unselectedIcons = {R.drawable.ic_tab_brush, R.drawable.ic_tab_eraser, R.drawable.ic_tab_color,
            R.drawable.ic_tab_texture, R.drawable.ic_tab_light};
    public static int[] selectedIcons = {R.drawable.ic_tab_brush_selected, R.drawable.ic_tab_eraser_selected,
            R.drawable.ic_tab_color_selected, R.drawable.ic_tab_texture_selected, R.drawable.ic_tab_light_selected};

    /**
     * Gives every tab its unselected icon, the selected tab its selected one, and the tabs' text
     * colours.
     */
    public static void apply(int[] unselected, int[] selected, TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Both arrays must be at least as long as the tab count. When no tab is selected the
            // position is -1, so every tab gets its unselected icon.
            tabLayout.getTabAt(i).setIcon(i == tabLayout.getSelectedTabPosition() ? selected[i] : unselected[i]);
        }
        // The first colour is for normal tab text and the second for the selected tab's text.
        tabLayout.setTabTextColors(ContextCompat.getColor(tabLayout.getContext(), R.color.main_title_text),
                ContextCompat.getColor(tabLayout.getContext(), R.color.red_main));
    }
}
