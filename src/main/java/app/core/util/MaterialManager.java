/*
 * Loads the shop catalogue once with an asynchronous call, keeps it in static fields, and checks
 * each pack on disk to set its download state. Paths come from archiveOf: for package name p and
 * name n, the archive is filesDir/pn/n.io, the files are unpacked into filesDir/pn, and the marker
 * is filesDir/pn.dat. download fetches and unpacks synchronously and writes the marker last, so
 * markDownloaded only counts a pack whose unpack finished.
 */
package app.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.common.ShopConfig;
import app.core.material.model.BrushItem;
import app.network.ApiClient;
import art.luxury.mainHome.AppController;
import lib.collage.data.StickerShopInfo;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shop catalogue (its config, topics and material packs), loaded once from the content
 * server; the packs' download states live in it. A downloaded pack is the folder
 * packageName + name of the app's files, holding its archive name + ".io" and its files, beside
 * the marker folder + ".dat".
 */
public class MaterialManager {

    public static class Store {
        public ShopConfig config;
        public LinkedHashSet<String> topics;
        public List<BrushItem> items;

        public LinkedHashSet<String> getTopics() {
            return topics;
        }

        public List<BrushItem> getItems() {
            return items;
        }
    }

    /**
     * Null until a load succeeds; a failed load leaves it null, so the next load call asks the
     * server again.
     */
    public static Store materialData;
    /**
     * The loaded catalogue's config; ShopConfig.current falls back to defaults while this is null.
     */
    public static ShopConfig shopConfig;
    public static int previewGridWidth;
    /** Tells the collage whether the shop's catalogue is there to open the shop with. */
    public static StickerShopInfo shopInfo = new StickerShopInfo();

    /** Loads the catalogue unless it is loaded, then runs done, whether it loaded or not. */
    public static void load(Runnable done) {
        if (materialData != null) {
            // Already loaded: done runs at once, on the caller's thread.
            done.run();
            return;
        }
        // On Android, Retrofit delivers these callbacks on the main thread, so done runs there.
        ApiClient.getService().getCatalogue().enqueue(new Callback<Store>() {
            @Override
            public void onResponse(Call<Store> call, Response<Store> response) {
                if (response.body() != null) {
                    materialData = response.body();
                    shopConfig = materialData.config;
                    // Checks each pack's marker on disk, so packs downloaded in an earlier run
                    // show as downloaded.
                    for (BrushItem item : materialData.getItems()) {
                        markDownloaded(AppController.getInstance(), item);
                    }
                }
                done.run();
            }

            @Override
            public void onFailure(Call<Store> call, Throwable t) {
                done.run();
            }
        });
    }

    public static File archiveOf(Context context, BrushItem pack) {
        // Folder pn under the files folder, with no name prefix; p "a." and n "leaf" give
        // a.leaf/leaf.io.
        return TabStyler.getFile(pack.getName() + ".io", context, pack.getPackageName() + pack.getName(), "");
    }

    /** Marks the pack downloaded, with its first file as thumbnail, when its marker is there. */
    public static void markDownloaded(Context context, BrushItem pack) {
        File archive = archiveOf(context, pack);
        // The marker sits beside the pack folder, not inside it, so its path is the folder path
        // plus ".dat".
        if (new File(archive.getParent() + ".dat").exists()) {
            pack.setStatus(2);
            // The thumbnail is the pack's first picture, prefix + "1." + extension, inside the
            // pack folder.
            pack.localPath = new File(archive.getParentFile(), pack.getPrefix() + "1." + pack.getExtension()).getPath();
        }
    }

    /** Fetches the pack's archive, unpacks it beside itself and leaves the marker; false if that fails. */
    public static boolean download(Context context, BrushItem pack) {
        File archive = archiveOf(context, pack);
        // The pack folder must exist before the archive can be written into it.
        archive.getParentFile().mkdirs();
        try {
            // execute blocks until the response arrives, so download must run off the main thread,
            // where Android forbids network calls.
            Response<ResponseBody> response = ApiClient.getService()
                    .download("shop/packs/" + pack.getName() + "/" + pack.getName() + ".zip").execute();
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(archive)) {
                copy(in, out);
            }
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    // Only the last part of each entry name is kept, so files from inner folders
                    // land flat in the pack folder, and entries with the same last name overwrite
                    // each other.
                    try (OutputStream out = new FileOutputStream(new File(archive.getParentFile(), new File(entry.getName()).getName()))) {
                        // copy reads the zip stream only to the end of the current entry.
                        copy(zip, out);
                    }
                }
            }
            // Written last, after the unpack. createNewFile returns false when the marker already
            // exists, so the exists check lets a repeated download still count as a success.
            return new File(archive.getParent() + ".dat").createNewFile() || new File(archive.getParent() + ".dat").exists();
        } catch (IOException e) {
            // A read or write failure adds no marker, so a pack that was not downloaded before
            // stays that way.
            return false;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop; 8192-byte chunks keep
        // memory use flat for large archives.
        for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }
    }
}
