/*
 * Shows the secondary onboarding page as a vertical list. Items arrive as a parcelable list in the
 * arguments. On each resume, SecondaryViewModel turns them into groups that are pushed into one
 * GroupAdapter. WizardModel is shared with the host activity, while SecondaryViewModel belongs to
 * this fragment.
 */
package no.peldero.nyheter.ui.onboarding.secondary

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import no.peldero.applySafeInsets
import no.peldero.nyheter.R
import no.peldero.nyheter.ui.onboarding.wizard.OnboardingSecondaryItem
import no.peldero.nyheter.ui.onboarding.wizard.WizardModel

import org.jetbrains.anko.dip
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SecondaryPageFragment : Fragment(R.layout.personalization_fragment) {

    private val wizardModel by sharedViewModel<WizardModel>()
    private val secondaryModel by viewModel<SecondaryViewModel>()
    private val groupieAdapter = GroupAdapter<GroupieViewHolder>()

    companion object {
        // Stores the items in arguments under "items", so they survive recreation; onResume reads
        // them back under the same key.
        fun newInstance(items: ArrayList<OnboardingSecondaryItem>) = SecondaryPageFragment().also {
            val bundle = Bundle()
            bundle.putParcelableArrayList("items", items)
            it.arguments = bundle
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = requireView().findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(activity)
        // With no item animator, rows replaced by updateAsync change without animation.
        list.itemAnimator = null
        list.adapter = groupieAdapter

        // Keeps the left, top and right padding and sets the bottom to 128 + 36 = 164 dp,
        // converted to pixels.
        list.setPadding(
                list.paddingLeft,
                list.paddingTop,
                list.paddingRight,
                list.context.dip(128 + 36)
        )

        // Apply safe insets
        list.applySafeInsets(bottom = true, top = true)

        // Runs on every view creation, whatever the list ends up holding.
        wizardModel.notifyAbleToProceed()
    }

    override fun onResume() {
        super.onResume()

        // Rebuilds the rows on every resume, including after returning from
        // PersonalizationActivity. Missing arguments fall back to an empty list, so getItems still
        // receives the title.
        lifecycleScope.launchWhenResumed {
            groupieAdapter.updateAsync(
                secondaryModel.getItems(
                    title = getString(R.string.onboarding__secondary_page__title),
                    items = arguments?.getParcelableArrayList("items")
                ?: emptyList()
                )
            )
        }
    }

}
