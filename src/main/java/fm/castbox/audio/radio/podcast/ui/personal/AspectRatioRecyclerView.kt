package fm.castbox.audio.radio.podcast.ui.personal

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/** A list as tall as two-thirds of its width: two rows of three square photos. */
class AspectRatioRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val width = MeasureSpec.getSize(widthSpec)
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(width * 2 / 3, MeasureSpec.EXACTLY))
    }
}
