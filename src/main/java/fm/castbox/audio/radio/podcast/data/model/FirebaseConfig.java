/*
 * Holds the Firebase application id, API key and database URL. Gson maps them from app_id, api_key
 * and database_url, and the object is passed between components as a Parcelable. Getters and
 * setters give plain access to each field.
 */
package fm.castbox.audio.radio.podcast.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FirebaseConfig implements Parcelable {

    @SerializedName("app_id")
    String applicationId;
    @SerializedName("api_key")
    String apiKey;
    @SerializedName("database_url")
    String databaseUrl;

    /**
     * Reads the three strings in the same order writeToParcel writes them. Changing either side
     * alone would shift values into the wrong fields, for example the key into applicationId.
     */
    protected FirebaseConfig(Parcel in) {
        applicationId = in.readString();
        apiKey = in.readString();
        databaseUrl = in.readString();
    }

    /**
     * Parcelable factory the platform uses to rebuild single instances and arrays of them.
     */
    public static final Creator<FirebaseConfig> CREATOR = new Creator<FirebaseConfig>() {
        @Override
        public FirebaseConfig createFromParcel(Parcel in) {
            return new FirebaseConfig(in);
        }

        @Override
        public FirebaseConfig[] newArray(int size) {
            return new FirebaseConfig[size];
        }
    };

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public void setDatabaseUrl(String databaseUrl) {
        this.databaseUrl = databaseUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applicationId);
        dest.writeString(apiKey);
        dest.writeString(databaseUrl);
    }
}
