/*
 * Onboarding wizard step that gives its secondary items to a new secondary page fragment on each
 * call.
 */
package no.peldero.nyheter.ui.onboarding.wizard

import androidx.fragment.app.Fragment

import no.peldero.nyheter.ui.onboarding.secondary.SecondaryPageFragment

open class WizardableSecondary(val items: ArrayList<OnboardingSecondaryItem>) : Wizardable {

    override fun getFragment(): Fragment {
        return SecondaryPageFragment.newInstance(items)
    }
}
