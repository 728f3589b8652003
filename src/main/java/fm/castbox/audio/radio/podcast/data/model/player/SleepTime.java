/*
 * One sleep-timer option as Gson maps it: id, display label, wait time, selected state and an
 * event string. isChecked and setChecked read and write the "selected" field.
 */
package fm.castbox.audio.radio.podcast.data.model.player;

import com.google.gson.annotations.SerializedName;

public class SleepTime {
    @SerializedName("id")
    int id;

    @SerializedName("label")
    String label;

    /**
     * Boxed Long, so it is null when the JSON omits the key or a caller passes null. Unboxing it
     * without a check throws.
     */
    @SerializedName("sleepWaitTime")
    Long sleepWaitTime;

    @SerializedName("selected")
    boolean selected;

    @SerializedName("event")
    public String event;


    public SleepTime(int id, String label, Long waitTime, boolean checked, String type) {
        this.id = id;
        this.label = label;
        this.sleepWaitTime = waitTime;
        this.selected = checked;
        this.event = type;
    }

    public int getId() { return this.id; }

    public void setId(int id) { this.id = id; }

    public String getLabel() { return this.label; }

    public void setLabel(String label) { this.label = label; }

    public Long getSleepWaitTime() {
        return this.sleepWaitTime;
    }

    public void setSleepWaitTime(Long sleepWaitTime) {
        this.sleepWaitTime = sleepWaitTime;
    }

    public boolean isChecked() { return this.selected; }

    public void setChecked(boolean checked) { this.selected = checked; }
}
