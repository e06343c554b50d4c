/*
 * Parcelable description of a content source: type, name and favicon, each nullable.
 */
package no.peldero.nyheter.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Source(val type: String?, val name: String?, val favicon: String?) : Parcelable
