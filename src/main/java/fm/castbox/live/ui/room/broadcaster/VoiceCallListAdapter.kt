/*
 * Shows the broadcaster's list of voice-call requests, one row per user uid, and keeps it in step
 * with IM call messages and RTC presence events. An internal EventHandler callback adds or
 * refreshes rows for new requests, declines them when the room's call switch is off, and removes
 * rows on hang-up, status 6 or the user going offline. convert draws each row's buttons by call
 * status, and the accept, reject and hang-up taps change the item's status, update the list,
 * broadcast the new content through LiveManager and, for accept and hang-up, report to the server
 * through LiveDataManager.
 */
package fm.castbox.live.ui.room.broadcaster

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.util.RxEventBus
import fm.castbox.audio.radio.podcast.util.TimeUtils
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.handler.EventHandler
import fm.castbox.live.model.handler.EventHandlerCallback
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.event.im.base.ImBaseEvent
import fm.castbox.live.model.event.im.message.MessageEvent
import fm.castbox.live.model.event.im.message.content.network.CallContent
import fm.castbox.live.model.event.rtc.RtcUserOfflineEvent
import fm.castbox.live.model.event.rtc.RtcUserOnlineEvent
import fm.castbox.live.model.event.rtc.base.RtcBaseEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import live.stream.audio.voice.chat.cuddle.R

