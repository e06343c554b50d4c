package no.peldero.cityPulseWidget

/**
 * A feed item that names the city pulse dashboard the widget opens.
 */
interface CityPulseWidgetTitle {
    /**
     * Non-null in Kotlin: an implementation must always return a string.
     */
    val cityPulseWidgetTitle: String
}
