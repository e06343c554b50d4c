/*
 * Inflates SeaLevelView from the first sea-level sub-item of the pulse JSON file (category 3) and
 * inspects what it builds. That covers the current-value text with its arrow image and colours,
 * the ruler labels, the pixel offsets of the base and wave markers, the day tabs and the forecast
 * rows. The three tests cover a normal reading, a low reading at danger level, and a bare item
 * with no current value whose forecasts lack times.
 */
package no.peldero.citypulse

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import org.robolectric.RuntimeEnvironment
import net.hartington.R
import no.peldero.citypulse.dto.CityPulseResponse
import no.peldero.citypulse.dto.SubItem
import no.peldero.citypulse.ui.seaLevelView.SeaLevelView
import no.peldero.nyheter.json.GsonBuilderConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SeaLevelViewTest {
    private val context = RuntimeEnvironment.getApplication()
    private val sea: SubItem = GsonBuilderConfiguration.instance.fromJson(
        File("stubs/api/data/city_pulse/api/v1/pulse.json").readText(), CityPulseResponse::class.java
    ).categories[3].items[0]

    /**
     * Reads the text of a TextView found by id under this view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text

    @Test
    fun showsValueRulerBaseWaveAndDayTabs() {
        val view = SeaLevelView.inflate(sea, context)
        val current = view.text(R.id.tvCurrentValue) as Spanned
        // The text starts with a space so that the arrow ImageSpan checked on range 0..1 has a
        // character to sit on.
        assertTrue(current.startsWith(" 45 cm\nOslo havn\nSist oppdatert "))
        assertEquals(R.drawable.ic_up, shadowOf(current.getSpans(0, 1, ImageSpan::class.java)[0].drawable).createdFromResId)
        // The first label is max_value (120), then "Normal", then 25 to 100 in steps of 25, and
        // last min_value (−30).
        assertEquals(listOf("120", "Normal", "25", "50", "75", "100", "-30"),
            view.findViewById<FrameLayout>(R.id.numbersPanel).children.map { (it as TextView).text.toString() }.toList())
        // 160 px ruler over 150 units: base (0) 128 px from the top, wave (45) 80 px.
        assertEquals(128, (view.findViewById<View>(R.id.vBase).layoutParams as ConstraintLayout.LayoutParams).topMargin)
        // The wave at 45 sits 120 − 45 = 75 units below the top, and 75 × 160 / 150 = 80 px. The
        // base at 0 sits 120 units down, and 120 × 160 / 150 = 128 px.
        assertEquals(80, (view.findViewById<View>(R.id.vWave).layoutParams as ConstraintLayout.LayoutParams).topMargin)
        val tab = view.findViewById<LinearLayout>(R.id.buttonsPanel).getChildAt(0) as TextView
        assertEquals("I DAG" to true, tab.text to tab.isSelected)
        val forecast1 = view.findViewById<View>(R.id.forecast1)
        assertTrue(forecast1.text(R.id.tvValue).startsWith("52 cm\nLavvann\n"))
        // That day has only one prediction, so the second forecast slot is hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.forecast2).visibility)
    }

    @Test
    fun dangerLevelIsRed() {
        // Danger level turns the first two characters red. The "low" flag shows the down arrow,
        // and the value box gets the danger border.
        val view = SeaLevelView.inflate(sea.copy(dangerTideLevel = true, flag = "low"), context)
        val current = view.text(R.id.tvCurrentValue) as Spanned
        assertEquals(ContextCompat.getColor(context, R.color.red), current.getSpans(0, 2, ForegroundColorSpan::class.java)[0].foregroundColor)
        assertEquals(R.drawable.ic_down, shadowOf(current.getSpans(0, 1, ImageSpan::class.java)[0].drawable).createdFromResId)
        assertEquals(R.drawable.sea_level_rounded_border_danger, shadowOf(view.findViewById<View>(R.id.tvCurrentValue).background).createdFromResId)
    }

    @Test
    fun noCurrentValueAndAForecastWithoutTimeShowAsMissingAndPast() {
        // The item has no value and no flag. The second prediction also has no message, and
        // neither prediction has a time.
        val bare = GsonBuilderConfiguration.instance.fromJson("""{"message": "Oslo havn", "created_at": "2021-06-01T09:00:00.000+02:00",
            "forecast": {"predictions": {"by_date_tabs": {"d": {"title": "I dag", "position": 0}},
            "by_date": {"d": [{"value": 52, "measure_unit": "cm", "message": "Lavvann"}, {"value": 40, "measure_unit": "cm"}]}}}}""", SubItem::class.java)
        val view = SeaLevelView.inflate(bare, context)
        // A missing value is shown as " -- ".
        assertTrue(view.text(R.id.tvCurrentValue).startsWith(" -- \nOslo havn\n"))
        val value = view.findViewById<View>(R.id.forecast1).text(R.id.tvValue) as Spanned
        assertEquals("52 cm\nLavvann\n", value.toString())
        // A prediction without a time is drawn grey, which the test name calls past.
        assertEquals(ContextCompat.getColor(context, R.color.grey), value.getSpans(0, 2, ForegroundColorSpan::class.java)[0].foregroundColor)
        // A missing message and a missing time leave their lines empty, so only the newlines
        // remain.
        assertEquals("40 cm\n\n", view.findViewById<View>(R.id.forecast2).text(R.id.tvValue).toString())
    }
}
