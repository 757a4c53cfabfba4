package photoeditor.model.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The light (overlay) and texture chosen for an image; 0 is none.
 */
public class CellFilter implements Parcelable {

    public int textureIndex;
    public int overlayIndex;

    public CellFilter() {
    }

    public boolean differsFrom(CellFilter other) {
        return textureIndex != other.textureIndex || overlayIndex != other.overlayIndex;
    }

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
