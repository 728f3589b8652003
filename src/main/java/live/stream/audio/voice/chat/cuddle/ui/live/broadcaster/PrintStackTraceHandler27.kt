package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

object PrintStackTraceHandler27: (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
