@file:JvmName("FooterViewHolderKt")

package no.peldero.nyheter.adapters.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * attachToRoot is false so the parent's layout params apply but RecyclerView stays in charge of
 * attaching the view.
 */
fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
