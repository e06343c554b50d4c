/*
 * Parcelable holder for a single thumbnail image URL, passed between Android components.
 */
package no.peldero.nyheter.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Thumb(val url: String) : Parcelable
