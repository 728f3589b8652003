/*
 * Wraps a short identifier that Gson reads from the short_id field, with a getter and setter.
 */
package fm.castbox.audio.radio.podcast.data.model;

import com.google.gson.annotations.SerializedName;

public class ShortId {

    @SerializedName("short_id")
    String shortId;

    public String getShortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }
}
