/*
 * Gson fills each public field from the JSON key of the same name. The getters return the fields
 * as they are, so any of them is null when its key is absent.
 */
package app.ads;

/**
 * One entry of the app's own cross-promotion list (Gson model).
 */
public class NativeAd {

    public String packageName;
    public String headline;
    public String body;
    public String iconUrl;
    public String coverUrl;
    public String actionText;
    public String url;

    public String getPackageName() {
        return packageName;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getActionText() {
        return actionText;
    }

    public String getUrl() {
        return url;
    }
}
