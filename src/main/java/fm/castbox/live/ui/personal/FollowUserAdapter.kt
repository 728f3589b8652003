/*
 * Adapter for follow lists. Each SocialUser row shows the user's name and a button whose text and
 * selected state follow item.followed. Taps on the button go to the callback the screen sets.
 */
package fm.castbox.live.ui.personal

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.live.model.data.info.SocialUser
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

/**
 * The rows of a follow list: a user and the button that follows or unfollows them.
 */
class FollowUserAdapter @Inject constructor() : BaseQuickAdapter<SocialUser, BaseViewHolder>(R.layout.item_follow_user) {

    var isFollowingPage = false

    /**
     * The click listener drops the callback's Boolean result; with no callback set, taps do
     * nothing.
     */
    private var followClickCallback: ((SocialUser) -> Boolean)? = null

    fun setFollowClickCallback(callback: (SocialUser) -> Boolean) {
        followClickCallback = callback
    }

    override fun convert(helper: BaseViewHolder, item: SocialUser) {
        helper.itemView.findViewById<TextView>(R.id.user_name).text = item.name
        helper.itemView.findViewById<TextView>(R.id.follow_button).apply {
            // The button changes only when the adapter is notified after item.followed changes.
            setText(if (item.followed) R.string.live_following else R.string.live_follow)
            isSelected = item.followed
            setOnClickListener { followClickCallback?.invoke(item) }
        }
    }
}
