package live.stream.audio.voice.chat.cuddle.vivi.data.store.firebase

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The user's side of a video call, from their call document: the other party, who pays and the
 * price, and the call's status (1 ringing, 2 rejected, 3 timed out, 4 cancelled, 5 connected);
 * myStatus 2 is the caller, 0 the one called.
 */
class FirestoreVideoCall(
        @SerializedName("vid") val vid: String? = null,
        @SerializedName("source") val source: String? = null,
        @SerializedName("uid") val uid: String? = null,
        @SerializedName("op_uid") val opUid: String? = null,
        @SerializedName("is_pay_uid") val isPayUid: Boolean = false,
        @SerializedName("op_photo_url") val opPhotoUrl: String? = null,
        @SerializedName("op_picture_url") val opPictureUrl: String? = null,
        @SerializedName("op_video_url") val opVideoUrl: String? = null,
        @SerializedName("op_name") val opName: String? = null,
        @SerializedName("op_age") val opAge: Int? = null,
        @SerializedName("gender") val gender: Int? = null,
        @SerializedName("time_price") val timePrice: Int? = null,
        @SerializedName("my_status") val myStatus: Int = 0,
        @SerializedName("status") val status: Int = 0,
        @SerializedName("invite_time") val inviteTime: String? = null,
        @SerializedName("wait_seconds") val waitSeconds: Int? = null) : Serializable
