package no.peldero.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import net.hartington.BuildConfig
import net.hartington.R
import no.peldero.push.model.PushItem

/**
 * Default [PushNotificationHelper] that shows the received data as a notification.
 */
class PushNotificationHelperImpl(private val gson: Gson): PushNotificationHelper {

    /**
     * Definitions
     */
    companion object {
        private const val PUSH_CHANNEL_ID = "notify_001"
    }

    /**
     * Handles the [data] from the push notification
     *
     * @param data the push message data contained on the push notification
     */
    override fun handleReceivedMessage(context: Context, data: Map<String, String>) {
        handleReceivedMessageInt(context, data)
    }

    /**
     * Should build and show the notification
     *
     * @param data the data passed from the push notification
     */
    private fun handleReceivedMessageInt(context: Context, data: Map<String, String>) {
        // The map is first turned into a JSON tree so Gson can bind the string keys onto PushItem
        // fields. Keys without a matching field are ignored.
        val gsonElement  = gson.toJsonTree(data)
        val pushItem = gson.fromJson(gsonElement, PushItem::class.java)


        // Data-only or empty messages show no notification at all.
        if (pushItem.message.isNullOrEmpty()) return

        // The same id is used as the pending-intent request code and as the notification id. This
        // keeps each notification's click intent separate from the others.
        val id = getNotificationId()
        val pendingIntent = buildIntent(context, id, pushItem)
        val notification = buildNotification(context, pushItem.title, pushItem.message, pendingIntent)
        val notificationManager = notificationManager(context)
        // Posting with a new id adds a notification rather than replacing the previous one.
        notificationManager.notify(id, notification)
    }

    /**
     * Create the notification manager and add its channels
     */
    private fun notificationManager(context: Context): NotificationManager {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed by the platform. Doing it on every
            // message keeps the channel present before notify on API 26 and up.
            notificationManager.createNotificationChannel(notificationChannel(context))
        }
        return notificationManager
    }

    /**
     * Returns a push notification channel in api 26 and up
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun notificationChannel(context: Context): NotificationChannel {
        val name = context.getString(R.string.app_name)
        // The channel id is the application id, which matches the id set on the builder through
        // setChannelId.
        val notificationChannel = NotificationChannel(BuildConfig.APPLICATION_ID, name, NotificationManager.IMPORTANCE_DEFAULT)
        val pushSound = getPushSound()
        if (pushSound != null) {
            // Once a channel exists, the platform keeps its original sound setting. A sound added
            // later only applies on a fresh install or with a new channel id.
            notificationChannel.setSound(pushSound, Notification.AUDIO_ATTRIBUTES_DEFAULT)
        }
        return notificationChannel
    }

    /**
     * Should build the fire intent for the given data
     * @param id the request code of the pending intent
     * @param pushItem the push item passed on to [PushClickReceiver]
     */
    private fun buildIntent(
        context: Context,
        id: Int,
        pushItem: PushItem
    ): PendingIntent {
        val intent = Intent(context, PushClickReceiver::class.java).apply {
            // PushItem travels as a parcel and is read back by PushClickReceiver under the same
            // key.
            putExtra(PushClickReceiver.PUSH_ITEM_EXTRA, pushItem)
        }

        return PendingIntent.getBroadcast(
            context,
            id,
            intent,
            // Android 12 and later require the mutability flag.
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

    }

    /**
     * Should build the notification
     * @param title the title from the push message
     * @param message the message from the push message
     * @param pendingIntent the status bar pending intent
     */
    private fun buildNotification(
        context: Context,
        title: String?,
        message: String?,
        pendingIntent: PendingIntent
    ): Notification {
        val builder = NotificationCompat.Builder(context, PUSH_CHANNEL_ID)
            .setTicker(message)
            .setAutoCancel(true)
            .setContentTitle(title ?: context.getString(R.string.app_name))
            .setContentText(message)
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_statusbar)
            .setChannelId(BuildConfig.APPLICATION_ID)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        val pushSound = getPushSound()

        if (pushSound != null) {
            builder.setSound(pushSound)
        }

        builder.setColor(ContextCompat.getColor(context, R.color.brandingPrimary))
        return builder.build()
    }

    /**
     * No custom push sound is configured, so this always returns null
     */
    private fun getPushSound(): Uri? {
        val pushSoundUri: Uri? = null
        return try {
            pushSoundUri
        } catch (exc: Throwable) {
            pushSoundUri
        }
    }

    /**
     * Returns a notification id
     */
    private fun getNotificationId(): Int {
        val time = System.currentTimeMillis()
        // Only the low 32 bits of the millisecond clock are kept, and abs turns negative values
        // positive. Two messages arriving within the same millisecond would share an id.
        return Math.abs(time.toInt())
    }

}
