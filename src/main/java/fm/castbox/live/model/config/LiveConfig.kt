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

    private val values = HashMap<String, Any>()

    /** A value the room's pages keep for the session, such as this user's call request. */
    @JvmStatic
    fun put(key: String, value: Any) {
        values[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> get(key: String): T? = values[key] as T?
}
