/*
 * Holds one notification's fields and carries them through JSON via Jackson, Android Parcels and
 * Java serialization. Jackson skips unknown keys when reading and leaves out null fields when
 * writing. Parcel values carry no names, so writeToParcel and the Parcel constructor must keep the
 * same field order. CREATOR hands unparceling to that constructor.
 */
package com.meldatro.apps.customtimer.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class NotificationData() : Cloneable, Parcelable, Serializable {

    @JsonProperty("title")
    var title: String? = ""
    @JsonProperty("message")
    var message: String? = ""
    var from: String? = ""
    @JsonProperty("priority")
    var priority = 0
    @JsonProperty("photoUrl")
    var photoUrl: String? = ""
    @JsonProperty("timeStamp")
    var timeStamp: Long = 0
    @JsonProperty("channelId")
    var channelId: String? = "GENERAL_NOTIFICATION"


    override fun toString(): String {
        return "NotificationModel{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", from='" + from + '\'' +
                ", priority=" + priority +
                ", photoUrl='" + photoUrl + '\'' +
                ", timeStamp=" + timeStamp +
                ", channelId='" + channelId + '\'' +
                '}'
    }
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes seven values in a fixed order that the Parcel constructor reads back one for one, so
     * a new field must go at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(message)
        dest.writeString(from)
        dest.writeInt(priority)
        dest.writeString(photoUrl)
        dest.writeLong(timeStamp)
        dest.writeString(channelId)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): NotificationData {
        // super.clone() already makes a shallow copy of every field, so the assignments below
        // repeat it and the strings stay shared.
        val clone = super.clone() as NotificationData
        clone.title = title
        clone.message = message
        clone.from = from
        clone.priority = priority
        clone.photoUrl = photoUrl
        clone.timeStamp = timeStamp
        clone.channelId = channelId
        return clone
    }

    /**
     * Reads in writeToParcel's order; the nullable fields accept a null from readString.
     */
    constructor(`in`: Parcel) : this() {
        title = `in`.readString()
        message = `in`.readString()
        from = `in`.readString()
        priority = `in`.readInt()
        photoUrl = `in`.readString()
        timeStamp = `in`.readLong()
        channelId = `in`.readString()
    }


    companion object CREATOR : Parcelable.Creator<NotificationData> {
        override fun createFromParcel(parcel: Parcel): NotificationData {
            return NotificationData(parcel)
        }

        override fun newArray(size: Int): Array<NotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
