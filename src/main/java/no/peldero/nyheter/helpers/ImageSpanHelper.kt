package no.peldero.nyheter.helpers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

object ImageSpanHelper {

    /**
     * Adds drawable in the front of the text
     *
     * @param size       image size in SP (the same measure units as text's)
     * @param offsetDp   image offset in DP
     * @param text       text that you wish to add to the end of the image
     */
    fun leadImage(context: Context, drawable: Drawable, size: Int, offsetDp: Int, text: String): Spannable {
        // Size is scaled as text so the icon tracks the user's font scale.
        val diameter = context.sp(size)
        val offset = context.dip(offsetDp)
        val transformedText = SpannableStringBuilder()
        // The two spaces give the span a character to replace plus a gap before the text.
        transformedText.append("  ").append(text.cutOutLeadingPlusSign())
        drawable.setBounds(0, 0, diameter, diameter)
        val imageSpan = ImageSpanWithOffset(drawable, offset)
        // Only the first space is replaced by the image.
        transformedText.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return transformedText
    }

    private fun String.cutOutLeadingPlusSign(): String {
        return if (contains("+"))
            // Drops everything through the first space after the first '+'; with no such space
            // indexOf gives -1 and the whole string is kept.
            substring(indexOf(' ', indexOf('+')) + 1)
        else
            this
    }

    private class ImageSpanWithOffset internal constructor(d: Drawable, private val mOffset: Int) : ImageSpan(d) {

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val drawable = drawable
            canvas.save()
            // Aligns the drawable to the line top instead of ImageSpan's baseline/bottom
            // alignment, then shifts by the offset.
            val transY = top - drawable.bounds.top + mOffset
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }
}
