/*
 * Drives a fixed row of seat views in a live room, one per MultiHostItem in data, each drawn as an
 * empty add slot, a waiting animation or a user's portrait, name, avatar, mute mark and speaking
 * indicator, chosen from the item's userInfo, callContent status and isSpeaking flag. Clicks go
 * through onItemClick. An empty seat, while the account holds none, starts requestPosition;
 * another user's seat opens a user info dialog; the account's own seat offers a confirmation
 * dialog that leads to cancelCall. requestPosition and startCallRequest send the call and arm the
 * single mRequestTimer, which cancelCall disposes.
 */
package fm.castbox.live.ui.room.multihost

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.audio.radio.podcast.data.firebase.store.FirestoreManager
import fm.castbox.audio.radio.podcast.data.model.firebase.AvatarProduct
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.config.LiveConfig
import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.event.im.message.MessageDirectional
import fm.castbox.live.model.event.im.message.MessageEvent
import fm.castbox.live.model.event.im.message.content.network.CallContent
import fm.castbox.live.ui.room.RoomActivity
import fm.castbox.live.ui.room.UserInfoDialog
import fm.castbox.live.ui.room.listener.VoiceCallFragment
import fm.castbox.live.ui.room.plugins.call.CallWaitingView
import fm.castbox.live.ui.room.plugins.call.SpeakerTipsView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import live.stream.audio.voice.chat.cuddle.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The injected Context is cast to FragmentActivity in onItemClick, so it must be one. The adapter
 * registers itself as its own item click listener in init.
 */
