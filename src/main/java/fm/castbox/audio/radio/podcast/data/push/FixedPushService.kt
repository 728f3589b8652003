/*
 * Shows a persistent push notification built from the uri, title, alert and image extras sent by
 * the messaging service's resident_uri branch. onStartCommand fills a PushRouterModel, putting
 * built-in text in place of missing values. On O and later it then attaches the notification to
 * the service through startForeground; on earlier versions it hands a fixed-push task to the
 * notification manager's scheduler. A start that gets past this step logs an impression event. The
 * sticky return keeps the service restartable until onDestroy drops the foreground notification.
 */
package fm.castbox.audio.radio.podcast.data.push

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.audio.radio.podcast.ui.util.router.PushRouterModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

class FixedPushService : Service(){

    @Inject
    lateinit var notificationManager : CastBoxNotificationManager

    @Inject
    lateinit var  eventLogger: CastBoxEventLogger
    override fun onCreate() {
        super.onCreate()
        App.getAppComponent().inject(this)
        Timber.d("FixedPushService onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("onStartCommand")
        Timber.d("setForegroundService")
        try {
                val pushRouterModel = PushRouterModel()
                var uri = ""
                // These defaults stand whenever the intent is null or an extra is missing or
                // empty.
                var title = "Tap to open Podwave"
                var alert = "Listen to all your favorite podcasts online free"
                var image = ""
                if (null != intent) {
                    if (intent.hasExtra("title") && !TextUtils.isEmpty(intent.getStringExtra("title"))) {
                        title = intent.getStringExtra("title")
                    }
                    if (intent.hasExtra("alert") && !TextUtils.isEmpty(intent.getStringExtra("alert"))) {
                        alert = intent.getStringExtra("alert")
                    }
                    if (intent.hasExtra("image") && !TextUtils.isEmpty(intent.getStringExtra("image"))) {
                        image = intent.getStringExtra("image")
                    }
                    if (intent.hasExtra("uri") && !TextUtils.isEmpty(intent.getStringExtra("uri"))) {
                        uri = intent.getStringExtra("uri")
                        // A /home uri is blanked, so the model carries an empty uri, just as it
                        // would for a missing one.
                        if (TextUtils.equals(uri, "/home")) {
                            uri = ""
                        }
                    }
                }
                pushRouterModel.setUri(uri)
                pushRouterModel.setTitle(title)
                pushRouterModel.setAlert(alert)
                pushRouterModel.setImage(image)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The service was started with startForegroundService on these versions and must
                // enter the foreground; 99 is passed both to startForeground as the notification
                // id and to createNotification.
                startForeground(99, notificationManager.createNotification(this, pushRouterModel, 99))
            }else{
                // Older versions start the service with plain startService, so no foreground
                // promotion is required and the notification is scheduled with the fixed request
                // code instead.
                notificationManager.scheduler.schedule(
                        CastBoxNotificationManager.ScheduledFixedPushTask(
                                notificationManager, this, pushRouterModel,
                                CastBoxNotificationManager.fixedRequestCode
                        ),
                        0,
                        TimeUnit.MILLISECONDS
                )
            }
                eventLogger.logEvent("fixed_push", "notify_imp", "")
            }catch (e : Exception){
                e.printStackTrace()
            }
            // START_STICKY asks the system to recreate the service after it is killed, passing a
            // null intent, which the defaults above cover; it is returned even after a caught
            // exception.
            return  Service.START_STICKY
        }

    override fun onDestroy() {
       Timber.d("onDestroy")
        // Passing true removes the foreground notification together with the foreground state.
        stopForeground(true)
        super.onDestroy()

    }


    override fun onBind(intent: Intent?): IBinder? {
      Timber.d("onBind")
        // Returning null means no client can bind; the service is only ever started.
        return  null
    }

    }
