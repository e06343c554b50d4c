/*
 * Records which personalization topics are supported and builds the ordered list of onboarding
 * wizard pages for them, through a builder lambda. Each call inside personalization { } appends
 * one page to primary in call order. Every call except notifications also raises the matching
 * support flag. A secondary { } block gathers several topics into one grouped page and ORs its
 * flags into the outer ones, so a topic counts as supported whether it has its own page or sits
 * inside a grouped page. The nullable extension properties let callers read the flags from an
 * absent configuration, which then supports nothing.
 */
package no.peldero.configuration

import android.content.Context
import androidx.fragment.app.Fragment
import net.hartington.R
import no.peldero.nyheter.ui.onboarding.notifications.OnboardingNotificationFragment
import no.peldero.nyheter.ui.onboarding.wizard.OnboardingSecondaryItem
import no.peldero.nyheter.ui.onboarding.wizard.Wizardable
import no.peldero.nyheter.ui.onboarding.wizard.WizardablePersonalization
import no.peldero.nyheter.ui.onboarding.wizard.WizardableSecondary
import no.peldero.nyheter.ui.personalization.PersonalizationActivity

/**
 * The flags only move from false to true. The context resolves the strings when each builder
 * method runs, so a page's texts are fixed at the moment it is added.
 */
class PersonalizationConfiguration(private val context: Context) {

    var supportInterests: Boolean = false
        internal set
    var supportDistricts: Boolean = false
        internal set
    var supportCalendar: Boolean = false
        internal set
    var supportCommunity: Boolean = false
        internal set
    /**
     * Pages appear in the order the builder methods were called. Nothing checks for repeats, so
     * calling the same method twice adds two pages.
     */
    val primary: MutableList<Wizardable> = mutableListOf()

    /**
     * Adds a dedicated interests page. The page gets its title, the secondary item title and
     * subtitle, and the requirement message, together with the required flag that the caller
     * passes in.
     */
    fun interests(required: Boolean = false) {
        supportInterests = true
        primary.add(
            WizardablePersonalization(
            PersonalizationActivity.Mode.INTERESTS,
            context.getString(R.string.interests__onboarding_page__title),
            context.getString(R.string.interests__onboarding_page__secondary_item_title),
            context.getString(R.string.interests__onboarding_page__secondary_item_subtitle),
            context.getString(R.string.interests__onboarding_page__requirement_message),
            required
        )
        )
    }

    fun districts(required: Boolean = false) {
        supportDistricts = true
        primary.add(
            WizardablePersonalization(
            PersonalizationActivity.Mode.DISTRICTS,
            context.getString(R.string.districts__onboarding_page__title),
            context.getString(R.string.districts__onboarding_page__secondary_item_title),
            context.getString(R.string.districts__onboarding_page__secondary_item_subtitle),
            context.getString(R.string.districts__onboarding_page__requirement_message),
            required
        )
        )
    }

    /**
     * The calendar topic uses the ORGANIZERS personalization mode, while its flag is still
     * supportCalendar.
     */
    fun calendar(required: Boolean = false) {
        supportCalendar = true
        primary.add(
            WizardablePersonalization(
                PersonalizationActivity.Mode.ORGANIZERS,
                context.getString(R.string.calendar__onboarding_page__title),
                context.getString(R.string.calendar__onboarding_page__secondary_item_title),
                context.getString(R.string.calendar__onboarding_page__secondary_item_subtitle),
                context.getString(R.string.calendar__onboarding_page__requirement_message),
                required
            )
        )
    }

    /**
     * The community topic uses the ASSOCIATIONS mode and the associations string resources.
     */
    fun community(required: Boolean = false) {
        supportCommunity = true
        primary.add(
            WizardablePersonalization(
                PersonalizationActivity.Mode.ASSOCIATIONS,
                context.getString(R.string.associations__onboarding_page__title),
                context.getString(R.string.associations__onboarding_page__secondary_item_title),
                context.getString(R.string.associations__onboarding_page__secondary_item_subtitle),
                context.getString(R.string.associations__onboarding_page__requirement_message),
                required
            )
        )
    }

