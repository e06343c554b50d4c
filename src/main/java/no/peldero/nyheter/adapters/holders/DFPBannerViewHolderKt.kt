@file:JvmName("DFPBannerViewHolderKt")

package no.peldero.nyheter.adapters.holders

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.dip

/**
 * Converts dp to pixels with the item view's display density.
 */
fun RecyclerView.ViewHolder.dp(dp: Int): Int {
    return itemView.context.dip(dp)
}
