package fm.castbox.live.model.event.im.message.content.network

import fm.castbox.live.model.event.im.message.content.MessageContent

// The contents the room's IM channel carries, one class a message type (see IMMessage.getIMContent).

class AddStarContent : MessageContent()

class AdminContent : MessageContent()

class AliveContent : MessageContent()

class BlockContent : MessageContent()

class CallContent : MessageContent()

class ComboGiftContent : MessageContent()

class DmContent : MessageContent()

class EmojiContent : MessageContent()

class EndContent : MessageContent()

class FlyCommentContent : MessageContent()

class FollowContent : MessageContent()

class ForbidContent : MessageContent()

class GameScoreContent : MessageContent()

class GameStateChangeContent : MessageContent()

class GiftContent : MessageContent()

class GlobalGiftContent : MessageContent()

class LeaveContent : MessageContent()

class LikeContent : MessageContent()

class LuckyWheelWinContent : MessageContent()

class MuteContent : MessageContent()

class OutContent : MessageContent()

class ShareContent : MessageContent()

class SpeechRecognizeContent : MessageContent()

class SystemTextContent : MessageContent()

class TextContent : MessageContent()

class ToastContent : MessageContent()

class UpdateContent : MessageContent()

class VoiceTagContent : MessageContent()

class WelcomeContent : MessageContent()

class WhisperContent : MessageContent()
