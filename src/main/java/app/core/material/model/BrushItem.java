package app.core.material.model;

/**
 * One list item: an asset (a brush stamp, a pip frame, a sticker) or a drawable. resourceId is a
 * drawable's id or an asset's path, as BrushBitmapLoader.loadFromResource reads it.
 */
public class BrushItem {

    public String resourceId;
    public String path;
    public int type;

    public BrushItem(int drawableRes) {
        this.resourceId = String.valueOf(drawableRes);
    }

    public BrushItem(int resId, String assetPath) {
        this.resourceId = String.valueOf(resId);
        this.path = assetPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
