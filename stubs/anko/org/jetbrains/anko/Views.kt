// Stands in for Anko's view properties (org.jetbrains.anko:anko-sdk27, anko-commons) as the app uses them.
package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

private fun noGetter(name: String): Nothing = throw UnsupportedOperationException("'$name' property does not have a getter")

var TextView.textResource: Int
    get() = noGetter("textResource")
    set(value) = setText(value)

var TextView.textColor: Int
    get() = noGetter("textColor")
    set(value) = setTextColor(value)

var TextView.lines: Int
    get() = noGetter("lines")
    set(value) = setLines(value)

var ImageView.imageResource: Int
    get() = noGetter("imageResource")
    set(value) = setImageResource(value)

fun TextView.setTextColorResource(colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun TextView.setTextAppearance(resId: Int) = setTextAppearance(resId)

/** Every view below this one, depth first; the view itself is not included. */
fun View.childrenRecursiveSequence(): Sequence<View> = sequence {
    if (this@childrenRecursiveSequence is ViewGroup) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            yield(child)
            yieldAll(child.childrenRecursiveSequence())
        }
    }
}
