package no.peldero.nyheter.ui.auth.microsoft

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Stand-in for the Active Directory sign-in screen, whose sign-in service can't be had here: it signs no
 * one in and answers RESULT_CANCELED, which ActiveDirectoryAuthHelper reports as an error.
 */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is set before finish(). Because it finishes at once, this screen never shows.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
