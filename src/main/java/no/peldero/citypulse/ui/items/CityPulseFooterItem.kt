/*
 * Binds the footer row of a city pulse list from a CityPulseFooterModel: bind fills the source
 * icon, update time, info button and expand toggle in turn. The toggle works only after
 * setEllipsableGroup hands in the EllipsizedGroup, whose isExpanded state sets the label and which
 * each tap flips. The info icon opens an AlertDialog built from the model's Info, with an optional
 * feedback button.
 */
package no.peldero.citypulse.ui.items

import android.app.AlertDialog
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import coil.Coil
import coil.request.ImageRequest

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import net.hartington.R

import no.peldero.DateTimeUtils
import no.peldero.nyheter.R as NyheterR
import no.peldero.nyheter.ui.AppWebActivity
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

import org.jetbrains.anko.textResource

class CityPulseFooterItem(private val item: CityPulseFooterModel) : GroupieItem(R.layout.city_pulse_footer),
    EllipsableItem {
    companion object{
        /**
         * Rows shown while collapsed; the expand label counts the rest as hidden.
         */
        private const val EXPAND_VIEW_VISIBLE_ITEMS_COUNT = 5
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.let { root ->
            setupIcon(root)
            setUpdateTime(root)
            setupInfo(root)
            setupExpandView(root)
        }
    }

    private fun setupExpandView(root: View) {

        // With itemsCount 8 the expand label is formatted with 3.
        val hiddenCount = item.itemsCount - EXPAND_VIEW_VISIBLE_ITEMS_COUNT
        val toggleExpandView: TextView = root.findViewById(NyheterR.id.toggleExpandView)
        toggleExpandView.visibility = if(item.expandable) View.VISIBLE else View.GONE


        // With no group attached yet, the label falls back to the expand text.
        if (expandableItems?.isExpanded == true) {
            toggleExpandView.textResource = R.string.city_pulse__widget__collapse_button
        } else {
            toggleExpandView.text = toggleExpandView.context.getString(R.string.city_pulse__widget__expand_button, hiddenCount)
        }

        toggleExpandView.setOnClickListener {
            // Toggle first, then read isExpanded, so the label shows the new state: expanding
            // switches it to the collapse text.
            expandableItems?.onToggleExpanded()
            if(expandableItems?.isExpanded == true){
                toggleExpandView.textResource = R.string.city_pulse__widget__collapse_button
            } else {
                toggleExpandView.text = toggleExpandView.context.getString(R.string.city_pulse__widget__expand_button, hiddenCount)
            }
        }
    }

    private fun setUpdateTime(root: View) {
        // DateTimeUtils formats the nullable lastUpdated using the view's context.
        root.findViewById<TextView>(NyheterR.id.datetime).text = DateTimeUtils.dateToText(root.context, item.lastUpdated)
    }

    private fun setupIcon(root: View) {
        val logoUrl = item.iconUrl
        // A null URL hides the icon; otherwise Coil loads it asynchronously into the view as an
        // ARGB_8888 bitmap.
        if (logoUrl != null) {
            root.findViewById<ImageView>(NyheterR.id.sourceIconView).visibility = View.VISIBLE
            root.findViewById<ImageView>(NyheterR.id.sourceIconView)
                .apply {
                    Coil.imageLoader(context).enqueue(ImageRequest.Builder(context)
                        .data(logoUrl)
                        .target(this)
                        .apply { bitmapConfig(Bitmap.Config.ARGB_8888) }
                        .build())
                }
        } else {
            root.findViewById<ImageView>(NyheterR.id.sourceIconView).visibility = View.GONE
        }
    }

    private fun setupInfo(root: View) {
        root.findViewById<ImageView>(NyheterR.id.info).visibility = if (item.infoData != null) View.VISIBLE else View.GONE
        // The listener is attached even when the icon is hidden, so it rechecks infoData before
        // building a dialog.
        root.findViewById<ImageView>(NyheterR.id.info).setOnClickListener {
            if (item.infoData != null) {
                // OK has a null listener, so it only dismisses; with no feedback URL from either
                // source it is the only button.
                val dialogBuilder = AlertDialog.Builder(it.context)
                    .setTitle(item.infoData.title)
                    .setMessage(item.infoData.message)
                    .setNegativeButton(R.string.ok, null)

                item.feedbackUrlRes?.let { resId ->
                    dialogBuilder.setPositiveButton(R.string.city_pulse__widget__feedback_button) { _, _ ->
                        AppWebActivity.open(root.context, root.context.getString(resId))
                    }
                }

                // A feedback URL from the info data takes precedence over the resource URL
                item.infoData.feedBackUrl?.let { url ->
                    dialogBuilder.setPositiveButton(R.string.city_pulse__widget__feedback_button) { _, _ ->
                        AppWebActivity.open(root.context, url)
                    }
                }
                dialogBuilder.create().show()
            }
        }
    }


    /**
     * The owning group registers itself here so the toggle can read and flip its expanded state.
     */
    override fun setEllipsableGroup(group: EllipsizedGroup) {
        this.expandableItems = group
    }

    private var expandableItems: EllipsizedGroup? = null

    /**
     * Any footer matches any other, so the list keeps one stable footer row and uses
     * hasSameContentAs to decide on rebinding.
     */
    override fun isSameAs(other: com.xwray.groupie.Item<*>): Boolean {
        return other is CityPulseFooterItem
    }

    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>): Boolean {
        // Data-class equality of the models, so a change in any field, such as lastUpdated, counts
        // as new content.
        return if (other !is CityPulseFooterItem) false
        else other.item == item
    }
}
