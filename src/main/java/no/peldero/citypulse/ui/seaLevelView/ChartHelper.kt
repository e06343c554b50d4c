/*
 * Turns sea-level values into vertical pixel offsets on a fixed-height chart, with the largest
 * value at the top and the smallest at the bottom. The constructor works out a pixels-per-unit
 * step from the value range once. spreadNumbers then places scale labels in a FrameLayout at those
 * offsets, and moveChartView moves a ConstraintLayout child down to the offset of a given value.
 */
package no.peldero.citypulse.ui.seaLevelView

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import kotlin.math.roundToInt

import net.hartington.R

import org.jetbrains.anko.px2dip

class ChartHelper(
    val context: Context,
    private val maxValue: Int,
    private val minValue: Int
) {
    private val rulerHeight = context.resources.getDimensionPixelSize(R.dimen.sea_level_chart_height)
    private val chartHeight = context.resources.getDimensionPixelSize(R.dimen.sea_level_chart_height)

    /**
     * Pixels per value unit. It stays 0 when max equals min, which puts every value at offset 0.
     */
    private var step = 0f

    init {
        val delta = maxValue - minValue
        step = if (delta == 0) {
            0f
        } else {
            rulerHeight.toFloat() / delta
        }
        Log.w("TORBEN", "step: $step min $minValue max $maxValue $rulerHeight")
    }

    private fun getMargin(value: Int): Int {
        // Distance from the top in pixels. For example, max 120, min -30 and a 300 px ruler give a
        // step of 2, so value 0 lands at (120 - 0) * 2 = 240.
        return ((maxValue - value) * step).roundToInt()
    }

    private fun getNumbers(): Array<Int> {
        // Keeps only the multiples of 25 that are not too close to either end. With max 120 and
        // min -30 the labels come out as 120, 0, 25, 50, 75, 100, -30.
        val res = (-100..300 step 25).filter {
            (it < maxValue - 5) && (it >= minValue + 6)
        }
        return mutableListOf<Int>().apply {
            add(maxValue)
            addAll(res)
            add(minValue)
        }.toTypedArray()
    }

    fun spreadNumbers(numbersPanel: FrameLayout) {
        // Old labels are cleared first, so calling this again does not stack duplicates.
        numbersPanel.removeAllViews()
        val numbers = getNumbers()
        numbers.forEach { value ->
            val valueText = TextView(context)
            valueText.text = if (value == 0) {
                context.getString(R.string.city_pulse__water_level__base_level)
            } else {
                value.toString()
            }
            if (Build.VERSION.SDK_INT >= 23) {
                valueText.setTextAppearance(R.style.SeaLevelNumbers)
            } else {
                valueText.setTextAppearance(context, R.style.SeaLevelNumbers)
            }
            val lp = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.END
            }
            valueText.gravity = Gravity.END
            val margin = getMargin(value)
            lp.topMargin = margin

            Log.v("TORBEN", "value $value margin: ${lp.topMargin} margin dp: ${context.px2dip(lp.topMargin)}")
            numbersPanel.addView(valueText, lp)
        }
    }

    fun moveChartView(view: View, value: Int) {
        (view.layoutParams as ConstraintLayout.LayoutParams).let { margins ->
            val moved = getMargin(value)
            // Offsets under 1 px snap to the top. This covers values at or above max, whose margin
            // is 0 or negative. Offsets past the chart height, which come from values below min,
            // also snap to the top.
            margins.topMargin = if ((moved < 1) or (moved >= (chartHeight + 1))) {
                0
            } else moved
            view.layoutParams = margins
        }
    }

}
