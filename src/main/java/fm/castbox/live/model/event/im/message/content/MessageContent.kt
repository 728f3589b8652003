package fm.castbox.live.model.event.im.message.content

import com.google.gson.annotations.SerializedName
import fm.castbox.live.model.data.info.LiveUserInfo

/** A room message's content: its type tag and the user it is from. */
open class MessageContent(@SerializedName("message_type") var messageType: String? = null) {

    @SerializedName("user_info")
    var userInfo: LiveUserInfo? = null
}
