/*
 * Shows a user profile screen as a RecyclerView list of mixed rows, such as headers,
 * personalization entries, login and subscribe prompts, toggles and actions. The adapter maps each
 * model subtype in `data` to an integer view type, builds the matching holder for that type, and
 * hands each position's model to that holder's bind. Most holders attach their click listeners
 * once in init and read the last bound model when clicked, so bind must run before any tap. Shared
 * services come in through the constructor: auth, analytics tracking, stored profile state and
 * configuration. The two inner holders use them directly from the adapter instance.
 */
package no.peldero.userprofile

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.iid.FirebaseInstanceId

import net.hartington.BuildConfig
import net.hartington.R

import no.peldero.AppReviewHelper
import no.peldero.nyheter.adapters.holders.inflate
import no.peldero.nyheter.analytics.AnalyticsSettings
import no.peldero.nyheter.auth.AuthHelper
import no.peldero.nyheter.core.NyheterCore
import no.peldero.nyheter.core.analytics.AnalyticsConfig
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.helpers.AppAuthState
import no.peldero.nyheter.helpers.ProfileHelper
import no.peldero.nyheter.ui.AppWebActivity
import no.peldero.nyheter.ui.personalization.PersonalizationActivity
import no.peldero.setText
import no.peldero.configuration.UserProfileConfiguration
import no.peldero.userprofile.privacy.DataCollectionAndPrivacyActivity

import org.jetbrains.anko.alert
import org.jetbrains.anko.textResource
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Adapter for the profile screen; the holders it creates get their content from `data` and from
 * the injected helpers.
 */
