package fm.castbox.live.ui.room.listener

import fm.castbox.live.model.event.im.message.content.network.CallContent

/** The listener's call page; here only what it is told of its call. */
class VoiceCallFragment {
    interface CallStatusCallback {
        fun onCallStatusChanged(callContent: CallContent, status: Int)
    }
}
