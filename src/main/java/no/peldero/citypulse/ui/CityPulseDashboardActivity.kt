/*
 * Shows a CityPulseFeedFragment for the feed named in the launching intent, and open builds that
 * intent. onCreate copies the feed name and widget type into the fragment's arguments, places the
 * fragment in feed_fragment and then sets up the toolbar. Back stack handling comes from
 * DefaultBackStackDelegate.
 */
package no.peldero.citypulse.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import net.hartington.R
import no.peldero.applySafeInsets
import no.peldero.nyheter.skeletonlib.core.BackStackInterface
import no.peldero.nyheter.skeletonlib.core.DefaultBackStackDelegate
import no.peldero.nyheter.ui.AppBaseActivity
import org.jetbrains.anko.dip

class CityPulseDashboardActivity : AppBaseActivity(), BackStackInterface by DefaultBackStackDelegate() {

    override fun inflateLayout() {
        setContentView(R.layout.feed_activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val feedTitle = intent.extras?.getString("FEED_NAME")
        val citypulseWidgetClickedType = intent.extras?.getString("CITY_PULSE_WIDGET_TYPE")

        val fragment = CityPulseFeedFragment()
        // The fragment receives only the widget type and feed name.
        fragment.updateArgs(Bundle().apply {
            putString("CITY_PULSE_WIDGET_TYPE", citypulseWidgetClickedType)
            putString("FEED_NAME", feedTitle)
        })

        supportFragmentManager.beginTransaction().replace(R.id.feed_fragment, fragment).commit()
        // The replace runs at once here, so the fragment is attached before the toolbar setup
        // below.
        supportFragmentManager.executePendingTransactions()

        setToolbar(findViewById(R.id.toolbar))
        val title = getToolbar().findViewById<TextView>(R.id.tvToolbarTitle)
        // Adds 56 dp of right padding and sets the other sides to 0, which replaces any padding
        // the layout gave.
        title.setPadding(0, 0, title.dip(56), 0)
        getToolbar().applySafeInsets(true)
        getToolbar().setNavigationOnClickListener { onBackPressed() }
        setHomeIcon(R.drawable.ic_arrow_back)
        // The fallback text is used only when the intent has no FEED_NAME, which open always sets.
        title.text = intent.extras?.getString("FEED_NAME") ?: "¯\\_(ツ)_/¯"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's navigation click is already sent to onBackPressed, and this covers the
        // home menu item.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    internal companion object {
        /**
         * If no widget type is given, a null string is stored, so the fragment gets a null
         * CITY_PULSE_WIDGET_TYPE.
         */
        fun open(context: Context, feedName: String, cityPulseWidgetClickedType: String? = null) {
            val intent = Intent(context, CityPulseDashboardActivity::class.java).apply {
                putExtra("FEED_NAME", feedName)
                putExtra("CITY_PULSE_WIDGET_TYPE", cityPulseWidgetClickedType)
            }
            context.startActivity(intent)
        }
    }
}
