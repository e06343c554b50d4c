/*
 * Reserves room at the start of a paragraph and draws a filled circle there, vertically centred on
 * the paragraph's first line.
 */
package no.peldero.nyheter.ui.onboarding.notifications

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * Bullet of a chosen radius and colour, drawn on the first line of its paragraph and followed by
 * gapWidth.
 */
class BulletPointSpan(private val gapWidth: Int, private val bulletRadius: Int, private val color: Int) :
    LeadingMarginSpan {

    /**
     * The margin is the diameter plus the gap: radius 4 and gap 8 give 16 pixels. It is the same
     * on every line, so wrapped lines stay aligned with the first.
     */
    override fun getLeadingMargin(first: Boolean) = 2 * bulletRadius + gapWidth

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        // Draws only on the line where this span begins, so a paragraph of several lines gets one
        // bullet. Text that is not Spanned gets no bullet at all.
        if ((text as? Spanned)?.getSpanStart(this) != start) return
        // The paint is shared with the text drawing, so its colour and style are saved here and
        // restored after the circle.
        val oldColor = paint.color
        val oldStyle = paint.style
        paint.color = color
        paint.style = Paint.Style.FILL
        // dir is 1 for left-to-right text and -1 for right-to-left, so the centre always lies one
        // radius inward from x.
        canvas.drawCircle(x + dir * bulletRadius.toFloat(), (top + bottom) / 2f, bulletRadius.toFloat(), paint)
        paint.color = oldColor
        paint.style = oldStyle
    }
}
