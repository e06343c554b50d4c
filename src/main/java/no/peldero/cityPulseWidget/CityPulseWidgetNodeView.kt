package no.peldero.cityPulseWidget

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.hartington.R
import org.jetbrains.anko.dip

/**
 * One tile of a widget row: icon, title, value with units and message; shares the row's width.
 */
class CityPulseWidgetNodeView(context: Context) : FrameLayout(context) {
    init {
        // Inflated with this frame as parent, so the layout's root becomes its child.
        View.inflate(context, R.layout.city_pulse_widget_node, this)
        layoutParams = tileParams(context)
    }
}

/**
 * The "see more" tile that stands in for a missing second node.
 */
class CityPulseWidgetSeeMoreView(context: Context) : FrameLayout(context) {
    init {
        View.inflate(context, R.layout.city_pulse_widget_see_more, this)
        layoutParams = tileParams(context)
    }
}

/**
 * Width 0 with weight 1 gives every tile in the row an equal share; 4dp each side leaves 8dp
 * between two tiles.
 */
private fun tileParams(context: Context) =
    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply {
        marginStart = context.dip(4)
        marginEnd = context.dip(4)
    }
