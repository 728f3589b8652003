/*
 * Holds the processed flag from a response, mapped by Gson, with a getter and setter.
 */
package fm.castbox.audio.radio.podcast.data.model.account;

import com.google.gson.annotations.SerializedName;

public class ProcessedResult {

    @SerializedName("processed")
    boolean processed;

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
