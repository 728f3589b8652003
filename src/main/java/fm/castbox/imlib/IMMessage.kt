/*
 * Converts between IM wire messages and the app's message events, and builds the IM error
 * exceptions. Incoming data goes through buildRxMsgEvent to toMessageEvent. That function parses
 * the message text with getIMContent into a typed MessageContent picked by its "message_type"
 * string, then filters by sender before wrapping it in a MessageEvent. Outgoing content is wrapped
 * by buildTxMsgEvent and serialized with contentToJson. Both directions share the single lazily
 * built messageGson, so its date pattern governs parsing and serialization alike.
 */
package fm.castbox.imlib

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import fm.castbox.imlib.model.IMMessageData
import fm.castbox.live.model.error.ErrorCode
import fm.castbox.live.model.error.IMJoinTimeoutException
import fm.castbox.live.model.error.IMLibException
import fm.castbox.live.model.error.IMLoginTimeoutException
import fm.castbox.live.model.error.IMTokenIncorrectException
import fm.castbox.live.model.error.LiveIMException
import fm.castbox.live.model.event.im.message.MessageDirectional
import fm.castbox.live.model.event.im.message.MessageEvent
import fm.castbox.live.model.event.im.message.content.MessageContent
import fm.castbox.live.model.event.im.message.content.network.AddStarContent
import fm.castbox.live.model.event.im.message.content.network.AdminContent
import fm.castbox.live.model.event.im.message.content.network.AliveContent
import fm.castbox.live.model.event.im.message.content.network.BlockContent
import fm.castbox.live.model.event.im.message.content.network.CallContent
import fm.castbox.live.model.event.im.message.content.network.ComboGiftContent
import fm.castbox.live.model.event.im.message.content.network.DmContent
import fm.castbox.live.model.event.im.message.content.network.EmojiContent
import fm.castbox.live.model.event.im.message.content.network.EndContent
import fm.castbox.live.model.event.im.message.content.network.FlyCommentContent
import fm.castbox.live.model.event.im.message.content.network.FollowContent
import fm.castbox.live.model.event.im.message.content.network.ForbidContent
import fm.castbox.live.model.event.im.message.content.network.GameScoreContent
import fm.castbox.live.model.event.im.message.content.network.GameStateChangeContent
import fm.castbox.live.model.event.im.message.content.network.GiftContent
import fm.castbox.live.model.event.im.message.content.network.GlobalGiftContent
import fm.castbox.live.model.event.im.message.content.network.LeaveContent
import fm.castbox.live.model.event.im.message.content.network.LikeContent
import fm.castbox.live.model.event.im.message.content.network.LuckyWheelWinContent
import fm.castbox.live.model.event.im.message.content.network.MuteContent
import fm.castbox.live.model.event.im.message.content.network.OutContent
import fm.castbox.live.model.event.im.message.content.network.ShareContent
import fm.castbox.live.model.event.im.message.content.network.SpeechRecognizeContent
import fm.castbox.live.model.event.im.message.content.network.SystemTextContent
import fm.castbox.live.model.event.im.message.content.network.TextContent
import fm.castbox.live.model.event.im.message.content.network.ToastContent
import fm.castbox.live.model.event.im.message.content.network.UpdateContent
import fm.castbox.live.model.event.im.message.content.network.VoiceTagContent
import fm.castbox.live.model.event.im.message.content.network.WelcomeContent
import fm.castbox.live.model.event.im.message.content.network.WhisperContent
import fm.castbox.live.model.ext.createMessageEvent
import fm.castbox.live.model.ext.emptyMessageEvent
import fm.castbox.live.model.log.LiveLog

import org.json.JSONObject

/**
 * Built once on first access. The pattern quotes T and Z, so they are matched and written as
 * literal characters rather than read as a time zone.
 */
val messageGson: Gson by lazy { GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create() }

/**
 * Passes the same now value for both timestamp arguments, so an outgoing event's two times are
 * always equal.
 */
fun buildTxMsgEvent(now :Long, msgDir: MessageDirectional, msgContent: MessageContent): MessageEvent<*> {
    return createMessageEvent(msgDir, msgContent, now, now)
}

/**
 * A null code becomes UNKNOWN without consulting fromCode; any non-null value is handed to
 * ErrorCode.fromCode as is.
 */
fun Int?.toErrorCode(): ErrorCode {
    if (this==null) {
        return ErrorCode.UNKNOWN
    }
    return ErrorCode.fromCode(this)
}

fun buildRxMsgEvent(message: IMMessageData): MessageEvent<*> = toMessageEvent(MessageDirectional.RECEIVE, message)

/**
 * Routes the code through toErrorCode, so a null code yields ErrorCode.UNKNOWN. The cause defaults
 * to null and is attached with initCause.
 */
fun buildIMErrorException(errorCode: Int?, message: String?, cause: Throwable? = null): LiveIMException = IMLibException(errorCode.toErrorCode(), message).apply { initCause(cause) }

fun buildIMTokenIncorrectException(): LiveIMException = IMTokenIncorrectException()

fun buildIMLoginTimeoutException(): LiveIMException = IMLoginTimeoutException()

fun buildIMJoinTimeoutException(): LiveIMException = IMJoinTimeoutException()

