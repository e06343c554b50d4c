/*
 * Row holder for a secondary onboarding page title, inflating a layout whose root view is cast to
 * TextView.
 */
package no.peldero.nyheter.ui.onboarding.secondary

import android.text.Html
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import no.peldero.nyheter.R
import no.peldero.nyheter.adapters.holders.inflate

class TitleViewHolder(parent: ViewGroup, title: CharSequence) : RecyclerView.ViewHolder(
    parent.inflate(R.layout.onbording_title_item)) {

    /**
     * The title goes through Html.fromHtml, so markup in it is rendered as formatting, and it is
     * set once at construction.
     */
    init {
        (itemView as TextView).text = Html.fromHtml(title.toString())
    }
}
