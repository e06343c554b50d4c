package no.peldero.nyheter.network.interceptor

import android.content.Context
import com.babylon.certificatetransparency.cache.AndroidDiskCache
import com.babylon.certificatetransparency.certificateTransparencyInterceptor
import no.peldero.userprofile.env.EnvironmentRepository
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor

class CertificateTransparencyInterceptor(context: Context) {
    /**
     * Checks only the host of the endpoint URL read when this object is built; verification
     * results are kept on disk through the given context.
     */
    val instance: Interceptor = certificateTransparencyInterceptor {
        +EnvironmentRepository.endpointUrl.toHttpUrl().host

        diskCache = AndroidDiskCache(context)
    }
}
