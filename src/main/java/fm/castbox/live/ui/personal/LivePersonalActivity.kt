/*
 * Shows a user's live profile and fills it from four separate backend streams and one live
 * Firestore listener. onCreate sets uid and wires the retry button and the unfollow dialog. It
 * then subscribes to reminder events and badge snapshots, and calls load last. load puts the page
 * into the loading state and starts the four subscriptions through loaded. Each subscription runs
 * on io and delivers on the main thread to a handler object that is given this activity. The
 * render methods and bindTopFan write the results to the views. Only the profile stream moves the
 * page out of loading, to content or to error.
 */
package fm.castbox.live.ui.personal

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.kennyc.view.MultiStateView
import fm.castbox.audio.radio.podcast.data.event.LiveReminderEvent
import fm.castbox.audio.radio.podcast.data.model.account.UserProfile
import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreUserDocument
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.ActivityRxHelper
import fm.castbox.audio.radio.podcast.ui.base.BaseSwipeActivity
import fm.castbox.audio.radio.podcast.ui.util.browser.BrowserUtil
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory
import fm.castbox.audio.radio.podcast.util.RxEventBus
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.model.data.account.SocialData
import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.data.room.Room
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

/**
 * A user's live profile (extra "uid"; the signed-in user's own without it): their profile, follow
 * counts, top fans, room and badge; someone the viewer follows can be unfollowed.
 */
class LivePersonalActivity : BaseSwipeActivity() {

    @Inject
    lateinit var liveDataManager: LiveDataManager

    @Inject
    lateinit var glideLoadCoverUtils: GlideLoadCoverUtils

    @Inject
    lateinit var eventBus: RxEventBus

    /**
     * Stays 0 until onCreate sets it. The reminder filter, the badge document path, every load
     * call and renderSocialHeader read it, so it must be set before any of them run.
     */
    var uid = 0

    private val multiStateView get() = findViewById<MultiStateView>(R.id.multiStateView)

    override fun layoutResId() = R.layout.activity_live_personal

    override fun injectActivity(component: ActivityComponent) = component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no "uid" extra, this falls back to the signed-in account. A chat tap that passes
        // uid 42 shows user 42; opening the screen with no extra shows the viewer's own profile.
        uid = intent.getIntExtra("uid", rxStore.getAccount().uid)
        // The error state's button reruns load. The !! requires the layout to give MultiStateView
        // an error view.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR)!!.findViewById<View>(R.id.button).setOnClickListener { load() }
        findViewById<View>(R.id.unfollow).setOnClickListener {
            DialogFactory.CastBoxDialogBuilder(this)
                    .content(R.string.live_profile_unfollow_content)
                    .positiveText(R.string.live_profile_unfollow)
                    .negativeText(R.string.cancel)
                    .onPositive(UnfollowClickListener(this))
                    .build().show()
        }
        // Keeps only reminders whose room host is the user shown here. A null room or null
        // userInfo gives null, which never equals an Int, so those events are dropped.
        ActivityRxHelper.bind(this, eventBus.toObservable(LiveReminderEvent::class.java).filter { it.room?.userInfo?.uid == uid },
                Consumer(LiveReminderHandler(this)), Consumer(LiveReminderErrorHandler))
        // Listens to users/<uid> and passes each snapshot, mapped to FirestoreUserDocument, to
        // BadgeLoadedHandler. The listener's error argument is ignored.
        val badge = FirebaseFirestore.getInstance().collection("users").document(uid.toString()).addSnapshotListener { snapshot, _ ->
            BadgeLoadedHandler(this).invoke(snapshot.toObject(FirestoreUserDocument::class.java))
        }
        // A Firestore snapshot listener keeps firing until it is removed, so it is removed when
        // the activity is destroyed.
        lifecycle().filter { it == com.trello.rxlifecycle2.android.ActivityEvent.DESTROY }.subscribe { badge.remove() }
        // Runs after every listener is wired, so a failure that arrives early already has its
        // retry button.
        load()
    }

    /**
     * Subscribes on io and observes on the main thread, so the handlers can touch views.
     * ActivityRxHelper ties each subscription to this activity.
     */
    private fun <T> loaded(observable: Observable<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit) =
            ActivityRxHelper.bind(this, observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                    Consumer(onNext), Consumer(onError))

    /** Loads it all; the profile failing shows the error view, whose button loads again. */
    private fun load() {
        multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING
        // Only a profile failure switches the page to the error view. Success reaches
        // renderProfile, which shows the content.
        loaded(liveDataManager.getUserProfile(uid), ProfileLoadedHandler(this)) {
            ProfileErrorHandler(it)
            multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
        }
        // These three streams do not change the page state, and they may arrive in any order
        // relative to the profile.
        loaded(liveDataManager.getUserSocialData(uid), SocialDataLoadedHandler(this), SocialDataErrorHandler)
        loaded(liveDataManager.getTopFans(uid), TopFansLoadedHandler(this), ProfileStreamErrorHandler)
        loaded(liveDataManager.getUserRooms(uid), RoomListLoadedHandler(this), ResumeProfileErrorHandler)
    }

    fun renderProfile(profile: UserProfile) {
        multiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
        findViewById<TextView>(R.id.name).text = profile.userName
        // A null aboutMe shows the default description string instead.
        findViewById<TextView>(R.id.about).text = profile.aboutMe ?: getString(R.string.live_userinfo_desc)
        // An empty photo list gives null from firstOrNull, so the default account picture is
        // loaded.
        glideLoadCoverUtils.loadCover(this, profile.photos.firstOrNull(), R.drawable.ic_account_pic_default, findViewById(R.id.cover))
    }

    /** Unfollow shows for someone else whom the viewer follows. */
    fun renderSocialHeader(profile: UserProfile) {
        // On the viewer's own profile, uid equals the account uid, so the button stays hidden even
        // if followed is true.
        findViewById<View>(R.id.unfollow).visibility = if (profile.followed && uid != rxStore.getAccount().uid) View.VISIBLE else View.GONE
    }

    fun renderSocial(data: SocialData) {
        // The format string takes the followers count first and the following count second.
        findViewById<TextView>(R.id.follow_counts).text = getString(R.string.live_profile_follow_counts, data.followersCount, data.followingCount)
    }

    /** The user's room, which opens on a tap; none hides it. */
    fun renderRoom(room: Room?) {
        findViewById<TextView>(R.id.room_name).apply {
            visibility = if (room == null) View.GONE else View.VISIBLE
            text = room?.name
            // The listener is set again on every call. With a null room the view is hidden and a
            // tap does nothing.
            setOnClickListener { room?.let { BrowserUtil.openLiveRoom(it, "lv_profile") } }
        }
    }

    fun bindTopFan(fans: List<LiveUserInfo>, index: Int, area: FrameLayout, portrait: ImageView, level: TextView) {
        // getOrNull handles short lists: with 2 fans, index 2 gives null, and that slot's area is
        // hidden.
        val fan = fans.getOrNull(index)
        area.visibility = if (fan == null) View.GONE else View.VISIBLE
        if (fan != null) {
            glideLoadCoverUtils.loadCover(this, fan.portraitUrl, R.drawable.ic_account_pic_default, portrait)
            level.text = getString(R.string.live_profile_level, fan.userLevel, fan.name)
        }
    }
}
