package app.core.util;

import java.util.LinkedHashSet;
import java.util.List;

import app.common.ShopConfig;
import app.core.material.model.BrushItem;
import app.network.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shop catalogue (its config, topics and material packs), loaded once from the content
 * server; the packs' download states live in it.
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

    public static Store materialData;
    public static ShopConfig shopConfig;
    public static int previewGridWidth;

    /** Loads the catalogue unless it is loaded, then runs done, whether it loaded or not. */
    public static void load(Runnable done) {
        if (materialData != null) {
            done.run();
            return;
        }
        ApiClient.getService().getCatalogue().enqueue(new Callback<Store>() {
            @Override
            public void onResponse(Call<Store> call, Response<Store> response) {
                if (response.body() != null) {
                    materialData = response.body();
                    shopConfig = materialData.config;
                }
                done.run();
            }

            @Override
            public void onFailure(Call<Store> call, Throwable t) {
                done.run();
            }
        });
    }
}
