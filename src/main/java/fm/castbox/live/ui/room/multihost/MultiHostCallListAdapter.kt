/*
 * Keeps the list of call rows for a multi-host live room and drives each row's buttons from a
 * numeric call status. Rows change from four sources: IM messages and RTC presence events through
 * eventHandler, CallListItem objects posted on rxEventBus, and the accept, reject and hang-up
 * buttons bound in convert. Every source reads and edits the same data list, and most of them send
 * the new status through mLiveManager and, for accept or hang-up, through mLiveDataManager. init
 * must run before any event or click, because the handlers read mRoom; onDestroy ends the bus
 * subscription.
 */
package fm.castbox.live.ui.room.multihost

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.util.RxEventBus
import fm.castbox.audio.radio.podcast.util.TimeUtils
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.handler.EventHandler
import fm.castbox.live.model.handler.EventHandlerCallback
import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.event.im.base.ImBaseEvent
import fm.castbox.live.model.event.im.message.MessageEvent
import fm.castbox.live.model.event.im.message.content.network.CallContent
import fm.castbox.live.model.event.im.message.content.network.LeaveContent
import fm.castbox.live.model.event.rtc.base.RtcBaseEvent
import fm.castbox.live.model.event.rtc.RtcSignalEvent
import fm.castbox.live.model.event.rtc.RtcUserOfflineEvent
import fm.castbox.live.model.event.rtc.RtcUserOnlineEvent
import fm.castbox.live.ui.room.broadcaster.CallListItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import javax.inject.Inject
import kotlinx.android.synthetic.main.item_live_im_voice_call.view.*
import live.stream.audio.voice.chat.cuddle.R

/**
 * Rows are CallListItem objects whose callContent.status picks the layout. Status values 1 to 6
 * are used here, and the adapter changes status only by copying callContent with a new value.
 */
class MultiHostCallListAdapter @Inject constructor() : BaseQuickAdapter<CallListItem, BaseViewHolder>(R.layout.item_live_im_voice_call) {
    @Inject lateinit var mRootStore: RootStore
    @Inject lateinit var glideLoadCoverUtils: GlideLoadCoverUtils
    @Inject lateinit var mLiveManager: LiveManager
    @Inject lateinit var mPreferencesManager: PreferencesManager
    @Inject lateinit var mClickUtil: SingleClickUtil
    @Inject lateinit var mLiveDataManager: LiveDataManager
    @Inject lateinit var rxEventBus: RxEventBus

