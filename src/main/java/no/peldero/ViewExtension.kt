package no.peldero

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

// OnApplyWindowInsetsBlock is declared in ViewExtensionKt.kt.
object ViewExtension {

    @JvmStatic
    fun View.doOnApplyWindowInsets(block: OnApplyWindowInsetsBlock) {
        // Padding is captured once, before any insets arrive, so repeated inset passes add to the
        // original values instead of stacking on already-inset padding.
        val initialPadding = recordInitialPaddingForView(this)
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            block(view, insets, initialPadding)
        }
        // Without this request a listener set after the first inset dispatch would not run until
        // something else triggers one.
        requestApplyInsetsWhenAttached()
    }

    @JvmStatic
    private fun recordInitialPaddingForView(view: View) =
        Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)


    @JvmStatic
    fun View.requestApplyInsetsWhenAttached() {
        // Insets requested on a detached view are not dispatched, so the request waits for
        // attachment.
        if (isAttachedToWindow) {
            requestApplyInsets()
        } else {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Removed first so the request fires only on the first attach, not on every
                    // later re-attach.
                    v.removeOnAttachStateChangeListener(this)
                    v.requestApplyInsets()
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

}
