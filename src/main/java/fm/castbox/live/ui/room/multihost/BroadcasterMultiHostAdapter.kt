/*
 * Shows the five host slots of a live room in a list. Each slot is an empty placeholder with an
 * add icon, or a host with a portrait, a name, an optional avatar frame and a speaking animation.
 * changeItem finds a slot by user id, flips its speaking flag and redraws only that row. A tap on
 * an occupied slot that is not disabled opens a user info dialog, which needs mRoom to be assigned
 * and the context to be a FragmentActivity.
 */
package fm.castbox.live.ui.room.multihost

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import fm.castbox.audio.radio.podcast.data.model.firebase.AvatarProduct
import fm.castbox.audio.radio.podcast.data.firebase.store.FirestoreManager
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.audio.radio.podcast.util.RxEventBus
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.config.LiveConfig
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.ui.room.UserInfoDialog
import fm.castbox.live.ui.room.plugins.call.CallWaitingView
import fm.castbox.live.ui.room.plugins.call.SpeakerTipsView

import javax.inject.Inject

import live.stream.audio.voice.chat.cuddle.R

class BroadcasterMultiHostAdapter
@Inject constructor(
        val context: Context
) : BaseQuickAdapter<MultiHostItem, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_live_multi_host), BaseQuickAdapter.OnItemClickListener {

    @Inject
    lateinit var mRootStore: RootStore
    @Inject
    lateinit var glideLoadCoverUtils: GlideLoadCoverUtils
    @Inject
    lateinit var mClickUtil: SingleClickUtil
    @Inject
    lateinit var mFirestoreManager: FirestoreManager
    @Inject
    lateinit var mLiveManager: LiveManager
    @Inject
    lateinit var rxEventBus:RxEventBus

    // Must be assigned before any occupied slot is tapped, because onItemClick reads it and an
    // unassigned lateinit property throws.
    lateinit var mRoom: Room


    init {
        // five host slots, empty until a host takes one
        for (i in 0..4)
            addData(MultiHostItem())
        // The adapter is its own click listener, so every tap on a row goes to onItemClick.
        setOnItemClickListener(this)
    }

    override fun convert(holder: com.chad.library.adapter.base.BaseViewHolder, item: MultiHostItem) {
        // Empty slot: hide all user views and show the add icon. Cancelling the animations matters
        // because a recycled holder may still be animating for the user it showed before.
        if (item.userInfo == null) {
            holder.itemView.findViewById<ImageView>(R.id.user_icon).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.user_avatar).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.user_name).visibility = View.GONE
            holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.add).visibility = View.VISIBLE
            holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).visibility = View.GONE
            holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).animator.cancel()
            holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).stopAnim()
            return
        }

        val liveUserInfo = item.userInfo!!
        holder.itemView.findViewById<ImageView>(R.id.user_icon).visibility = View.VISIBLE
        // The avatar is hidden first and shown again only if the product lookup below finds one,
        // so a recycled row never keeps the previous user's frame.
        holder.itemView.findViewById<ImageView>(R.id.user_avatar).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.user_name).visibility = View.VISIBLE
        holder.itemView.findViewById<ImageView>(R.id.add).visibility = View.GONE
        holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).visibility = View.GONE
        holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).animator.cancel()

        val context = holder.itemView.context
        val icon = holder.itemView.findViewById<ImageView>(R.id.user_icon)
        glideLoadCoverUtils.loadPortrait(context, liveUserInfo.portraitUrl, 0, icon)
        holder.itemView.findViewById<TextView>(R.id.user_name).text = liveUserInfo.name
        val avatarId = liveUserInfo.avatarId

        // getProduct can return null, for example when avatarId matches no AvatarProduct, and in
        // that case the avatar view stays hidden.
        val userAvatar = mRootStore.products().getProduct(AvatarProduct::class.java, avatarId)
        if (userAvatar != null) {
            val userAvatarImage = holder.itemView.findViewById<ImageView>(R.id.user_avatar)
            val avatarIcon = userAvatar.resource
            glideLoadCoverUtils.loadAvatar(context, avatarIcon, 0, userAvatarImage)
            holder.itemView.findViewById<ImageView>(R.id.user_avatar).visibility = View.VISIBLE
        }

        // The animation is started or stopped on every bind, so it follows isSpeaking whenever the
        // row is redrawn.
        if (item.isSpeaking) {
            holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).visibility = View.VISIBLE
            holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).startAnim()
        } else {
            holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).visibility = View.GONE
            holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).stopAnim()

        }
    }

    // Example: if the local uid is 42, changeItem(0, true) looks for the slot whose userInfo.uid
    // is 42. It sets that slot's isSpeaking to true and calls notifyItemChanged only on that
    // slot's index.
    fun changeItem(uid: Int, isActive: Boolean) {
        var multiHostItem: MultiHostItem? = null
        // uid 0 stands for the local user
        val userUid = if (uid == 0) LiveConfig.liveUserInfo?.uid else uid
        // Only the first slot with a matching uid is updated. Any later duplicate keeps its old
        // flag.
        for (item in data) {
            if (userUid == item.userInfo?.uid) {
                multiHostItem = item
                break
            }
        }
        multiHostItem?.isSpeaking = isActive
        multiHostItem?.let {
            notifyItemChanged(data.indexOf(multiHostItem))
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val item = adapter.getItem(position) as MultiHostItem
        // Taps on empty or disabled slots do nothing.
        if (!item.disabled && item.userInfo != null) {
            val userInfoDialog = UserInfoDialog.newInstance(item.userInfo!!.userInfo, mRoom, false, true)
            // The cast throws if the injected context is not a FragmentActivity.
            userInfoDialog.show((context as FragmentActivity).supportFragmentManager, "user info")
        }
    }
}
