/*
 * Describes one error report: a log type, a message and a free-form map of extra data, which Gson
 * serializes under log_type, log_msg and data. Two reports count as equal when their type, message
 * and the url, responseCode and Content-Type data entries match; other data keys are ignored.
 */
package fm.castbox.audio.radio.podcast.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ReportErrorData {

    @SerializedName("log_type")
    String mLogType;

    @SerializedName("log_msg")
    String mLogMsg;

    @SerializedName("data")
    HashMap<String, Object> mData;

    public ReportErrorData(String logType, String logMsg) {
        mLogType = logType;
        mLogMsg = logMsg;
        // Starts empty, so addData, removeData and getData work without null checks.
        mData = new HashMap<>();
    }

    public void addData(String key, Object value) {
        mData.put(key, value);
    }

    public void removeData(String key) {
        mData.remove(key);
    }

    public Object getData(String key) {
        return mData.get(key);
    }

    /**
     * If the key is missing on one side only, the result is false. Two entries that both lack the
     * key match.
     */
    private boolean dataEquals(String key, ReportErrorData other) {
        Object value1 = mData.get(key);
        Object value2 = other.getData(key);
        if (value1 != null && value2 != null) {
            return value1.equals(value2);
        }
        return value1 == value2;
    }

    /**
     * Any argument that is not a ReportErrorData falls to Object.equals, which compares identity
     * and so yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReportErrorData)) {
            return super.equals(obj);
        }
        ReportErrorData compared = (ReportErrorData) obj;

        return mLogType.equals(compared.mLogType) && mLogMsg.equals(compared.mLogMsg)
                && dataEquals("url", compared)
                && dataEquals("responseCode", compared)
                && dataEquals("Content-Type", compared);
    }

    @Override
    public String toString() {
        // Shows only the type, responseCode and url; the message is left out and missing keys
        // print as null.
        return String.format("[type:%s responseCode:%s url:%s]",
                mLogType, mData.get("responseCode"), mData.get("url"));
    }
}