    /**
     * Set only in init. Any handler or click that reads mRoom before init throws, and each
     * liveId!! throws if the room has no liveId.
     */
    private lateinit var mRoom: Room
    private lateinit var mMultiHostFragment: BroadcasterMultiHostFragment
    /**
     * Stays unset until init runs, which is why onDestroy checks isInitialized before disposing
     * it.
     */
    private lateinit var mEventBusDisposable: Disposable
    @SuppressLint("CheckResult")
    private val eventHandler = EventHandler(object : EventHandlerCallback() {
        override fun handleIMEvent(event: ImBaseEvent): Boolean {
            Timber.d("handleIMEvent:$event")
            // Only a MessageEvent carrying CallContent or LeaveContent touches the list; any other
            // IM event is logged and passed over.
            if (event is MessageEvent<*>) {
                val content = event.content
                val userInfo = event.userInfo()
                if (content is CallContent) {
                    when (content.status) {
                        // pending call request
                        1 -> {
                            // Rows are keyed by uid, so a repeated request from the same user
                            // refreshes that row's content and time instead of adding a second
                            // row.
                            val callItem = data.firstOrNull { userInfo?.uid == it.userInfo.uid }
                            if (callItem != null) {
                                callItem.userInfo = userInfo!!
                                callItem.callContent = content
                                callItem.time = System.currentTimeMillis()
                                notifyDataSetChanged()
                            } else {
                                // The !! here and above needs the event to carry userInfo.
                                val newCallItem = CallListItem(userInfo!!, content, System.currentTimeMillis())
                                addData(newCallItem)
                                notifyDataSetChanged()
                            }
                            return true
                        }
                        // hung up
                        4 -> {
                            val callItem = data.firstOrNull { userInfo?.uid == it.userInfo.uid }
                            if (callItem != null) {
                                // Removing straight from the backing list does not notify the
                                // RecyclerView, so notifyDataSetChanged is needed to redraw.
                                data.remove(callItem)
                                notifyDataSetChanged()
                                // The hang-up is sent with the roomId stored on the row, not the
                                // one in the incoming message. A user with no row gets no server
                                // call.
                                mLiveDataManager.hangUpCall(callItem.userInfo.uid, callItem.callContent.roomId, mRoom.liveId!!)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(ImSuccessConsumer, ImErrorConsumer)
                            }
                            return true
                        }
                        // invitation rejected
                        6 -> {
                            val callItem = data.firstOrNull { userInfo?.uid == it.userInfo.uid }
                            if (callItem != null) {
                                data.remove(callItem)
                                notifyDataSetChanged()

                                val context = App.appContext()!!
                                // The toast name comes from the message content's userInfo, not
                                // from the event's userInfo used for the match.
                                ToastUtil.show(context.getString(R.string.live_voice_call_multi_host_invite_reject, content.userInfo?.name))
                            }
                            return true
                        }
                    }
                } else if (content is LeaveContent) {
                    // A leave message about the current account is ignored, so the host's own row
                    // list stays as it is.
                    if (mRootStore.getAccount().uid == content.userInfo?.uid) return true
                    data.firstOrNull { content.userInfo?.uid == it.userInfo.uid }?.apply {
                        data.remove(this)
                        notifyDataSetChanged()
                    }
                    return true
                }
            }
            return true
        }

        override fun handleRtcEvent(event: RtcBaseEvent): Boolean {
            if (event !is RtcSignalEvent) {
                Timber.d("handleRTCEvent:$event")
            }
            if (event is RtcUserOnlineEvent) {
                // A uid of zero or less is ignored here and in the offline branch.
                if (event.uid <= 0) {
                    return true
                }

                // If the uid has no row, an OnLine change is still posted, built from a bare
                // LiveUserInfo and a status-2 CallContent for this room. If it has a row, the row
                // is removed, which notifies the adapter, and its stored user and content are
                // posted instead.
                val index = data.indexOfFirst { callItem -> callItem.userInfo.uid == event.uid }
                if (index == -1) {
                    rxEventBus.post(MultiHostChangedEvent(LiveUserInfo(event.uid), CallContent(2, mRoom.id), MultiHostChangedAction.OnLine))
                } else {
                    val callItem = data[index]
                    remove(index)
                    rxEventBus.post(MultiHostChangedEvent(callItem.userInfo, callItem.callContent, MultiHostChangedAction.OnLine))
                }
            } else if (event is RtcUserOfflineEvent) {
                if (event.uid <= 0) {
                    return true
                }

                // Posted before the list lookup, so every offline uid above zero produces an
                // OffLine change with status 4, even when no row matches.
                rxEventBus.post(MultiHostChangedEvent(LiveUserInfo(event.uid), CallContent(4, mRoom.id), MultiHostChangedAction.OffLine))

                val index = data.indexOfFirst { callItem -> callItem.userInfo.uid == event.uid }
                if (index == -1) {
                    return true
                }

                remove(index)

            }
            return true
        }
    })

    /**
     * Stores the room and fragment that later handlers read. It also subscribes CallStatusConsumer
     * to CallListItem posts on the bus, with ErrorPrinter for errors.
     */
    fun init(room: Room, fragment: BroadcasterMultiHostFragment) {
        mRoom = room
        mMultiHostFragment = fragment
        mEventBusDisposable = rxEventBus.toObservable(CallListItem::class.java)
                .subscribe(CallStatusConsumer(this), ErrorPrinter)
    }

