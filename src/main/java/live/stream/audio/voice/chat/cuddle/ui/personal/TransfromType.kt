/*
 * A transfer type with its numeric code; SHARE is 1.
 */
package live.stream.audio.voice.chat.cuddle.ui.personal

enum class TransfromType(val code: Int) {
    SHARE(1)
}
