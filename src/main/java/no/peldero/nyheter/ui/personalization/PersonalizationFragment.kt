/*
 * Shows a selectable list of personalization items for one mode, read from the fragment arguments,
 * and saves the selection to the user profile when the fragment detaches. The view model's state
 * LiveData drives showData, showProgress and showError, which feed the adapter and toggle the
 * progress and error views. Checkbox changes go back to the view model through the adapter's
 * onChecked callback. The selected count sets the shared WizardModel's proceed state, and the
 * toolbar search view filters the adapter as the text changes. mAdapter is lateinit, so filter and
 * showData depend on onViewCreated having run first.
 */
package no.peldero.nyheter.ui.personalization

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager

import no.peldero.applySafeInsets
import no.peldero.nyheter.R
import no.peldero.nyheter.bus.UserPreferenceEventBus
import no.peldero.nyheter.ui.onboarding.wizard.WizardModel
import no.peldero.nyheter.ui.onboarding.wizard.WizardablePersonalization
import no.peldero.userprofile.UserProfileViewModel

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PersonalizationFragment :
    Fragment(R.layout.personalization_fragment) {

    private val wizardModel by sharedViewModel<WizardModel>()
    /**
     * The parameters are read from the arguments when the view model is first created, and either
     * may be null if the arguments lack them.
     */
    private val model by viewModel<PersonalizationViewModel> { parametersOf(activityMode, initiator) }
    private val userProfileViewModel by sharedViewModel<UserProfileViewModel>()

    /**
     * Assigned in onViewCreated; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: PersonalizationAdapter


    companion object {

        /**
         * Create fragment
         */
        fun newInstance(feedName: String, mode: PersonalizationActivity.Mode, initiator: PersonalizationActivity.Initiator): PersonalizationFragment {

            val fragment = PersonalizationFragment()

            val args = Bundle()
            // These keys must match the ones read by the initiator and activityMode getters below.
            args.putString("FEED_NAME", feedName)
            args.putSerializable("INITIATOR", initiator)
            args.putSerializable("ACTIVITY_MODE", mode)
            fragment.arguments = args

            return fragment
        }

    }

    /**
     * Null when there are no arguments or the stored value is not an Initiator; the adapter then
     * falls back to MENU.
     */
    private val initiator: PersonalizationActivity.Initiator?
        get() = arguments?.getSerializable("INITIATOR") as? PersonalizationActivity.Initiator

    private val activityMode: PersonalizationActivity.Mode?
        get() = arguments?.getSerializable("ACTIVITY_MODE") as? PersonalizationActivity.Mode


    /**
     * Evaluated once on first access and cached. It is null when the wizard's current page is not
     * a WizardablePersonalization, which makes the page count as not required and leaves the
     * onboarding adapter title null.
     */
    val wizardablePage: WizardablePersonalization? by lazy {
        wizardModel.getPage() as? WizardablePersonalization
    }

    /**
     * Delegates to the adapter's android.widget.Filter, which filters off the main thread and
     * publishes the results back on it.
     */
    fun filter(query: String) {
        mAdapter.filter.filter(query)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so the view model gets a hook each time the
        // fragment becomes visible again.
        model.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // they cannot touch a dead view.
        model.stateLiveData.observe(viewLifecycleOwner, { state ->
            when (state) {
                is State.Data -> showData(state.items)
                is State.Progress -> showProgress()
                is State.Error -> showError()
            }
        })

        model.selectedItemsCountLiveData.observe(viewLifecycleOwner, { selectedItemsCount ->
            val required = wizardablePage?.required ?: false
            // A non-required page can always proceed; a required page with 0 selected blocks the
            // wizard, and with 1 or more it unblocks it.
            val ableToProceed = when {
                required.not() -> true
                else -> selectedItemsCount > 0
            }

            if (ableToProceed) {
                wizardModel.notifyAbleToProceed()
            } else {
                wizardModel.notifyUnableToProceed()
            }
        })

        // Passes null when the mode is missing, because activityTitle then returns null.
        activity?.setTitle(activityTitle())
        mAdapter = PersonalizationAdapter(
            onChecked = { model.itemSelectionChanged(it) },
            title = adapterTitle(),
            initiator = initiator ?: PersonalizationActivity.Initiator.MENU
        )
        setHasOptionsMenu(true)

        // For onboarding the bottom padding is replaced with 148dp converted to pixels, while the
        // left, right and top padding are kept.
        val listScroll = requireView().findViewById<NestedScrollView>(R.id.listScroll)

        if (initiator == PersonalizationActivity.Initiator.ONBOARDING)
            listScroll.setPadding(listScroll.paddingLeft, listScroll.paddingTop, listScroll.paddingRight, listScroll.context.dip(148))

        // The top inset is skipped during onboarding and applied in every other case.
        listScroll.applySafeInsets(
            addTop = initiator != PersonalizationActivity.Initiator.ONBOARDING,
            addRight = true,
            addBottom = true
        )

        requireView().findViewById<RecyclerView>(R.id.list).apply {
            setHasFixedSize(false)
            // FlexboxLayoutManager wraps the items into rows instead of a single vertical column.
            layoutManager = FlexboxLayoutManager(activity)
            adapter = mAdapter
        }

        // This button belongs to the error views, so a reload is only offered while an error or an
        // empty list is shown.
        requireView().findViewById<View>(R.id.ibRefresh).onClick {
            model.loadData()
        }

    }

    /**
     * Maps each of the four modes to its title resource; a null or other mode gives null.
     */
    private fun activityTitle(): String? {
        val titleToken = when (activityMode) {
            PersonalizationActivity.Mode.ORGANIZERS -> R.string.calendar__personalization_page__title
            PersonalizationActivity.Mode.INTERESTS -> R.string.interests__personalization_page__title
            PersonalizationActivity.Mode.DISTRICTS -> R.string.districts__personalization_page__title
            PersonalizationActivity.Mode.ASSOCIATIONS -> R.string.associations__personalization_page__title
            else -> null
        }

        titleToken?.let {
            return getString(it)
        }

        return null
    }

    /**
     * During onboarding the title comes from the wizard page and the mode is ignored; otherwise
     * the mode's description string is used.
     */
    private fun adapterTitle(): String? {
        if (initiator == PersonalizationActivity.Initiator.ONBOARDING)
            return wizardablePage?.pageTitle

        val descriptionToken = when (activityMode) {
            PersonalizationActivity.Mode.ORGANIZERS -> R.string.calendar__personalization_page__description
            PersonalizationActivity.Mode.INTERESTS -> R.string.interests__personalization_page__description
            PersonalizationActivity.Mode.DISTRICTS -> R.string.districts__personalization_page__description
            PersonalizationActivity.Mode.ASSOCIATIONS -> R.string.associations__personalization_page__description
            else -> null
        }

        descriptionToken?.let {
            return getString(it)
        }

        return null
    }


    override fun onDetach() {
        // Copying into a HashSet collapses any duplicate items before they are stored.
        val items = model.getSelectedItems().toHashSet()
        val changed = model.wasChanged

        // Saving happens only when the view model reports a change, so opening and leaving the
        // screen without edits writes nothing.
        if (changed) {
            when (activityMode) {
                PersonalizationActivity.Mode.ORGANIZERS -> userProfileViewModel.storeOrganizers(items)
                PersonalizationActivity.Mode.INTERESTS -> userProfileViewModel.storeInterests(items)
                PersonalizationActivity.Mode.DISTRICTS -> userProfileViewModel.storeDistricts(items)
                PersonalizationActivity.Mode.ASSOCIATIONS -> userProfileViewModel.storeAssociations(items)
                else -> {}
            }
            // Posting notifies bus subscribers that preferences changed; resetting the flag stops
            // a later detach from storing the same selection again.
            UserPreferenceEventBus.instance.post(null)
            model.resetWasChanged()
        }

        super.onDetach()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.organizers_menu, menu)


        menu.findItem(R.id.action_search)?.let {
            val searchManager = context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
            (it.actionView as? SearchView)?.apply {
                // Lets the expanded search field take the full toolbar width.
                maxWidth = Integer.MAX_VALUE
                queryHint = getString(R.string.core__general_action__button_filter)
                setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))

                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Returning false leaves submit to SearchView's default handling, since
                    // filtering already happens while typing.
                    override fun onQueryTextSubmit(query: String): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        // Each keystroke refilters the list, and an empty string passes through to
                        // the filter as well.
                        filter(newText)
                        return true
                    }
                })
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        return when (id) {
            // Consumes the click because the search item's action view expands on its own.
            R.id.action_search -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sets the group and each of its member views explicitly, so all of them stay in step.
     */
    private fun setProgressViewVisibility(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<Group>(R.id.progressGroup).visibility = visibility
        requireView().findViewById<View>(R.id.progressBg).visibility = visibility
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = visibility
    }

    private fun setErrorMessageVisibility(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<Group>(R.id.rlErrMessage).visibility = visibility
        requireView().findViewById<View>(R.id.errBg).visibility = visibility
        requireView().findViewById<TextView>(R.id.textView).visibility = visibility
        requireView().findViewById<TextView>(R.id.l2).visibility = visibility
        requireView().findViewById<Button>(R.id.ibRefresh).visibility = visibility
    }

    private fun showData(data: List<Item>) {
        mAdapter.swapData(data)

        setProgressViewVisibility(false)
        // An empty result reuses the error views, which also brings up the refresh button.
        setErrorMessageVisibility(mAdapter.isEmpty)
    }

    private fun showProgress() {
        setProgressViewVisibility(true)
        setErrorMessageVisibility(false)
    }

    private fun showError() {
        setProgressViewVisibility(false)
        setErrorMessageVisibility(true)

        // After a load error the wizard may proceed even on a required page, so a failure does not
        // leave onboarding stuck.
        wizardModel.notifyAbleToProceed()
    }

}
