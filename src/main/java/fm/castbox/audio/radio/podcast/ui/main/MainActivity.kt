/*
 * MainActivity hosts a two-page ViewPager with tab buttons and runs a fixed sequence of startup
 * work in onCreate. It pings service hosts that are not yet resolved, sends one-time activation
 * and install-track reports signed by getSign, and gates everything after that on a logged-in
 * account. It then builds the pager, routes the launch intent and subscribes to app events: auth
 * expiry, logout or account deletion, ringing video calls and notification dots. It finishes with
 * app-rater counters and an offer to resume a live room. If needGotoLoginPage returns true, the
 * activity finishes and the UI setup below it is skipped, but the pings and reports already
 * started keep running. The uri field carries the launch Uri from parseUri to handleIntent, and
 * pendingExit links back handling to the DoubleBackTracker callback.
 */
package fm.castbox.audio.radio.podcast.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.iid.FirebaseInstanceId

import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.app.service.IpServiceManager
import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.event.AuthExpireEvent
import fm.castbox.audio.radio.podcast.data.event.NotificationDotEvent
import fm.castbox.audio.radio.podcast.data.local.PreferencesHelper
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.data.store.DataStore
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.data.store.account.AccountActions
import fm.castbox.audio.radio.podcast.data.store.api.StateCache
import fm.castbox.audio.radio.podcast.data.store.location.LocationActions
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.BaseActivity
import fm.castbox.audio.radio.podcast.ui.base.BaseFragment
import fm.castbox.audio.radio.podcast.ui.base.listener.ScrollToTopListener
import fm.castbox.audio.radio.podcast.ui.personal.PersonalFragment
import fm.castbox.audio.radio.podcast.ui.personal.login.FullscreenLoginActivity
import fm.castbox.audio.radio.podcast.ui.util.browser.BrowserUtil
import fm.castbox.audio.radio.podcast.ui.util.router.SchemePathFilter
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory.CastBoxDialogBuilder
import fm.castbox.audio.radio.podcast.util.AppUtil
import fm.castbox.audio.radio.podcast.util.RxEventBus
import fm.castbox.audio.radio.podcast.util.SecurityUtil
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import fm.castbox.audio.radio.podcast.util.ui.DoubleBackTracker
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.ui.rate.AppRater
import fm.castbox.live.ui.room.RoomSetupActivity
import fm.castbox.live.ui.rooms.LiveRoomsFragment
import fm.castbox.net.NetworkUtil
import fm.castbox.net.ip.IpService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.Objects

import javax.inject.Inject
import live.stream.audio.voice.chat.cuddle.data.event.DeleteAccountEvent
import live.stream.audio.voice.chat.cuddle.data.event.LogoutEvent
import live.stream.audio.voice.chat.cuddle.data.store.FirestoreHelper
import live.stream.audio.voice.chat.cuddle.ui.base.activity.stack.ActivityStack
import live.stream.audio.voice.chat.cuddle.vivi.ui.VideoCallFragment

import kotlinx.android.synthetic.main.activity_main.*

import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.app.base.ApplicationLifeCycle
import live.stream.audio.voice.chat.cuddle.engine.RemoteConfig

import timber.log.Timber

/**
 * Main screen; as a GoogleApiClient failure listener it only logs the error and shows a toast.
 */
class MainActivity : BaseActivity(), GoogleApiClient.OnConnectionFailedListener {

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    /**
     * Set in onCreate and stays null when onCreate returns early for login, which is why
     * onBackPressed and scrollToTop dereference it inside try blocks.
     */
    private var adapter: Adapter? = null

    /**
     * Last Uri taken from an intent's "uri" extra; parseUri overwrites it only when a new extra is
     * present, so it can outlive the intent that brought it.
     */
    @JvmField
    var uri: Uri? = null
    @JvmField
    var fragmentTag: String? = null

    private var showLoginPageCount: Int = 0
    /**
     * True when the current page allows leaving; written by onBackPressed and by the double-back
     * callback.
     */
    private var pendingExit = false
    /**
     * Recorded in attachBaseContext, the earliest hook, so the splash delay in onCreate measures
     * time from activity attach.
     */
    private var activityStartTime: Long = 0
    private val doubleBackTracker = DoubleBackTracker()

