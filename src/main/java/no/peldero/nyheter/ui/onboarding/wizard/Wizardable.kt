/*
 * Contract for a wizard page: each page supplies the Fragment that displays it.
 */
package no.peldero.nyheter.ui.onboarding.wizard

import androidx.fragment.app.Fragment

interface Wizardable {
    fun getFragment(): Fragment
}
