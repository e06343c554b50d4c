package no.peldero.nyheter.ui.auth.microsoft

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import no.peldero.nyheter.AppConfiguration
import no.peldero.nyheter.ui.MainActivity
import no.peldero.nyheter.ui.onboarding.LocalParamsStorage
import no.peldero.nyheter.ui.onboarding.wizard.WizardActivity
import no.peldero.userprofile.UserProfileRepository
import org.koin.android.ext.android.inject

/**
 * Launcher: fetches the user's profile; a first start goes through the onboarding wizard, later starts straight to the main screen.
 */
class SplashActivity : AppCompatActivity() {

    private val localParamsStorage: LocalParamsStorage by inject()
    private val appConfiguration: AppConfiguration by inject()
    private val userProfileRepository: UserProfileRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screens such as the invite page read the stored profile: fetch and store it at each start, as the
        // profile screen does. Not in this activity's scope, which ends with finish() below.
        GlobalScope.launch { userProfileRepository.initUserProfile() }
        // Onboarding runs only if it is not completed yet and the configuration asks for it.
        // Otherwise the app goes straight to the main screen.
        val firstStart = !localParamsStorage.isOnboardingCompleted() && appConfiguration.onboardingConfiguration.showOnboarding
        startActivity(Intent(this, if (firstStart) WizardActivity::class.java else MainActivity::class.java))
        // finish() takes the splash screen off the back stack, so back from the next screen
        // doesn't return here.
        finish()
    }
}
