/*
 * Stand-in for the device's media store under Robolectric: a ContentProvider for the "media"
 * authority that lists the image files of the public Pictures folder as MediaStore.Images rows
 * (_id, _data, orientation, date_added, mime_type) and opens each by its content uri. The start
 * and the tests register it.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {

    public static File folder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** The folder's images, by name; an image's id is its place in this list plus one. */
    public static File[] images() {
        File[] files = folder().listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g)"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Ignores the projection, selection, its arguments and sort order, unlike the real media
     * store. It always returns all five columns for every image in name order, with orientation 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE};
        MatrixCursor cursor = new MatrixCursor(columns);
        File[] images = images();
        for (int i = 0; i < images.length; i++) {
            String mime = images[i].getName().toLowerCase().endsWith("png") ? "image/png" : "image/jpeg";
            cursor.addRow(new Object[]{i + 1L, images[i].getPath(), 0, images[i].lastModified() / 1000, mime});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File[] images = images();
        int index = (int) ContentUris.parseId(uri) - 1;
        if (index < 0 || index >= images.length) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(images[index], ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
