package live.stream.audio.voice.chat.cuddle.vivi.ui.tips

/** Why a call's tip shows. */
enum class TipsType {
    TIPS_CANCEL, TIPS_REJECT, TIPS_TIME_OUT, TIPS_OFFLINE, TIPS_USER_NOT_AVAILABLE, TIPS_BLOCK, TIPS_NOT_ENOUGH_MONEY
}
