/*
 * Holds a user's chosen id sets, name and demographic strings, push setting and an optional
 * referral, and flattens them into a Parcel for passing between Android components. writeToParcel
 * and CREATOR.createFromParcel are a matched pair that must stay in step. Each set goes out as a
 * count followed by its longs, the boolean as an int, and the referral as a presence flag followed
 * by its own fields. The reader consumes values strictly in that write order.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable

import java.util.HashSet

data class UserProfile(
        var interestIds: HashSet<Long> = hashSetOf(),
        var districtIds: HashSet<Long> = hashSetOf(),
        var communityRemoteAssociationIds: HashSet<Long> = hashSetOf(),
        var calendarOrganizerIds: HashSet<Long> = hashSetOf(),
        var firstName: String? = null,
        var lastName: String? = null,
        var fullName: String? = null,
        var gender: String? = null,
        var ageRange: String? = null,
        var districtId: String? = null,
        var pushNotificationsEnabled: Boolean = false,
        var referral: Referral? = Referral()
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // The size prefix tells the reader how many longs follow; for example, {3, 7} is
            // written as 2, 3, 7, and an empty set as a lone 0.
            writeInt(interestIds.size)
            interestIds.forEach { writeLong(it) }
            writeInt(districtIds.size)
            districtIds.forEach { writeLong(it) }
            writeInt(communityRemoteAssociationIds.size)
            communityRemoteAssociationIds.forEach { writeLong(it) }
            writeInt(calendarOrganizerIds.size)
            calendarOrganizerIds.forEach { writeLong(it) }
            writeString(firstName)
            writeString(lastName)
            writeString(fullName)
            writeString(gender)
            writeString(ageRange)
            writeString(districtId)
            // Stored as 1 or 0; the reader treats any nonzero value as true.
            writeInt(
                    when (pushNotificationsEnabled) {
                        true -> 1
                        else -> 0
                    }
            )
            // Copying the var property into a local val lets Kotlin smart-cast it to non-null in
            // the else branch.
            when (val referral = referral) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    // Referral writes into the same parcel, so its fields sit right after the flag
                    // 1, where createFromParcel expects them.
                    referral.writeToParcel(this, flags)
                }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserProfile> = object : Parcelable.Creator<UserProfile> {
            override fun createFromParcel(source: Parcel): UserProfile {
                return UserProfile(
                        hashSetOf<Long>().apply {
                            // The count is read first, then that many longs are added; an empty
                            // set round-trips as count 0.
                            repeat(source.readInt()) { this += source.readLong() }
                        },
                        hashSetOf<Long>().apply {
                            repeat(source.readInt()) { this += source.readLong() }
                        },
                        hashSetOf<Long>().apply {
                            repeat(source.readInt()) { this += source.readLong() }
                        },
                        hashSetOf<Long>().apply {
                            repeat(source.readInt()) { this += source.readLong() }
                        },
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt() != 0,
                        when (source.readInt()) {
                            // A flag of 0 gives a null referral, while any other value means the
                            // referral's fields follow.
                            0 -> null
                            else -> Referral.CREATOR.createFromParcel(source)
                        }
                )
            }

            override fun newArray(size: Int): Array<UserProfile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
