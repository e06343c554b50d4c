/*
 * Turns an HTML string into styled text in which each link calls the given listener with the
 * clicked view and the link's URL.
 */
package no.peldero.citypulse.ui.items

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

import androidx.core.text.HtmlCompat

object SpannableFormatter {
    fun htmlWithClickListener(
        text: String,
        clickListener: (View, String) -> Unit
    ): CharSequence {
        val spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val string = SpannableString(spanned)
        string.getSpans(0, string.length, URLSpan::class.java).forEach { span ->
            val start = string.getSpanStart(span)
            val end = string.getSpanEnd(span)
            // Each URLSpan is removed and a ClickableSpan set over the same start and end, so a
            // click reaches clickListener instead of the URLSpan's own onClick.
            string.removeSpan(span)
            string.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    clickListener(widget, span.url)
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return string
    }
}
