/*
 * An event carrying one flag, showDot, for its subscribers to act on.
 */
package fm.castbox.audio.radio.podcast.data.event

class NotificationDotEvent(val showDot: Boolean)
