/*
 * Collects error reports into one list, which Gson serializes as records.
 */
package fm.castbox.audio.radio.podcast.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReportErrorItems {

    @SerializedName("records")
    final List<ReportErrorData> mItems;

    public ReportErrorItems(List<ReportErrorData> items) {
        // Copies into its own list, so later changes to the passed list don't affect this one. A
        // null list makes addAll throw.
        mItems = new ArrayList<>();
        addAll(items);
    }

    public void addReportErrorData(ReportErrorData data) {
        mItems.add(data);
    }

    public int size() {
        return mItems.size();
    }

    public void clear() {
        mItems.clear();
    }

    public void addAll(ReportErrorItems items) {
        // Adding a collection to itself is skipped, because it would duplicate every entry, for
        // example turning two items into four.
        if (items != this) {
            mItems.addAll(items.mItems);
        }
    }

    public void addAll(List<ReportErrorData> items) {
        mItems.addAll(items);
    }
}
