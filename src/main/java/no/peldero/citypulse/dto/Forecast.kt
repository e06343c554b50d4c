/*
 * Wrapper around an optional Predictions that parcels it as a presence flag. When present, it
 * hands the rest to Predictions' own writeToParcel and CREATOR.
 */
package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable

data class Forecast(
        val predictions: Predictions? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Forecast> {
            override fun createFromParcel(parcel: Parcel): Forecast {
                return Forecast(
                        predictions = parcel.readInt().let {
                            // Predictions is read only when the flag is nonzero, so its data must
                            // directly follow the flag, as writeToParcel lays it out.
                            if (it == 0) null else Predictions.CREATOR.createFromParcel(parcel)
                        }
                )
            }

            override fun newArray(size: Int): Array<Forecast?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (predictions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Flags are passed through unchanged to the nested object.
            predictions.writeToParcel(parcel, flags)
        }
    }
}
