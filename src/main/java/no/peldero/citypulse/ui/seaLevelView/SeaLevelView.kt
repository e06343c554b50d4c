/*
 * Builds the sea-level card for one SubItem and fills in every part of it: the current reading
 * with its trend icon, the forecast day tabs with up to four forecast slots per day, and the scale
 * plus markers drawn through ChartHelper. The companion inflate is the entry point; it creates an
 * instance and runs the private inflate once. Several helpers read the inflated view from the view
 * field and skip their work while it is null. Because of this, inflate stores the view before
 * calling them. The tab click listener shares that field and the item's byDate map to swap the
 * visible day.
 */
package no.peldero.citypulse.ui.seaLevelView

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import net.hartington.R

import no.peldero.citypulse.dto.DateForecast
import no.peldero.citypulse.dto.Predictions
import no.peldero.citypulse.dto.SubItem

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

class SeaLevelView(val item: SubItem, val context: Context) {

    /**
     * Null until inflate runs; checkDanger, addForecastButtons, applyForecastForDay and the click
     * listener all do nothing while it is unset.
     */
    private var view: ViewGroup? = null

    private var currForecast: DateForecast? = null

    /**
     * Resolved once at construction and reused for the current value, its icon's text and danger
     * forecasts.
     */
    private val dangerColor: Int = ContextCompat.getColor(context, R.color.red)

    private fun inflate(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.sea_level_subitem, null, false)
        // Must be assigned before checkDanger and addForecastButtons below, since both read this
        // field rather than the local.
        this.view = view as? ViewGroup
        view.findViewById<TextView>(R.id.tvCurrentValue)
            .text = formatCurrentValue()
        view.findViewById<ConstraintLayout>(R.id.seaPanel).clipToOutline = true

        val buttonsPanel = view.findViewById<LinearLayout>(R.id.buttonsPanel)
        buttonsPanel.removeAllViews()

        view.findViewById<TextView>(R.id.forecastDescription).apply {
            text = item.forecast?.predictions?.description ?: ""
        }
        addForecastButtons(item.forecast?.predictions)

        checkDanger()

        // Falls back to a 120 to -30 scale when the item has no bounds.
        ChartHelper(
            view.context,
            item.max_value ?: 120,
            item.min_value ?: -30
        ).let { chart ->
            val numbersPanel = view.findViewById<FrameLayout>(R.id.numbersPanel)
            chart.spreadNumbers(numbersPanel)
            // The base line marks level 0, the same level that spreadNumbers labels with the
            // base-level string.
            chart.moveChartView(view.findViewById(R.id.vBase), 0)
            // The reading is parsed as an integer; a missing value counts as 0, and a string that
            // is not an integer makes toInt throw.
            chart.moveChartView(view.findViewById(R.id.vWave), (item.value?.value ?: "0").toInt())
        }

