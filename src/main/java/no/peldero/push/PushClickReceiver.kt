/*
 * Handles a tap on a push notification by reading the PushItem extra and opening content for it.
 * If the item has a notification id, the open is tracked by type and reported to the back end
 * without waiting for the reply. Routing then goes by type. CityPulse items with a menu item and
 * FluxLoop items with a URL open their own screens, and everything else opens MainActivity.
 * MainActivity launches set FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an
 * activity.
 */
package no.peldero.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.Calendar
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.network.INetworkApi
import no.peldero.nyheter.pojo.SideMenuItem
import no.peldero.nyheter.ui.AppWebActivity
import no.peldero.nyheter.ui.MainActivity
import no.peldero.push.model.PushItem
import no.peldero.push.model.PushItemType
import no.peldero.push.model.PushItemType.Companion.toPushNotificationType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * This implementation handles the click on Push Notifications.
 *
 * [property] networkApi for backend communication
 */
class PushClickReceiver: BroadcastReceiver(), KoinComponent {

    /**
     * Definitions
     */
    companion object {
        /**
         * PushNotificationHelperImpl stores the PushItem under this key when it builds the
         * PendingIntent.
         */
        const val PUSH_ITEM_EXTRA = "push_item"
        private val TAG = PushNotificationHelperImpl::class.java.simpleName
    }

    /**
     * Dependencies
     */
    private val networkApi by inject<INetworkApi>()
    private val analyticsTrackerManager: AnalyticsTrackerManager by inject()

    /**
     * Called when a push notification is clicked. The click is tracked and reported to
     * the back end, then the matching content is opened.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or a missing extra ends handling without opening anything.
        val pushItem = intent?.getParcelableExtra<PushItem>(PUSH_ITEM_EXTRA) ?: return

        // Tracking and the back-end report both run only when an id is present, and tracking also
        // needs a type.
        pushItem.pushNotificationId?.let {
            pushItem.type?.let { type ->
                analyticsTrackerManager.trackPushNotificationsOpened(type.toPushNotificationType())
            }
            notifyBackEndThatPushNotificationWasClicked(it)
        }

        when (pushItem.type) {
            PushItemType.CityPulse -> {
                if (pushItem.menuItem != null) processCityPulseItem(pushItem.menuItem, context)
                else openMainActivity(context, pushItem)
            }
            PushItemType.FluxLoop -> {
                if (pushItem.url != null) processPinchItem(context, pushItem.url)
                else openMainActivity(context, pushItem)
            }
            else -> openMainActivity(context, pushItem)
        }
    }

    private fun processCityPulseItem(menuItem: SideMenuItem, context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("CITY_PULSE_PUSH", "CITY_PULSE_PUSH")
        intent.putExtra("menu_item", menuItem)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    private fun processPinchItem(context: Context, url: String?) {
        url?.let { AppWebActivity.openOutsideActivity(context, it) }
    }

    /**
     * send the opened value to the back end. The result is ignored.
     */
    private fun notifyBackEndThatPushNotificationWasClicked(notificationId: String) {
        // Both callbacks are empty, so failures are swallowed and the subscription is not kept.
        networkApi.postPushNotificationViews(notificationId).subscribe({ }, { })
    }

    private fun openMainActivity(context: Context, pushItem: PushItem) {
        val intent = buildIntent(context, pushItem)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    private fun buildIntent(context: Context, pushItem: PushItem): Intent {
        val intent = Intent(context, MainActivity::class.java)
        pushItem.pushNotificationId?.let {
            intent.putExtra("push_notification_id", it)
        }
        if (pushItem.url != null) {
            intent.putExtra("URL", ensureValidUrl(pushItem.url))
        }

        // Gives each built intent its own action string, taken from the current time in
        // milliseconds.
        intent.action = "Action ${Calendar.getInstance().timeInMillis}"
        return intent
    }

    private fun ensureValidUrl(url: String?): String? {
        return if (url?.startsWith("http") == true) url else "http://$url"
    }
}
