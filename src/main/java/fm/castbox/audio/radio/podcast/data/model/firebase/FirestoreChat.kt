package fm.castbox.audio.radio.podcast.data.model.firebase

/** A user's chats with the system users, by the system user's uid. */
class FirestoreChats(val chats: List<FirestoreChat>)

class FirestoreChat(val id: Int, val unread: Int)
