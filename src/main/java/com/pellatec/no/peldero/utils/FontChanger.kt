/*
 * Swaps one of Typeface's static default fonts app-wide by reflection. overrideDefaultFont loads
 * the roboto_slab font resource, then replaceFont writes it into the Typeface static field named
 * by the caller, usually one of the constants below.
 */
package com.pellatec.no.peldero.utils

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import net.hartington.R

object FontChanger {
    @JvmStatic
    fun overrideDefaultFont(context: Context, staticTypefaceFieldName: String, fontAssetName: String) {
        val regular: Typeface? = ResourcesCompat.getFont(context, R.font.roboto_slab)
        replaceFont(staticTypefaceFieldName, regular)
    }

    /**
     * Any reflection failure, such as an unknown field name, is printed and swallowed, and the
     * existing font stays in place.
     */
    private fun replaceFont(staticTypefaceFieldName: String, typeface: Typeface?) {
        try {
            val staticField = Typeface::class.java
                    .getDeclaredField(staticTypefaceFieldName)
            staticField.isAccessible = true
            staticField.set(null, typeface)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * These strings match the names of Typeface's static default-font fields, so they can be
     * passed as staticTypefaceFieldName.
     */
    @JvmStatic
    val SANS_SERIF: String = "SANS_SERIF"
    @JvmStatic
    val SERIF: String = "SERIF"
    @JvmStatic
    val MONOSPACE: String = "MONOSPACE"
    @JvmStatic
    val DEFAULT: String = "DEFAULT"
    @JvmStatic
    val DEFAULT_BOLD: String = "DEFAULT_BOLD"
}
