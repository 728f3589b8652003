/*
 * Holds the processed flag of a response. Gson maps it, and it can be passed in a Parcel as a
 * single byte.
 */
package fm.castbox.audio.radio.podcast.data.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeleteAccount implements Parcelable {

    @SerializedName("processed")
    boolean processed;

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    /**
     * Reads the single byte that writeToParcel writes; any non-zero value becomes true.
     */
    protected DeleteAccount(Parcel in) {
        processed = in.readByte() != 0;
    }

    public static final Creator<DeleteAccount> CREATOR = new Creator<DeleteAccount>() {
        @Override
        public DeleteAccount createFromParcel(Parcel in) {
            return new DeleteAccount(in);
        }

        @Override
        public DeleteAccount[] newArray(int size) {
            return new DeleteAccount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes true as 1 and false as 0, the byte the Parcel constructor turns back into the
        // flag.
        dest.writeByte((byte) (processed ? 1 : 0));
    }
}
