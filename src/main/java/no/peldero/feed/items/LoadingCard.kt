/*
 * Shows the feed's loading footer: a progress bar while isLoading is true, otherwise a message
 * with a retry button that calls onRetryClick. createViewHolder and bind set the same
 * visibilities, so the view is correct both when this card inflates it and when it is reused. bind
 * also attaches the click handler.
 */
package no.peldero.feed.items

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import net.hartington.R

import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

import org.jetbrains.anko.sdk27.coroutines.onClick

class LoadingCard(private val isLoading: Boolean,
                  val onRetryClick: () -> Unit) : GroupieItem(R.layout.feed_item_loading) {

    override fun createViewHolder(itemView: View): GroupieViewHolder {
        // Only one state is visible at a time: either the progress bar, or the text and button
        // together.
        itemView.findViewById<ProgressBar>(R.id.progress).visibility = if (isLoading) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.text).visibility = if (!isLoading) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.button).visibility = if (isLoading) View.GONE else View.VISIBLE

        return super.createViewHolder(itemView)
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Looked up at bind and captured by the click handler, so connectivity is checked when the
        // button is tapped, not when the card binds.
        val connectivityManager = viewHolder.itemView.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        viewHolder.itemView.findViewById<ProgressBar>(R.id.progress).visibility = if (isLoading) View.VISIBLE else View.GONE
        viewHolder.itemView.findViewById<TextView>(R.id.text).visibility = if (!isLoading) View.VISIBLE else View.GONE
        viewHolder.itemView.findViewById<TextView>(R.id.button).apply {
            this.visibility = if (isLoading) View.GONE else View.VISIBLE
            // Set on every bind, so a reused view runs this card's callback. Retry runs only when
            // the active network is both available and connected. Taps without a connection, or
            // with no active network, do nothing.
            onClick {
                val netInfo = connectivityManager.activeNetworkInfo
                if (netInfo?.isAvailable ?: false && netInfo?.isConnected ?: false) {
                    onRetryClick.invoke()
                }
            }
        }
    }
}
