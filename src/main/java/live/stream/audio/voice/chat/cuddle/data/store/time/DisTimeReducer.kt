/*
 * Reducer that replaces the stored DisTime with one built only from the action's millisecond
 * value, ignoring the previous state.
 */
package live.stream.audio.voice.chat.cuddle.data.store.time

import info.izumin.android.droidux.Action
import info.izumin.android.droidux.annotation.Reducer

@Reducer
class DisTimeReducer {

    fun updateDisTime(state: DisTime, action: UpdateDisTimeAction): DisTime = DisTime(action.disMs)

    class UpdateDisTimeAction(val disMs: Long) : Action
}
