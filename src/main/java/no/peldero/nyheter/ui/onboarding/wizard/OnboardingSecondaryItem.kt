/*
 * Describes one entry on a secondary onboarding page as a personalization mode with a title and
 * subtitle. It is Parcelable: the mode is written as its enum name and restored with valueOf.
 */
package no.peldero.nyheter.ui.onboarding.wizard

import android.os.Parcel
import android.os.Parcelable

import no.peldero.nyheter.ui.personalization.PersonalizationActivity

data class OnboardingSecondaryItem(val mode: PersonalizationActivity.Mode, val itemTitle: String, val itemSubtitle: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is mode, title, subtitle, and createFromParcel reads in that same order, so both
     * must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(mode.name)
        out.writeString(itemTitle)
        out.writeString(itemSubtitle)
    }

    companion object CREATOR : Parcelable.Creator<OnboardingSecondaryItem> {
        /**
         * valueOf throws IllegalArgumentException if the stored name matches no Mode constant.
         */
        override fun createFromParcel(parcel: Parcel) = OnboardingSecondaryItem(
            PersonalizationActivity.Mode.valueOf(parcel.readString()), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<OnboardingSecondaryItem?> {
            return arrayOfNulls(size)
        }
    }
}
