/*
 * Removes every whitespace character, including tabs and newlines, from a string.
 */
package live.stream.audio.voice.chat.cuddle.ui.share

fun String.removeSpaces(): String = replace("\\s".toRegex(), "")
