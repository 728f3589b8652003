/*
 * Plain LengthFilter subclass: input past maxLength characters is truncated, or dropped when no
 * room is left.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import android.text.InputFilter

class FlyCommentLimitFilter(maxLength: Int) : InputFilter.LengthFilter(maxLength)
