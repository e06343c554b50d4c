package no.peldero.nyheter.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A feed to show: its title, its URL and whether it is the app's default page.
 */
@Parcelize
data class Feed(val name: String, val url: String, val isDefault: Boolean) : Parcelable
