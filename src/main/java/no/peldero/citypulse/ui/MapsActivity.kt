/*
 * Shows a styled Google map with one temperature-labelled pin per item passed in the launching
 * intent, and a popup card for the pin the user taps. onCreate reads the items, an optional info
 * object and a title from the intent extras and requests the map asynchronously. onMapReady waits
 * for the map to load before adding markers; each marker's tag holds its item, and its entry in
 * markersState records whether it is currently enlarged. Tapping a marker shrinks any enlarged
 * marker, grows and recolours the tapped one over 300 ms, and fills and fades in the popup;
 * tapping the map fades the popup out and shrinks enlarged markers.
 */
package no.peldero.citypulse.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import coil.load
import coil.request.ImageRequest
import coil.request.ImageResult

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator

import java.util.Locale

import net.hartington.R

import no.peldero.citypulse.dto.Info
import no.peldero.citypulse.dto.SubItem
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.skeletonlib.core.BackStackInterface
import no.peldero.nyheter.skeletonlib.core.DefaultBackStackDelegate
import no.peldero.nyheter.skeletonlib.ui.BaseActivity

import org.koin.android.ext.android.inject

/**
 * The BackStackInterface members are forwarded to a DefaultBackStackDelegate instance created with
 * the activity.
 */
class MapsActivity : BaseActivity(),
    OnMapReadyCallback,
    BackStackInterface by DefaultBackStackDelegate() {
    override fun inflateLayout() {
        setContentView(R.layout.activity_map)
    }

    val TAG = javaClass.simpleName
    private var markersExtra: MutableList<SubItem>? = null
    private var info: Info? = null
    /**
     * Holds true for a marker once its grow animation has finished and false otherwise; entries
     * are added only in the map-loaded callback, so it stays empty until the map has loaded.
     */
    private val markersState: MutableMap<Marker, Boolean> = mutableMapOf()
    /**
     * Pin size in pixels from dimension resources; scaleMarker multiplies it by the animated
     * factor, so a 100 px width at factor 1.2 gives a 120 px bitmap.
     */
    private var pinWidth = 0
    private var pinHeight = 0
    private val analyticsTrackerManager: AnalyticsTrackerManager by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These must be set before any marker animation runs, because scaleMarker sizes every
        // frame from them; the map callbacks that start animations come after onCreate.
        pinWidth = resources.getDimensionPixelSize(R.dimen.pin_width)
        pinHeight = resources.getDimensionPixelSize(R.dimen.pin_height)
        val mapFragment =
            supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        // The cast requires the layout's map fragment to be a SupportMapFragment; the ready map
        // arrives later through onMapReady.
        mapFragment.getMapAsync(this)
        // Missing extras leave these null: a null list adds no markers, and a null info hides the
        // info menu item.
        this.markersExtra = intent.extras?.getParcelableArrayList<SubItem>("MARKERS")
        this.info = intent.extras?.getParcelable<Info>("INFO")
        toolbar.setNavigationOnClickListener() { onBackPressed() }
        setHomeIcon(R.drawable.ic_arrow_back)
        // With no "TITLE" extra the toolbar title is set to null; otherwise it is upper-cased
        // using the default locale.
        findViewById<TextView>(no.peldero.nyheter.R.id.tvToolbarTitle).text =
            intent.extras?.getString("TITLE")?.toUpperCase(Locale.getDefault())
        analyticsTrackerManager.trackScreen(AnalyticsConstants.ScreenName.CityPulseWaterTemperatureMap)
    }

    override fun showCustomToolbar(show: Boolean) {
        mRlCustomToolbar?.visibility = View.VISIBLE
    }

    /**
     * Manipulates the map when it's available.
     * The API invokes this callback when the map is ready to be used.
     * Styles the map, sets the marker and map click listeners, and once the map has loaded
     * adds a marker for each item and moves the camera to fit them all.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        // A null map skips all styling, listeners and markers.
        googleMap?.let { map ->
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            map.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    this,
                    R.raw.map_style_gray
                )
            )
            map.apply {
                // Returning false leaves the map's default marker-click handling in place after
                // the popup is shown.
                setOnMarkerClickListener { marker ->
                    showPopup(marker)
                    false
                }
                setOnMapClickListener { hidePopup() }

                // newLatLngBounds with only a padding needs the map view to have been laid out,
                // which is the case once this callback runs.
                setOnMapLoadedCallback {
                    var boundsBuilder = LatLngBounds.builder()
                    markersExtra?.forEach {
                        // An item without a location is placed at latitude 0, longitude 0, and
                        // that point is also included in the camera bounds.
                        var location = LatLng(
                            it.location?.latitude ?: 0.0,
                            it.location?.longitude ?: 0.0
                        )
                        boundsBuilder.include(location)
                        // The first icon passes no colour, so the label keeps the untinted
                        // background from the marker layout.
                        var marker = map.addMarker(
                            MarkerOptions().position(location).icon(
                                BitmapDescriptorFactory
                                    .fromBitmap(getSourceIcon(it, null))
                            )
                        )
                        // The tag carries the item so that showPopup and scaleMarker can cast it
                        // back to SubItem.
                        marker.tag = it
                        markersState[marker] = false
                    }
                    // Without markers there are no bounds, and the map stays empty where it is.
                    if (!markersExtra.isNullOrEmpty()) {
                        map.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                boundsBuilder.build(),
                                resources.getDimensionPixelSize(R.dimen.map_padding)
                            )
                        )
                    }

                    // Zoom is limited to levels 0 to 20, with gestures and buttons enabled and the
                    // map toolbar turned off.
                    map.setMinZoomPreference(0.0f)
                    map.setMaxZoomPreference(20.0f)
                    map.uiSettings.setZoomGesturesEnabled(true)
                    map.uiSettings.setZoomControlsEnabled(true)
                    map.uiSettings.setMapToolbarEnabled(false)
                }
            }
        }
    }

    /**
     * The label is the item's value followed by a degree sign, so 12 gives "12°" and a missing
     * value gives "-°".
     */
    private fun getSourceIcon(subItem: SubItem, @ColorInt pinColor: Int?): Bitmap {
        return getMarkerIconWithLabel(
            "${subItem.value?.value ?: "-"}" + "\u00B0",
            pinColor
        )
    }

    /**
     * Growing animates the factor from 1 to 1.2 and shrinking from 1.2 to 1 over 300 ms. Each
     * frame rebuilds the icon with a colour blended between pin_color and pin_color_focused.
     */
    private fun scaleMarker(marker: Marker, scale: Boolean) {
        val color = ContextCompat.getColor(this, R.color.pin_color)
        val colorFocused = ContextCompat.getColor(this, R.color.pin_color_focused)
        val animator = if (scale)
            ValueAnimator.ofFloat(1f, 1.2f) else ValueAnimator.ofFloat(1.2f, 1f)
        animator.apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The state changes only on completion, so a marker that is still animating
                    // keeps reporting its previous state.
                    markersState[marker] = scale
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            addUpdateListener {
                try {
                    val value = it.animatedValue as Float
                    @ColorInt val pinColor = ColorUtils.blendARGB(
                        color,
                        colorFocused,
                        if (scale) animator.animatedFraction else (1 - animator.animatedFraction)
                    )
                    (marker.tag as SubItem).let { subItem ->
                        marker.apply {
                            // Every frame inflates and renders a new label bitmap at its natural
                            // size, then resizes it unfiltered to the pin size times the current
                            // factor.
                            setIcon(
                                BitmapDescriptorFactory.fromBitmap(
                                    Bitmap.createScaledBitmap(
                                        getSourceIcon(subItem, pinColor),
                                        (pinWidth * value).toInt(),
                                        (pinHeight * value).toInt(), false
                                    )
                                )
                            )
                        }
                    }
                } catch (ex: Exception) {
                }
            }
        }
        animator.start()
    }

    /**
     * Every other marker recorded as enlarged is shrunk before the tapped one grows; tapping a
     * marker that is already enlarged replays its grow animation from 1 to 1.2.
     */
    private fun animateMarker(marker: Marker) {
        markersState.forEach {
            if (it.key != marker) {
                if (it.value) scaleMarker(it.key, false)
            }
        }
        scaleMarker(marker, true)
    }

    // Method to get icon for marker with the given label, optionally tinted
    private fun getMarkerIconWithLabel(label: String, @ColorInt markerColor: Int?): Bitmap {
        // IconGenerator renders the inflated marker layout into a bitmap, and setBackground(null)
        // removes the generator's own background so that only the layout is drawn.
        val iconFactory = IconGenerator(this)
        val view = LayoutInflater.from(this).inflate(R.layout.marker, null)
        val labelText = view.findViewById<TextView>(R.id.label)
        labelText.text = label
        // The label background is tinted only when a colour is given.
        markerColor?.let {
            labelText.backgroundTintList = ColorStateList.valueOf(markerColor)
        }
        iconFactory.setContentView(view)
        iconFactory.setBackground(null)
        return iconFactory.makeIcon(label)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.map_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The info item is visible only when an "INFO" extra was supplied.
        if (info != null)
            menu?.findItem(R.id.action_info)?.isVisible = true
        else menu?.findItem(R.id.action_info)?.isVisible = false
        return super.onPrepareOptionsMenu(menu)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_info -> {
                info?.let {
                    AlertDialog.Builder(this)
                        .setTitle(it.title)
                        .setMessage(it.message)
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show()
                }
                // The click is consumed even when there is no info to show.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showPopup(marker: Marker) {
        animateMarker(marker)
        val subItem = marker.tag as SubItem
        val popupImage = findViewById<ImageView>(no.peldero.nyheter.R.id.popupImage)
        // The image stays hidden until Coil reports success, and a failed load hides it again.
        popupImage.visibility = View.GONE
        popupImage.load(subItem.imgURL) {
            bitmapConfig(Bitmap.Config.ARGB_8888)
            listener(
                onError = { _: ImageRequest, _: Throwable ->
                    findViewById<ImageView>(no.peldero.nyheter.R.id.popupImage).visibility = View.GONE
                },
                onSuccess = { _: ImageRequest, _: ImageResult.Metadata ->
                    findViewById<ImageView>(no.peldero.nyheter.R.id.popupImage).visibility = View.VISIBLE
                }
            )
        }

        // The popup value uses the same degree-suffixed format as the marker label.
        findViewById<TextView>(no.peldero.nyheter.R.id.popupLabel).text = subItem.message
        findViewById<TextView>(no.peldero.nyheter.R.id.popupValue).text =
            "${subItem.value?.value ?: "-"}" + "\u00B0"
        // The popup is faded to full opacity; only alpha changes, so the card keeps its place in
        // the layout while hidden.
        findViewById<CardView>(no.peldero.nyheter.R.id.popup).animate().alpha(1f).setDuration(300)
    }

    private fun hidePopup() {
        // Fades the popup to transparent and shrinks every marker currently recorded as enlarged.
        findViewById<CardView>(no.peldero.nyheter.R.id.popup).animate().alpha(0f).setDuration(300)
        markersState.forEach {
            if (it.value) scaleMarker(it.key, false)
        }
    }

}
