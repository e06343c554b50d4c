package no.peldero.nyheter.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Bubble shown on a news card; template colours are "#rrggbb" strings.
 */
@Parcelize
data class Label(val title: String? = null, val template: LabelTemplate? = null) : Parcelable

/**
 * Every field may be null when the feed leaves it out.
 */
@Parcelize
data class LabelTemplate(val fgColor: String? = null, val bgColor: String? = null, val icon: String? = null) : Parcelable
