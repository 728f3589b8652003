/*
 * Input filter that caps edited text at maxLength characters through the platform LengthFilter.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import android.text.InputFilter

class FlyCommentLengthFilter(private val lengthLimit: Int, maxLength: Int) : InputFilter.LengthFilter(
	maxLength)
