/*
 * Extensions that pad views by system-bar insets and keep a TextView's text when given a null
 * resource. doOnApplyWindowInsets records the view's current padding once and installs an insets
 * listener that passes that recorded padding to a block. It then requests insets right away, or on
 * attach through requestApplyInsetsWhenAttached. applySafeInsets folds its alias flags into four
 * sides and uses that block to set padding to the recorded padding plus the chosen insets. The
 * ViewExtension object repeats the same helpers as @JvmStatic members.
 */
package no.peldero

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

// Useful to allow views to not change text if null values are passed
// i.e. retaining previous text.
fun TextView.setText(@StringRes resId: Int?) {
    resId?.let(::setText)
}

/**
 * The block's return value becomes the listener's result for the insets pass.
 */
internal typealias OnApplyWindowInsetsBlock = (
    view: View,
    insets: WindowInsetsCompat,
    initialPadding: Rect
) -> WindowInsetsCompat

/**
 * Callers name the sides in several ways; each group of flags below asks for the same side.
 */
fun View.applySafeInsets(
    applyToTop: Boolean = false,
    applyToBottom: Boolean = false,
    applyToActionBarHeight: Boolean = false,
    top: Boolean = false, padTop: Boolean = false, paddingTop: Boolean = false, addTop: Boolean = false,
    bottom: Boolean = false, padBottom: Boolean = false, paddingBottom: Boolean = false, addBottom: Boolean = false,
    bottomInset: Boolean = false,
    left: Boolean = false, horizontal: Boolean = false, horizontalInset: Boolean = false,
    right: Boolean = false, padEnd: Boolean = false, paddingRight: Boolean = false, addRight: Boolean = false
) {
    // Each side is on if any of its aliases is set; horizontal or horizontalInset alone turns on
    // both left and right.
    val toTop = applyToTop || top || padTop || paddingTop || addTop
    val toBottom = applyToBottom || bottom || padBottom || paddingBottom || addBottom || bottomInset
    val toLeft = left || horizontal || horizontalInset
    val toRight = right || padEnd || paddingRight || addRight || horizontal || horizontalInset

    // Height of the theme's action bar in pixels, or 0 when not requested.
    fun actionBarHeight(applyToActionBarHeight: Boolean, view: View): Int {
        // The result is added on top of the status bar inset, not in place of it.
        return if (applyToActionBarHeight) {
            val tv = TypedValue()
            view.context?.theme?.resolveAttribute(android.R.attr.actionBarSize, tv, true)
            TypedValue.complexToDimensionPixelSize(tv.data, view.resources.displayMetrics)
        } else {
            0
        }
    }

    doOnApplyWindowInsets { view, insets, initialPadding ->
        val systemBarsTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val systemBarsBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

        val sideBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        val topExtra = if (toTop) systemBarsTop else 0
        val bottomExtra = if (toBottom) systemBarsBottom else 0

        // Sums start from the recorded padding, so repeated inset passes don't stack: recorded top
        // 8, status bar 24 and action bar 56 give 88 on every pass, never 176.
        val topMargin = initialPadding.top + topExtra + actionBarHeight(applyToActionBarHeight, this)
        val bottomMargin = initialPadding.bottom + bottomExtra

        // Left and right padding not asked for are kept as they are now, not reset to the recorded values.
        val leftPadding = if (toLeft) initialPadding.left + sideBars.left else view.paddingLeft
        val rightPadding = if (toRight) initialPadding.right + sideBars.right else view.paddingRight
        view.setPadding(leftPadding, topMargin, rightPadding, bottomMargin)

        // The insets are returned unchanged as the listener's result.
        insets
    }
}

fun View.doOnApplyWindowInsets(block: OnApplyWindowInsetsBlock) {
    // Padding is captured once, at call time, and later padding changes are not seen. Calling this
    // again on a view that has already been padded records the padded values as the new base.
    val initialPadding = recordInitialPaddingForView(this)
    // A view holds one such listener, so this replaces any listener set earlier.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        block(view, insets, initialPadding)
    }
    // Without this request, the block would not run until the system next dispatches insets.
    requestApplyInsetsWhenAttached()
}

private fun recordInitialPaddingForView(view: View) =
    Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)


fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The listener removes itself first, so it fires only on the first attach.
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
}

/**
 * Inside this object the member helpers win over the top-level ones of the same names, so these
 * calls use the object's own copies.
 */
object ViewExtension {

    @JvmStatic
    fun View.doOnApplyWindowInsets(block: OnApplyWindowInsetsBlock) {
        val initialPadding = recordInitialPaddingForView(this)
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            block(view, insets, initialPadding)
        }
        requestApplyInsetsWhenAttached()
    }

    @JvmStatic
    private fun recordInitialPaddingForView(view: View) =
        Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)


    @JvmStatic
    fun View.requestApplyInsetsWhenAttached() {
        if (isAttachedToWindow) {
            requestApplyInsets()
        } else {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    v.requestApplyInsets()
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

}
