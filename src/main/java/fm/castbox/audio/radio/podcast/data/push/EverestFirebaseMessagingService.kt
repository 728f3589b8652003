/*
 * Receives Firebase Cloud Messaging callbacks: refreshed tokens are reported to the server, and
 * incoming data messages become notifications. onMessageReceived reads the data map and builds a
 * router model with PushRouter. Depending on the recommend preference, the last launch time and
 * the current live room, it then schedules a ScheduledPushTask on the notification manager. Its
 * request code comes from a counter shared through CastBoxNotificationManager. Resident pushes are
 * instead passed as intent extras to FixedPushService. Silent pushes, uri pushes and messages
 * without data are recorded through the event logger.
 */
package fm.castbox.audio.radio.podcast.data.push

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.local.PreferencesHelper
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.ui.util.router.PushRouter
import fm.castbox.live.model.config.LiveConfig
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

class EverestFirebaseMessagingService : FirebaseMessagingService() {



    @Inject
    lateinit var  localStore : PreferencesManager
    @Inject
    lateinit var preferenceHelper : PreferencesHelper
    @Inject
    lateinit var notificationManager : CastBoxNotificationManager
    @Inject
    lateinit var eventLogger : CastBoxEventLogger
    @Inject
    lateinit var apiService : DataManager

    override fun onCreate() {
        super.onCreate()
        // Injection must run before any handler below, since every handler reads the lateinit
        // fields and would throw if they were still unset.
        App.getAppComponent().inject(this)
    }

    override fun onDestroy() {
    super.onDestroy()
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Timber.d("firebase onTokenRefresh")
        // Null or empty tokens are not reported; the report runs on the io scheduler, and both its
        // success and its failure only log.
        if (!TextUtils.isEmpty(token)){
            apiService.reportToken(token!!)
                    .subscribeOn(Schedulers.io())
                    .subscribe({result -> reportTokenSuccess(result)},{e -> Timber.d(e, "#reportToken report error!!")})
        }

    }
    private fun reportTokenSuccess(result: Result<*>) {
        Timber.d("#reportToken success!!")
    }

    override fun onMessageSent(messageId: String?) {
        super.onMessageSent(messageId)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        var key: String? = null
        val data: Map<String, String>? = message.data
        if (data != null && data.size > 0) {
            Timber.d("Message data payload: %s", data)
        }
        if (message.notification != null) {
            run { Timber.d("Message Notification Body: %s", message.notification!!.body) }
        }

        if (data != null) {
            // Keys are checked in the order silent, uri, resident_uri and the first one present
            // wins; a data map with none of them falls through to the end without logging any
            // event.
            if (data.containsKey("silent")) {
                eventLogger.logEvent("silent", "")
                return
            } else if (data.containsKey("uri")) {
                // A uri that the router cannot turn into a model ends handling with no
                // notification and no event.
                val create = PushRouter.create(data.get("uri"), "push") ?: return
                create.title = data.get("title")
                create.alert = data.get("alert")
                create.image = data.get("image")
                create.serverPushTime = data.get("server_push_time")
                var isNecessarySchedule = true
                // Labelled block, so the live checks can abandon scheduling with
                // return@pushSchedule while the event logging after the block still runs.
                run pushSchedule@{
                    // With the recommend switch off, nothing is scheduled, but the event below is
                    // still logged.
                    if (this.preferenceHelper.getBoolean("pref_push_switch_recommend", true)) {
                        if ("installed_inactive".equals(create.key, true)) {
                            // inactive installs are only pushed after 7 days
                            if (System.currentTimeMillis() - this.localStore.lastLaunchTime > 604800000) {
                                isNecessarySchedule = true
                            } else {
                                isNecessarySchedule = false
                            }
                        } else {
                            isNecessarySchedule = true
                        }

                        if (isNecessarySchedule) {
                            var requestCode: Int = 0
                            // Live pushes use the numeric room id as request code, so repeated
                            // pushes for one room share a code. A non-numeric id throws and skips
                            // scheduling, and a push for the room the user has already joined is
                            // dropped.
                            if ("live" == create.type && create.value != null) {
                                val liveId : String=create.value!!

                                try {
                                    requestCode = liveId.toInt()
                                    if (LiveConfig.getLiveState().getJoinedRoom() != null && TextUtils.equals(liveId,LiveConfig.getLiveState().getJoinedRoom()!!.room.id)) {
                                        return@pushSchedule
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    return@pushSchedule
                                }
                            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Other pushes rotate through a shared counter: on N and later it
                                // yields codes 300 to 399, so after 399 is handed out the counter
                                // reads 400 and the next call resets it to 300. Older versions
                                // cycle through only 300 and 301.
                                if (CastBoxNotificationManager.requestCode >= 300 + 100) {
                                    CastBoxNotificationManager.requestCode = 300
                                }
                                requestCode = CastBoxNotificationManager.requestCode
                                CastBoxNotificationManager.requestCode++
                            } else {
                                if (CastBoxNotificationManager.requestCode >= 300 + 2) {
                                    CastBoxNotificationManager.requestCode = 300
                                }
                                requestCode = CastBoxNotificationManager.requestCode
                                CastBoxNotificationManager.requestCode++
                            }
                            // Zero delay runs the task as soon as the manager's scheduler picks it
                            // up.
                            this.notificationManager.scheduler.schedule(CastBoxNotificationManager.ScheduledPushTask(this.notificationManager, this, create, requestCode), 0, TimeUnit.MILLISECONDS)
                        }
                    }
                }

                // The event name prefers the router key; without a key, a server_push_time value
                // marks a server push and its absence a manual one, both suffixed with the push
                // type.
                if (!TextUtils.isEmpty(create.key)) {
                    this.eventLogger.logEvent("rmd_push_server_ex_" + create.key, create.value)
                } else if (!TextUtils.isEmpty(data.get("server_push_time"))) {
                    this.eventLogger.logEvent("rmd_push_server_" + create.type, create.value)
                } else {
                    this.eventLogger.logEvent("rmd_push_manual_" + create.type, create.value)
                }
                return
            } else if (data.containsKey("resident_uri")) {
                Timber.d("resident_uri")
                val pushRouterModel = PushRouter.create(data.get("resident_uri"), "push_fix") ?: return
                pushRouterModel.title = data["title"]
                pushRouterModel.alert = data["alert"]
                pushRouterModel.image = data["image"]
                val notOpenDays = if (data.get("not_open_days") == null || TextUtils.isEmpty(data.get("not_open_days"))) 0 else Integer.parseInt(data["not_open_days"])
                try {
                    val startIntent = Intent(this, FixedPushService::class.java)
                    startIntent.putExtra("uri", pushRouterModel.uri)
                    startIntent.putExtra("title", pushRouterModel.routerTitle())
                    startIntent.putExtra("alert", pushRouterModel.alert)
                    startIntent.putExtra("image", pushRouterModel.image)
                    // From O on, the service is started with startForegroundService, which obliges
                    // FixedPushService to call startForeground soon after it starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(startIntent)
                    } else {
                        startService(startIntent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return
            }
        } else {
            // A message without a data map is logged as push_error with this key.
            key = "push_error_other"
        }
        if (!TextUtils.isEmpty(key)) {
            this.eventLogger.logEvent("push_error", key)
        }
    }



}