    @Inject
    lateinit var jumpRouter: SchemePathFilter
    @Inject
    lateinit var rxEventBus: RxEventBus
    @Inject
    lateinit var preferencesHelper: PreferencesHelper
    @Inject
    lateinit var preferencesManager: PreferencesManager
    @Inject
    lateinit var rootStore: RootStore
    @Inject
    lateinit var remoteConfig: RemoteConfig
    @Inject
    lateinit var mApplicationLifeCycle: ApplicationLifeCycle
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var tabSingleClickUtil: SingleClickUtil
    @Inject
    lateinit var mLiveDataManager: LiveDataManager
    @Inject
    lateinit var ipServiceManager: IpServiceManager
    @Inject
    lateinit var appRater: AppRater
    @Inject
    lateinit var firestoreHelper: FirestoreHelper
    @Inject
    lateinit var dataStore: DataStore
    @Inject
    lateinit var stateCache: StateCache

    /**
     * attachBaseContext runs before onCreate, so the timestamp covers dependency injection and
     * layout inflation too.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        activityStartTime = System.currentTimeMillis()
    }

    /**
     * The login gate may finish the activity, so routing happens only for a valid session;
     * parseUri falls back to the stored uri when the new intent has no "uri" extra.
     */
    override fun onNewIntent(intent: Intent) {
        if (needGotoLoginPage()) {
            return
        }
        handleIntent(intent, parseUri(intent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Ping every speed-test host that has not been resolved yet
        val speedHostCastBox = if (ipServiceManager.useSecondaryHost) "everest3.service.example" else "everest.service.example"
        // One useSecondaryHost flag picks the whole set of three hosts, so all pings target the
        // same host family.
        val speedHostUpload = if (ipServiceManager.useSecondaryHost) "data3.service.example" else "data.service.example"
        val speedHostSync = if (ipServiceManager.useSecondaryHost) "sync3.service.example" else "sync.service.example"
        // A host is pinged only if it is neither resolved nor has a resolved entry; the ping data
        // goes through the host's mapper on io, and any error switches to fallbackRequest for the
        // same host.
        if (!IpService.isResolved(speedHostCastBox)) {
            if(IpService.getResolved(speedHostCastBox) == null) {
                ipServiceManager.services.mCastboxService.ping()
                    .map { pingResultResult -> pingResultResult.data }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(ipServiceManager.CastboxPingMapper(speedHostCastBox))
                    .observeOn(Schedulers.io())
                    .onErrorResumeNext(ipServiceManager.fallbackRequest(speedHostCastBox))
                    .subscribe(IpServiceManager.CastboxPingSuccess, IpServiceManager.CastboxPingError)
            }
        }

        // Same resolve-or-ping flow as above, for the upload service host.
        if (!IpService.isResolved(speedHostUpload)) {
            if(IpService.getResolved(speedHostUpload) == null) {
                ipServiceManager.services.mUploadService.ping()
                    .map { pingResultResult -> pingResultResult.data }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(ipServiceManager.UploadPingMapper(speedHostUpload))
                    .observeOn(Schedulers.io())
                    .onErrorResumeNext(ipServiceManager.fallbackRequest(speedHostUpload))
                    .subscribe(IpServiceManager.UploadPingSuccess, IpServiceManager.UploadPingError)
            }
        }

        // Same resolve-or-ping flow again, for the sync service host.
        if (!IpService.isResolved(speedHostSync)) {
            if(IpService.getResolved(speedHostSync) == null) {
                ipServiceManager.services.mSyncService.ping()
                    .map { pingResultResult -> pingResultResult.data }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(ipServiceManager.SyncPingMapper(speedHostSync))
                    .observeOn(Schedulers.io())
                    .onErrorResumeNext(ipServiceManager.fallbackRequest(speedHostSync))
                    .subscribe(IpServiceManager.SyncPingSuccess, IpServiceManager.SyncPingError)
            }
        }

        // Attribution tracking
        val channel = AppUtil.getCampaignChannel(preferences)
        Log.e("AppMain", "!!!======> Campaign channel is: $channel")

        // Track activation
        preferencesManager.lastLaunchTime = System.currentTimeMillis()
        // Activation is skipped for channel "gp", is sent once (guarded by the preferencesHelper
        // flag) and only when online. Channel "dt" does a signed server report; any other channel,
        // for example "fb", is marked reported and logged to analytics at once, with no request.
        if (!TextUtils.equals(channel, "gp")) {
            if (preferencesHelper.isActivationReported()) {
                Timber.d("!!!======> Activation reported.")
            } else if (!NetworkUtil.isConnected(this)) {
                Timber.d("!!!======> Network not connected.")
            } else if (TextUtils.equals(channel, "dt")) {
                // On io, reflection loads a class and calls its static a(Context); a thrown error
                // or a non-String result becomes "", which the filter drops, so nothing is sent
                // and the flag stays unset until a later launch.
                Observable.just(applicationContext)
                        .subscribeOn(Schedulers.io())
                        .map { context ->
                            try {
                                val proto = Class.forName("fm.castbox.shell.b.a.a")
                                (proto.getDeclaredMethod("a", Context::class.java).invoke(null, context) as? String) ?: ""
                            } catch (e: Throwable) {
                                ""
                            }
                        }
                        .filter { it.isNotEmpty() }
                        .flatMap { str ->
                            val sign = getSign(hashMapOf<String, String>().apply {
                                put("android_id", AppUtil.getAndroidId(this@MainActivity) ?: "")
                                put("timestamp", System.currentTimeMillis().toString())
                                put("data", str)
                            })
                            // Only the signature of android_id, timestamp and data is passed on;
                            // the flag and the install_channel event are set only when the
                            // response isSuccessful, and errors are swallowed, so a failure
                            // retries on a later launch.
                            dataManager.reportDeferredAppInfo(sign)
                        }
                        .subscribe({
                            if (it.isSuccessful) {
                                Timber.d("!!!======> Reported deferred link to server.")
                                preferencesHelper.markActivationReported()
                                analytics.logEvent("install_channel", channel, "")
                            }
                        }, {
                        })
            } else {
                // No request on this path; the try only guards the flag write and the analytics
                // call.
                try {
                    Timber.d("!!!======> Reported tracking info to server.")
                    preferencesHelper.markActivationReported()
                    analytics.logEvent("install_channel", channel, "")
                } catch (e: Throwable) {
                }
            }
        }

        // Report install track
        if (preferencesManager.installTrackReported == true) {
            // Install tracking runs once (preferencesManager flag), only online, and only while
            // analytics.duration() is below 12 × 60 × 60 = 43,200.
            Timber.d("reportInstallTrack InstallTrack reported.")
        } else if (!NetworkUtil.isConnected(this)) {
            Timber.d("reportInstallTrack Network not connected.")
        } else if (analytics.duration() >= 12 * 60 * 60L) {
            Timber.d("reportInstallTrack Network not connected.")
        } else {
            // Same reflected source as activation; here the report is subscribed inside the outer
            // subscriber, and installTrackReported is set only on a successful response.
            Observable.just(applicationContext)
                    .subscribeOn(Schedulers.io())
                    .map { context ->
                        try {
                            val proto = Class.forName("fm.castbox.shell.b.a.a")
                            (proto.getDeclaredMethod("a", Context::class.java).invoke(null, context) as? String) ?: ""
                        } catch (e: Throwable) {
                            ""
                        }
                    }
                    .filter { it.isNotEmpty() }
                    .subscribe({ source ->
                        val sign = getSign(hashMapOf<String, String>().apply {
                            put("android_id", AppUtil.getAndroidId(this@MainActivity) ?: "")
                            put("timestamp", System.currentTimeMillis().toString())
                            put("data", source)
                        })
                        dataManager.reportInstallTrack(sign)
                                .subscribe({
                                    if (it.isSuccessful) {
                                        Timber.d("reportInstallTrack Reported install track to server.")
                                        preferencesManager.installTrackReported = true
                                    }
                                }, {
                                    Timber.d("reportInstallTrack Reporting throw exception: " + it.message)
                                })
                    }, {
                        Timber.d("!!!======> Reporting throw exception: " + it.message)
                    })
        }

        // Stores any "uri" extra for handleIntent below. If there is no logged-in account with a
        // Firebase custom token, the login screen opens, this activity finishes and none of the UI
        // below is built.
        parseUri(intent)
        if (needGotoLoginPage()) {
            return
        }
        // The dynamic link is fetched with this activity as the listener scope and only logged; it
        // does not route anywhere.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(this, OnSuccessListener { pendingDynamicLinkData ->
                    if (null != pendingDynamicLinkData) {
                        Timber.d("reportDynamicLink %s", pendingDynamicLinkData)
                    }
                })

        /**
         * Report that system notifications are disabled
         */
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // Logged on every launch while notifications are off, not once.
            analytics.logEvent("sys_notifi", "")
        }

