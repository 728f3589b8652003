/*
 * Copies a FirestoreUser's in-use avatar, badge and chat bubble ids onto the live session's
 * current user info.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.listener

import fm.castbox.live.model.config.session.LiveSessionHolder
import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreUser

internal object LiveUserInfoSyncer : Function1<FirestoreUser, Unit> {
    override fun invoke(user: FirestoreUser) {
        // Each assignment is skipped when there is no session user, and a missing document writes
        // null into the field.
        LiveSessionHolder.currentUserInfo()?.avatarId = user.firestoreUserDocument?.inUseAvatarPid
        LiveSessionHolder.currentUserInfo()?.badgeId = user.firestoreUserDocument?.inUserBadgePid
        LiveSessionHolder.currentUserInfo()?.chatBubble = user.firestoreUserDocument?.inUserChatBubblePid
    }
}