        return view
    }

    /**
     * Only ever adds the danger border; a non-danger item keeps the layout's default background.
     */
    private fun checkDanger() {
        view?.let { view ->
            if (item.dangerTideLevel == true) {
                view.findViewById<TextView>(R.id.tvCurrentValue).let { tvValue ->
                    tvValue.setBackgroundResource(R.drawable.sea_level_rounded_border_danger)
                }
            }
        }
    }

    private fun formatCurrentValue(): CharSequence {
        val tvMainValuesSpan = context.sp(20)
        val innerTextSpan = context.sp(12)

        // The leading space is a placeholder character that applyImageSpan covers with the trend
        // icon.
        val main = SpannableStringBuilder(" ")
            .append(this.item.value?.value ?: "--")
            .append(" ")
            .append(this.item.value?.unit.orEmpty())
            .apply {
                // The size, bold and colour spans cover just the text built so far. They are
                // exclusive at both ends, so the smaller text appended later does not pick them
                // up.
                applySpan(this, AbsoluteSizeSpan(tvMainValuesSpan, false))
                applySpan(this, StyleSpan(Typeface.BOLD))

                val textColor =
                    if (item.dangerTideLevel == true) dangerColor
                    else Color.parseColor("#333333")
                applySpan(this, ForegroundColorSpan(textColor))

                applyImageSpan(this, this@SeaLevelView.item)
            }

        // A missing creation time leaves an empty string after the update label.
        val time = this.item.createdAt?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(it) }.orEmpty()

        val additional = SpannableStringBuilder()
            .append("\n").append(this.item.message.orEmpty())
            .append("\n").append(context.getString(R.string.city_pulse__widget__last_update_label))
            .append(" ").append(time)
            .apply {
                applySpan(this, AbsoluteSizeSpan(innerTextSpan, false))
            }
        // Appending after the spans are set is what keeps the two lines of differing size and
        // weight apart.
        main.append(additional)
        return main
    }

    /**
     * Covers the whole current length of the builder with an exclusive-exclusive span, so later
     * appends stay unstyled.
     */
    private fun applySpan(span: SpannableStringBuilder, spanStyle: Any) {
        span.setSpan(spanStyle, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun applyImageSpan(span: SpannableStringBuilder, item: SubItem) {
        // Bounds must be set for ImageSpan to draw the drawable; here it is a 24 dp square.
        val imageSize = context.dip(24)

        // Any flag other than "low", including null, shows the up icon.
        val imageId = if (item.flag == "low") R.drawable.ic_down else R.drawable.ic_up
        val image = ContextCompat.getDrawable(context, imageId).apply {
            if (item.dangerTideLevel == true) {
                this?.setTint(ContextCompat.getColor(context, R.color.red))
            } else {
                // Clearing the tint list resets a red tint left from an earlier danger use of the
                // same drawable.
                this?.setTintList(null)
            }
            this?.setBounds(0, 0, imageSize, imageSize)
        }
        // Replaces only the first character, the placeholder space, and aligns the icon with the
        // text bottom.
        span.setSpan(ImageSpan(image!!, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    private fun addForecastButtons(predictions: Predictions?) {
        val curDate = Date()
        // Selects the forecast whose time is the first one after now, across all dates sorted by
        // time; a missing time counts as epoch. If now is past every entry, currForecast stays
        // unset.
        predictions?.byDate?.values?.flatten()?.sortedBy { it.time }?.let {
            // The first entry counts only if now is before it. Each later entry counts if now
            // falls strictly between it and the previous one, and a later match overwrites an
            // earlier one.
            it.forEachIndexed { index, forecast ->
                if (index in 1..(it.size - 1)) {
                    if (curDate.after(it[index - 1].time ?: Date(0)) && curDate.before(forecast.time ?: Date(0))) {
                        currForecast = forecast
                    }
                } else if (index == 0 && curDate.before(forecast.time ?: Date(0))) {
                    currForecast = forecast
                }
            }
        }

        val view = view
        if (view != null) {
            val buttonsPanel = view.findViewById<LinearLayout>(R.id.buttonsPanel)
            // Tabs are ordered by their position field, and each tab's key is stored as its tag so
            // the click listener can look up that day in byDate.
            predictions?.byDateTabs?.toList()?.sortedBy { (_, value) -> value.position }?.let { items ->
                items.forEachIndexed { index, (key, value) ->
                    val btn = TextView(view.context)
                    btn.text = value.title?.toUpperCase(Locale.getDefault())
                    btn.tag = key
                    btn.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    val lp = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                        // Fixed 32 dp height overrides the WRAP_CONTENT given for height.
                        height = context.dip(32)
                    }
                    if (index == 0) {
                        // initial selection
                        btn.isSelected = true
                        // The first tab starts selected and its forecasts are shown at once, so
                        // the slots are filled before any click.
                        applyForecastForDay(key)
                    } else {
                        // Spacing goes only between tabs, never before the first.
                        lp.leftMargin = context.dip(16)
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        // A colour state list, so the text colour can follow the isSelected
                        // changes made on click.
                        btn.setTextColor(view.context.resources.getColorStateList(R.color.btn_title_active, view.context.theme))
                    } else {
                        @Suppress("DEPRECATION")
                        btn.setTextColor(view.context.resources.getColorStateList(R.color.btn_title_active))
                    }
                    btn.setBackgroundResource(R.drawable.forecast_button_bkg)
                    btn.setOnClickListener(forecastDayClickListener)
                    buttonsPanel.addView(btn, lp)
                }
            } ?: run {
                // With no tabs the panel is emptied, although inflate has already cleared it.
                buttonsPanel.removeAllViews()
            }
        }
    }

    private fun applyForecastForDay(day: String) {
        val view = view
        if (view != null) {
            // All four slots are hidden first, so a day with fewer forecasts does not keep stale
            // slots from the previously chosen day.
            view.findViewById<View>(R.id.forecast1).visibility = View.GONE
            view.findViewById<View>(R.id.forecast2).visibility = View.GONE
            view.findViewById<View>(R.id.forecast3).visibility = View.GONE
            view.findViewById<View>(R.id.forecast4).visibility = View.GONE

            // A day missing from byDate leaves every slot hidden.
            this.item.forecast?.predictions?.byDate?.get(day)?.forEachIndexed { index, dateForecast ->
                val forecastView: View = when (index) {
                    0 -> view.findViewById(R.id.forecast1)
                    1 -> view.findViewById(R.id.forecast2)
                    2 -> view.findViewById(R.id.forecast3)
                    else -> view.findViewById(R.id.forecast4)
                }
                applyForecastValue(forecastView, dateForecast)
            }
        }
    }

    private fun applyForecastValue(view: View, dateForecast: DateForecast) {
        // A forecast with no time counts as epoch and so always shows as already passed.
        val passed = (dateForecast.time?.time ?: 0L) < Date().time

        val textColor = if (passed) {
            ContextCompat.getColor(context, R.color.grey)
        } else {
            ContextCompat.getColor(context, R.color.masterBlack)
        }
        val timeColor = if (passed) {
            ContextCompat.getColor(context, R.color.grey)
        } else {
            ContextCompat.getColor(context, R.color.masterBlack75)
        }

        // Danger colours only the value and icon; the message and time keep the grey or normal
        // time colour.
        val color = if (dateForecast.dangerTideLevel == true) {
            dangerColor
        } else {
            textColor
        }
        // Clears whatever background the layout gave the slot.
        view.background = null
        val imageRes = if (dateForecast.flag == "low") R.drawable.ic_low_tide else R.drawable.ic_high_tide
        view.findViewById<View>(R.id.vLogo).setBackgroundResource(imageRes)
        view.visibility = View.VISIBLE
        val tvMainValuesSpan = context.sp(14)
        val innerTextSpan = context.sp(10)

        val main = SpannableStringBuilder()
            .append("${dateForecast.value}")
            .append(" ")
            .append(dateForecast.measureUnit)
            .apply {
                applySpan(this, AbsoluteSizeSpan(tvMainValuesSpan, false))
                applySpan(this, ForegroundColorSpan(color))
            }
        // The tide icon is tinted with the same colour as the value text.
        view.findViewById<View>(R.id.vLogo).backgroundTintList = ColorStateList.valueOf(color)

        val time = dateForecast.time?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(it) }.orEmpty()

        val additional = SpannableStringBuilder()
            .append("\n").append(dateForecast.message.orEmpty())
            .append("\n").append(time)
            .apply {
                applySpan(this, AbsoluteSizeSpan(innerTextSpan, false))
                applySpan(this, ForegroundColorSpan(timeColor))
            }
        main.append(additional)

        view.findViewById<TextView>(R.id.tvValue).text = main
    }

    /**
     * Property initialisers run in the constructor, so this listener exists before the companion
     * calls inflate, even though it is declared last.
     */
    private val forecastDayClickListener = View.OnClickListener {
        view?.let { view ->
            view.findViewById<LinearLayout>(R.id.buttonsPanel).children.forEach {
                // Every tab is deselected before the clicked one is marked, so exactly one tab
                // ends up selected.
                it.isSelected = false
            }
            it.isSelected = true

            // The tag holds the byDate key set in addForecastButtons.
            applyForecastForDay(it.tag.toString())
        }
    }

    companion object {
        fun inflate(item: SubItem, context: Context): View {
            return SeaLevelView(item, context).inflate()
        }
    }
}