class VoiceCallListAdapter @Inject constructor()
    : BaseQuickAdapter<CallListItem, BaseViewHolder>(
    R.layout.item_live_im_voice_call) {

    @Inject
    lateinit var mRootStore: RootStore

    @Inject
    lateinit var glideLoadCoverUtils: GlideLoadCoverUtils

    @Inject
    lateinit var mLiveManager: LiveManager

    @Inject
    lateinit var mPreferencesManager: PreferencesManager

    @Inject
    lateinit var mClickUtil: SingleClickUtil

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    @Inject
    lateinit var rxEventBus: RxEventBus

    /**
     * Must be assigned before any event or tap is handled, since the handlers read callSwitch and
     * liveId!!, and reading an unassigned lateinit throws.
     */
    lateinit var mRoom: Room
    lateinit var mEventBusDisposable: Disposable
    /**
     * Matches list rows to each event's user by uid; both methods return true for every event,
     * whether or not a row was touched.
     */
    private val eventHandler = EventHandler( object: EventHandlerCallback {
        override fun handleIMEvent(event: ImBaseEvent): Boolean {
            a.a.a.a("handleIMEvent:$event")
            when(event) {
                is MessageEvent -> {
                    if (event.content is CallContent) {
                        val callContent = event.content as CallContent
                        when (callContent.status) {
                            // A new call request. With calls enabled, a row already held for the
                            // same uid is refreshed in place, so repeated requests from one user
                            // never add a second row; otherwise a row is appended with the current
                            // time.
                            1 -> {
                                if (mRoom.callSwitch){
                                    val data = data.find {
                                        it.userInfo.uid == event.userInfo()?.uid
                                    }
                                    data?.let {
                                        // userInfo()!! throws if the message carries no user info.
                                        it.userInfo = event.userInfo()!!
                                        it.callContent = callContent
                                        it.time = System.currentTimeMillis()
                                        notifyDataSetChanged()
                                    } ?: run {
                                        addData(CallListItem(event.userInfo()!!,
                                                callContent,
                                                System.currentTimeMillis()))
                                        notifyDataSetChanged()
                                    }
                                } else {
                                    // With calls switched off, the request is not listed and the
                                    // caller is sent back a copy of the content with status 4.
                                    if (callContent.status != 4) {
                                        mLiveManager.sendCallContent(
                                                callContent.withStatus(4),
                                                callContent.userInfo!!)
                                    }
                                }
                            }
                            // The caller hung up: its row is removed and the hang-up is reported
                            // to the server, whose result and errors are both dropped; nothing
                            // happens if no row matches.
                            4 -> {
                                data.find {
                                    it.userInfo.uid == event.userInfo()?.uid
                                }?.let {
                                    mData.remove(it)
                                    notifyDataSetChanged()

                                    mLiveDataManager
                                            .hangUpCall(it.userInfo.uid, it.callContent.id, mRoom.liveId!!)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({
                                            }, {})
                                }
                            }
                            // Removes the caller's row like a hang-up, but makes no server call.
                            6 -> {
                                data.find {
                                    it.userInfo.uid == event.userInfo()?.uid
                                }?.let {
                                    mData.remove(it)
                                    notifyDataSetChanged()
                                }
                            }
                            else -> {}
                        }
                    }
                }
                else -> {}
            }
            return true
        }

        override fun handleRTCEvent(event: RtcBaseEvent): Boolean {
            a.a.a.a("handleRTCEvent:$event")
            when(event) {
                is RtcUserOnlineEvent -> {
                    // A user joined the RTC channel: its row is set to connected (2) and only that
                    // row is redrawn; a uid with no row is ignored. item.time is not reset, so the
                    // connected timer counts from the request or the last accept.
                    val item = mData.find {
                        it.userInfo.uid == event.uid
                    } ?: return true
                    if (item.callContent.status != 2) {
                        item.callContent = item.callContent.withStatus(2)
                        notifyItemChanged(mData.indexOf(item))
                    }
                    return true
                }
                is RtcUserOfflineEvent -> {
                    // The row is removed only when the event reports the user as offline; a uid
                    // with no row (index -1) returns early.
                    data.indexOfFirst {
                        it.userInfo.uid == event.uid
                    }.let {
                        if (it == -1) return true
                        if (event.isOffline()) {
                            remove(it)
                        }
                    }
                    return true
                }
                else -> {}
            }
            return true
        }
    })

    /**
     * Listeners are set again on every bind because holders are reused. Each reads
     * holder.adapterPosition at tap time, which is -1 once the row is unbound, and the handlers
     * return on -1. A tap is dropped when mClickUtil.isValidClick returns false.
     */
    override fun convert(holder: BaseViewHolder, item: CallListItem) {
        glideLoadCoverUtils.loadImage(holder.itemView.context,
                item.userInfo.portraitUrl ?: "",
                R.drawable.ic_account_pic_default,
                holder.itemView.findViewById(R.id.icon))
        holder.itemView.findViewById<TextView>(R.id.name).text = item.userInfo.name

        holder.itemView.findViewById<ImageView>(R.id.accept).setOnClickListener {
            if (!mClickUtil.isValidClick()) return@setOnClickListener
            accept(item, holder.adapterPosition)
        }
        holder.itemView.findViewById<ImageView>(R.id.reject).setOnClickListener {
            if (!mClickUtil.isValidClick()) return@setOnClickListener
            reject(item, holder.adapterPosition)
        }
        holder.itemView.findViewById<ImageView>(R.id.handUp).setOnClickListener {
            if (!mClickUtil.isValidClick()) return@setOnClickListener
            handup(item, holder.adapterPosition)
        }

        // call status: 1 waiting, 2 connected, 3 rejected, 4 hung up, 5 invited
        when(item.callContent.status) {
            // Each state sets the visibility of the buttons it uses; state 1 also re-enables all
            // three, because a reused view may have been disabled by state 3 or 4.
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.accept).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.reject).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.handUp).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.accept).isEnabled = true
                holder.itemView.findViewById<ImageView>(R.id.reject).isEnabled = true
                holder.itemView.findViewById<ImageView>(R.id.handUp).isEnabled = true
                holder.itemView.findViewById<TextView>(R.id.status).text = mContext.getString(R.string.live_voice_call_status_wait)
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.accept).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.reject).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.handUp).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.handUp).isEnabled = true
                // Elapsed time since item.time, computed once per bind: an item accepted 90,000 ms
                // ago is shown with formatDuration(90000), and the text changes only when the row
                // is rebound.
                holder.itemView.findViewById<TextView>(R.id.status).text =
                        mContext.resources.getString(
                                R.string.live_voice_call_status_connected,
                                TimeUtils.formatDuration(System.currentTimeMillis() - item.time))
            }
            // Rejected: only a disabled reject button stays visible.
            3 -> {
                holder.itemView.findViewById<ImageView>(R.id.accept).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.reject).isEnabled = false
                holder.itemView.findViewById<ImageView>(R.id.reject).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.handUp).visibility = View.GONE
            }
            // Hung up: only a disabled hang-up button stays visible.
            4 -> {
                holder.itemView.findViewById<ImageView>(R.id.accept).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.reject).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.handUp).isEnabled = false
                holder.itemView.findViewById<ImageView>(R.id.handUp).visibility = View.VISIBLE
            }
            // Invited: only hang-up is offered, and the status shows the waiting text.
            5 -> {
                holder.itemView.findViewById<ImageView>(R.id.accept).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.reject).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.handUp).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.handUp).isEnabled = true
                holder.itemView.findViewById<TextView>(R.id.status).text = mContext.getString(R.string.live_voice_call_status_wait)
            }
        }
    }

    /**
     * Called by CallStatusConsumer for status-5 items. It refreshes and redraws the row with the
     * same uid or appends a new one, so one user keeps one row, and then sends the item's content
     * through LiveManager in both cases.
     */
    internal fun invite(item: CallListItem) {
        data.find {
            item.userInfo.uid == it.userInfo.uid
        }?.let {
            it.userInfo = item.userInfo
            it.callContent = item.callContent
            it.time = System.currentTimeMillis()
            notifyItemChanged(data.indexOf(it))
        } ?: run {
            addData(CallListItem(item.userInfo, item.callContent))
        }

        mLiveManager.sendCallContent(item.callContent, item.userInfo)
    }

    /**
     * The row is marked connected and redrawn first; then the new status is broadcast and the
     * accept is reported to the server on the io scheduler, with its result and errors ignored.
     */
    private fun accept(item: CallListItem, position: Int) {
        if (position == -1) return
        item.callContent = item.callContent.withStatus(2)
        item.time = System.currentTimeMillis()
        notifyItemChanged(position)
        mLiveManager.sendCallContent(item.callContent, item.userInfo)
        mLiveDataManager
                .acceptCall(item.userInfo.uid, item.callContent.id, mRoom.liveId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {})
    }

    /**
     * Sets status 3 and removes the row at once, so the rejected layout in convert is not reached
     * from here; the status is broadcast, and the server is not called.
     */
    private fun reject(item: CallListItem, position: Int) {
        if (position == -1) return
        item.callContent = item.callContent.withStatus(3)
        item.time = System.currentTimeMillis()
        this@VoiceCallListAdapter.remove(position)
        mLiveManager.sendCallContent(item.callContent, item.userInfo)
    }

    /**
     * Sets status 4, removes the row, broadcasts the content and reports the hang-up to the
     * server; liveId!! throws if the room has no live id.
     */
    private fun handup(item: CallListItem, position: Int) {
        if (position == -1) return
        item.callContent = item.callContent.withStatus(4)
        item.time = System.currentTimeMillis()
        this@VoiceCallListAdapter.remove(position)
        mLiveManager.sendCallContent(item.callContent, item.userInfo)
        mLiveDataManager
                .hangUpCall(item.userInfo.uid, item.callContent.id, mRoom.liveId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {})
    }
}
