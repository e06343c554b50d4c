/*
 * Shows the invite-friends screen and sends the referral invitation through several channels.
 * onViewCreated fills the card from the view model's count and link, then wires one handler to
 * each share button. The Messenger, WhatsApp, SMS and email handlers each build an intent from a
 * getter and check it with resolveActivity. If an app can handle it, the handler tracks the
 * channel and starts the activity; otherwise it shows an error dialog. Every outgoing text comes
 * from invitationMessage, and each intent getter builds a fresh Intent on every read.
 */
package no.peldero.nyheter.ui.referrals

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.ui.personalization.PersonalizationActivity

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class InviteFriendsFragment : Fragment(R.layout.invite_friends_fragment) {
    private val model: InviteFriendsViewModel by viewModel()
    private val analyticsTrackerManager: AnalyticsTrackerManager by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a positive count swaps in the filled image and the plural title; at zero the
        // layout's own image and title stay. For example, a count of 3 picks the plural form for 3
        // and also passes 3 as the format argument.
        with(model.invitationsCount) {
            if (this > 0) {
                view.findViewById<ImageView>(R.id.imageView2).setImageResource(R.drawable.ic_invite_friends_full)
                view.findViewById<TextView>(R.id.card_title).text = resources.getQuantityString(
                    R.plurals.referral__invite_friend_page__friends_signed_up_count,
                    this,
                    this
                )
            }
        }
        view.findViewById<TextView>(R.id.inviteFriendExplanationTextView).text =
            getString(R.string.referral__invite_friend_page__description, getString(R.string.app_name))
        // invitationLink is null when the profile has no referral, and the TextView then shows
        // empty text.
        view.findViewById<TextView>(R.id.link).text = model.invitationLink
        view.findViewById<View>(R.id.view2).setOnClickListener {
            copyToClipboard()
        }
        view.findViewById<ImageView>(R.id.inviteViaMessenger).setOnClickListener {
            openMessengerDirectly()
        }
        view.findViewById<ImageView>(R.id.inviteViaWatsapp).setOnClickListener {
            openWhatsAppDirectly()
        }
        view.findViewById<ImageView>(R.id.inviteViaSms).setOnClickListener {
            openSmsApp()
        }
        view.findViewById<ImageView>(R.id.inviteViaEmail).setOnClickListener {
            openEmailApp()
        }
        view.findViewById<ImageView>(R.id.inviteViaOther).setOnClickListener {
            share()
        }
        // The screen view is tracked every time the view is created, so it is tracked again
        // whenever the view is rebuilt.
        analyticsTrackerManager.trackScreen(AnalyticsConstants.ScreenName.InviteFriends)
    }

    private val initiator: PersonalizationActivity.Initiator?
        get() = arguments?.getSerializable("INITIATOR") as? PersonalizationActivity.Initiator

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host activity's title is set from the title getter, which reads the string resource
        // on each access.
        activity?.setTitle(title)
    }

    private val title: String
        get() = getString(R.string.referral__invite_friend_page__title)

    private fun copyToClipboard() {
        // The copy is tracked before the clipboard is touched, so it is counted even if the steps
        // below fail.
        analyticsTrackerManager.trackReferralLinkCopied()

        // Any exception thrown inside is swallowed, including one from the !! when no clipboard
        // service is returned, and then no toast appears.
        runCatching {
            context?.let {
                ContextCompat.getSystemService(it, ClipboardManager::class.java)!!.apply {
                    // The clip's label is the page title and its content is the whole invitation
                    // message, not only the link.
                    val clip = ClipData.newPlainText(
                        getString(R.string.referral__invite_friend_page__title),
                        invitationMessage
                    )
                    setPrimaryClip(clip)

                    Toast.makeText(
                        it,
                        getString(R.string.referral__invite_friend_page__link_copied_message),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Setting a package limits the intent to that one app, so resolveActivity returns null when
     * the app is not installed, and the caller then shows the error dialog.
     */
    private val messengerAppIntent: Intent
        get() {
            return Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, invitationMessage)
                type = "text/plain"
                `package` = "com.facebook.orca"
            }
        }

    private fun openMessengerDirectly() {
        val appIntent = messengerAppIntent
        // Tracking happens only after the intent resolves, so a share is counted only when an app
        // will actually open.
        if (appIntent.resolveActivity(requireContext().packageManager) != null) {
            analyticsTrackerManager.trackReferralLinkShared(AnalyticsConstants.ReferralLinkChannel.FacebookMessenger)
            startActivity(appIntent)
        } else {
            appNotFoundDialog(R.string.referral__invitation_sharing__messenger_error)
        }
    }

    /**
     * Builds a dialog whose OK button does nothing beyond dismissing it; if the fragment has no
     * context, nothing is shown.
     */
    private fun appNotFoundDialog(@StringRes messageResId: Int) {
        context?.let {
            AlertDialog.Builder(it).setMessage(messageResId).setPositiveButton(R.string.ok) { _, _ -> }.create().show()
        }
    }

    private val whatsAppAppIntent: Intent
        get() {
            return Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, invitationMessage)
                type = "text/plain"
                `package` = "com.whatsapp"
            }
        }

    private val invitationMessage: String
        get() {
            // The link is read from the view model on every access, so each message uses the
            // current profile's link.
            return getString(R.string.referral__invitation_sharing__message, model.invitationLink)
        }

    private fun openWhatsAppDirectly() {
        val appIntent = whatsAppAppIntent
        if (appIntent.resolveActivity(requireContext().packageManager) != null) {
            analyticsTrackerManager.trackReferralLinkShared(AnalyticsConstants.ReferralLinkChannel.WhatsApp)
            startActivity(appIntent)
        } else {
            appNotFoundDialog(R.string.referral__invitation_sharing__whatsapp_error)
        }
    }

    private val smsIntent: Intent
        get() {
            // ACTION_SENDTO with a bare scheme only matches messaging apps, and the body goes in
            // the "sms_body" extra rather than EXTRA_TEXT.
            return Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).apply {
                putExtra("sms_body", invitationMessage)
            }
        }

    private fun openSmsApp() {
        val appIntent = smsIntent
        if (appIntent.resolveActivity(requireContext().packageManager) != null) {
            analyticsTrackerManager.trackReferralLinkShared(AnalyticsConstants.ReferralLinkChannel.SMS)
            startActivity(appIntent)
        } else {
            appNotFoundDialog(R.string.referral__invitation_sharing__sms_error)
        }
    }

    private val emailIntent: Intent
        get() {
            // The mailto URI carries no address, so the recipient is left for the user to fill in;
            // the subject is formatted with the app name.
            return Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(
                        R.string.referral__invitation_sharing__subject,
                        getString(R.string.app_name)
                    )
                )
                putExtra(Intent.EXTRA_TEXT, invitationMessage)
            }
        }

    private fun openEmailApp() {
        // The getter runs twice here, building one intent for the check and an equivalent one to
        // start.
        if (emailIntent.resolveActivity(requireContext().packageManager) != null) {
            analyticsTrackerManager.trackReferralLinkShared(AnalyticsConstants.ReferralLinkChannel.Email)
            startActivity(emailIntent)
        } else {
            appNotFoundDialog(R.string.referral__invitation_sharing__email_error)
        }
    }

    private val shareIntent: Intent
        get() {
            // No package is set, so any app that accepts plain text can appear in the chooser.
            return Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, invitationMessage)
                type = "text/plain"
            }
        }

    private fun share() {
        // Unlike the direct channels, this share is always tracked and not checked with
        // resolveActivity first; the chooser is given a null title.
        analyticsTrackerManager.trackReferralLinkShared(AnalyticsConstants.ReferralLinkChannel.SystemDialog)
        startActivity(Intent.createChooser(shareIntent, null))
    }
}
