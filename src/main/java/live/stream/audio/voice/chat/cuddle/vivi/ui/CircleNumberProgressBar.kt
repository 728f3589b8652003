/*
 * Shows a number as text inside a white ring; setting progress updates the text.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

/** The seconds left to answer, in a ring. */
class CircleNumberProgressBar(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = 0xFFFFFFFF.toInt()
    }

    var progress = 0
        set(value) {
            field = value
            text = value.toString()
        }

    override fun onDraw(canvas: Canvas) {
        // The radius is inset by the stroke width so the ring stays inside the view; for example,
        // a 100 by 80 view gives a radius of 40 minus 6, which is 34.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f - ring.strokeWidth, ring)
        super.onDraw(canvas)
    }
}
