package app.core.material.model;

/**
 * One list item: an asset (a brush stamp, a pip frame) by its path.
 */
public class BrushItem {

    public int resourceId;
    public String path;
    public int type;

    public BrushItem(int resId, String assetPath) {
        this.resourceId = resId;
        this.path = assetPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
