/*
 * Holds one menu entry's normal and highlighted drawable ids and its title, which the tool menu
 * adapter reads when binding a row.
 */
package photo.editor.model;

/**
 * One entry of the slim body tool menu.
 */
public class ToolItem {

    public int iconRes;
    public int selectedIconRes;
    public String title;

    public ToolItem(int iconRes, int selectedIconRes, String title) {
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.title = title;
    }
}
