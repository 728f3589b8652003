/*
 * Keeps the live session visible as a foreground service while the shared LiveConfig state counts
 * as ready, and stops the service otherwise. onCreate subscribes to state changes on the main
 * thread and routes each one through ObserveStateConsumer into processStateChanged, which either
 * posts and foregrounds the notification or leaves foreground and stops. The isForegroundService
 * flag is shared by those companion helpers and onStartCommand so startForeground and
 * stopForeground each run once per transition. A removeNotification start intent logs out of the
 * room before stopping, and onDestroy undoes the subscription and listener registration made in
 * onCreate.
 */
package fm.castbox.live.core

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.data.store.helper.StoreHelper
import fm.castbox.audio.radio.podcast.data.store.AppStore
import fm.castbox.audio.radio.podcast.data.store.media.MediaFocus
import fm.castbox.audio.radio.podcast.data.store.media.MediaFocusActions
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.config.LiveConfig
import fm.castbox.live.model.config.LiveContext
import fm.castbox.live.model.event.im.message.MessageDirectional
import fm.castbox.live.model.event.im.message.content.type.EmptyContent
import fm.castbox.live.model.handler.EventHandler
import fm.castbox.live.model.handler.EventHandlerCallback
import fm.castbox.live.model.log.LiveLog
import fm.castbox.live.notification.LiveNotificationBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class LiveService : Service() {

    /**
     * Injected in onCreate; returned as the binder and used by removeNotification to log out.
     */
    @Inject
    lateinit var liveEngineWrapper: LiveEngineWrapper

    @Inject
    lateinit var multimediaStore: AppStore

    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private val listener: EventHandlerCallback = LiveEventListener()

    private val notificationManager: NotificationManagerCompat by lazy { NotificationManagerCompat.from(this) }

    private var isForegroundService = false

    private val disposables = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        // Must run before the subscription: a state emission can reach stopSelf, which reads
        // multimediaStore.
        App.getAppComponent().inject(this)

        disposables.add(
            LiveContext.observe(LiveConfig.getState().stateTrack)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ObserveStateConsumer(this),
                    ImStateErrorConsumer
                )
        )
        EventHandler.register(listener)
        LiveLog.d("onCreate")
    }

    override fun onBind(intent: Intent?): IBinder {
        LiveLog.d("onBind")
        return liveEngineWrapper as IBinder
    }

    companion object {

        // Keeps the foreground notification while the live session is ready, otherwise stops the service.
        fun processStateChanged(service: LiveService) {
            val liveState = LiveConfig.getState()
            val uid = liveState.getUserInfo()?.uid
            val roomId = liveState.getRoom()?.room?.id
            val imState = liveState.getImState()
            val rtcState = liveState.getRtcRoomState()
            // Needs a uid, a non-empty room id and one of the listed IM or RTC states; e.g. uid
            // set, roomId non-empty, imState null and rtcState 4 is ready, but a null or empty
            // roomId is never ready.
            val isLiveReady = uid != null && !TextUtils.isEmpty(roomId) &&
                    ((imState != null && imState == 5) ||
                            (rtcState != null && rtcState == 3) ||
                            (rtcState != null && rtcState == 4) ||
                            (rtcState != null && rtcState == 6)
                            )
            LiveLog.d("LiveContext", "isLiveReady : uid:$uid roomId:$roomId imState:${liveState.getImState()} rtcState:${liveState.getRtcRoomState()} result:$isLiveReady")
            if (isLiveReady) {
                notification(service)
            } else {
                LiveLog.d("isForegroundService:" + service.isForegroundService)
                // The flag is cleared here so a later ready state can enter foreground again.
                if (service.isForegroundService) {
                    try {
                        service.stopForeground(true)
                        service.notificationManager.cancel(13911)
                    } catch (e: Throwable) {
                    }
                    service.isForegroundService = false
                }
                // Runs on every not-ready emission, whether or not the service was in foreground.
                stopSelf(service)
            }
        }

        private fun stopSelf(service: LiveService) {
            // Resets media focus to Default before each stop.
            StoreHelper.dispatch(service.multimediaStore, MediaFocusActions.ChangeModeAction(MediaFocus.Mode.Default))
            service.stopSelf()
        }

        private fun notification(service: LiveService) {
            val notification = LiveNotificationBuilder(service).build()
            if (notification != null) {

                try {
                    // Reposting under the same id replaces the shown notification on each ready
                    // emission.
                    service.notificationManager.notify(13911, notification)
                } catch (e: Throwable) {
                }

                // Foreground is entered only once; the flag is set only if both calls below
                // succeed.
                if (!service.isForegroundService) {
                    try {
                        ContextCompat.startForegroundService(
                            service.applicationContext,
                            Intent(
                                service.applicationContext,
                                service.javaClass
                            )
                        )
                        service.startForeground(13911, notification)
                        service.isForegroundService = true
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (null != intent) {
            // Other actions and null intents change nothing before START_STICKY is returned.
            if ("Action.removeNotification" == intent.action) {
                LiveLog.d("Received remove notification event")
                if (isForegroundService) {
                    stopForeground(true)
                    isForegroundService = false
                }
                removeNotification(this)
            }
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return Service.START_STICKY
    }

    private fun removeNotification(service: LiveService) {
        val room = LiveConfig.getState().getRoom()
        // With no room there is nothing to log out of, so only the stop runs.
        if (room != null) {
            liveEngineWrapper.imLogout(room.room)
            liveEngineWrapper.rtmLogout()
            LiveManager.leaveChannel(MessageDirectional.RECEIVE, EmptyContent())
        }
        stopSelf(service)
    }

    override fun onDestroy() {
        // Disposing first keeps later emissions from reaching processStateChanged for a destroyed
        // service.
        disposables.dispose()
        EventHandler.unregister(listener)
        LiveLog.d("onDestroy")
        super.onDestroy()
    }
}
