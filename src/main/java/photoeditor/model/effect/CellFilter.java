/*
 * Holds an image's chosen texture and overlay indexes plus a version number that tells a changed
 * image from the earlier one. The shared counter hands out those versions. Only the two indexes
 * travel in a Parcel.
 */
package photoeditor.model.effect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The light (overlay) and texture chosen for an image; 0 is none. Its version tells a changed
 * image (a collage photo after a crop) from the one before; counter hands out the versions.
 */
public class CellFilter implements Parcelable {

    /**
     * Static and atomic, so versions handed out from any thread are never repeated.
     */
    public static AtomicInteger counter = new AtomicInteger();

    public int textureIndex;
    public int overlayIndex;
    public int version;

    public CellFilter() {
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean differsFrom(CellFilter other) {
        // Compares only the two indexes; version is ignored.
        return textureIndex != other.textureIndex || overlayIndex != other.overlayIndex;
    }

    /**
     * Copies the choices only; this filter keeps its own version.
     */
    public void copyFrom(CellFilter other) {
        textureIndex = other.textureIndex;
        overlayIndex = other.overlayIndex;
    }

    public void reset() {
        textureIndex = 0;
        overlayIndex = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Texture first, then overlay: createFromParcel reads them back in this order, and version
        // is not written, so a rebuilt filter has version 0.
        dest.writeInt(textureIndex);
        dest.writeInt(overlayIndex);
    }

    public static final Creator<CellFilter> CREATOR = new Creator<CellFilter>() {
        @Override
        public CellFilter createFromParcel(Parcel source) {
            CellFilter filter = new CellFilter();
            filter.textureIndex = source.readInt();
            filter.overlayIndex = source.readInt();
            return filter;
        }

        @Override
        public CellFilter[] newArray(int size) {
            return new CellFilter[size];
        }
    };
}
