package fm.castbox.live.ui.room

import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import fm.castbox.audio.radio.podcast.data.model.firebase.AvatarProduct
import fm.castbox.audio.radio.podcast.data.model.firebase.BadgeProduct
import fm.castbox.audio.radio.podcast.data.model.firebase.GiftProduct
import fm.castbox.audio.radio.podcast.data.model.firebase.Products
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.ui.base.BaseFragment
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.config.LiveConfig
import fm.castbox.live.model.config.LiveContext
import fm.castbox.live.model.data.info.UserInfo
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.event.im.base.ImBaseEvent
import fm.castbox.live.model.event.im.message.MessageEvent
import fm.castbox.live.model.event.im.message.content.network.GiftContent
import fm.castbox.live.model.event.im.message.content.network.GlobalGiftContent
import fm.castbox.live.model.event.im.message.content.network.TextContent
import fm.castbox.live.model.event.im.message.content.network.WelcomeContent
import fm.castbox.live.model.event.rtc.RtcUserOfflineEvent
import fm.castbox.live.model.event.rtc.RtcUserOnlineEvent
import fm.castbox.live.model.event.rtc.base.RtcBaseEvent
import fm.castbox.live.model.handler.EventHandler
import fm.castbox.live.model.handler.EventHandlerCallback
import fm.castbox.live.ui.gift.widget.CrossGiftView
import fm.castbox.live.ui.gift.widget.CrossWelcomeView
import fm.castbox.live.ui.gift.widget.DropGiftView
import fm.castbox.live.ui.gift.widget.Program
import live.stream.audio.voice.chat.cuddle.ui.live.webgame.WebGameTaskQueue
import live.stream.audio.voice.chat.cuddle.ui.live.webgame.WebViewGameJsInterface
import fm.castbox.live.ui.personal.LivePersonalActivity
import fm.castbox.live.ui.room.msg.MsgAdapter
import fm.castbox.live.ui.room.plugins.call.RoomMultiCallPlugins
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.UserExperienceUpdater
import live.stream.audio.voice.chat.cuddle.ui.live.listener.LiveUserInfoSyncer
import live.stream.audio.voice.chat.cuddle.ui.widget.GlobalGiftContentView

/** Shows the room's name and host, and what this user is doing in it, on a room page. */
fun showRoom(view: View, room: Room, state: Int) {
    view.findViewById<TextView>(R.id.room_name).text = room.name
    view.findViewById<TextView>(R.id.room_host).text = room.userInfo?.name
    view.findViewById<TextView>(R.id.room_state).setText(state)
}

/** Closes the room's screen once this user is no longer in the room, whoever ended it. */
fun BaseFragment.finishWhenLeft(room: Room) {
    LiveContext.observe(LiveConfig.getState().stateTrack)
            .filter { it.getJoinedRoom()?.room?.id != room.id }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { activity?.finish() }
}

/**
 * The room's chat: what arrives on its IM channel shows in the list, and the input sends text to
 * the room. A tap on a sender opens their profile; a like row's tap follows the host.
 */
fun BaseFragment.showChat(view: View, room: Room, adapter: MsgAdapter, products: Products, liveManager: LiveManager,
                          liveDataManager: LiveDataManager, onSendMsgToUser: (UserInfo) -> Unit) {
    adapter.mRoom = room
    adapter.mOnShowUserInfoCallback = { startActivity(Intent(context, LivePersonalActivity::class.java).putExtra("uid", it.uid)) }
    adapter.mOnSendMsgToUserCallback = onSendMsgToUser
    adapter.mFollowListener = { liveDataManager.follow(room.userInfo.uid).subscribeOn(Schedulers.io()).subscribe({}, {}) }
    val list = view.findViewById<RecyclerView>(R.id.chat_list)
    list.layoutManager = LinearLayoutManager(context)
    list.adapter = adapter
    onRoomEvents(object : EventHandlerCallback() {
        override fun handleIMEvent(event: ImBaseEvent): Boolean {
            if (event !is MessageEvent<*>) return false
            adapter.mAvatarProducts = products.getProducts(AvatarProduct::class.java)
            adapter.mBadgeProducts = products.getProducts(BadgeProduct::class.java)
            adapter.mGiftProducts = products.getProducts(GiftProduct::class.java)
            adapter.addMsgData(event, context)
            list.scrollToPosition(adapter.itemCount - 1)
            return true
        }
    })
    val input = view.findViewById<EditText>(R.id.chat_input)
    view.findViewById<View>(R.id.chat_send).setOnClickListener {
        if (input.text.isNotBlank()) liveManager.sendMessage(TextContent(input.text.toString()))
        input.setText("")
    }
}

