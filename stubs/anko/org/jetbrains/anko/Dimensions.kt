// Stands in for Anko's dimension helpers (org.jetbrains.anko:anko-commons): dip, sp, px2dip.
package org.jetbrains.anko

import android.content.Context
import android.view.View

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()

fun Context.px2dip(px: Int): Float = px.toFloat() / resources.displayMetrics.density