class RoomMultiHostAdapter @Inject constructor(private val context: Context)
    : BaseQuickAdapter<MultiHostItem, BaseViewHolder>(R.layout.item_live_multi_host), BaseQuickAdapter.OnItemClickListener {

    companion object {

        /**
         * Takes the adapter as a parameter because it lives in the companion. It stores the call
         * as a local MessageEvent in LiveConfig under the room id plus "_callContent", sends it
         * with the room owner's info, then arms a timeout.
         */
        private fun startCallRequest(adapter: RoomMultiHostAdapter, callContent: CallContent) {
            val timeInMillis = System.currentTimeMillis()
            val currTime = System.currentTimeMillis()
            LiveConfig.put(adapter.mRoom.id + "_callContent", MessageEvent(MessageDirectional.LOCAL,
                    callContent, timeInMillis, currTime))
            adapter.mLiveManager.sendCallStatus(callContent, LiveUserInfo(adapter.mRoom.userInfo))
            // Disposing first means a timeout left over from an earlier request can never cancel
            // this new one.
            adapter.mRequestTimer?.dispose()
            // Withdraws the request if it is still pending once the delay has passed
            adapter.mRequestTimer = Observable.just(callContent.roomId)
                    .delay(callContent.delayMillis, TimeUnit.MILLISECONDS)
                    .filter { t -> t == callContent.roomId && adapter.data.any { it.callContent === callContent } }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The filter above matches by reference, so the timeout does nothing once
                        // cancelCall has cleared the seat or a new CallContent has replaced this
                        // one. Otherwise the seat is released with a copy whose status is 4.
                        adapter.cancelCall(callContent.copy(status = 4))
                        ToastUtil.show(R.string.live_voice_call_multi_host_reject)
                    }, { throwable -> throwable.printStackTrace() })
        }
    }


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
    /**
     * Must be assigned before any click, request or timeout runs, because every one of those paths
     * reads the room id or the room's userInfo.
     */
    lateinit var mRoom: Room
    /**
     * Receives every cancellation from cancelCall, always with 0 as the second argument.
     */
    var mCallStatusCallback: VoiceCallFragment.CallStatusCallback? = null
    /**
     * Only one request timeout exists at a time; both startCallRequest and cancelCall dispose it.
     */
    private var mRequestTimer: Disposable? = null

    init {
        // The adapter starts with five empty seats. Each index is the position later sent in
        // CallContent.
        repeat(5) { addData(MultiHostItem()) }
        this.onItemClickListener = this
    }

    override fun convert(holder: BaseViewHolder, item: MultiHostItem) {
        // A seat missing either userInfo or callContent is drawn as a plain add slot. Both
        // animations are stopped because the recycled holder may still be running one from a
        // previous item.
        if (item.userInfo == null || item.callContent == null) {
            holder.itemView.findViewById<ImageView>(R.id.user_icon).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.user_avatar).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.user_name).text = ""
            holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.add).visibility = View.VISIBLE
            holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.mute).visibility = View.GONE
            holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).animator.cancel()
            holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).stopAnim()
        } else {
            // Status 1 or 6 draws the add slot with the waiting mark; any other status draws the
            // occupant. For example, the account's own request (status 1) shows the waiting
            // animation rather than its portrait.
            if (item.callContent?.status != 1 && item.callContent?.status != 6) {

                holder.itemView.findViewById<ImageView>(R.id.user_icon).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.user_avatar).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.add).visibility = View.GONE
                holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).visibility = View.GONE
                // The mark appears only on the account's own seat and only when "rtc_is_mute" is
                // stored as true; a missing value counts as not muted.
                holder.itemView.findViewById<ImageView>(R.id.mute).visibility =
                        if (item.userInfo?.uid == mRootStore.getAccount().uid && LiveConfig.get<Boolean>("rtc_is_mute") == true) View.VISIBLE else View.GONE
                holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).animator.cancel()
                glideLoadCoverUtils.loadPortrait(holder.itemView.context, item.userInfo?.portraitUrl,
                        0, holder.itemView.findViewById<ImageView>(R.id.user_icon))
                holder.itemView.findViewById<TextView>(R.id.user_name).text = item.userInfo?.name
                // The avatar overlay is shown only when the product lookup returns a product;
                // otherwise it stays hidden from the earlier GONE.
                mRootStore.products().getProduct(AvatarProduct::class.java, item.userInfo?.avatarId)?.let { p ->
                    glideLoadCoverUtils.loadImage(holder.itemView.context, p.resource, 0, holder.itemView.findViewById(R.id.user_avatar))
                    holder.itemView.findViewById<ImageView>(R.id.user_avatar).visibility = View.VISIBLE
                }

            } else {
                holder.itemView.findViewById<ImageView>(R.id.user_icon).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.user_avatar).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.user_name).text = ""
                holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.add).visibility = View.VISIBLE
                holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.mute).visibility = View.GONE
                // Starting only when the animator is idle keeps repeated notifyItemChanged calls
                // from restarting the waiting animation on every bind.
                if (!holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).animator.isStarted) {
                    holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).animator.cancel()
                    holder.itemView.findViewById<CallWaitingView>(R.id.add_mark).animator.start()
                }
            }


            // This reads the mute visibility set above, so a muted own seat never shows the
            // speaking indicator. Example: own seat, muted, isSpeaking true → the mute mark shows
            // and the tips stay hidden.
            if (item.isSpeaking && holder.itemView.findViewById<ImageView>(R.id.mute).visibility==View.GONE) {
                holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).visibility = View.VISIBLE
                holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).startAnim()
            } else {
                holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).visibility = View.GONE
                holder.itemView.findViewById<SpeakerTipsView>(R.id.speaker_tips).stopAnim()
            }
        }
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as MultiHostItem
        // Locked seats ignore all clicks.
        if (item.isLocked)
            return

        // An occupied seat counts as the account's own even when its callContent is null, so such
        // a seat blocks new requests.
        val selfItem = data.find { it.userInfo?.uid == mRootStore.getAccount().uid }
        val isSelfItem = item.userInfo?.uid == mRootStore.getAccount().uid
        // A request starts only when the account holds no seat and the clicked seat has no user.
        if (null == selfItem && item.userInfo == null) {
            requestPosition(view.context, position)
        } else if (!isSelfItem && item.userInfo != null) {
            // Opens the profile of whoever holds this seat, using the activity's fragment manager.
            val userInfo = item.userInfo!!.userInfo
            UserInfoDialog.UserInfoDialogFactory
                    .newInstance(userInfo, mRoom, null, null)
                    .show((context as FragmentActivity).supportFragmentManager, "user info")
        } else if (isSelfItem) {
            // Own seat without a call: nothing to cancel, so the click is ignored.
            val callContent = item.callContent ?: return
            val context = view.context
            // Statuses 1 and 2 open the same confirmation dialog, differing only in its message;
            // any other status does nothing. Confirming sends a copy with status 4 through
            // cancelCall.
            when (callContent.status) {
                1 -> {
                    val onClickCallback: () -> Unit = { cancelCall(callContent.copy(status = 4)) }
                    val dialog = DialogFactory.CastBoxDialogBuilder(context)
                            .customView(R.layout.dialog_live_multi_host, false).cancelable(true).build()
                    val customView = dialog.customView!!
                    customView.findViewById<ImageView>(R.id.pic).visibility = View.GONE
                    customView.findViewById<TextView>(R.id.content).text = context.getString(R.string.live_dialog_multi_host_cancel_join_content)
                    customView.findViewById<TextView>(R.id.left_btn).text = context.getString(R.string.live_dialog_multi_host_cancel_cancel)
                    customView.findViewById<TextView>(R.id.right_btn).text = context.getString(R.string.live_dialog_multi_host_cancel_ok)
                    // The left button only closes the dialog, so the call stays as it is.
                    customView.findViewById<TextView>(R.id.left_btn).setOnClickListener { dialog.dismiss() }
                    customView.findViewById<TextView>(R.id.right_btn).setOnClickListener {
                        dialog.dismiss()
                        onClickCallback()
                    }
                    dialog.show()
                }
                2 -> {
                    val onClickCallback: () -> Unit = { cancelCall(callContent.copy(status = 4)) }
                    val dialog = DialogFactory.CastBoxDialogBuilder(context)
                            .customView(R.layout.dialog_live_multi_host, false).cancelable(true).build()
                    val customView = dialog.customView!!
                    customView.findViewById<ImageView>(R.id.pic).visibility = View.GONE
                    customView.findViewById<TextView>(R.id.content).text = context.getString(R.string.live_dialog_multi_host_hand_up_content)
                    customView.findViewById<TextView>(R.id.left_btn).text = context.getString(R.string.live_dialog_multi_host_cancel_cancel)
                    customView.findViewById<TextView>(R.id.right_btn).text = context.getString(R.string.live_dialog_multi_host_cancel_ok)
                    customView.findViewById<TextView>(R.id.left_btn).setOnClickListener { dialog.dismiss() }
                    customView.findViewById<TextView>(R.id.right_btn).setOnClickListener {
                        dialog.dismiss()
                        onClickCallback()
                    }
                    dialog.show()
                }
            }
        }

    }

    /**
     * Out-of-range positions are ignored. The context must be a RoomActivity. Because the
     * permission result may arrive later, the callback checks isFinishing and reads data[position]
     * only at that point.
     */
    fun requestPosition(context: Context, position: Int) {
        if (position < 0 || position >= data.size)
            return
        (context as RoomActivity)
                .checkPermissionsThen { success ->
                    if (!success || context.isFinishing)
                        return@checkPermissionsThen
                    val item = data[position]
                    // The seat takes the account's info before the call is sent, so the rebind
                    // below already shows this seat as taken.
                    item.userInfo = mRootStore.getAccount().toLiveUserInfo()
                    // A new call uses status 1, which convert draws as the add slot with the
                    // waiting animation until the status changes.
                    val callContent = CallContent(1,
                            mRoom.id, position = data.indexOf(item))
                    item.callContent = callContent
                    // Sending and arming the timeout happen before the redraw, so the stored call
                    // already matches the item the timeout filter looks for.
                    startCallRequest(this, callContent)
                    notifyItemChanged(position)
                }
    }

    /**
     * Disposing the timer first stops a pending timeout from issuing a second cancellation. The
     * call is stopped, the given status is sent with the room owner's info and the callback is
     * told. Then only the first seat held by the account is emptied and redrawn.
     */
    fun cancelCall(callContent: CallContent) {
        mRequestTimer?.dispose()
        mLiveManager.stopCall()
        mLiveManager.sendCallStatus(callContent, LiveUserInfo(mRoom.userInfo))
        mCallStatusCallback?.onCallStatusChanged(callContent, 0)
        val index = data.indexOfFirst { it.userInfo?.uid == mRootStore.getAccount().uid }
        if (index != -1) {
            data[index].userInfo = null
            data[index].callContent = null
            notifyItemChanged(index)
        }
    }
}