    /**
     * Adds a page backed by OnboardingNotificationFragment without changing any support flag.
     * getFragment calls newInstance each time it is asked.
     */
    fun notifications() {
        primary.add(object : Wizardable {
            override fun getFragment(): Fragment =
                OnboardingNotificationFragment.newInstance()
        })
    }

    /**
     * Builds one grouped page. The lambda fills a fresh Secondary, its flags are merged in, and
     * its items are wrapped in a single WizardableSecondary placed at the current position.
     */
    fun secondary(lambda: Secondary.() -> Unit) {
        val secondary = Secondary(context)
        secondary.lambda()
        // The OR keeps any flag already set by a primary call. For example, districts() followed
        // by secondary { interests() } leaves both supportDistricts and supportInterests true.
        supportDistricts = supportDistricts || secondary.supportDistricts
        supportInterests = supportInterests || secondary.supportInterests
        supportCommunity = supportCommunity || secondary.supportCommunity
        supportCalendar = supportCalendar || secondary.supportCalendar
        // An empty secondary block still appends a page, and that page holds an empty item list.
        primary.add(WizardableSecondary(secondary.secondary))
    }

    /**
     * Secondary items carry only a mode, a title and a subtitle, with no required flag or
     * requirement message.
     */
    class Secondary(private val context: Context) {

        var supportDistricts: Boolean = false
            internal set
        var supportInterests: Boolean = false
            internal set
        var supportCalendar: Boolean = false
            internal set
        var supportCommunity: Boolean = false
            internal set
        /**
         * Items appear in call order, and repeated calls add duplicate items.
         */
        val secondary: ArrayList<OnboardingSecondaryItem> = arrayListOf()

        fun interests() {
            supportInterests = true
            secondary += OnboardingSecondaryItem(
                PersonalizationActivity.Mode.INTERESTS,
                context.getString(R.string.interests__onboarding_page__secondary_item_title),
                context.getString(R.string.interests__onboarding_page__secondary_item_subtitle)
            )
        }

        fun districts() {
            supportDistricts = true
            secondary += OnboardingSecondaryItem(
                PersonalizationActivity.Mode.DISTRICTS,
                context.getString(R.string.districts__onboarding_page__secondary_item_title),
                context.getString(R.string.districts__onboarding_page__secondary_item_subtitle)
            )
        }

        fun calendar() {
            supportCalendar = true
            secondary += OnboardingSecondaryItem(
                PersonalizationActivity.Mode.ORGANIZERS,
                context.getString(R.string.calendar__onboarding_page__secondary_item_title),
                context.getString(R.string.calendar__onboarding_page__secondary_item_subtitle)
            )
        }

        fun community() {
            supportCommunity = true
            secondary += OnboardingSecondaryItem(
                PersonalizationActivity.Mode.ASSOCIATIONS,
                context.getString(R.string.associations__onboarding_page__secondary_item_title),
                context.getString(R.string.associations__onboarding_page__secondary_item_subtitle)
            )
        }
    }
}

/**
 * With a null receiver, each of these four properties yields false, so code holding an optional
 * configuration needs no null check.
 */
val PersonalizationConfiguration?.supportInterests: Boolean
    get() = this?.supportInterests ?: false

val PersonalizationConfiguration?.supportDistricts: Boolean
    get() = this?.supportDistricts ?: false

val PersonalizationConfiguration?.supportCalendar: Boolean
    get() = this?.supportCalendar ?: false

val PersonalizationConfiguration?.supportCommunity: Boolean
    get() = this?.supportCommunity ?: false

/**
 * Binds the configuration to the context and applies the lambda, whose call order sets the page
 * order.
 */
fun personalization(
    context: Context,
    lambda: PersonalizationConfiguration.() -> Unit
): PersonalizationConfiguration {
    val configuration = PersonalizationConfiguration(context)
    configuration.lambda()
    return configuration
}
