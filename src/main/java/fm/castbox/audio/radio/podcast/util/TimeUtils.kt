package fm.castbox.audio.radio.podcast.util

import java.util.Locale

object TimeUtils {
    /** A duration as minutes and seconds, e.g. 90000 ms as "01:30"; an hour or more with hours first. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val seconds = millis / 1000
        return if (seconds >= 3600) String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        else String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
