/*
 * Retrofit calls to the profile endpoint: GET reads the profile and PUT sends a whole profile in a
 * RequestParcel; both suspend and may return null.
 */
package no.peldero.userprofile

import no.peldero.nyheter.network.responses.NetResponse
import no.peldero.nyheter.network.responses.RequestParcel
import no.peldero.nyheter.pojo.UserProfile
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface UserProfileService {
    @GET("api/v2/profile")
    suspend fun getUserProfile(): Response<NetResponse<UserProfile>>?

    @PUT("api/v2/profile")
    suspend fun putUserProfile(@Body profile: RequestParcel): Response<NetResponse<UserProfile>>?
}
