/*
 * Forwards every state emission to LiveService.processStateChanged for the service given at
 * construction, logging first; the emitted value itself is ignored.
 */
package fm.castbox.live.core

import fm.castbox.live.model.config.LiveState
import fm.castbox.live.model.log.LiveLog
import io.reactivex.functions.Consumer

class ObserveStateConsumer constructor(private val service: LiveService) : Consumer<LiveState<Int>>{

    override fun accept(it: LiveState<Int>) {
        LiveLog.d("observeState Changed!")
        LiveService.processStateChanged(service)
    }
}
