/*
 * Builds one Retrofit Service on first use and sends the ad and shop requests through it. Each
 * call is enqueued, so it runs off the calling thread, and the callback executor posts the replies
 * to the main looper.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import app.ads.NativeAdResponse;
import app.core.util.MaterialManager;
import art.luxury.mainHome.AppController;
import luxury.art.remove.background.photo.editor.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;
import okhttp3.ResponseBody;

/**
 * Requests to the app's content server, whose base URL is the string resource api_base_url.
 * Replies come back on the main thread.
 */
public class ApiClient {

    public interface Service {
        @GET("ads/{id}.json")
        Call<NativeAdResponse> getAds(@Path("id") String id);

        @GET("shop/catalogue.json")
        Call<MaterialManager.Store> getCatalogue();

        @GET
        Call<ResponseBody> download(@Url String path);
    }

    public static Service service;

    public static Service getService() {
        if (service == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Retrofit requires the base URL to end in a slash, and relative paths such as
            // shop/catalogue.json resolve against it.
            service = new Retrofit.Builder()
                    .baseUrl(AppController.getInstance().getString(R.string.api_base_url))
                    .callbackExecutor(handler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    /**
     * The promoted apps shown on the home screen.
     */
    public static void fetchApps(Callback<NativeAdResponse> callback) {
        // Requests ads/apps.json relative to the base URL.
        getNativeAds(callback, "apps");
    }

    /**
     * The own ads listed under the id.
     */
    public static void getNativeAds(Callback<NativeAdResponse> callback, String nativeAdsId) {
        // enqueue returns at once, and the callback later receives the parsed reply or the failure
        // on the main thread.
        getService().getAds(nativeAdsId).enqueue(callback);
    }
}
