/*
 * Builds and posts an auto-cancelling notification from the Parcelable extra, using the payload's
 * channel, texts and priority.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.data.NotificationData

/**
 * Shows the NotificationData of a NOTIFICATION_RECEIVER broadcast as a notification.
 */
class NotificationReceiver : BroadcastReceiver() {

    companion object {
        const val NOTIFICATION_DATA = "NOTIFICATION_DATA"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the extra posts nothing.
        val data = intent.getParcelableExtra<NotificationData>(NOTIFICATION_DATA) ?: return
        // A null channelId falls back to GENERAL_NOTIFICATION.
        val notification = NotificationCompat.Builder(context, data.channelId ?: "GENERAL_NOTIFICATION")
            .setSmallIcon(R.drawable.ic_baseline_timer_24)
            .setContentTitle(data.title)
            .setContentText(data.message)
            .setPriority(data.priority)
            .setAutoCancel(true)
            .build()
        // toInt keeps the low 32 bits of the timestamp as the id; posting again with an equal id
        // replaces the notification already shown.
        NotificationManagerCompat.from(context).notify(data.timeStamp.toInt(), notification)
    }
}
