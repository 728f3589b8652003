package fm.castbox.live.ui.message

import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreChat
import fm.castbox.live.model.config.LiveSettings

/** A system user in the inbox, with the user's chat with them if there is one. */
class MessageItem(val systemChat: LiveSettings.SystemChatUser, val chat: FirestoreChat?)