/** The room's events reach the callback while the page lives. */
fun BaseFragment.onRoomEvents(callback: EventHandlerCallback) {
    EventHandler.register(callback)
    Observable.never<Unit>().compose(bindToLifecycle()).doOnComplete { EventHandler.unregister(callback) }.subscribe()
}

/** The floating ball of the users speaking in the room. */
fun BaseFragment.showCallBall(view: View) {
    val ball = view.findViewById<RoomMultiCallPlugins>(R.id.multi_call)
    onRoomEvents(object : EventHandlerCallback() {
        override fun handleRtcEvent(event: RtcBaseEvent): Boolean {
            if (event is RtcUserOnlineEvent) ball.addUser(UserInfo(event.uid)) else if (event is RtcUserOfflineEvent) ball.removeUser(event.uid)
            return true
        }
    })
}

/** The effects of the room: each gift given, with a rain of its picture, each user coming in, and the grand gifts of all rooms. */
fun BaseFragment.showEffects(view: View, products: Products) {
    val gifts = view.findViewById<CrossGiftView>(R.id.gift_banner)
    val welcomes = view.findViewById<CrossWelcomeView>(R.id.welcome_banner)
    val rain = view.findViewById<DropGiftView>(R.id.gift_rain)
    onRoomEvents(object : EventHandlerCallback() {
        override fun handleIMEvent(event: ImBaseEvent): Boolean {
            when (val content = (event as? MessageEvent<*>)?.content) {
                is GiftContent -> products.getProduct(GiftProduct::class.java, content.pid)?.let { gift ->
                    gifts.perform(Program(content, gift))
                    Glide.with(view).asBitmap().load(gift.thumbnail).into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                            rain.bitmap = bitmap
                            rain.perform(Program(content, gift))
                        }
                    })
                }
                is WelcomeContent -> welcomes.perform(Program(data = Program.Entry(content.user)))
                is GlobalGiftContent -> view.findViewById<ViewGroup>(R.id.global_gift).apply {
                    removeAllViews()
                    addView(GlobalGiftContentView(context).apply { setData(content) })
                    visibility = View.VISIBLE
                }
            }
            return true
        }
    })
}

/**
 * The game gifts given in the room, played one after another on the room's game page: the page
 * shows itself when ready, asks for the room through the bridge, and the next game starts when it
 * tells that the game is over.
 */
fun BaseFragment.showGames(view: View, room: Room, products: Products, games: WebGameTaskQueue, bridge: WebViewGameJsInterface) {
    val page = view.findViewById<WebView>(R.id.game)
    page.settings.javaScriptEnabled = true
    bridge.attach(page, "CastBoxJsBridge")
    bridge.simpleRoomInfo = room
    games.clear()
    val next = {
        page.visibility = View.GONE
        games.poll()
        games.peek()?.let { page.loadUrl(it.gift.gameUrl) }
    }
    bridge.onGameOverCb = { next() }
    bridge.onVoiceGameOverCb = { next() }
    onRoomEvents(object : EventHandlerCallback() {
        override fun handleIMEvent(event: ImBaseEvent): Boolean {
            val content = (event as? MessageEvent<*>)?.content as? GiftContent ?: return true
            products.getProduct(GiftProduct::class.java, content.pid)?.takeIf { it.isVoiceGame() }?.let { gift ->
                games.offer(Program(content, gift))
                if (games.size() == 1) page.loadUrl(gift.gameUrl)
            }
            return true
        }
    })
}

/** This user's levels from the backend and what they wear from their Firestore document, kept current in the room. */
fun BaseFragment.keepUserCurrent(rootStore: RootStore, liveDataManager: LiveDataManager) {
    liveDataManager.getUserExperience(rootStore.getAccount().uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle()).subscribe({ UserExperienceUpdater(it) }, {})
    rootStore.observeFirestoreUser().compose(bindToLifecycle()).subscribe { LiveUserInfoSyncer(it) }
}
