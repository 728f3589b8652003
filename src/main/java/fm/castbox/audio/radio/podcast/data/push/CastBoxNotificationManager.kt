/*
 * createNotification builds a notification on the one push channel, registering the channel on
 * Android O and later, and notify posts it with the request code as its id. The scheduled tasks do
 * both steps when run, so a caller can queue them on scheduler. The same request code serves as
 * notification id and PendingIntent request code. Reusing a code replaces the earlier notification
 * and, with FLAG_UPDATE_CURRENT, updates its intent's extras; distinct codes keep separate
 * notifications.
 */
package fm.castbox.audio.radio.podcast.data.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import fm.castbox.audio.radio.podcast.ui.main.MainActivity
import fm.castbox.audio.radio.podcast.ui.util.router.PushRouterModel
import live.stream.audio.voice.chat.cuddle.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * Posts the push notifications; a tap opens the home screen with the push's uri.
 */
class CastBoxNotificationManager(private val context: Context) {

    /**
     * A single thread, so scheduled pushes run one after another.
     */
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    fun createNotification(context: Context, model: PushRouterModel, requestCode: Int): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset its settings, so this can
            // run on every notification.
            manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val open = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no uri, a tap opens MainActivity without the extra.
        if (!model.uri.isNullOrEmpty()) {
            open.putExtra("uri", Uri.parse(model.uri))
        }
        return NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(model.routerTitle())
                .setContentText(model.alert)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, requestCode, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
    }

    fun notify(requestCode: Int, notification: Notification) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(requestCode, notification)
    }

    open class ScheduledPushTask(private val manager: CastBoxNotificationManager, private val context: Context,
                            private val model: PushRouterModel, private val requestCode: Int) : Runnable {
        override fun run() = manager.notify(requestCode, manager.createNotification(context, model, requestCode))
    }

    /**
     * Adds nothing to ScheduledPushTask; it only gives the fixed push its own type.
     */
    class ScheduledFixedPushTask(manager: CastBoxNotificationManager, context: Context, model: PushRouterModel, requestCode: Int) :
            ScheduledPushTask(manager, context, model, requestCode)

    companion object {
        private const val CHANNEL = "push"

        /**
         * A starting value only; nothing in this class changes it.
         */
        @JvmStatic
        var requestCode = 300

        /**
         * Posting under this one id makes each new fixed push replace the one shown before.
         */
        const val fixedRequestCode = 99
    }
}
