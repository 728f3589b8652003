/*
 * Shows the user's badge on the personal page by looking up the badge product named in the user
 * document and loading that product's resource image into the badge view.
 */
package fm.castbox.live.ui.personal

import android.view.View
import android.widget.ImageView

import fm.castbox.audio.radio.podcast.data.model.firebase.BadgeProduct
import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreUserDocument

import live.stream.audio.voice.chat.cuddle.R

class BadgeLoadedHandler(private val activity: LivePersonalActivity) : (FirestoreUserDocument?) -> Unit {
    override fun invoke(it: FirestoreUserDocument?) {
        // A null document leaves the badge view as it was.
        if (it == null)
            return
        val product = if (it.inUserBadgePid != null) activity.rxStore.products().getProduct(BadgeProduct::class.java, it.inUserBadgePid!!) else null
        val badgeUrl = if (product != null) product.resource else null
        // A missing pid, a missing product or an empty resource hides the view, but the loader is
        // still called.
        activity.findViewById<ImageView>(R.id.badge).visibility = if (badgeUrl != null && badgeUrl.length > 0) View.VISIBLE else View.GONE
        activity.glideLoadCoverUtils.loadCover(activity, badgeUrl, 0, activity.findViewById<ImageView>(R.id.badge))
    }

}
