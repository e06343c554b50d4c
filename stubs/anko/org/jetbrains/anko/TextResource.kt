// Stands in for the setTextResource(Int) call form the app uses on TextViews, next to Anko's textResource property.
package org.jetbrains.anko

import android.widget.TextView

fun TextView.setTextResource(resId: Int) = setText(resId)
