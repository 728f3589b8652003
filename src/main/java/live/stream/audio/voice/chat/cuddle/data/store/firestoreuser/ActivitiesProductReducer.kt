/*
 * Keeps an activities product list in a store: updateProduct swaps in the list carried by
 * UpdateActivitiesAction, and methods wraps a store so callers push a new list through
 * ActionDispatcher instead of building the action.
 */
package live.stream.audio.voice.chat.cuddle.data.store.firestoreuser

import info.izumin.android.droidux.Action
import info.izumin.android.droidux.BaseStore
import live.stream.audio.voice.chat.cuddle.data.firebase.ActivitiesProductList
import live.stream.audio.voice.chat.cuddle.engine.dispatch.ActionDispatcher

@info.izumin.android.droidux.a.a_2
class ActivitiesProductReducer {

  /**
   * The old state is discarded; the new state is the object passed to updateActivities.
   */
  fun updateProduct(state: ActivitiesProductList, action: UpdateActivitiesAction): ActivitiesProductList {
    return action.data
  }

  class UpdateActivitiesAction(val data: ActivitiesProductList) : Action

  interface IActivitiesProductReducer {
    fun updateActivities(data: ActivitiesProductList)
  }

  companion object {
    fun methods(store: BaseStore): IActivitiesProductReducer {
      return object : IActivitiesProductReducer {
        override fun updateActivities(data: ActivitiesProductList) {
          ActionDispatcher.dispatch(store, UpdateActivitiesAction(data))
        }
      }
    }
  }
}
