package fm.castbox.audio.radio.podcast.ui.util.router;

import android.text.TextUtils;

/**
 * Where a push leads (its uri, split into type and value, with an optional key) and what its
 * notification says.
 */
public class PushRouterModel {
    public String uri;
    public String source;
    public String type;
    public String value;
    public String key;
    public String title;
    public String alert;
    public String image;
    public String serverPushTime;

    public String routerTitle() {
        return TextUtils.isEmpty(title) ? alert : title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
