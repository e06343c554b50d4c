/*
 * Shows a vertical feed of pulse widgets from CityPulseFeedViewModel and swaps between progress,
 * list, error and empty layouts as the model's state changes. Once the view exists, the recycler
 * gets a snapping layout manager and the fragment's Groupie adapter. After the activity is
 * created, the model receives the endpoint and widget type, and its state LiveData drives
 * reflectStateOnUi. Pull-to-refresh and the reload button only forward to the model. A Data state
 * with a positive index scrolls the list there after a short delay, then tells the model to clear
 * its type.
 */
package no.peldero.citypulse.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.city_pulse_screen_dashboard.*
import net.hartington.R
import no.peldero.applySafeInsets
import no.peldero.doOnApplyWindowInsets
import no.peldero.userprofile.env.EnvironmentRepository
import org.koin.androidx.viewmodel.ext.android.viewModel

class CityPulseFeedFragment :
    DefaultBaseFragmentImpl(R.layout.city_pulse_screen_dashboard) {

    private val model: CityPulseFeedViewModel by viewModel()
    /**
     * Created once per fragment instance, so it outlives recreated views; each Data state clears
     * and refills it.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(recycler) {
            layoutManager = SnappingLinearLayoutManager(this@CityPulseFeedFragment.context, RecyclerView.VERTICAL, false)
            adapter = this@CityPulseFeedFragment.adapter
            // Without an animator, replacing the whole list on each Data state runs no item
            // animations.
            itemAnimator = null
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        model.setUrl(
            "${EnvironmentRepository.endpointUrl}city_pulse/api/v1/pulse",
            arguments?.getString("CITY_PULSE_WIDGET_TYPE", "")
        )
        model.state.observe(viewLifecycleOwner) { reflectStateOnUi(it) }
        // Resolves the action bar height in pixels from the theme; if the attribute does not
        // resolve or activity is null, data stays 0 and the height is 0.
        val typedValue = TypedValue();
        activity?.theme?.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
        val actionBarHeight = TypedValue.complexToDimensionPixelSize(
            typedValue.data,
            resources.displayMetrics
        )
        recycler.applySafeInsets(true, true, true)
        // Keep the refresh indicator below the system bars and the action bar
        swipeRefreshLayout.doOnApplyWindowInsets { view, insets, initialPadding ->
            swipeRefreshLayout.setProgressViewOffset(true, swipeRefreshLayout.progressViewStartOffset, initialPadding.top + insets.getInsets(WindowInsetsCompat.Type.systemBars()).top + actionBarHeight)
            insets
        }
        with(swipeRefreshLayout) {
            setOnRefreshListener {
                model.pulledToRefresh()

            }
        }
        with(ibRefresh) {
            setOnClickListener {
                model.reloadClicked()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title is set again after returning to this screen; no
        // FEED_NAME leaves the title unchanged.
        arguments?.getString("FEED_NAME")?.let { setCustomTitle(it) }
    }

    /**
     * Every branch stops the refresh spinner, so a pull-to-refresh always ends whichever state
     * comes next.
     */
    private fun reflectStateOnUi(state: CityPulseFeedViewState) {
        when (state) {
            is CityPulseFeedViewState.InProgress -> {
                swipeRefreshLayout.isRefreshing = false
                errorLayout.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
                recycler.visibility = View.GONE
            }
            is CityPulseFeedViewState.Data -> {
                adapter.clear()
                adapter.addAll(state.items)
                swipeRefreshLayout.isRefreshing = false
                errorLayout.visibility = View.GONE
                progressBar.visibility = View.GONE
                recycler.visibility = View.VISIBLE
                tryScrollToWidgetAtIndex(state.indexToScroll)
            }
            is CityPulseFeedViewState.Error -> {
                swipeRefreshLayout.isRefreshing = false
                errorLayout.visibility = View.VISIBLE
                errorTitleLabel.setText(R.string.city_pulse__error_state__load_failed)
                // On error only the title shows, while NoData also shows the message in l2.
                l2.visibility = View.GONE
                progressBar.visibility = View.GONE
                recycler.visibility = View.GONE
            }
            is CityPulseFeedViewState.NoData -> {
                swipeRefreshLayout.isRefreshing = false
                errorLayout.visibility = View.VISIBLE
                errorTitleLabel.setText(R.string.city_pulse__empty_state__title)
                l2.setText(R.string.city_pulse__empty_state__message)
                l2.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                recycler.visibility = View.GONE
            }
        }
    }

    private fun tryScrollToWidgetAtIndex(index: Int) {
        // Only positive indices scroll, so 0 or below leaves the list at its start and never calls
        // clearType.
        if (index > 0) {
            recycler.postDelayed({
                // The view may be gone by now when the user has left the screen.
                recycler?.smoothScrollToPosition(index)
                // Runs in the same delayed callback, so the type is cleared only after the scroll
                // is attempted.
                model.clearType()
            }, 200)
        }
    }
}
