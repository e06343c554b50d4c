/*
 * Header row whose layout root must be a TextView. bind parses the title as HTML, and toString
 * drops any spans already on the CharSequence.
 */
package no.peldero.nyheter.ui.onboarding.secondary

import android.text.Html
import android.widget.TextView

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import no.peldero.nyheter.R

class SecondaryPageTitleItem(val title: CharSequence) :
        GroupieItem(R.layout.onbording_title_item) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        (viewHolder.itemView as TextView).text = Html.fromHtml(title.toString())
    }
}