        DisplayUtils.setup(this@MainActivity)
        DisplayUtils.setup(this@MainActivity, !preferencesHelper.isFirstLaunch)
        // Paired with unregister in onDestroy.
        mApplicationLifeCycle.register(this@MainActivity)

        // The tracker invokes this when it decides the app should exit; pendingExit is set before
        // finish.
        doubleBackTracker.setCallback {
            pendingExit = true
            finish()
        }

        // Insertion order fixes the page positions, 0 live rooms and 1 personal, which the tab
        // listener, onPageSelected and handleTabIntent all hard-code.
        adapter = Adapter(supportFragmentManager, viewpager)
        adapter?.addFragment(LiveRoomsFragment(), getString(R.string.live_discover))

        adapter?.addFragment(PersonalFragment(), getString(R.string.personal))

        viewpager.adapter = adapter
        viewpager.setOffscreenPageLimit(4)

        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps tab highlight in step with swipes as well as taps.
            override fun onPageSelected(position: Int) {
                tab_discover.isSelected = position == 0
                tab_personal.isSelected = position == 1
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }
        viewpager.addOnPageChangeListener(onPageChangeListener)

        // Tapping the tab that is already showing scrolls that page to top; tapping another tab
        // switches pages.
        val tabClickListener = View.OnClickListener { view ->
            val position = when (view.id) {
                R.id.tab_discover -> 0
                R.id.tab_personal -> 1
                else -> -1
            }
            // tab_create shares this listener: it is no page, it opens the room setup form.
            if (position < 0) {
                startActivity(Intent(this, RoomSetupActivity::class.java))
                return@OnClickListener
            }
            if (viewpager.currentItem == position) {
                scrollToTop(position)
            } else {
                setCurrentTab(position)
            }
        }

