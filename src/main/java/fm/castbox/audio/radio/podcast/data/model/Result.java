package fm.castbox.audio.radio.podcast.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's envelope: code 0 with the payload in data, or another code with a message.
 */
public class Result<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
