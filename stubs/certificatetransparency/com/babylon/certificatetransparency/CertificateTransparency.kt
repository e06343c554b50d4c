// Stands in for Babylon's certificate-transparency-android (com.babylon.certificatetransparency): the
// interceptor DSL. It checks nothing and passes every request on.
package com.babylon.certificatetransparency

import com.babylon.certificatetransparency.cache.DiskCache
import okhttp3.Interceptor

class CTInterceptorBuilder {
    val hosts = mutableListOf<String>()
    var diskCache: DiskCache? = null

    operator fun String.unaryPlus() {
        hosts.add(this)
    }
}

fun certificateTransparencyInterceptor(init: CTInterceptorBuilder.() -> Unit = {}): Interceptor {
    CTInterceptorBuilder().apply(init)
    return Interceptor { chain -> chain.proceed(chain.request()) }
}
