/*
 * Opens one web page in an AppWebFragment placed in R.id.web_fragment. The companion's open
 * functions wrap a URL or a news item into a Trackable extra, and webArgs turns the launching
 * intent back into the fragment's argument bundle. This happens on first create and again in
 * onNewIntent, where the fragment also reloads through updateModel(true). After recreation the
 * existing fragment is looked up by id instead of being added again. The toolbar's navigation icon
 * and the back key both ask the fragment first.
 */
package no.peldero.nyheter.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import net.hartington.R
import no.peldero.nyheter.core.CoreConstants
import no.peldero.nyheter.pojo.NewsItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.skeletonlib.core.BackStackInterface
import no.peldero.nyheter.skeletonlib.core.DefaultBackStackDelegate
import no.peldero.nyheter.ui.fragments.AppWebFragment

/**
 * Shows one web page (extra TRACKABLE, or a plain URL) in an AppWebFragment; back walks the
 * page history before the screen closes.
 */
open class AppWebActivity : AppBaseActivity(), BackStackInterface by DefaultBackStackDelegate() {

    /**
     * Set either by initWebFragment or, after recreation, from the fragment manager. onCreate,
     * onNewIntent and onBackPressed all read it, so it must be set in onCreate before any of them
     * runs.
     */
    lateinit var mAppWebFragment: AppWebFragment

    override fun inflateLayout() {
        setContentView(R.layout.app_web_activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, and adding it again would put a second fragment in the container.
        if (savedInstanceState == null) {
            initWebFragment()
            mAppWebFragment.updateArgs(webArgs(intent))
        } else {
            mAppWebFragment = supportFragmentManager.findFragmentById(R.id.web_fragment) as AppWebFragment
        }
    }

    /**
     * Subclasses may supply their own fragment but must assign mAppWebFragment. onCreate calls
     * updateArgs on it right after this returns, and an unset lateinit would throw.
     */
    open fun initWebFragment() {
        mAppWebFragment = AppWebFragment()
        supportFragmentManager
            .beginTransaction()
            .add(R.id.web_fragment, mAppWebFragment)
            .commit()
    }

    // A running instance brought to the front (FLAG_ACTIVITY_REORDER_TO_FRONT) shows the new page.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        mAppWebFragment.updateArgs(webArgs(intent))
        mAppWebFragment.updateModel(true)
    }

    override fun onBackPressed() {
        // onTryBackPress returns true when the fragment used the back press itself. Only false
        // lets the activity close.
        if (!mAppWebFragment.onTryBackPress()) {
            super.onBackPressed()
        }
    }

    /**
     * The TRACKABLE extra takes precedence. A plain URL extra is used only when there is no
     * TRACKABLE extra, and it is wrapped with Trackable.getInstance. With neither extra the bundle
     * stays empty.
     */
    private fun webArgs(intent: Intent) = Bundle().apply {
        val trackable = intent.getParcelableExtra<Trackable>(CoreConstants.TRACKABLE)
            ?: intent.getStringExtra(CoreConstants.URL)?.let { Trackable.getInstance(it) }
        trackable?.let { putParcelable(CoreConstants.TRACKABLE, it) }
    }

    companion object {
        @JvmStatic
        fun open(context: Context, url: String): Unit = open(context, Trackable.getInstance(url))

        @JvmStatic
        fun open(context: Context, newsItem: NewsItem): Unit = open(context, Trackable.getInstance(newsItem))

        /**
         * For callers outside an activity (receivers, services): starts a new task.
         */
        @JvmStatic
        fun openOutsideActivity(context: Context, url: String) {
            context.startActivity(intent(context, Trackable.getInstance(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        private fun open(context: Context, trackable: Trackable) {
            context.startActivity(intent(context, trackable))
        }

        private fun intent(context: Context, trackable: Trackable) =
            Intent(context, AppWebActivity::class.java).putExtra(CoreConstants.TRACKABLE, trackable)
    }
}
