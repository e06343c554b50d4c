/*
 * Drives MapsActivity and SnowPlowingMapActivity under Robolectric, with content taken from the
 * pulse JSON file, and reads the GoogleMap back through SupportMapFragment.getMapAsync. The first
 * test covers the toolbar title, one marker per water sub-item, camera bounds fitted to the
 * markers, the marker popup fading in and out, and the info dialog. The second opens a map with no
 * markers and a snow-plowing map whose track load fails. Both must end with nothing drawn and with
 * zoom controls enabled.
 */
package no.peldero.citypulse

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import net.hartington.R
import no.peldero.citypulse.dto.CityPulseResponse
import no.peldero.citypulse.ui.MapsActivity
import no.peldero.citypulse.ui.SnowPlowingMapActivity
import no.peldero.nyheter.json.GsonBuilderConfiguration
import no.peldero.standin.StandInApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapsActivityTest {
    /**
     * The file is parsed once per test instance. Category 0 is water temperature and category 1 is
     * snow plowing.
     */
    private val categories = GsonBuilderConfiguration.instance.fromJson(
        File("stubs/api/data/city_pulse/api/v1/pulse.json").readText(), CityPulseResponse::class.java
    ).categories
    private val water = categories[0]

    @Test
    fun markersCameraPopupAndInfo() {
        // The sub-items travel as a Parcelable ArrayList extra next to the title and info text.
        val intent = Intent().putExtra("TITLE", water.title).putExtra("INFO", water.info)
            .putParcelableArrayListExtra("MARKERS", ArrayList(water.items))
        val activity = Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get()
        lateinit var map: GoogleMap
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // The getMapAsync callback is posted to the main looper, so the looper must be idled
        // before map is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("BADETEMPERATUR", activity.findViewById<TextView>(R.id.tvToolbarTitle).text)
        assertEquals(listOf(LatLng(59.903, 10.752), LatLng(59.895, 10.675)), map.markers.map { it.position })
        val bounds = map.camera.bounds
        // The bounds take the lowest latitude and longitude (59.895, 10.675) as southwest and the
        // highest (59.903, 10.752) as northeast. With two markers those are the markers
        // themselves.
        assertEquals(LatLng(59.895, 10.675) to LatLng(59.903, 10.752), bounds.southwest to bounds.northeast)

        map.performMarkerClick(map.markers[0])
        // 400 ms of looper time lets the popup fade finish before alpha is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val popup = activity.findViewById<View>(R.id.popup)
        assertEquals(1f, popup.alpha)
        assertEquals("Sørenga", activity.findViewById<TextView>(R.id.popupLabel).text)
        // The feed value "18" is shown with a degree sign added.
        assertEquals("18°", activity.findViewById<TextView>(R.id.popupValue).text)
        // A tap on an empty part of the map hides the popup again.
        map.performMapClick(LatLng(59.9, 10.7))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(0f, popup.alpha)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_info))
        assertEquals("Om data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    /**
     * Uses the same getMapAsync-and-idle pattern as the first test, returning the map once the
     * callback has run.
     */
    private fun loadedMap(activity: FragmentActivity): GoogleMap {
        lateinit var map: GoogleMap
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        return map
    }

    @Test
    fun mapsWithNothingToShowOpenEmpty() {
        // Only a title is given, so the map has no markers but still turns zoom controls on.
        val water = loadedMap(Robolectric.buildActivity(MapsActivity::class.java, Intent().putExtra("TITLE", "Bad")).setup().get())
        assertEquals(0 to true, water.markers.size to water.uiSettings.isZoomControlsEnabled)

        // The shared API is reset first so that no other test's state leaks in; then the track
        // path is made to fail.
        val api = StandInApi.shared.apply { reset(); failing += "snow/tracks" }
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // open starts the activity from `from`. The copied category points at the failing path and
        // has no boundary box.
        SnowPlowingMapActivity.open(from, categories[1].copy(mapLocationsUrl = "${api.baseUrl}snow/tracks", mapBoundaryBox = null))
        // The intent that open started is taken from the shadow of `from` and used to build the
        // snow map.
        val snow = loadedMap(Robolectric.buildActivity(SnowPlowingMapActivity::class.java, shadowOf(from).nextStartedActivity).setup().get())
        var tries = 0
        // Polls up to 200 times at 25 ms, about 5 s, idling the main looper each time. The test
        // treats zoom controls turning on as the sign that the failed load has been handled.
        while (!snow.uiSettings.isZoomControlsEnabled && tries++ < 200) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(0 to true, snow.polylines.size to snow.uiSettings.isZoomControlsEnabled)
    }
}