class UserProfileAdapter(
    val authHandler: AuthHelper,
    val profileHelper: ProfileHelper,
    val analyticsTrackerManager: AnalyticsTrackerManager,
    val appState: UserProfileStorage,
    val userProfileConfiguration: UserProfileConfiguration
) : RecyclerView.Adapter<UserProfileAdapter.UserProfileItemViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and matched again in onCreateViewHolder, so each
     * code must stay unique and appear in both places.
     */
    companion object {

        const val HEADER: Int = 1
        const val ITEM: Int = 2
        const val SPLITTER: Int = 3
        const val ACTION: Int = 4
        const val USERNAME: Int = 5
        const val CALL_TO_ACTION: Int = 7
        const val VERSION: Int = 8
        const val ANALYTICS: Int = 9
        const val DATA_COLLECTION_AND_PRIVACY: Int = 10
        const val RATE_THIS_APP: Int = 11
        const val CRASH_THIS_APP: Int = 13

        /**
         * Screen name passed to the login call so the login is credited to this screen.
         */
        const val SCREEN: String = "Profile View"
    }

    /**
     * Replacing the list is the only way to refresh rows: the setter stores the new list and
     * redraws every row through notifyDataSetChanged, with no diffing.
     */
    var data: List<UserProfileItemModel> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Builds a holder for a view type; any code with no branch here falls back to an empty
     * splitter row rather than failing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserProfileItemViewHolder =
        when (viewType) {
            HEADER -> HeaderHolder(parent)
            ITEM -> ItemHolder(parent)
            SPLITTER -> SplitterHolder(parent)
            ACTION -> ActionHolder(parent)
            USERNAME -> UsernameHolder(parent)
            CALL_TO_ACTION -> CallToActionHolder(parent)
            VERSION -> VersionHolder(parent, appState, userProfileConfiguration)
            ANALYTICS -> AnalyticsHolder(parent)
            DATA_COLLECTION_AND_PRIVACY -> DataCollectionAndPrivacyHolder(parent)
            RATE_THIS_APP -> RateThisAppHolder(parent, analyticsTrackerManager)
            CRASH_THIS_APP -> CrashThisAppHolder(parent)
            else -> SplitterHolder(parent)
        }

    override fun getItemCount(): Int = data.size

    /**
     * Hands the position's model to the holder; each holder casts it to the subtype it expects, so
     * a holder paired with the wrong model would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: UserProfileItemViewHolder, position: Int) =
        holder.bind(data[position])

    /**
     * Chooses a view type from the model's runtime subtype; the when has no else, so it compiles
     * only while its branches cover every subtype of the model.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return when (item) {
            is UserProfileItemModel.Header -> HEADER
            is UserProfileItemModel.Personalization -> ITEM
            is UserProfileItemModel.Splitter -> SPLITTER
            is UserProfileItemModel.Action -> ACTION
            is UserProfileItemModel.Username -> USERNAME
            is UserProfileItemModel.CallToAction -> CALL_TO_ACTION
            is UserProfileItemModel.Version -> VERSION
            is UserProfileItemModel.Analytics -> ANALYTICS
            is UserProfileItemModel.DataCollectionAndPrivacy -> DATA_COLLECTION_AND_PRIVACY
            is UserProfileItemModel.RateThisApp -> RATE_THIS_APP
            is UserProfileItemModel.CrashThisApp -> CRASH_THIS_APP
        }
    }

    /**
     * Base for all row holders: it inflates the given layout into the parent and leaves filling in
     * the row to bind.
     */
    abstract class UserProfileItemViewHolder(parent: ViewGroup, layoutRes: Int) :
        RecyclerView.ViewHolder(parent.inflate(layoutRes)) {
        abstract fun bind(itemData: UserProfileItemModel)
    }

    /**
     * Section header whose title and optional divider line come from the Header model.
     */
    private class HeaderHolder(parent: ViewGroup) :
        UserProfileItemViewHolder(parent, R.layout.user_profile_header) {

        override fun bind(itemData: UserProfileItemModel) {
            val label = itemView.findViewById<TextView>(R.id.label)
            (itemData as UserProfileItemModel.Header).apply {
                label.textResource = titleRes
                // The divider is removed with GONE rather than hidden with INVISIBLE, so a header
                // without a splitter takes up no space for it.
                itemView.findViewById<View>(R.id.splitter).visibility =
                    if (hasSplitter) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Row with no data; its layout alone draws the divider, so bind has nothing to do.
     */
    private class SplitterHolder(parent: ViewGroup) :
        UserProfileItemViewHolder(parent, R.layout.user_profile_splitter) {
        override fun bind(itemData: UserProfileItemModel) {
        }
    }

    /**
     * Row that opens a personalization screen for the mode carried by its model.
     */
    private class ItemHolder(parent: ViewGroup) :
        UserProfileItemViewHolder(parent, R.layout.user_profile_item) {

        /**
         * Set on every bind, so a recycled holder always opens the mode of the row it currently
         * shows.
         */
        lateinit var itemData: UserProfileItemModel.Personalization

        init {
            // The listener is attached once per holder and reads itemData only when tapped;
            // RecyclerView binds a holder before showing it, so the property is set by then.
            itemView.onClick {
                val intent = Intent(itemView.context, PersonalizationActivity::class.java)
                intent.putExtra("ACTIVITY_MODE", itemData.personalizationType)
                intent.putExtra("INITIATOR", PersonalizationActivity.Initiator.MENU)
                intent.putExtra("FEED_NAME", "Profile menu")
                // SINGLE_TOP reuses a PersonalizationActivity already on top of the task instead
                // of stacking a second one.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                itemView.context.startActivity(intent)
            }
        }

        override fun bind(itemData: UserProfileItemModel) {
            this.itemData = itemData as UserProfileItemModel.Personalization

            // Maps each personalization mode to a title resource; REFERRALS has none here because
            // that screen is opened from the invite link on the version row.
            val titleRes = when (itemData.personalizationType) {
                PersonalizationActivity.Mode.INTERESTS -> R.string.interests__user_profile_page__item_title
                PersonalizationActivity.Mode.ORGANIZERS -> R.string.calendar__user_profile_page__item_title
                PersonalizationActivity.Mode.DISTRICTS -> R.string.districts__user_profile_page__item_title
                PersonalizationActivity.Mode.ASSOCIATIONS -> R.string.associations__user_profile_page__item_title
                PersonalizationActivity.Mode.REFERRALS -> null
                PersonalizationActivity.Mode.NOTIFICATIONS -> R.string.notifications__user_profile_page__item_title
            }
            itemView.findViewById<TextView>(R.id.title).setText(titleRes)

            val subtitleRes = when (itemData.personalizationType) {
                PersonalizationActivity.Mode.INTERESTS -> R.string.interests__user_profile_page__item_subtitle
                PersonalizationActivity.Mode.ORGANIZERS -> R.string.calendar__user_profile_page__item_subtitle
                PersonalizationActivity.Mode.DISTRICTS -> R.string.districts__user_profile_page__item_subtitle
                PersonalizationActivity.Mode.ASSOCIATIONS -> R.string.associations__user_profile_page__item_subtitle
                PersonalizationActivity.Mode.REFERRALS -> null
                PersonalizationActivity.Mode.NOTIFICATIONS -> R.string.notifications__user_profile_page__item_subtitle
            }

            // Visibility follows the text actually set, so a mode whose subtitle leaves empty
            // text, such as REFERRALS with its null resource, collapses the description line.
            itemView.findViewById<TextView>(R.id.description).apply {
                setText(subtitleRes)
                visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Row that shows the app version, can send a diagnostics e-mail, and shows an invite link when
     * referrals are on.
     */
    internal class VersionHolder(
        parent: ViewGroup,
        val appState: UserProfileStorage,
        val userProfileConfiguration: UserProfileConfiguration
    ) :
        UserProfileItemViewHolder(parent, R.layout.user_profile_version) {

        init {
            // Every fourth tap on the version row sends a diagnostics e-mail
            var counter = 0

            // The label is filled in once in init, from a format string and two fixed arguments,
            // so bind has nothing to update.
            itemView.findViewById<TextView>(R.id.label).text =
                itemView.context.getString(R.string.core__user_profile__item_version_title,
                    "1.0.2", "562801063")

            // The counter is a local captured by this listener and lives as long as the holder;
            // rebinding does not reset it, so taps made while the holder shows different rows all
            // add to the same count.
            itemView.onClick {
                when (counter) {
                    3 -> {
                        sendMail()
                        counter = 0
                    }
                    else -> counter++
                }
            }

            val invite = itemView.findViewById<TextView>(R.id.invite)
            // Only the enabled case touches visibility; otherwise the invite view keeps whatever
            // visibility its layout declares.
            if (userProfileConfiguration.supportReferrals) {
                invite.visibility = View.VISIBLE
                invite.onClick {
                    val intent = Intent(itemView.context, PersonalizationActivity::class.java)
                    intent.putExtra("ACTIVITY_MODE", PersonalizationActivity.Mode.REFERRALS)
                    intent.putExtra("INITIATOR", PersonalizationActivity.Initiator.MENU)
                    intent.putExtra("FEED_NAME", "Profile menu")
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    itemView.context.startActivity(intent)
                }
            }
        }

        /**
         * Builds a plain-text report of SDK level, version, device id, push token and push
         * setting, then hands it to whatever app handles ACTION_SEND.
         */
        private fun sendMail() {
            val token = FirebaseInstanceId.getInstance().token
            val deviceID = NyheterCore.deviceId

            // String templates print "null" for a null token or device id; trimIndent strips the
            // shared leading indentation so each line starts flush.
            val body = """
                Android SDK: ${Build.VERSION.SDK_INT}
                App version: 1.0.2 (build 562801063)
                DeviceID: $deviceID
                PushToken: $token
                PushEnabled: ${appState.getUserProfile().pushNotificationsEnabled}
            """.trimIndent()
            val toAddresses = arrayOf("support@company.example")
            val appname = itemView.context.getString(R.string.app_name)
            itemView.context.startActivity(Intent(Intent.ACTION_SEND).apply {
                type = "text/html"
                putExtra(Intent.EXTRA_EMAIL, toAddresses)
                putExtra(Intent.EXTRA_SUBJECT,
                    "Push messages related info for $appname (${BuildConfig.APPLICATION_ID})")
                putExtra(Intent.EXTRA_TEXT, body)
            })
        }

        override fun bind(itemData: UserProfileItemModel) {}
    }

    /**
     * Row showing the stored user name; its layout's root view must be a TextView for the cast in
     * bind to succeed.
     */
    private class UsernameHolder(parent: ViewGroup) :
        UserProfileItemViewHolder(parent, R.layout.user_profile_username) {

        private var itemData: UserProfileItemModel.Username? = null

        override fun bind(itemData: UserProfileItemModel) {
            this.itemData = itemData as UserProfileItemModel.Username
            (itemView as TextView).apply {
                text = itemData.username
            }
        }
    }

    /**
     * Toggle row that turns analytics tracking on or off.
     */
    private class AnalyticsHolder(parent: ViewGroup) :
        UserProfileItemViewHolder(parent, R.layout.user_profile_toggle) {

        private var itemData: UserProfileItemModel.Analytics? = null

        init {
            itemView.findViewById<TextView>(R.id.textView).apply {
                textResource = R.string.core__user_profile__item_analytics_title
            }

            itemView.findViewById<SwitchCompat>(R.id.switchView)
                .apply {
                    // Each switch change writes the same value to both AnalyticsSettings and
                    // AnalyticsConfig, keeping the two flags in step.
                    setOnCheckedChangeListener { button, isChecked ->
                        AnalyticsSettings.isTrackingEnabled = isChecked
                        AnalyticsConfig.trackingEnabled = isChecked
                    }
                }
        }

        /**
         * The switch shows AnalyticsSettings, not the model; if a recycled switch held the other
         * state, setting isChecked fires the listener above and writes the current value back to
         * both flags.
         */
        override fun bind(itemData: UserProfileItemModel) {
            this.itemData = itemData as UserProfileItemModel.Analytics
            itemView.findViewById<SwitchCompat>(R.id.switchView)
                .isChecked = AnalyticsSettings.isTrackingEnabled
        }
    }

    /**
     * Reuses the generic item layout; tapping it opens the data collection and privacy screen, and
     * bind only sets the title.
     */
    private class DataCollectionAndPrivacyHolder(parent: ViewGroup) :
        UserProfileItemViewHolder(parent, R.layout.user_profile_item) {

        init {
            itemView.onClick {
                itemView.context.startActivity(Intent(itemView.context, DataCollectionAndPrivacyActivity::class.java))
            }
        }

        override fun bind(itemData: UserProfileItemModel) {
            itemView
                .findViewById<TextView>(R.id.title)
                .setText(R.string.core__user_profile__category_data_collection_and_privacy_title)
        }
    }

    /**
     * Tapping records the rate-app click before opening the store page for review, so the event is
     * logged even if opening the page fails.
     */
    internal class RateThisAppHolder(parent: ViewGroup, analyticsTrackerManager: AnalyticsTrackerManager) :
        UserProfileItemViewHolder(parent, R.layout.user_profile_item) {

        init {
            itemView.onClick {
                analyticsTrackerManager.trackRateAppClicked()
                AppReviewHelper.openAppPageForReview(parent.context)
            }
        }

        override fun bind(itemData: UserProfileItemModel) {
            itemView
                .findViewById<TextView>(R.id.title)
                .setText(R.string.core__user_profile__item_rate_this_app)
            // The trailing icon from the shared item layout is removed for this row.
            itemView.findViewById<ImageView>(R.id.imageView).visibility = View.GONE
        }
    }

    /**
     * Tapping throws an uncaught RuntimeException, which ends the app process so a crash report is
     * produced.
     */
    internal class CrashThisAppHolder(parent: ViewGroup) :
        UserProfileItemViewHolder(parent, R.layout.user_profile_item) {

        init {
            itemView.onClick{
                throw RuntimeException("Crashlytics test crash")
            }
        }

        override fun bind(itemData: UserProfileItemModel) {
            itemView
                .findViewById<TextView>(R.id.title)
                .setText("Crash this app (for crashlytics purposes)")
            itemView.findViewById<ImageView>(R.id.imageView).visibility = View.GONE
        }
    }

    /**
     * Inner class so it can reach the adapter's authHandler and appState; shows login and
     * subscribe buttons with an HTML-formatted explanation.
     */
    inner class CallToActionHolder(parent: ViewGroup) :
        UserProfileItemViewHolder(parent, R.layout.user_profile_call_to_action) {

        private var itemData: UserProfileItemModel.CallToAction? = null

        init {
            itemView.findViewById<Button>(R.id.loginButton).onClick {
                authHandler.login(SCREEN)
            }

            itemView.findViewById<Button>(R.id.subscribeButton).onClick {
                subscribe()
            }
        }

        /**
         * Opens the subscription URL from resources in the app's web screen; REORDER_TO_FRONT
         * brings an existing AppWebActivity forward instead of starting another one.
         */
        fun subscribe() {
            val intent = Intent(itemView.context, AppWebActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("URL", itemView.context.getString(R.string.subscription_url))
            itemView.context.startActivity(intent)
        }

        override fun bind(itemData: UserProfileItemModel) {
            this.itemData = itemData as UserProfileItemModel.CallToAction
            // A ConstraintLayout Group sets visibility on all of its referenced views at once, so
            // the login controls hide together for a signed-in user.
            if (appState.getAuthState() == AppAuthState.LOGGED_IN) {
                itemView.findViewById<Group>(R.id.loginGroup).visibility = View.GONE
            } else {
                itemView.findViewById<Group>(R.id.loginGroup).visibility = View.VISIBLE
            }
            val authInfo = itemView.context.getString(R.string.authInfo)
            // API 24 (N) and later take an explicit parsing mode; older versions only have the
            // deprecated one-argument overload, and both return a Spanned.
            val html: Spanned = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(authInfo, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(authInfo)
            }
            itemView.findViewById<TextView>(R.id.subtitleTextView).apply {
                text = html
            }
        }
    }

    /**
     * Inner class row for account actions, using the adapter's auth helper and stored profile;
     * what a tap does depends on the bound ActionType.
     */
    inner class ActionHolder(parent: ViewGroup) :
        UserProfileItemViewHolder(parent, R.layout.user_profile_item) {

        private lateinit var itemData: UserProfileItemModel.Action

        init {
            itemView.onClick {
                // Action types other than LOGOUT and PROFILE fall through to Unit, so tapping them
                // does nothing.
                when (itemData.action) {
                    ActionType.LOGOUT -> logoutWithConfirmation()
                    ActionType.PROFILE -> openProfile()
                    else -> Unit
                }
            }
        }

        /**
         * Builds the profile page address by appending the stored full name to a fixed base and
         * opens it in a Custom Tab colored with the brand primary color.
         */
        private fun openProfile() {
            val url = "https://spid.no/user/" + appState.getUserProfile().fullName
            val intentBuilder = CustomTabsIntent.Builder()
            intentBuilder.setToolbarColor(ContextCompat.getColor(itemView.context, R.color.brandingPrimary))
            val intent = intentBuilder.build()
            intent.launchUrl(itemView.context, Uri.parse(url))
        }

        /**
         * Logout goes through a yes/no dialog; only the positive button calls logout, and the
         * empty negative handler just closes the dialog.
         */
        private fun logoutWithConfirmation() {
            itemView.context.alert(
                R.string.core__user_profile__logout_warning_message,
                R.string.core__user_profile__item_logout_title
            ) {
                positiveButton(android.R.string.yes) {
                    logout()
                }
                negativeButton(android.R.string.no) {
                }
            }.show()
        }

        private fun logout() {
            authHandler.logout()
        }

        override fun bind(itemData: UserProfileItemModel) {
            this.itemData = itemData as UserProfileItemModel.Action
            itemView.findViewById<TextView>(R.id.title).apply {
                // Qualified with this@ActionHolder so it reads the property typed as Action, not
                // the bind parameter of the same name.
                textResource = this@ActionHolder.itemData.titleRes
            }
        }
    }
}
