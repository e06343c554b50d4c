// Stands in for Anko's Toolbar title property (org.jetbrains.anko:anko-appcompat-v7).
package org.jetbrains.anko.appcompat.v7

import androidx.appcompat.widget.Toolbar

var Toolbar.titleResource: Int
    get() = throw UnsupportedOperationException("'titleResource' property does not have a getter")
    set(value) = setTitle(value)
