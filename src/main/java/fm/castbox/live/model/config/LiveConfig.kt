package fm.castbox.live.model.config

/**
 * The live engine's state for this process.
 */
object LiveConfig {
    private val liveState = LiveState()

    @JvmStatic
    fun getLiveState(): LiveState = liveState
}
