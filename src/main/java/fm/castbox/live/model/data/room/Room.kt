/*
 * A live room, read from JSON with Gson and passed between screens as a Parcelable. The parcel
 * keeps only the host's uid and name, so a room read back from a parcel has a LiveUserInfo whose
 * portrait, levels, badge and bubble are at their defaults. Parcel fields are read by position, so
 * writeToParcel and createFromParcel must keep the same order.
 */
package fm.castbox.live.model.data.room

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import fm.castbox.live.model.data.info.LiveUserInfo

/**
 * A live room as the backend lists it; status 1 is live.
 */
class Room(
        @SerializedName("id") val id: String = "",
        @SerializedName("name") val name: String? = null,
        @SerializedName("user_info") val userInfo: LiveUserInfo = LiveUserInfo(),
        @SerializedName("online_count") val onlineCount: Int = 0,
        @SerializedName("cover_url") val coverUrl: String? = null,
        @SerializedName("explicit") val explicit: Boolean = false,
        @SerializedName("multi_host") val isMultiHost: Boolean = false,
        @SerializedName("status") val status: Int = 0,
        @SerializedName("tag") val tag: String? = null,
        @SerializedName("live_from") val liveFrom: Long = 0L,
        @SerializedName("notice") val notice: String? = null,
        @SerializedName("background_url") val backgroundUrl: String? = null,
        @SerializedName("live_id") val liveId: String? = null) : Parcelable {

    /**
     * Prints only the id and name, for example Room(r1, Chat).
     */
    override fun toString(): String = "Room($id, $name)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        // The host is written as its uid and then its name, and createFromParcel rebuilds it from
        // these two alone.
        dest.writeInt(userInfo?.uid ?: -1)
        dest.writeString(userInfo?.name)
        dest.writeInt(onlineCount)
        dest.writeString(coverUrl)
        // Booleans are written as 1 or 0 and read back by comparing with 1.
        dest.writeInt(if (explicit) 1 else 0)
        dest.writeInt(if (isMultiHost) 1 else 0)
        dest.writeInt(status)
        dest.writeString(tag)
        dest.writeLong(liveFrom)
        dest.writeString(notice)
        dest.writeString(backgroundUrl)
        dest.writeString(liveId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Room> {
            override fun createFromParcel(source: Parcel): Room {
                // A null id reads back as the empty string, the same as the default.
                val id = source.readString() ?: ""
                val name = source.readString()
                val uid = source.readInt()
                val userName = source.readString()
                // Kotlin evaluates arguments left to right, so each read takes the next field in
                // the order writeToParcel wrote them: onlineCount, coverUrl, explicit, multiHost,
                // status, tag, liveFrom, notice, backgroundUrl and liveId.
                return Room(id, name, LiveUserInfo(uid, userName), source.readInt(), source.readString(),
                        source.readInt() == 1, source.readInt() == 1, source.readInt(), source.readString(), source.readLong(),
                        source.readString(), source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<Room?> = arrayOfNulls(size)
        }
    }
}
