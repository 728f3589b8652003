package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import fm.castbox.live.model.config.session.LiveSessionHolder
import live.stream.audio.voice.chat.cuddle.data.model.account.UserExperience

object UserExperienceUpdater : (UserExperience) -> Unit {

	override fun invoke(experience: UserExperience) {
		// Does nothing when no session user is held; otherwise both levels are overwritten.
		LiveSessionHolder.userInfo()?.userLevel = experience.level
		LiveSessionHolder.userInfo()?.hostLevel = experience.hostExperience.level
	}
}
