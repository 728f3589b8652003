package fm.castbox.audio.radio.podcast.data.model.firebase

import com.google.firebase.firestore.PropertyName

/** A user's own Firestore document: what they wear now. */
class FirestoreUserDocument(
        @get:PropertyName("in_use_badge_pid") @set:PropertyName("in_use_badge_pid")
        var inUserBadgePid: Int? = null,

        @get:PropertyName("in_use_avatar_pid") @set:PropertyName("in_use_avatar_pid")
        var inUseAvatarPid: Int? = null,

        @get:PropertyName("in_use_chat_bubble_pid") @set:PropertyName("in_use_chat_bubble_pid")
        var inUserChatBubblePid: Int? = null)