/**
 * Returns null only when the key "message_type" is absent; the JSONObject constructor throws
 * JSONException on malformed text. For example, {"message_type":"CB:Chatroom:GiftV2"} selects
 * GiftContent. An unlisted type falls back to the base MessageContent class, so it still yields
 * content.
 */
fun getIMContent(json: String): MessageContent? {
    val jsonObj = JSONObject(json)
    if (!jsonObj.has("message_type")) {
        return null
    }
    val msgType = jsonObj.getString("message_type")
    val clazz: Class<out MessageContent> = when (msgType) {
        "CB:Chatroom:Text" -> TextContent::class.java
        "CB:Chatroom:Call" -> CallContent::class.java
        "CB:Chatroom:Gift", "CB:Chatroom:GiftV2" -> GiftContent::class.java
        "CB:Chatroom:ComboGift", "CB:Chatroom:ComboGiftV2" -> ComboGiftContent::class.java
        "CB:Chatroom:AddStar" -> AddStarContent::class.java
        "CB:Chatroom:Admin" -> AdminContent::class.java
        "CB:Chatroom:Block" -> BlockContent::class.java
        "CB:Chatroom:Out" -> OutContent::class.java
        "CB:Chatroom:Leave" -> LeaveContent::class.java
        "CB:Chatroom:End" -> EndContent::class.java
        "CB:Chatroom:Welcome" -> WelcomeContent::class.java
        "CB:Chatroom:SystemText" -> SystemTextContent::class.java
        "CB:Chatroom:Alive" -> AliveContent::class.java
        "CB:Chatroom:Like" -> LikeContent::class.java
        "CB:Chatroom:Update" -> UpdateContent::class.java
        "CB:Chatroom:Whisper" -> WhisperContent::class.java
        "CB:Chatroom:LuckyWheelWin" -> LuckyWheelWinContent::class.java
        "CB:Chatroom:Toast" -> ToastContent::class.java
        "CB:Chatroom:Follow" -> FollowContent::class.java
        "CB:Chatroom:Mute" -> MuteContent::class.java
        "CB:Chatroom:Forbid" -> ForbidContent::class.java
        "CB:Chatroom:Share" -> ShareContent::class.java
        "CB:Private:Dm" -> DmContent::class.java
        "CB:Chatroom:VoiceTag" -> VoiceTagContent::class.java
        "CB:Chatroom:Emoji" -> EmojiContent::class.java
        "CB:Chatroom:SpeechRecognize" -> SpeechRecognizeContent::class.java
        "CB:Chatroom:GlobalGift" -> GlobalGiftContent::class.java
        "CB:Chatroom:FlyComment" -> FlyCommentContent::class.java
        "CB:Chatroom:GameScore" -> GameScoreContent::class.java
        "CB:Chatroom:GameStateChange" -> GameStateChangeContent::class.java
        else -> MessageContent::class.java
    }
    // Gson parses the full original string a second time into the chosen class. messageType is set
    // afterwards, so the object keeps the exact type string, for example "CB:Chatroom:GiftV2"
    // rather than "CB:Chatroom:Gift", even where two strings share one class.
    val ret: MessageContent = messageGson.fromJson(json, clazz)
    ret.messageType = msgType
    return ret
}

/**
 * Returns a typed event only when the message is kind 1 and its text parses to content that passes
 * the sender checks; every other path returns emptyMessageEvent.
 */
private fun toMessageEvent(msgDir: MessageDirectional, msgData: IMMessageData): MessageEvent<*> {
    val message = msgData.message
    val peerId = msgData.peerId
    // Only messageType 1 has its text parsed. Every other kind falls through to the empty event at
    // the end.
    if (message.messageType == 1) {
        val content = getIMContent(message.text)

        content?.let {
            LiveLog.d("IMAgoraEngine", "toMessageEvent msgDir:$msgDir -- peerId:$peerId -- content:${content::class.java} \n content: $content")

            // Gift messages are only accepted from peer "99999"
            if (it is GiftContent || it is ComboGiftContent) {
                // A gift from any other peer is dropped here, even when its userInfo uid matches
                // the peer, because this branch returns before the general sender check.
                if (peerId == "99999") {
                    return createMessageEvent(msgDir, it, message.serverReceivedTs,
                            System.currentTimeMillis(), peerId, 0, "", message.isOfflineMessage)
                }
                return emptyMessageEvent()
            }
            // Non-gift content passes if the peer is "99999", if the content's userInfo uid as a
            // string equals peerId, or if it is a DmContent. For example, peer "123" with uid 123
            // passes, while uid 456 returns an empty event. A null userInfo makes the comparison
            // null != "123", so that content is rejected unless it is a DM.
            if (peerId != "99999" && it.userInfo?.uid?.toString() != peerId && it !is DmContent) {
                return emptyMessageEvent()
            }
            // Uses the server receive timestamp first and the local clock as the second time. 0
            // and "" are passed as fixed values; the offline flag is copied from the message.
            return createMessageEvent(msgDir, it, message.serverReceivedTs,
                    System.currentTimeMillis(), peerId, 0, "", message.isOfflineMessage)
        }
    }
    // Reached when the message kind is not 1, or when getIMContent returned null because the JSON
    // lacked message_type.
    return emptyMessageEvent()
}

/**
 * Uses the shared messageGson, so dates are written with the same pattern that getIMContent uses
 * to read them.
 */
fun contentToJson(content: MessageContent) : String = messageGson.toJson(content)
