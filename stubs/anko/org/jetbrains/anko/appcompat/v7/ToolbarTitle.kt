// Stands in for the setTitleResource(Int) call form the app uses on Toolbars, next to Anko's titleResource property.
package org.jetbrains.anko.appcompat.v7

import androidx.appcompat.widget.Toolbar

fun Toolbar.setTitleResource(resId: Int) = setTitle(resId)
