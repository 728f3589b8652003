/*
 * Hands each loaded user profile to the activity, which renders the profile section first and then
 * the social header.
 */
package fm.castbox.live.ui.personal

import fm.castbox.audio.radio.podcast.data.model.account.UserProfile

class ProfileLoadedHandler(private val activity: LivePersonalActivity) : (UserProfile) -> Unit {
    override fun invoke(data: UserProfile) {
        activity.renderProfile(data)
        activity.renderSocialHeader(data)
    }

}
