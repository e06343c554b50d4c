/*
 * Describes one onboarding wizard step for personalization. It holds its display texts and a
 * changeable required flag, and only its mode is passed to the personalization fragment it
 * creates.
 */
package no.peldero.nyheter.ui.onboarding.wizard

import androidx.fragment.app.Fragment

import no.peldero.nyheter.ui.personalization.PersonalizationActivity
import no.peldero.nyheter.ui.personalization.PersonalizationFragment

open class WizardablePersonalization(val mode: PersonalizationActivity.Mode,
                                     val pageTitle: String,
                                     val itemTitle: String,
                                     val itemSubtitle: String,
                                     val requirementMessage: String,
                                     var required: Boolean = false) : Wizardable {

    override fun getFragment(): Fragment {
        // Builds a new fragment on every call, with a fixed tag string and the onboarding
        // initiator; only the mode differs between steps.
        return PersonalizationFragment.newInstance("onboarding", mode, PersonalizationActivity.Initiator.ONBOARDING)
    }
}
