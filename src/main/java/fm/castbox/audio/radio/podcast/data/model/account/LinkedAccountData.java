/*
 * Holds the is_bound flag, which the code shown can set but never reads.
 */
package fm.castbox.audio.radio.podcast.data.model.account;

import com.google.gson.annotations.SerializedName;

public class LinkedAccountData {

    @SerializedName("is_bound")
    boolean bound;

    public void setBound(boolean bound) {
        this.bound = bound;
    }
}
