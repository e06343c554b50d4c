/*
 * Shows a map of road segments for a city pulse item passed in through the intent, drawing each
 * fetched path as a polyline and fitting the camera to a boundary box or to the drawn points. The
 * companion's open packs the item and an optional sub-item into the intent, and onCreate reads
 * them back, requests the map and fills the toolbar title and last-update subtitle. Once the map
 * has finished loading, segments are fetched on the IO dispatcher from the item's map URL, then
 * drawn and framed back on the main thread. The options menu offers an info dialog only when the
 * item carries info, and back-stack calls go to a delegate.
 */
package no.peldero.citypulse.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PolylineOptions

import kotlinx.android.synthetic.main.activity_snow_plowing_map.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.hartington.R

import no.peldero.DateTimeUtils
import no.peldero.citypulse.api.CityPulseProvider
import no.peldero.citypulse.dto.CityPulseItem
import no.peldero.citypulse.dto.SubItem
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.skeletonlib.core.BackStackInterface
import no.peldero.nyheter.skeletonlib.core.DefaultBackStackDelegate
import no.peldero.nyheter.skeletonlib.ui.BaseActivity
import no.peldero.nyheter.ui.AppWebActivity

import org.jetbrains.anko.textResource
import org.koin.android.ext.android.inject

class SnowPlowingMapActivity : BaseActivity(), OnMapReadyCallback, BackStackInterface {

    /**
     * Stays null if the extra is missing; every use is null-safe, so the activity then shows no
     * segments, no subtitle and no info action.
     */
    var item: CityPulseItem? = null

    var subItem: SubItem? = null

    private val backStackDelegate = DefaultBackStackDelegate()

    private val analyticsTrackerManager: AnalyticsTrackerManager by inject()

    private val cityPulseProvider: CityPulseProvider by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analyticsTrackerManager.trackScreen(AnalyticsConstants.ScreenName.CityPulseSnowPlowingMap)

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        item = intent.extras?.getParcelable(KEY_ITEM)
        subItem = intent.extras?.getParcelable(KEY_SUB_ITEM)

        setupToolbar()

        feedbackButton.setOnClickListener {
            AppWebActivity.open(this, getString(R.string.feedback_url))
        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.activity_snow_plowing_map)
    }

    private fun setupToolbar() {
        toolbar.setNavigationOnClickListener { onBackPressed() }
        setHomeIcon(R.drawable.ic_arrow_back)

        tvToolbarTitle.textResource = R.string.city_pulse__snow_plowing__map_title

        // Candidates in priority order: the sub-item's last activity, then the item's last update,
        // then the newest createdAt among the child items.
        val datesByPriority = listOf(
                subItem?.value?.lastActivityAt,
                item?.lastUpdatedAt,
                item?.items?.mapNotNull {
                    it.createdAt
                }?.maxOrNull()
        )

        // The first non-null entry wins; with no sub-item and no lastUpdatedAt, the newest child
        // createdAt is shown, and if every entry is null the subtitle is left untouched.
        datesByPriority.firstOrNull {
            it != null
        }?.let {
            val dateText = DateTimeUtils.dateToText(this, it)

            subtitle.text = "${getString(R.string.city_pulse__widget__last_update_label)} $dateText"
            subtitle.visibility = View.VISIBLE
        }
    }

    override fun showCustomToolbar(show: Boolean) {
        mRlCustomToolbar?.visibility = View.VISIBLE
    }

    override fun onMapReady(map: GoogleMap?) {
        map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_gray))

        // Fetching waits for the loaded callback, so newLatLngBounds is applied to a map that
        // already has a size.
        map?.setOnMapLoadedCallback {
            item?.mapLocationsUrl?.let { url ->
                lifecycleScope.launchWhenCreated {
                    val paths = withContext(Dispatchers.IO) {
                        // Any failure, network errors included, becomes an empty list, so no lines
                        // are drawn and the camera moves only if a boundary box exists.
                        try {
                            cityPulseProvider.fetchMapSegments(url)
                        } catch (error: Throwable) {
                            emptyList<List<LatLng>>()
                        }
                    }

                    // A sub-item's box takes precedence over the item's own box.
                    val boundaryBox = subItem?.boundary_box ?: item?.mapBoundaryBox

                    val boundsBuilder = LatLngBounds.builder()

                    paths.forEach {
                        map.addPolyline(
                                PolylineOptions()
                                        .add(*it.toTypedArray())
                                        .color(Color.parseColor("#ff4BB61F"))
                                        .width(12F))

                        // Path points only shape the bounds when there is no box, so a given box
                        // alone decides the framing.
                        if (boundaryBox == null) {
                            it.forEach { boundsBuilder.include(it) }
                        }
                    }

                    boundaryBox?.let {
                        // Corners are stored longitude first: ne = [a, b] becomes LatLng(b, a).
                        boundsBuilder.include(LatLng(it.ne[1], it.ne[0]))
                        boundsBuilder.include(LatLng(it.sw[1], it.sw[0]))
                    }

                    // The result covers every point passed to include, from either the paths or
                    // the two box corners; with no point at all the camera stays where it is.
                    if (boundaryBox != null || paths.any { it.isNotEmpty() }) {
                        val bounds = boundsBuilder.build()

                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                                resources.getDimensionPixelSize(R.dimen.map_padding)))
                    }

                    // Zoom limits and controls are set after the camera animation has been
                    // started.
                    val minZoom = 0F
                    val maxZoom = 20F

                    map.setMinZoomPreference(minZoom)
                    map.setMaxZoomPreference(maxZoom)

                    map.uiSettings.isZoomGesturesEnabled = true
                    map.uiSettings.isZoomControlsEnabled = true

                    map.uiSettings.isMapToolbarEnabled = false
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.map_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Runs each time the menu is prepared, so the info action tracks whether the current item
        // has info.
        if (item?.info != null) {
            menu?.findItem(R.id.action_info)?.isVisible = true
        } else {
            menu?.findItem(R.id.action_info)?.isVisible = false
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_info -> {
                // The parameter named item shadows the field, so this.item is needed to reach the
                // city pulse item.
                this.item?.info?.let {
                    AlertDialog.Builder(this)
                            .setTitle(it.title)
                            .setMessage(it.message)
                            .setPositiveButton(R.string.ok, null)
                            .create()
                            .show()
                }

                // The click is consumed even when there is no info and no dialog appears.
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The back-stack methods forward unchanged to the delegate.
     */
    override fun hasBackStack(): Boolean {
        return backStackDelegate.hasBackStack()
    }

    override fun onBackStackChanged() {
        backStackDelegate.onBackStackChanged()
    }

    override fun onTryBackPress(): Boolean {
        return backStackDelegate.onTryBackPress()
    }

    companion object {

        private const val KEY_ITEM = "CP_ITEM"

        private const val KEY_SUB_ITEM = "CP_SUBITEM"

        fun open(context: Context, item: CityPulseItem, subItem: SubItem? = null) {
            Intent(context, SnowPlowingMapActivity::class.java).apply {
                // With this flag an existing instance is brought to the front instead of being
                // created again; because onNewIntent is not overridden, that instance keeps
                // showing the item it was first opened with.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra(KEY_ITEM, item)
                putExtra(KEY_SUB_ITEM, subItem)
            }.also {
                context.startActivity(it)
            }
        }
    }
}
