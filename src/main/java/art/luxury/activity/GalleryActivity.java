/*
 * Queries MediaStore in the background for every image, newest first, keeping each image's id and
 * orientation as a pair of longs; the grid adapter decodes thumbnails from those pairs. picked
 * holds grid positions in tap order. The number badge and the collage intent both read it, so a
 * photo's number is its index in picked plus one. toggle changes picked, redraws that one cell and
 * refreshes the buttons through updateNext.
 */
package art.luxury.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;
import app.core.util.TabStyler;
import luxury.art.remove.background.photo.editor.R;
import photoeditor.task.BackgroundTask;

/**
 * The device's photos in a grid: a tap picks a photo or drops it (1 to 9); Next opens the collage
 * with the picked photos' ids and orientations, in the order they were picked; Scrap book opens it
 * the same way with free cells.
 */
public class GalleryActivity extends BaseActivity {

    /**
     * Enforced by toggle: a tap beyond nine shows a toast and leaves the selection as it is.
     */
    public static final int MAX_PHOTOS = 9;

    /**
     * Each entry is {id, orientation}; the orientation is kept as a long and cast back to int
     * wherever it is used. The list is empty until the query finishes.
     */
    public List<long[]> photos = new ArrayList<>();
    /**
     * Positions into photos, not media ids, in the order they were tapped.
     */
    public List<Integer> picked = new ArrayList<>();
    public RecyclerView grid;
    public TextView nextButton;
    public TextView scrapBookButton;

    @Override
    public NavType getNavType() {
        return NavType.NAVI;
    }

    @Override
    public void initContent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_gallery, contentFrame, true);
        setToolbarTitle(getString(R.string.select_photos));
        grid = findViewById(R.id.rcv_gallery);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new PhotoAdapter());
        nextButton = findViewById(R.id.btn_gallery_next);
        nextButton.setOnClickListener(v -> openCollage(false));
        scrapBookButton = findViewById(R.id.btn_gallery_scrap_book);
        scrapBookButton.setOnClickListener(v -> openCollage(true));
        // Runs before the query so the buttons start disabled with a count of 0.
        updateNext();
        new BackgroundTask<Void, Void, List<long[]>>() {
            @Override
            protected List<long[]> doInBackground(Void... voids) {
                List<long[]> rows = new ArrayList<>();
                String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION};
                try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                    // A null cursor gives an empty list and so shows the empty message;
                    // try-with-resources skips close on a null resource.
                    while (cursor != null && cursor.moveToNext()) {
                        rows.add(new long[]{cursor.getLong(cursor.getColumnIndexOrThrow(columns[0])), cursor.getInt(cursor.getColumnIndexOrThrow(columns[1]))});
                    }
                }
                return rows;
            }

            @Override
            public void onPostExecute(List<long[]> rows) {
                photos = rows;
                grid.getAdapter().notifyDataSetChanged();
                findViewById(R.id.txt_gallery_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    public void toggle(int position) {
        // The boxed Integer.valueOf makes remove drop the value; remove with a plain int would
        // remove by index instead.
        if (picked.contains(position)) {
            picked.remove(Integer.valueOf(position));
        } else if (picked.size() < MAX_PHOTOS) {
            picked.add(position);
        } else {
            Toast.makeText(this, getString(R.string.max_photos, MAX_PHOTOS), Toast.LENGTH_SHORT).show();
            return;
        }
        grid.getAdapter().notifyItemChanged(position);
        updateNext();
    }

    public void updateNext() {
        nextButton.setText(getString(R.string.next_count, picked.size()));
        nextButton.setEnabled(!picked.isEmpty());
        // Both buttons stay disabled until at least one photo is picked.
        scrapBookButton.setEnabled(!picked.isEmpty());
    }

    public void openCollage(boolean scrapBook) {
        long[] ids = new long[picked.size()];
        int[] orientations = new int[picked.size()];
        for (int i = 0; i < picked.size(); i++) {
            // The arrays follow picked, so the first photo tapped comes first in the collage.
            ids[i] = photos.get(picked.get(i))[0];
            orientations[i] = (int) photos.get(picked.get(i))[1];
        }
        Intent intent = new Intent(this, CollageArtActivity.class);
        intent.putExtra("photo_id_list", ids);
        intent.putExtra("photo_orientation_list", orientations);
        intent.putExtra("is_scrap_book", scrapBook);
        startActivity(intent);
    }

    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_photo, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            long[] photo = photos.get(position);
            // Decoded on the main thread during bind, at size 240, using the orientation stored
            // for that row.
            Bitmap thumb = TabStyler.decodeFromMediaId(GalleryActivity.this, photo[0], (int) photo[1], 240, false);
            ((ImageView) holder.itemView.findViewById(R.id.imv_gallery_photo)).setImageBitmap(thumb);
            // indexOf gives -1 when the photo is not picked, which hides the badge; otherwise the
            // badge is 1-based, so the third photo tapped shows 3.
            int order = picked.indexOf(position);
            TextView mark = holder.itemView.findViewById(R.id.txt_gallery_order);
            mark.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
            mark.setText(String.valueOf(order + 1));
            // The position is read when the tap happens, not at bind time, so a recycled holder
            // toggles the photo it currently shows.
            holder.itemView.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
