/*
 * Holds a library's name, author, description, license and link, each nullable, and makes them
 * Parcelable so a Library can be placed in a Bundle for the detail screen. Parcel strings are read
 * back in position order, so writeToParcel and createFromParcel must keep the same field order.
 */
package net.caldetra.mea.view.fragments.imprint.libraries.parent

import android.os.Parcel
import android.os.Parcelable

data class Library(
    val name: String ?,
    val author: String ?,
    val description: String ?,
    val license: String ?,
    val link: String ?,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(author)
        parcel.writeString(description)
        parcel.writeString(license)
        parcel.writeString(link)
    }

    /**
     * Named CREATOR because Android looks up a static field with that name to rebuild Parcelable
     * objects.
     */
    companion object CREATOR : Parcelable.Creator<Library> {
        override fun createFromParcel(parcel: Parcel): Library {
            return Library(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Every slot starts as null, which is why the element type is nullable.
         */
        override fun newArray(size: Int): Array<Library?> {
            return arrayOfNulls(size)
        }
    }
}
