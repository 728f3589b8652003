/*
 * Holds the boolean that Gson reads from the deleted field, with a getter and setter.
 */
package fm.castbox.audio.radio.podcast.data.model.account;

import com.google.gson.annotations.SerializedName;

public class DeleteResult {

    @SerializedName("deleted")
    boolean mIsDeleted;

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setDeleted(boolean deleted) {
        mIsDeleted = deleted;
    }
}
