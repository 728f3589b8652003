/*
 * A marker event with no fields; its type alone carries the message.
 */
package fm.castbox.audio.radio.podcast.data.event

class AuthExpireEvent