        tab_discover.setOnClickListener(tabClickListener)

        tab_create.setOnClickListener(tabClickListener)

        tab_personal.setOnClickListener(tabClickListener)

        tab_discover.isSelected = true //First tab is active by default

        // Posted rather than called directly, so it runs after onCreate returns; a tab extra
        // handled below posts its own switch later with the same delay and therefore wins.
        viewpager.postDelayed({ setCurrentTab(0) }, 10)

        tabSingleClickUtil.reset()

        // Uses the uri stored by parseUri above as the fallback data for routing.
        handleIntent(intent, uri)

        // A video call ringing for this user opens the ringing screen, over whichever screen is on top.
        firestoreHelper.observe()
        // The ringing screen goes on whichever activity is topmost in ActivityStack. Status 1 plus
        // the "video_call" tag check keep repeated emissions from stacking copies, and showNow
        // commits at once, so the next lookup finds it.
        rootStore.observeVideoCallDoc().compose(bindToLifecycle()).subscribe {
            val top = ActivityStack.getInstance().topActivity as? FragmentActivity ?: return@subscribe
            if (it.videoCall?.status == 1 && top.supportFragmentManager.findFragmentByTag("video_call") == null) {
                VideoCallFragment.newInstance(it.videoCall).showNow(top.supportFragmentManager, "video_call")
            }
        }

