package fm.castbox.audio.radio.podcast.data.store.media

/**
 * Who holds the device's audio now, and who held it before.
 */
class MediaFocus(val mode: Mode, val previous: Mode?) {
    enum class Mode { Default }
}
