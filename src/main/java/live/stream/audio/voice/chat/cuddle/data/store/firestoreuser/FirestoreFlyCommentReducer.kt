/*
 * Keeps fly comments in a store: updateProduct wraps the list from UpdateFlyCommentsAction in a
 * new FirestoreFlyComments, and methods gives callers an interface that dispatches that action to
 * the given store through ActionDispatcher.
 */
package live.stream.audio.voice.chat.cuddle.data.store.firestoreuser

import info.izumin.android.droidux.Action
import info.izumin.android.droidux.BaseStore
import live.stream.audio.voice.chat.cuddle.data.firebase.FirestoreFlyComment
import live.stream.audio.voice.chat.cuddle.data.firebase.FirestoreFlyComments
import live.stream.audio.voice.chat.cuddle.engine.dispatch.ActionDispatcher

@info.izumin.android.droidux.a.a_2
class FirestoreFlyCommentReducer {

  /**
   * Prior state is ignored, so an empty list gives empty comments rather than keeping older ones.
   */
  fun updateProduct(state: FirestoreFlyComments, action: UpdateFlyCommentsAction): FirestoreFlyComments {
    return FirestoreFlyComments(action.datas)
  }

  class UpdateFlyCommentsAction(val datas: List<FirestoreFlyComment>) : Action

  interface IFirestoreSettingsReducer {
    fun updateFlyComments(datas: List<FirestoreFlyComment>)
  }

  companion object {
    /**
     * Each call makes a new wrapper bound to the given store, holding nothing beyond that
     * reference.
     */
    fun methods(store: BaseStore): IFirestoreSettingsReducer {
      return object : IFirestoreSettingsReducer {
        override fun updateFlyComments(datas: List<FirestoreFlyComment>) {
          ActionDispatcher.dispatch(store, UpdateFlyCommentsAction(datas))
        }
      }
    }
  }
}
