// Stands in for Anko's alert dialogs (org.jetbrains.anko:anko-commons): alert(message, title) { positiveButton; negativeButton }.show().
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class AlertBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    internal fun setTexts(message: Int, title: Int?) {
        builder.setMessage(message)
        title?.let { builder.setTitle(it) }
    }

    fun show(): AlertDialog = builder.show()
}

/**
 * This stub accepts only resource ids; Anko also has overloads of alert and of its buttons that
 * take CharSequence texts.
 */
fun Context.alert(message: Int, title: Int? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder =
    AlertBuilder(this).apply {
        setTexts(message, title)
        init?.invoke(this)
    }
