/*
 * Shows a feed fragment under a toolbar with a back arrow, and lets the fragment handle back
 * presses first. onCreate attaches the fragment at once and then sets up the toolbar. Both the
 * toolbar arrow and the home menu item lead to onBackPressed.
 */
package no.peldero.nyheter.ui.feed

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ActionMenuView
import androidx.core.view.children
import no.peldero.applySafeInsets
import no.peldero.feed.FeedFragment
import no.peldero.nyheter.R
import no.peldero.nyheter.skeletonlib.core.BackStackInterface
import no.peldero.nyheter.skeletonlib.core.DefaultBackStackDelegate
import no.peldero.nyheter.ui.AppBaseActivity

class FeedActivity : AppBaseActivity(), BackStackInterface by DefaultBackStackDelegate() {

    /**
     * Set in onCreate and read by onBackPressed, so a back press cannot be handled before onCreate
     * has run.
     */
    lateinit var feedFragment: FeedFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feedFragment = FeedFragment()
        feedFragment.updateArgs(intent.extras)
        supportFragmentManager.beginTransaction().replace(R.id.feed_fragment, feedFragment)
            .commit()
        // Runs the replace at once, so the fragment is attached before the toolbar is set up or
        // back is pressed.
        supportFragmentManager.executePendingTransactions()
        setToolbar(findViewById(net.hartington.R.id.toolbar))
        toolbar.findViewById<View>(net.hartington.R.id.tvToolbarTitle).setPadding(0, 0, 0, 0)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.applySafeInsets(true)
        // Hides every action menu view in the toolbar, so no menu items appear.
        toolbar.children.filterIsInstance<ActionMenuView>().forEach { it.visibility = View.GONE }
        setHomeIcon(R.drawable.ic_arrow_back)
    }

    override fun inflateLayout() {
        setContentView(R.layout.feed_activity)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The fragment is asked only while it is visible. If it returns true, the press is used
        // up.
        if (feedFragment.isVisible && feedFragment.onTryBackPress()) {
            return
        } else {
            super.onBackPressed()
            return
        }
    }
}
