package fm.castbox.live.ui.personal

import android.support.v7.widget.CardView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import fm.castbox.live.model.data.topfans.LiveUserList

import live.stream.audio.voice.chat.cuddle.R

/**
 * Fills the three top-fan slots from list indexes 0, 1 and 2.
 */
class TopFansLoadedHandler(private val activity: LivePersonalActivity) : (LiveUserList) -> Unit {override fun invoke(it: LiveUserList) {
        activity.bindTopFan(it.list, 0, activity.findViewById<View>(R.id.top1Area) as FrameLayout, activity.findViewById<View>(R.id.top1) as ImageView, activity.findViewById<View>(R.id.level1) as TextView)
        activity.bindTopFan(it.list, 1, activity.findViewById<View>(R.id.top2Area) as FrameLayout, activity.findViewById<View>(R.id.top2) as ImageView, activity.findViewById<View>(R.id.level2) as TextView)
        activity.bindTopFan(it.list, 2, activity.findViewById<View>(R.id.top3Area) as FrameLayout, activity.findViewById<View>(R.id.top3) as ImageView, activity.findViewById<View>(R.id.level3) as TextView)
        (activity.findViewById<View>(R.id.topfans) as CardView).visibility = if (it.list.size > 0) View.VISIBLE else View.GONE
    }

}
