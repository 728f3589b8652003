/*
 * Holds the boolean that Gson reads from the synchronized field, with a getter and setter.
 */
package fm.castbox.audio.radio.podcast.data.model.account;

import com.google.gson.annotations.SerializedName;

public class SynchronizeResult {

    @SerializedName("synchronized")
    boolean mIsSynchronized;

    public boolean isSynchronized() {
        return mIsSynchronized;
    }

    public void setSynchronized(boolean isSynchronized) {
        mIsSynchronized = isSynchronized;
    }
}
