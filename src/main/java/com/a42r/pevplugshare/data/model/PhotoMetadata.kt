/*
 * Holds a photo's location, bearing, capture time, camera and optional focus rectangle, and
 * formats the location and bearing for display. It has two serialization paths: Gson JSON through
 * toJsonString and fromJsonString, and Android Parcel through writeToParcel and CREATOR. The
 * parcel path depends on writeToParcel and createFromParcel using the same field order and the
 * same presence-flag encoding. A focus rectangle stored as text can be rebuilt with
 * deserializeRectF.
 */
package com.a42r.pevplugshare.data.model

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class PhotoMetadata(
    val latitude: Double? = null,
    val longitude: Double? = null,
    val altitude: Double? = null,
    val bearing: Float? = null,
    val dateTime: String? = null,
    val make: String? = null,
    val model: String? = null,
    val hasGpsData: Boolean = false,
    val hasBearingData: Boolean = false,
    var focusRect: RectF? = null,
) : Parcelable {
    /**
     * Returns text only when both coordinates exist, each to six decimals; for example, -33.8688
     * and 151.2093 give "-33.868800, 151.209300", and a missing latitude gives the fallback.
     */
    fun getLocationString(): String {
        return if (latitude != null && longitude != null) {
            "%.6f, %.6f".format(latitude, longitude)
        } else {
            "No GPS data"
        }
    }

    fun getBearingString(): String {
        // Maps the bearing into eight 45-degree sectors centred on compass points; for example,
        // 100.0 is at least 67.5 and below 112.5, giving "100.0° (E)", and negative values match
        // the first branch as N.
        return bearing?.let { b ->
            val direction =
                when {
                    b < 22.5 || b >= 337.5 -> "N"
                    b < 67.5 -> "NE"
                    b < 112.5 -> "E"
                    b < 157.5 -> "SE"
                    b < 202.5 -> "S"
                    b < 247.5 -> "SW"
                    b < 292.5 -> "W"
                    b < 337.5 -> "NW"
                    else -> "N"
                }
            "%.1f° ($direction)".format(b)
        } ?: "No bearing data"
    }

    companion object {
        /**
         * Gson fills the fields from matching JSON keys; this is the reverse of toJsonString.
         */
        fun fromJsonString(jsonString: String): PhotoMetadata {
            return Gson().fromJson(jsonString, PhotoMetadata::class.java)
        }

        /**
         * Expects exactly four comma-separated numbers in RectF constructor order (left, top,
         * right, bottom); for example, "10,20,110,220" gives RectF(10, 20, 110, 220), while three
         * parts, or a part that fails toFloat, give null.
         */
        fun deserializeRectF(rectFString: String): RectF? {
            return try {
                val parts = rectFString.split(",")
                if (parts.size == 4) {
                    RectF(
                        parts[0].toFloat(),
                        parts[1].toFloat(),
                        parts[2].toFloat(),
                        parts[3].toFloat(),
                    )
                } else {
                    null
                }
            } catch (e: Exception) {
                null // Return null in the event of a parsing error.
            }
        }

        /**
         * The read order must match writeToParcel exactly; each nullable number is preceded by an
         * int flag, where 0 means absent and the value is not read.
         */
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<PhotoMetadata> {
                override fun createFromParcel(parcel: Parcel): PhotoMetadata {
                    return PhotoMetadata(
                        latitude = parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                        longitude = parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                        altitude = parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                        bearing = parcel.readInt().let { if (it == 0) null else parcel.readFloat() },
                        dateTime = parcel.readString(),
                        make = parcel.readString(),
                        model = parcel.readString(),
                        hasGpsData = parcel.readInt() != 0,
                        hasBearingData = parcel.readInt() != 0,
                        focusRect = parcel.readParcelable(PhotoMetadata::class.java.classLoader),
                    )
                }

                // Used by the framework when it unparcels arrays of this type.
                override fun newArray(size: Int): Array<PhotoMetadata?> {
                    return arrayOfNulls(size)
                }
            }
    }

    // Serializes this object into a JSON string.
    fun toJsonString(): String {
        return Gson().toJson(this)
    }

    /**
     * No file descriptors are written, so no special contents are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // Nullable numbers are written as a presence flag followed by the value.
        if (latitude == null) {
            // A 0 flag alone stands for null, so createFromParcel must skip reading the value.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        }
        if (longitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        }
        if (altitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(altitude)
        }
        if (bearing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(bearing)
        }
        // Strings are written directly because readString can return null.
        parcel.writeString(dateTime)
        parcel.writeString(make)
        parcel.writeString(model)
        // Booleans are stored as 1 or 0 and read back with != 0.
        parcel.writeInt(if (hasGpsData) 1 else 0)
        parcel.writeInt(if (hasBearingData) 1 else 0)
        // The rectangle is nested as its own Parcelable and read back using this class's loader.
        parcel.writeParcelable(focusRect, flags)
    }
}
