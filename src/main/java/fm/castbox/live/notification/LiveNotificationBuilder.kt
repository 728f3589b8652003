/*
 * Builds the ongoing notification for the room the user has joined. build reads that room from
 * LiveConfig's state and makes sure the channel exists on Android O and later. It then wires two
 * pending intents: tapping opens RoomActivity with the room's id, and the remove action sends
 * "Action.removeNotification" to LiveService.
 */
package fm.castbox.live.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import fm.castbox.live.core.LiveService
import fm.castbox.live.model.config.LiveConfig
import fm.castbox.live.ui.room.RoomActivity
import live.stream.audio.voice.chat.cuddle.R

/**
 * The notification kept while in a room: it opens the room, and its remove action leaves it.
 */
class LiveNotificationBuilder(private val service: Service) {

    fun build(): Notification? {
        // With no joined room there is nothing to show, so null is returned and the caller has to
        // cope with having no notification.
        val room = LiveConfig.getState().getJoinedRoom()?.room ?: return null
        // Channels exist only from API 26; creating a channel whose id already exists does not
        // fail, so build can run again and again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .createNotificationChannel(NotificationChannel(CHANNEL, service.getString(R.string.live_notification_channel), NotificationManager.IMPORTANCE_LOW))
        }
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent that already
        // exists, so a later build refreshes the roomId it carries.
        val open = PendingIntent.getActivity(service, 0, Intent(service, RoomActivity::class.java).putExtra("roomId", room.id),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val remove = PendingIntent.getService(service, 0, Intent(service, LiveService::class.java).setAction("Action.removeNotification"),
                PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(service, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(room.name)
                .setContentText(service.getString(R.string.live_notification_text))
                .setContentIntent(open)
                .addAction(0, service.getString(R.string.live_notification_remove), remove)
                .setOngoing(true)
                .build()
    }

    companion object {
        private const val CHANNEL = "live"
    }
}
