/*
 * Copies the user and host levels from a UserExperience into LiveSessionHolder's current user
 * info, fetching it twice; each write is skipped when that fetch returns null.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import fm.castbox.live.model.config.session.LiveSessionHolder
import fm.castbox.audio.radio.podcast.data.model.account.UserExperience

object UserExperienceUpdater : (UserExperience) -> Unit {

	override fun invoke(experience: UserExperience) {
		LiveSessionHolder.currentUserInfo()?.userLevel = experience.level
		LiveSessionHolder.currentUserInfo()?.hostLevel = experience.hostExperience.level
	}
}
