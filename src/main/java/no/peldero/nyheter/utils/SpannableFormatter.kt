package no.peldero.nyheter.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ScaleXSpan

object SpannableFormatter {

    /**
     * Joins the parts and sets their text size in dp; spans already in the parts are kept.
     */
    fun size(sizeDp: Int, vararg parts: CharSequence): CharSequence = span(AbsoluteSizeSpan(sizeDp, true), parts)

    /**
     * Joins the parts and stretches them horizontally by the given factor.
     */
    fun scaleX(scale: Float, vararg parts: CharSequence): CharSequence = span(ScaleXSpan(scale), parts)

    private fun span(what: Any, parts: Array<out CharSequence>): CharSequence {
        val builder = SpannableStringBuilder()
        // Set before the parts go in, so their own (nested) spans come later and win where they overlap.
        builder.setSpan(what, 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        parts.forEach { builder.append(it) }
        // Setting the already attached span again moves it. Its ends now cover the joined text and
        // are exclusive, so text appended later is not affected.
        builder.setSpan(what, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }
}
