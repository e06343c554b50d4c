package no.peldero.nyheter.ui.auth.microsoft

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import no.peldero.nyheter.AppConfiguration
import no.peldero.nyheter.ui.MainActivity
import no.peldero.nyheter.ui.onboarding.LocalParamsStorage
import no.peldero.nyheter.ui.onboarding.wizard.WizardActivity
import org.koin.android.ext.android.inject

/**
 * Launcher: a first start goes through the onboarding wizard, later starts straight to the main screen.
 */
class SplashActivity : AppCompatActivity() {

    private val localParamsStorage: LocalParamsStorage by inject()
    private val appConfiguration: AppConfiguration by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val firstStart = !localParamsStorage.isOnboardingCompleted() && appConfiguration.onboardingConfiguration.showOnboarding
        startActivity(Intent(this, if (firstStart) WizardActivity::class.java else MainActivity::class.java))
        finish()
    }
}
