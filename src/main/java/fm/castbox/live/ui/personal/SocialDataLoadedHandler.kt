/*
 * Forwards each loaded social data object to the activity for rendering.
 */
package fm.castbox.live.ui.personal

import fm.castbox.live.model.data.account.SocialData

class SocialDataLoadedHandler(private val activity: LivePersonalActivity) : (SocialData) -> Unit {
    override fun invoke(it: SocialData) {
        activity.renderSocial(it)
    }

}