    fun onDestroy() {
        if (::mEventBusDisposable.isInitialized) {
            mEventBusDisposable.dispose()
        }
    }

    /**
     * Listeners are reattached on every bind. Each click reads holder.adapterPosition at click
     * time, which is -1 once the row is gone; accept, reject and handup return early on -1.
     */
    override fun convert(holder: BaseViewHolder, item: CallListItem) {
        holder.itemView.run {
            val portraitUrl = item.userInfo.portraitUrl ?: ""
            glideLoadCoverUtils.loadCover(context, portraitUrl, R.drawable.ic_account_pic_default, icon)
            name.text = item.userInfo.name

            accept.setOnClickListener {
                if (mClickUtil.canClick()) {
                    this@MultiHostCallListAdapter.accept(item, holder.adapterPosition)
                }
            }
            reject.setOnClickListener {
                if (mClickUtil.canClick()) {
                    this@MultiHostCallListAdapter.reject(item, holder.adapterPosition)
                }
            }
            handUp.setOnClickListener {
                if (mClickUtil.canClick()) {
                    handup(item, holder.adapterPosition)
                }
            }

            // Views are recycled, so each case resets the flags that another status may have
            // changed. A status not listed here leaves the views and status text as the recycled
            // view had them.
            when (item.callContent.status) {
                // pending call request
                1 -> {
                    accept.visibility = View.VISIBLE
                    reject.visibility = View.VISIBLE
                    handUp.visibility = View.GONE

                    accept.isEnabled = true
                    reject.isEnabled = true
                    // Re-enabled because a view last bound with status 4 has handUp disabled.
                    handUp.isEnabled = true

                    status.text = mContext.getString(R.string.live_voice_call_status_wait)
                }
                // invited, waiting for an answer
                5 -> {
                    accept.visibility = View.GONE
                    reject.visibility = View.GONE
                    handUp.visibility = View.VISIBLE

                    handUp.isEnabled = true
                    status.text =  mContext.getString(R.string.live_voice_call_status_wait)
                }
                // connected
                2 -> {
                    accept.visibility = View.GONE
                    reject.visibility = View.GONE
                    handUp.visibility = View.VISIBLE

                    handUp.isEnabled = true
                    // Shows the time since item.time, which accept resets. The text changes only
                    // when the row is bound again. For example, a row accepted 90 seconds before
                    // its last bind shows a 90-second duration until the next rebind.
                    status.text = mContext.resources.getString(R.string.live_voice_call_status_connected, TimeUtils.formatDuration(System.currentTimeMillis() - item.time))
                }
                // rejected
                3 -> {
                    accept.visibility = View.GONE
                    // Status 3 shows a disabled reject button and status 4 a disabled hang-up
                    // button. Neither case sets the status text, so it keeps whatever the recycled
                    // view held.
                    reject.isEnabled = false
                    reject.visibility = View.VISIBLE
                    handUp.visibility = View.GONE

                }
                // hung up
                4 -> {
                    accept.visibility = View.GONE
                    reject.visibility = View.GONE
                    handUp.isEnabled = false
                    handUp.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Stops if the fragment reports no empty seat, before any state changes. Otherwise it marks
     * the row connected, redraws only that row, sends the status, and then calls the server.
     */
    private fun accept(item: CallListItem, position: Int) {
        if (position == -1) return

        if (!mMultiHostFragment.hasEmptySeat()) {
            ToastUtil.show(R.string.live_voice_call_multi_host_no_empty)
            return
        }

        // callContent is replaced with a copy rather than edited, so any other holder of the old
        // content object keeps status 1.
        item.callContent = item.callContent.copy(status = 2)
        item.time = System.currentTimeMillis()

        // The row stays in the list as connected, and its timer starts from the time set just
        // above.
        notifyItemChanged(position)
        mLiveManager.sendCallStatus(item.callContent, item.userInfo)

        mLiveDataManager.acceptCall(item.userInfo.uid, item.callContent.roomId, mRoom.liveId!!)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(SuccessConsumer, ErrorConsumer)
    }

    /**
     * Removes the row and sends status 3. No server call is made, unlike accept and handup.
     */
    private fun reject(item: CallListItem, position: Int) {
        if (position == -1) return

        item.callContent = item.callContent.copy(status = 3)
        item.time = System.currentTimeMillis()

        remove(position)

        mLiveManager.sendCallStatus(item.callContent, item.userInfo)
    }

    /**
     * Removes the row first, then sends status 4 and asks the server to hang up with the row's
     * uid, roomId and the room's liveId.
     */
    private fun handup(item: CallListItem, position: Int) {
        if (position == -1) return

        item.callContent = item.callContent.copy(status = 4)
        item.time = System.currentTimeMillis()

        remove(position)

        mLiveManager.sendCallStatus(item.callContent, item.userInfo)

        mLiveDataManager.hangUpCall(item.userInfo.uid, item.callContent.roomId, mRoom.liveId!!)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(HangUpSuccessConsumer, HangUpErrorConsumer)
    }

    /**
     * Reached only from CallStatusConsumer for status 5. Like the pending-call branch, it updates
     * an existing row for the same uid or adds a new one, and then always sends the status.
     */
    private fun invite(item: CallListItem) {
        val callItem = data.firstOrNull { item.userInfo.uid == it.userInfo.uid }
        if (callItem != null) {
            callItem.userInfo = item.userInfo
            callItem.callContent = item.callContent
            callItem.time = System.currentTimeMillis()
            // Only this row is redrawn. The index is looked up again because firstOrNull does not
            // return a position.
            notifyItemChanged(data.indexOf(callItem))
        } else {
            // A new row is built from the posted user and content only, so its time is whatever
            // the two-argument constructor assigns.
            addData(CallListItem(item.userInfo, item.callContent))
        }

        mLiveManager.sendCallStatus(item.callContent, item.userInfo)
    }

    /**
     * Passing an error consumer to subscribe keeps RxJava from sending a failed network call to
     * its global error handler. None of these success or error consumers changes the list, so a
     * failed accept leaves the row shown as connected.
     */
    private object SuccessConsumer : Consumer<Result<Void>> {
        override fun accept(t: Result<Void>) {
        }
    }
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }
    private object ImSuccessConsumer : Consumer<Result<Void>> {
        override fun accept(t: Result<Void>) {
        }
    }
    private object ImErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

    /**
     * Handles CallListItem posts from the bus. Status 5 goes through invite. Status 4 sends the
     * status and asks the server to hang up but leaves the list alone. Every other status is
     * ignored.
     */
    class CallStatusConsumer(val adapter: MultiHostCallListAdapter) : Consumer<CallListItem> {
        @SuppressLint("CheckResult")
        override fun accept(it: CallListItem) {
            when (it.callContent.status) {
                5 -> {
                    adapter.invite(it)
                };
                4 -> {
                    adapter.mLiveManager.sendCallStatus(it.callContent, it.userInfo)
                    // Uses the adapter's mRoom, so posting a hang-up before init throws here.
                    adapter.mLiveDataManager.hangUpCall(it.userInfo.uid, it.callContent.roomId, adapter.mRoom.liveId!!)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(CallStatusSuccessConsumer, CallStatusErrorConsumer)
                }
                else -> {}
            }
        }
    }
    private object CallStatusSuccessConsumer : Consumer<Result<Void>> {
        override fun accept(t: Result<Void>) {
        }
    }
    private object CallStatusErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }
    private object HangUpSuccessConsumer : Consumer<Result<Void>> {
        override fun accept(t: Result<Void>) {
        }
    }
    private object HangUpErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }
    /**
     * Error consumer for the bus subscription made in init. By RxJava rules an error ends that
     * subscription, so later CallListItem posts would go unhandled until init runs again.
     */
    object ErrorPrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }
}
