package fm.castbox.live.model.config

import fm.castbox.live.model.data.info.LiveUserInfo

/**
 * The live engine's state for this process.
 */
object LiveConfig {
    private val liveState = LiveState(0)

    /** The signed-in user as the room shows them. */
    @JvmStatic
    var liveUserInfo: LiveUserInfo? = null

    @JvmStatic
    fun getLiveState(): LiveState<Int> = liveState

    @JvmStatic
    fun getState(): LiveState<Int> = liveState
}
