package fm.castbox.audio.radio.podcast.injection.component

import fm.castbox.audio.radio.podcast.injection.module.ActivityModule
import live.stream.audio.voice.chat.cuddle.injection.component.ApplicationComponent

/**
 * Outlives a screen's configuration changes; each new instance of the screen gets its own component.
 */
class ActivityComponentHolder(private val appComponent: ApplicationComponent) {
    fun plus(module: ActivityModule): ActivityComponent = ActivityComponent(appComponent, module)
}
