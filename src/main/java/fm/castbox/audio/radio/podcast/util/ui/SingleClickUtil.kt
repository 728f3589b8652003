/*
 * Keeps the time of the last accepted click; reset clears it.
 */
package fm.castbox.audio.radio.podcast.util.ui

import javax.inject.Inject

/**
 * Lets one click through per interval (ms).
 */
class SingleClickUtil @Inject constructor() {
    @JvmField
    var interval = 1000L
    private var lastClick = 0L

    fun canClick(): Boolean {
        val now = System.currentTimeMillis()
        // With an interval of 1000, clicks 500 ms and 1000 ms after an accepted one give false,
        // then true; a refused click leaves lastClick unchanged.
        if (lastClick > 0L && now - lastClick < interval) {
            return false
        }
        lastClick = now
        return true
    }

    fun reset() {
        lastClick = 0L
    }
}
