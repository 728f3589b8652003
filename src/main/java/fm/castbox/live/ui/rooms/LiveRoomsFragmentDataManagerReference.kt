package fm.castbox.live.ui.rooms

import fm.castbox.live.data.LiveDataManager

// Mutable reference to the fragment's live data manager
internal class LiveRoomsFragmentDataManagerReference(private val receiver: LiveRoomsFragment) {
  /**
   * Every read and write goes straight to the fragment's own field.
   */
  var mLiveDataManager: LiveDataManager
    get() = receiver.mLiveDataManager
    set(value) {
      receiver.mLiveDataManager = value
    }
}
