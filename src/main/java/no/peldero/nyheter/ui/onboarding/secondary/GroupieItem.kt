/*
 * Base for Groupie rows whose layout resource is fixed at construction; getLayout returns it and
 * createViewHolder wraps each inflated view in a plain GroupieViewHolder.
 */
package no.peldero.nyheter.ui.onboarding.secondary

import android.view.View

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

abstract class GroupieItem : Item {

    private val layoutRes: Int

    constructor(layout: Int) {
        layoutRes = layout
    }

    /**
     * Passes id to Item as the row's stable id; the other constructor leaves Item's default id.
     */
    constructor(layout: Int, id: Long) : super(id) {
        layoutRes = layout
    }

    override fun createViewHolder(itemView: View) = GroupieViewHolder(itemView)
    override fun getLayout() = layoutRes
}
