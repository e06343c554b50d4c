/*
 * Shows a consent dialog whose title, message and two button labels come from string resource ids
 * passed to newInstance. The ids travel in the fragment arguments and are resolved to strings in
 * onCreateView, and onViewCreated then binds those strings to the layout. The confirm and later
 * callbacks run before the dialog dismisses itself. The dismiss callback runs on every dismissal,
 * including after either button. All three callbacks are held only in fields, never in the
 * arguments.
 */
package no.peldero.nyheter.features.fluxloop

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import no.peldero.nyheter.R

class ConsentDialog : DialogFragment() {

    /**
     * These callbacks are held only in memory, so when the system recreates the dialog from its
     * arguments they are null and the buttons just dismiss it.
     */
    private var onConfirm: (() -> Unit)? = null
    private var onLater: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    /**
     * These are set only from the arguments, so the dialog must be created through newInstance.
     * Without arguments they stay uninitialised and onViewCreated throws when it reads them.
     */
    private lateinit var title: String
    private lateinit var message: String
    private lateinit var positive: String
    private lateinit var negative: String

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fluxloop_consent, container)

        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
        }

        arguments?.run {
            title = getString(getInt(KEY_TITLE))
            message = getString(getInt(KEY_MESSAGE))
            positive = getString(getInt(KEY_POSITIVE))
            negative = getString(getInt(KEY_NEGATIVE))
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.message).text = message

        // LinkMovementMethod makes links inside the message text clickable.
        view.findViewById<TextView>(R.id.message).movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<Button>(R.id.positive).apply {
            text = positive
            setOnClickListener {
                onConfirm?.invoke()
                dismiss()
            }
        }
        view.findViewById<Button>(R.id.negative).apply {
            text = negative
            setOnClickListener {
                onLater?.invoke()
                dismiss()
            }
        }
    }

    /**
     * This also runs after either button is pressed, because both buttons call dismiss().
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        onDismiss?.invoke()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The callbacks are cleared so the lambdas, and anything they capture, are not kept beyond
        // the fragment's life.
        onConfirm = null
        onLater = null
        onDismiss = null
    }

    companion object {

        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_POSITIVE = "positive"
        private const val KEY_NEGATIVE = "negative"

        fun newInstance(
                title: Int,
                message: Int,
                positive: Int,
                negative: Int,
                onConfirm: () -> Unit,
                onLater: () -> Unit,
                onDismiss: (() -> Unit)? = null
        ): ConsentDialog {
            return ConsentDialog().apply {
                arguments = bundleOf(
                        KEY_TITLE to title,
                        KEY_MESSAGE to message,
                        KEY_POSITIVE to positive,
                        KEY_NEGATIVE to negative
                )
                this.onConfirm = onConfirm
                this.onLater = onLater
                this.onDismiss = onDismiss
            }
        }

    }

}
