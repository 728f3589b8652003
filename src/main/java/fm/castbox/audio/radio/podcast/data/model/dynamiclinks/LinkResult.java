/*
 * Holds a short link and a preview link that Gson fills from the "shortLink" and "previewLink"
 * keys, and carries them between Android components as a Parcelable through CREATOR.
 */
package fm.castbox.audio.radio.podcast.data.model.dynamiclinks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LinkResult implements Parcelable {
    public static final Creator<LinkResult> CREATOR = new Creator<LinkResult>() {
        @Override
        public LinkResult createFromParcel(Parcel in) {
            return new LinkResult(in);
        }

        @Override
        public LinkResult[] newArray(int size) {
            return new LinkResult[size];
        }
    };
    @SerializedName("shortLink")
    public String shortLink;
    @SerializedName("previewLink")
    public String previewLink;

    public LinkResult() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them, shortLink then previewLink. A
     * field added on one side must be added at the same position on the other, or the values shift
     * into the wrong fields.
     */
    protected LinkResult(Parcel in) {
        shortLink = in.readString();
        previewLink = in.readString();
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public String getPreviewLink() {
        return previewLink;
    }

    public void setPreviewLink(String previewLink) {
        this.previewLink = previewLink;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shortLink);
        dest.writeString(previewLink);
    }
}
