/*
 * Retrofit declaration of a GET on the pulse path, with the response returned as a String.
 */
package no.peldero.citypulse.api

import retrofit2.http.GET

interface CityPulseService {

    @GET("/city_pulse/api/v1/pulse")
    suspend fun getPulseItems(): String
}