        // An expired session sends the user to login if the stored account no longer passes
        // needGotoLoginPage.
        rxEventBus.toObservable(AuthExpireEvent::class.java)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    needGotoLoginPage()
                }
                ) {
                }

        // Signing out or deleting the account (on the app's pages) ends the session here: the login screen follows.
        // Each call runs on the io scheduler; one that fails signs no one out and leaves the stream to the next.
        Observable.merge<Observable<out Any>>(rxEventBus.toObservable(LogoutEvent::class.java).map { mLiveDataManager.castboxApi.logout(HashMap()) },
                rxEventBus.toObservable(DeleteAccountEvent::class.java).map { mLiveDataManager.castboxApi.deleteAccount() })
                .flatMap { it.subscribeOn(Schedulers.io()).onErrorResumeNext(Observable.empty()) }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The stored account is replaced with an empty Account first, so the following
                    // check fails and the login screen opens.
                    rootStore.dispatch(AccountActions.UpdateAccountAction(Account())).subscribe()
                    needGotoLoginPage()
                }) {
                }

        // The updater config is only logged; the concatMap with just passes each value through
        // unchanged.
        firebaseManager.observeConfigString("app_updater_android")
                .map { updaterConfig -> updaterConfig.toString() }
                .concatMap { updaterConfig -> Observable.just(updaterConfig) }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updaterConfig ->
                    Timber.d("observeVersionUpgrade %s", updaterConfig)
                }
                ) {
                }

        // Dot events are only logged on the main thread; no badge changes here.
        rxEventBus.toObservable(NotificationDotEvent::class.java)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onNotificationDotEvent(it)
                }
                ) {
                }

        // Splash hold: if the app is not ready, the main thread sleeps for the rest of 500 ms
        // since attach, but only when more than 100 ms remain. Example: 320 ms elapsed gives a
        // delay of 180, which sleeps 180 ms; 450 ms elapsed gives 50, which does not sleep.
        if (!isFinishing) {
            Timber.d("-----> Check and delay show main activity.")
            // The !! throws if isReadyToShow returns null.
            val ready = App.isReadyToShow()!!
            if (ready) {
                App.showMainUi()
            } else {
                val delay = 500L - (System.currentTimeMillis() - activityStartTime)
                if (delay > 100L) {
                    try {
                        Timber.d("-----> Delay %d ms before showing main activity", delay)
                        Thread.sleep(delay)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
            }

            // Rater bookkeeping: first_use_date is set once, and use_count grows while it is at
            // most useCountLimit, e.g. limit 5 stops at 6. apply runs only in that branch, so the
            // date is saved only together with a count update.
            val preferences: SharedPreferences = AppRater.getPreferences(this)
            val editor = preferences.edit()
            if (preferences.getLong("first_use_date", 0L) == 0L) {
                editor.putLong("first_use_date", Date().time)
            }
            val count = preferences.getLong("use_count", 0L)
            if (count <= appRater.useCountLimit) {
                editor.putLong("use_count", count + 1)
                if (AppRater.debug) {
                    Log.d("AppRater", "Use count: " + (count + 1))
                }
                editor.apply()
            }
        }

        // The stored room id is compared with the account uid as text, so a room is offered for
        // resume only to its anchor. Example: uid 1234 and id "1234" fetches the room; id "567" is
        // skipped.
        val joinedRoomId = preferencesManager.joinedRoomId ?:""
        Timber.d("checkIfNeedToResumeRoom joinedRoomId:%s", joinedRoomId)
        if (TextUtils.isEmpty(joinedRoomId)) {
            Timber.d("Didn't find a room that needs to be resumed")
        } else {
            val uid = rootStore.currentAccount().uid
            if (uid <= 0) {
                Timber.d("checkIfNeedToResumeRoom uid(%d) is invalid", uid)
            } else if (!TextUtils.equals("" + uid, joinedRoomId)) {
                Timber.d("The current account is not the anchor of this room and does not need to be resumed.")
            } else {
                // Null rooms are filtered out, so the dialog opens only for a room the server
                // returns.
                mLiveDataManager.fetchResumableRoom()
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter({
                            it != null
                        })
                        .subscribe({
                            showResumeRoomDialog(it)
                        }) {
                            Timber.e("fetchResumableRoom error %s", it.message)
                        }
            }
        }

        // The instance id is fetched and only logged on success.
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId.addOnSuccessListener(this, OnSuccessListener { _ ->
            Timber.d("FirebaseInstanceId fetched")
        })
    }

    /**
     * Returns the stored uri, which may come from an earlier intent; null only when the intent is
     * null and nothing was stored.
     */
    private fun parseUri(intent: Intent?): Uri? {
        if (intent == null) {
            return null
        }
        intent.getParcelableExtra<Uri>("uri")?.let {
            uri = it
        }
        return uri
    }

    /**
     * Precedence is a tab extra first, then the scheme router; only when neither handles the
     * intent is the fallback Uri written into intent data, and only if data is empty.
     */
    private fun handleIntent(intent: Intent?, fallback: Uri?) {
        intent ?: return

        if (handleTabIntent(intent)) {
            return
        }

        if (jumpRouter.route(this, intent)) {
            return
        }

        if (null != fallback && intent.data == null) {
            intent.data = fallback
        }
    }

    /**
     * "discover" maps to page 0 and "personal" to 1; any other or missing value returns false so
     * the router can try.
     */
    private fun handleTabIntent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        val bundle = intent.extras
        if (null != bundle) {
            val tabTag = bundle.getString("tab")
            if (!TextUtils.isEmpty(tabTag)) {
                when (tabTag) {
                    "discover" -> {
                        viewpager.postDelayed({ setCurrentTab(0) }, 10)
                        return true
                    }
                    "personal" -> {
                        viewpager.postDelayed({ setCurrentTab(1) }, 10)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns false only for a logged-in account with a non-empty Firebase custom token; otherwise
     * it opens login with a fade-out, finishes this activity and returns true, and callers must
     * stop.
     */
    private fun needGotoLoginPage(): Boolean {
        val curAcc = rootStore.currentAccount()
        if (curAcc != null) {
            if (curAcc.isLogin && !curAcc.firebaseCustomToken.isNullOrEmpty()) {
                return false
            }
        }

        val intent = Intent(this, FullscreenLoginActivity::class.java)
        startActivity(intent)
        overridePendingTransition(0, R.anim.alpha_out)
        finish()
        return true
    }

    /** Asks the backend where the user is again, into the store the profile editor reads (none is kept, so even without force). */
    fun refreshLocation(force: Boolean) {
        dataStore.dispatch(LocationActions.RefreshLocationAction(dataManager, stateCache, preferencesManager)).subscribe()
    }

    /**
     * Any index not below the page count, or a failure reading the adapter, falls back to page 0;
     * with 2 pages, index 3 selects 0.
     */
    private fun setCurrentTab(index: Int) {
        Timber.d("setCurrentTab viewpager index %s", index)
        viewpager?.let {
            var idx = 0
            try {
                val count = Objects.requireNonNull<PagerAdapter>(viewpager.adapter).count
                Timber.d("setCurrentTab viewPager.count %d", count)
                if (index < count) {
                    idx = index
                }
            } catch (e: Throwable) {
            }
            viewpager.currentItem = idx
        }
    }

    /**
     * Only logs the flag; no UI is changed.
     */
    private fun onNotificationDotEvent(dotEvent: NotificationDotEvent) {
        Timber.d("onNotificationDotEvent showDot %s", dotEvent.showDot)
    }

    /**
     * Repeats the current-page check; a page that is not a ScrollToTopListener, or a null adapter,
     * is caught and printed.
     */
    private fun scrollToTop(position: Int) {
        viewpager?.let {
            if (it.currentItem == position) {
                try {
                    (adapter!!.getFragment(position) as ScrollToTopListener).scrollToTop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Builds "key=value" pairs joined by "&" in ascending key order, so the result does not depend
     * on HashMap iteration order. Example: {timestamp=5, android_id=a, data=d} gives
     * "android_id=a&data=d&timestamp=5". The encrypted factor is appended to this string before
     * signing.
     */
    private fun getSign(params: HashMap<String, String>): String {
        var keys: MutableList<String> = ArrayList(params.keys)
        // Natural String order is case-sensitive, so uppercase keys would sort before lowercase
        // ones.
        keys.sortWith(Comparator { o1, o2 -> o1.compareTo(o2) })
        val sb = StringBuilder()
        for ((index, key) in keys.withIndex()) {
            if (index != 0) {
                sb.append("&")
            }
            sb.append(key)
            sb.append("=")
            // Keys come from the map itself, so each lookup finds a value.
            sb.append(params[key])
        }
        val str = sb.toString()
        Timber.d("===> getSign params:%s", str)
        // A fixed percent-encoded constant is URL-decoded and encrypted with SecurityUtil's public
        // key.
        val signFactor = SecurityUtil.encryptWithPublicKey(Uri.decode("VVVVU%24YmvT%26nt%25RVVVVSVFVUVVVUVFTfZqSCAA%7DZEP%24xOx%3CxVS%26%23%5EvVq%7FoXSvZf%2FgUxP%40GcO~%20YP_fy%25NRcBrRBaUXuX%7FQ%3CpBo_%7FU%5B.8Scz%26.AG%7B%20Yc%24%5B%26v%5Bfgv%2FSMQeM%23Z'%5D%7Dc%25%25GQ~ZyddA~.%3C%7D%7FUP%7F%7Dg%5D%5E%5BuoqYA%5EbR8ZttNT~%7DMrGcuNzPsQds_NcQZdvPcECd%24%2FBfs%25bA%22S8E8Qcqs%2Fgx'~_VS%2FPgOy%25D%7DfZ%5BD%7CUX'Tq%22%5C%3Cmb%2Fg%60OQs._T%7B%24Ya%20%268%7CYM%5DVM%7DgX%23g%2F%60zgSa%26VCgM%3CR8n%7Fb%7DtXS%3CdZGEZZX8%5DA%22B%40_%7C%3CQOy%7DBUFD%7F%60%7FD%40%5Brbq_e%22UyZqFC%26BQ%26G%23s!ZOeMrYZ%5CP%26Augy%3CdQ%23s%7B%5CT%20xSfC"))
        return SecurityUtil.sign(str + signFactor)
    }

    /**
     * The visible page decides whether back may exit; if the adapter is null or the page is not a
     * ScrollToTopListener, the previous pendingExit is used.
     */
    override fun onBackPressed() {
        try {
            val fragment = adapter!!.getFragment(viewpager?.currentItem ?: 0) as ScrollToTopListener
            pendingExit = fragment.onBackPressed()
        } catch (e: Exception){
            e.printStackTrace()
        }

        // The tracker gets the flag and calls the callback set in onCreate when it decides to
        // exit.
        doubleBackTracker.track(pendingExit)
    }

    override fun shouldLogScreen(): Boolean {
        return false
    }

    override fun layoutResId(): Int {
        return R.layout.activity_main
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        Timber.e("onConnectionFailed:$result")
        ToastUtil.show("Google Play Services Error: " + result.errorMessage)
    }

    /**
     * Clearing the callback before super keeps a late back-press from calling finish on a
     * destroyed activity.
     */
    override fun onDestroy() {
        doubleBackTracker.setCallback(null)
        mApplicationLifeCycle.unregister()
        super.onDestroy()
    }

    /**
     * Positive opens the room with source "resume"; negative only closes the dialog.
     */
    private fun showResumeRoomDialog(room: Room) {
        CastBoxDialogBuilder(this)
                .setContent(R.string.live_resume_room_content)
                .setPositiveText(R.string.live_resume_room_dialog_positive_text)
                .setNegativeText(R.string.cancel)
                .onPositive { _, _ ->
                    Timber.d("showResumeRoomDialog resume room:%s", room)
                    BrowserUtil.openLiveRoom(room, "resume")
                }
                .onNegative { _, _ ->
                }
                .build().show()
    }

    /**
     * Fragments are built up front and kept in a list, so getItem always returns the same
     * instances instead of creating new ones.
     */
    class Adapter(fm: FragmentManager, val viewPager: ViewPager) : FragmentPagerAdapter(fm) {

        /**
         * Kept parallel to fragmentTitles; addFragment appends to both, so indexes match.
         */
        private val fragments: ArrayList<BaseFragment> = ArrayList()
        private val fragmentTitles: ArrayList<String> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return getFragment(position)
        }

        fun addFragment(fragment: BaseFragment, title: String) {
            fragments.add(fragment)
            fragmentTitles.add(title)
        }

        fun getFragment(position: Int): BaseFragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentTitles[position]
        }

        @SuppressLint("MissingSuperCall")
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            if (position == viewPager.currentItem) {
                super.setPrimaryItem(container, position, `object`)
            }
        }
    }
}
