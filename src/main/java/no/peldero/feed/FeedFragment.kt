/*
 * Shows a paginated news feed for the Feed passed in the fragment arguments, loading pages through
 * FeedViewModel into a RecyclerView. onViewCreated wires up the adapter, the insets and four flow
 * collectors: items go to the adapter, the error and empty flags toggle the shared error layout,
 * and metadata supplies the next page URL. nextUrl and previousUrl together keep load-more from
 * requesting the same page twice. Pull-to-refresh and the retry button clear both before reloading
 * the feed's first URL.
 */
package no.peldero.feed

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.feed_fragment.*
import kotlinx.android.synthetic.main.feed_fragment.view.*
import kotlinx.coroutines.flow.collect
import net.hartington.R
import no.peldero.applySafeInsets
import no.peldero.doOnApplyWindowInsets
import no.peldero.nyheter.pojo.Feed
import no.peldero.nyheter.skeletonlib.core.BackStackInterface
import no.peldero.nyheter.skeletonlib.ui.fragments.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class FeedFragment : BaseFragment() {

    /**
     * URL last requested or superseded; load-more skips any URL equal to it.
     */
    private var previousUrl: String? = null

    // Remembers the last requested page so the same URL isn't loaded twice
    private var nextUrl: String? = null
        set(value) {
            // Clearing nextUrl to null also copies its old value here, so callers that reset both
            // must clear previousUrl afterwards.
            if (field != null) previousUrl = field
            field = value
        }

    val model: FeedViewModel by viewModel()
    private val feed: Feed? by lazy { arguments?.getParcelable<Feed>("FEED_OBJ") }
    private val adapter = PaginationAdapter(
        prefetchCount = 5,
        onLoadMore = {
            nextUrl?.let {
                // The callback can fire again before new metadata arrives; recording the URL
                // before requesting means, for example, page 2 is fetched once even if two
                // callbacks see it.
                if (it != previousUrl) {
                    previousUrl = it
                    model.getNewsItems(it)
                }
            }
        }
    )

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.feed_fragment, container, false)
    }

    override fun updateModel(forceUpdate: Boolean) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        rvNews.adapter = adapter
        rvNews.layoutManager = LinearLayoutManager(context)

        val tv = TypedValue()
        activity?.theme?.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        val actionBarHeight = TypedValue.complexToDimensionPixelSize(
            tv.data,
            resources.displayMetrics
        )
        rvNews.applySafeInsets(top = true, bottom = true, horizontal = true)
        // The spinner's end offset sits below the system bar and the action bar, e.g. padding 0 +
        // status bar 24 + action bar 56 gives 80px.
        swipeRefreshLayout.doOnApplyWindowInsets { _, insets, padding ->
            swipeRefreshLayout.setProgressViewOffset(
                true,
                swipeRefreshLayout.progressViewStartOffset,
                padding.top +
                        insets.getInsets(WindowInsetsCompat.Type.systemBars()).top +
                        actionBarHeight
            )
            insets
        }
        // Items are collected from the created state, while the error flags are collected only
        // while resumed.
        lifecycleScope.launchWhenCreated {
            model.feedItems.collect {
                adapter.updateAsync(it.toMutableList())
            }
        }
        lifecycleScope.launchWhenResumed {
            model.httpError.collect { hasError ->
                hideProgress()
                // Both flags share errorLayout, so a false from either flow hides it even if the
                // other flow showed it.
                if (hasError) showErrorScreen() else hideErrorScreen()
            }
        }
        lifecycleScope.launchWhenResumed {
            model.emptyError.collect { isEmpty ->
                hideProgress()
                if (isEmpty) showEmptyScreen() else hideErrorScreen()
            }
        }
        lifecycleScope.launchWhenStarted {
            model.metaData.collect {
                // Null metadata means there is no further page; copying nextUrl into previousUrl
                // makes the load-more guard reject it.
                if (it != null) {
                    nextUrl = it.nextUrl
                } else previousUrl = nextUrl
            }
        }
        swipeRefreshLayout.setOnRefreshListener {
            feed?.let {
                nextUrl = null
                // Must come after the nextUrl reset, because that setter has just copied the old
                // URL here.
                previousUrl = null
                model.getNewsItems(it.url, true)
            }
        }
        // With no Feed argument, nothing loads and no title is set.
        feed?.let {
            model.setDefaultPage(it.isDefault)
            model.getNewsItems(it.url)
            setCustomTitle(it.name)
        }
    }

    override fun onBackStackChanged() {
        (activity as BackStackInterface).onBackStackChanged()
    }

    override fun onTryBackPress(): Boolean {
        return false
    }

    override fun hasBackStack(): Boolean {
        // A missing fragment manager counts as an empty back stack.
        return (fragmentManager?.backStackEntryCount ?: 0) > 0
    }

    private fun hideProgress() {
        // Called on every error or empty result, so the pull-to-refresh spinner stops whichever
        // way loading ends.
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.clearAnimation()
    }

    private fun refresh() {
        feed?.let {
            nextUrl = null
            previousUrl = null
            model.getNewsItems(it.url)
        }
    }

    private fun hideErrorScreen() {
        errorLayout.visibility = View.GONE
    }

    private fun showErrorScreen() {
        with(errorLayout) {
            // Retry reuses refresh(), which resets pagination and reloads the first page without
            // the true flag that the swipe listener passes.
            ibRefresh.setOnClickListener { refresh() }
            errorTitleLabel.setText(R.string.core__error_state__feed_loading_message)
            l2.setText(R.string.core__error_state__no_internet_message)
            visibility = View.VISIBLE
        }
    }

    private fun showEmptyScreen() {
        with(errorLayout) {
            ibRefresh.setOnClickListener { refresh() }
            errorTitleLabel.setText(R.string.core__error_state__no_content_title)
            l2.setText(R.string.core__error_state__no_content_description)
            visibility = View.VISIBLE
        }
    }

}
