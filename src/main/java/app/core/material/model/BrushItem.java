/*
 * A plain data object shared by the brush, frame, sticker and shop lists, with public fields,
 * getters, and one constructor for each kind of item. Which fields are set depends on the
 * constructor or on the catalogue data. The rest stay null, 0 or false, except downloadStatus,
 * which starts at 1.
 */
package app.core.material.model;

import java.util.List;

/**
 * One list item: an asset (a brush stamp, a pip frame, a sticker), a drawable, or a shop material
 * pack. resourceId is a drawable's id or an asset's path, as BrushBitmapLoader.loadFromResource
 * reads it. A pack comes from the shop catalogue: its type is 1 (opens the preview), its download
 * status 1 (not downloaded) or 2 (downloaded), and its files lie under localPath once downloaded.
 */
public class BrushItem {

    public String resourceId;
    public String path;
    public String stickerId;
    /**
     * Also holds the shop list's row kind; setType and setViewType both write this field.
     */
    public int type;
    public String name;
    public String category;
    public String packageName;
    public String iconUrl;
    public String localPath;
    public int count;
    /**
     * Stays 1 until MaterialManager.markDownloaded or setStatus makes it 2.
     */
    public int downloadStatus = 1;
    public List<String> keywords;
    public List<String> topics;
    /**
     * The file name stem of a pack's pictures: its thumbnail is prefix + "1." + extension, so
     * prefix "s" and extension "png" give s1.png.
     */
    public String prefix;
    public String extension;
    public String backgroundColor;
    public boolean free;

    public BrushItem() {
    }

    /** One file of a shop pack: its file name in the pack folder folderPath. */
    public BrushItem(String fileName, String iconUrl, String folderPath, String localPath, int count) {
        // The file name goes into name and the folder into path, so getName returns the file name
        // for these items.
        this.name = fileName;
        this.iconUrl = iconUrl;
        this.path = folderPath;
        this.localPath = localPath;
        this.count = count;
    }

    public BrushItem(int drawableRes) {
        // Stored as text, so resourceId can hold a drawable id here and an asset path in the
        // catalogue items.
        this.resourceId = String.valueOf(drawableRes);
    }

    public BrushItem(int resId, String assetPath) {
        this.resourceId = String.valueOf(resId);
        // Both forms at once: the id as text, and the asset path.
        this.path = assetPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Ad rows of the shop list: 4, or 32 for the second ad. */
    public void setViewType(int viewType) {
        this.type = viewType;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The downloaded thumbnail's path; empty before the download. */
    public String getLocalPath() {
        // Returns "" instead of null, so callers can test the length without a null check.
        return localPath == null ? "" : localPath;
    }

    public int getCount() {
        return count;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setStatus(int status) {
        this.downloadStatus = status;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getExtension() {
        return extension;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isFree() {
        return free;
    }
}
