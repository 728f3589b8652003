package fm.castbox.live.model.event.im.message.content.network

import com.google.gson.annotations.SerializedName
import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.data.info.UserInfo
import fm.castbox.live.model.event.im.message.content.MessageContent

// The contents the room's IM channel carries, one class a message type (see IMMessage.getIMContent).

class AddStarContent : MessageContent()

class AdminContent(@SerializedName("admin") val admin: Boolean = false, @SerializedName("user") val user: UserInfo = UserInfo()) : MessageContent("CB:Chatroom:Admin")

class AliveContent : MessageContent()

class BlockContent(@SerializedName("blocked") val blocked: Boolean = false, @SerializedName("user") val user: UserInfo = UserInfo()) : MessageContent("CB:Chatroom:Block")

/**
 * A seat call between the host and a user: requested (1), connected (2), rejected (3), hung up (4),
 * invited (5) or the invitation declined (6); a request not answered in delayMillis is withdrawn.
 */
data class CallContent(@SerializedName("status") val status: Int = 0, @SerializedName("room_id") val roomId: String = "",
                       @SerializedName("position") val position: Int = 0,
                       @SerializedName("delay_millis") val delayMillis: Long = 30000) : MessageContent("CB:Chatroom:Call")

class ComboGiftContent : MessageContent()

/** A direct message to one user, outside the rooms: its text and how the two are related. */
class DmContent(@SerializedName("text") val text: String = "", @SerializedName("relation") val relation: Int = 0) : MessageContent("CB:Private:Dm")

/** The direct messages a page asks to delete. */
class MessageDeleteRequestContent(@SerializedName("messages") val messages: List<Message>? = null) {
    class Message(@SerializedName("message_id") val messageId: String = "")
}

/** An emoji shown on the sender in the room: the animation, how long it plays and when it hides. */
class EmojiContent(@SerializedName("resource") val resource: String = "", @SerializedName("duration") val duration: Int = 0,
                   @SerializedName("hide_delay_sec") val hideDelaySec: Int = 0, @SerializedName("type") val type: Int = 0) : MessageContent("CB:Chatroom:Emoji")

class EndContent : MessageContent()

class FlyCommentContent : MessageContent()

class FollowContent : MessageContent()

class ForbidContent : MessageContent()

class GameScoreContent : MessageContent()

class GameStateChangeContent : MessageContent()

/** The result a game page reports when a game is over. */
class ScoreResult

class GiftContent(@SerializedName("pid") val pid: Int = 0, @SerializedName("alt_pid") val altPid: Int? = null,
                  @SerializedName("count") val count: Int = 1, @SerializedName("to_user_name") val toUserName: String? = null) : MessageContent("CB:Chatroom:Gift")

/** A gift given in some room, told to every room: who gave it to whom. */
class GlobalGiftContent(@SerializedName("sender") val sender: LiveUserInfo? = null,
                        @SerializedName("receiver") val receiver: UserInfo? = null) : MessageContent("CB:Chatroom:GlobalGift")

class LeaveContent : MessageContent("CB:Chatroom:Leave")

class LikeContent(@SerializedName("user") val user: UserInfo? = null) : MessageContent("CB:Chatroom:Like")

class LuckyWheelWinContent : MessageContent()

class MuteContent : MessageContent()

class OutContent : MessageContent()

class ShareContent(@SerializedName("user") val user: UserInfo = UserInfo()) : MessageContent("CB:Chatroom:Share")

class SpeechRecognizeContent : MessageContent()

class SystemTextContent(val text: CharSequence = "") : MessageContent("CB:Chatroom:SystemText")

class TextContent(@SerializedName("text") val text: String = "") : MessageContent("CB:Chatroom:Text")

class ToastContent : MessageContent()

class UpdateContent : MessageContent()

class VoiceTagContent(@SerializedName("tag") val tag: String = "") : MessageContent("CB:Chatroom:VoiceTag")

class WelcomeContent(@SerializedName("user") val user: UserInfo = UserInfo()) : MessageContent("CB:Chatroom:Welcome")

/** A paid whisper: text to one user of the room. */
class WhisperContent(@SerializedName("text") val text: String = "", @SerializedName("to_user") val toUser: UserInfo = UserInfo()) : MessageContent("CB:Chatroom:Whisper")
