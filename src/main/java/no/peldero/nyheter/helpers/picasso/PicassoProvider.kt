package no.peldero.nyheter.helpers.picasso

import com.squareup.picasso.Picasso
import no.peldero.nyheter.NyheterApp

object PicassoProvider {

    @JvmStatic
    val instance: Picasso by lazy {
        Picasso.Builder(NyheterApp.getInstance()).loggingEnabled(true).build()
    }
}
