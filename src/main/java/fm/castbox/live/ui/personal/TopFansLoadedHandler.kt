/*
 * Fills the top-fans card from a loaded user list, giving each of the three slots an index into
 * the list together with its area, avatar and level views, and shows the card only when the list
 * is not empty.
 */
package fm.castbox.live.ui.personal

import android.support.v7.widget.CardView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import fm.castbox.live.model.data.topfans.LiveUserList

import live.stream.audio.voice.chat.cuddle.R

class TopFansLoadedHandler(private val activity: LivePersonalActivity) : (LiveUserList) -> Unit {
    override fun invoke(it: LiveUserList) {
        // Indices 0, 1 and 2 pair with top1, top2 and top3, and bindTopFan receives all three
        // indices even when the list is shorter.
        activity.bindTopFan(it.list, 0, activity.findViewById<FrameLayout>(R.id.top1Area), activity.findViewById<ImageView>(R.id.top1), activity.findViewById<TextView>(R.id.level1))
        activity.bindTopFan(it.list, 1, activity.findViewById<FrameLayout>(R.id.top2Area), activity.findViewById<ImageView>(R.id.top2), activity.findViewById<TextView>(R.id.level2))
        activity.bindTopFan(it.list, 2, activity.findViewById<FrameLayout>(R.id.top3Area), activity.findViewById<ImageView>(R.id.top3), activity.findViewById<TextView>(R.id.level3))
        activity.findViewById<CardView>(R.id.topfans).visibility = if (it.list.size > 0) View.VISIBLE else View.GONE
    }

}
