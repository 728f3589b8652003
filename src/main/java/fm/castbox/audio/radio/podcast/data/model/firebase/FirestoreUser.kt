/*
 * Holds a user's bag of avatars, badges and gifts, each keyed by Int, and reports through bagIsNew
 * whether anything in it should show as new. Avatars and badges count only while flagged new and
 * unexpired; gifts count whenever flagged new.
 */
package fm.castbox.audio.radio.podcast.data.model.firebase

data class FirestoreUser(
    var bagAvatars: Map<Int, UserBagAvatar>,
    var bagBadges: Map<Int, UserBagBadge>,
    var bagGifts: Map<Int, UserBagGift>,
    var firestoreUserDocument: FirestoreUserDocument? = null
) {

    private fun bagAvatarIsNew(): Boolean {
        bagAvatars.values.forEach {
            // A null limitTime becomes 0, which is never after the current time, so such an avatar
            // never counts as new.
            val limitTime = it.limitTime ?: 0L
            if (it.isNew && (limitTime > System.currentTimeMillis())) {
                return true
            }
        }
        return false
    }

    private fun bagBadgeIsNew(): Boolean {
        bagBadges.values.forEach {
            // As with avatars, a badge with no limitTime is treated as expired.
            val limitTime = it.limitTime ?: 0L
            if (it.isNew && (limitTime > System.currentTimeMillis())) {
                return true
            }
        }
        return false
    }

    private fun bagGiftIsNew(): Boolean {
        bagGifts.values.forEach {
            // Gifts have no expiry check, so any gift flagged new counts.
            if (it.isNew) {
                return true
            }
        }
        return false
    }

    fun bagIsNew(): Boolean {
        // The checks run left to right and stop at the first true, so later maps are scanned only
        // when earlier ones have nothing new.
        return bagAvatarIsNew() || bagBadgeIsNew() || bagGiftIsNew()
    }
}
