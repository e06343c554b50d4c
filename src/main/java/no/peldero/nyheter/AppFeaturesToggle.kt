package no.peldero.nyheter

import com.pellatec.no.peldero.nyheter.FeaturesToggle

/**
 * This app's keys: the Amplitude project key and the newspaper token the news API expects.
 */
object AppFeaturesToggle : FeaturesToggle() {
    override val amplitudeApiKey = "nyheter-amplitude-key"
    /**
     * NyheterApp.onCreate sets this as the news API token on every start.
     */
    override val newsAppToken = "nyheter-newspaper-token"
}
