/*
 * Gives fragments a base that inflates the layout passed to the constructor without attaching it
 * to the container. It takes back-stack handling from DefaultBackStackDelegate and leaves
 * updateModel empty.
 */
package no.peldero.citypulse.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import no.peldero.nyheter.skeletonlib.core.BackStackInterface
import no.peldero.nyheter.skeletonlib.core.DefaultBackStackDelegate
import no.peldero.nyheter.skeletonlib.ui.fragments.BaseFragment

open class DefaultBaseFragmentImpl(
    val layout: Int
) : BaseFragment(), BackStackInterface by DefaultBackStackDelegate() {

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(layout, container, false)
    }

    override fun updateModel(toRefresh: Boolean) {
    }
}
