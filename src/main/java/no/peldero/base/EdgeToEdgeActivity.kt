/*
 * A base activity that lets content draw behind the system bars, forces their colour to
 * masterBlack on older API levels, and gives subclasses the theme's action bar height in pixels.
 */
package no.peldero.base

import android.os.Build
import android.os.Bundle
import android.util.TypedValue

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

import net.hartington.R

/**
 * Edge to edge activity implementation.
 *
 * Sets activity window to not fit system windows and paints the system bars black on older API levels.
 */
open class EdgeToEdgeActivity : AppCompatActivity {
    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    /**
     * Resolved once, on first read, from the theme's actionBarSize attribute and converted to
     * pixels with the current display metrics.
     */
    val actionBarHeight: Int by lazy {
        val typedValue = TypedValue()
        theme?.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
        TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The navigation bar is coloured on API 21 to 25, the status bar below only on API 21 and
        // 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.masterBlack)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.masterBlack)
        }
    }
}
