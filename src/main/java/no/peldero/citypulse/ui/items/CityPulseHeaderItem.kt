/*
 * Binds a header row for one CityPulseItem: icon, title and subtitle, plus a map button whose
 * presence and action depend on the item's type. Water temperature opens MapsActivity with the
 * located sub-items as markers, snow plowing opens SnowPlowingMapActivity, and sea level replaces
 * the subtitle with the first sub-item's location name. When onMapClicked is given, it is called
 * just before either map opens. Any two headers count as the same row and differ only by item
 * equality.
 */
package no.peldero.citypulse.ui.items

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import coil.Coil
import coil.request.ImageRequest

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import net.hartington.R

import no.peldero.citypulse.dto.CityPulseItem
import no.peldero.citypulse.dto.CityPulseItemType
import no.peldero.citypulse.dto.SubItem
import no.peldero.citypulse.ui.MapsActivity
import no.peldero.citypulse.ui.SnowPlowingMapActivity
import no.peldero.nyheter.R as NyheterR
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

class CityPulseHeaderItem(val item: CityPulseItem, val onMapClicked: ((CityPulseItemType) -> Unit)? = null) : GroupieItem(R.layout.city_pulse_header) {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.let { root ->
            setupIcon(root, item)
            root.findViewById<TextView>(NyheterR.id.title).text = item.title
            root.findViewById<TextView>(NyheterR.id.subtitle).text = item.subtitle
            // The button is hidden first, so types without a branch that shows it, such as
            // SeaLevel, have no map button.
            root.findViewById<ImageView>(NyheterR.id.map).visibility = View.GONE
            when (item.type) {
                CityPulseItemType.WaterTemperature -> {
                    root.findViewById<ImageView>(NyheterR.id.map).visibility = View.VISIBLE
                    root.findViewById<ImageView>(NyheterR.id.map).setOnClickListener {
                        onMapClicked?.invoke(item.type)
                        openMap(root, item)
                    }
                }
                CityPulseItemType.SnowPlow -> {
                    root.findViewById<ImageView>(NyheterR.id.map).visibility = View.VISIBLE
                    root.findViewById<ImageView>(NyheterR.id.map).setOnClickListener {
                        // The tap is ignored, and the callback is not called, unless there is at
                        // least one sub-item and a map locations URL.
                        if (item.items.any() && item.mapLocationsUrl != null) {
                            onMapClicked?.invoke(item.type)
                            openSnowPlowingMap(root, item)
                        }
                    }
                }
                CityPulseItemType.SeaLevel -> {
                    // A missing first sub-item or location gives an empty subtitle instead of the
                    // item's own subtitle.
                    val subItemName = item.items.firstOrNull()?.location?.name
                    root.findViewById<TextView>(NyheterR.id.subtitle).text = subItemName ?: ""
                }
                else -> {
                }
            }
        }

    }

    private fun openSnowPlowingMap(root: View, item: CityPulseItem) {
        if (item.mapLocationsUrl != null)
            SnowPlowingMapActivity.open(root.context, item)
    }

    private fun openMap(root: View, item: CityPulseItem) {
        val mapIntent = Intent(root.context, MapsActivity::class.java)
        mapIntent.putExtra("TITLE", item.title)
        // Only sub-items with a location become markers; INFO is added only when the item has
        // info.
        mapIntent.putParcelableArrayListExtra("MARKERS", ArrayList<SubItem>(item.items.filter { it.location != null }))
        item.info?.let { mapIntent.putExtra("INFO", it) }
        root.context.startActivity(mapIntent)
    }

    private fun setupIcon(root: View, item: CityPulseItem) {
        val logoUrl = item.icon
        root.findViewById<ImageView>(NyheterR.id.icon).apply {
            // The pulse drawable is shown while loading and again if the load fails.
            Coil.imageLoader(context).enqueue(ImageRequest.Builder(context)
                .data(logoUrl)
                .target(this)
                .apply { bitmapConfig(Bitmap.Config.ARGB_8888) }
                .placeholder(R.drawable.ic_pulse_dark)
                .error(R.drawable.ic_pulse_dark)
                .build())
        }
    }

    /**
     * Any header matches any other; item equality then decides whether it rebinds.
     */
    override fun isSameAs(other: com.xwray.groupie.Item<*>): Boolean {
        return other is CityPulseHeaderItem
    }

    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean {
        return if (other !is CityPulseHeaderItem) false
        else other.item == item
    }
}
