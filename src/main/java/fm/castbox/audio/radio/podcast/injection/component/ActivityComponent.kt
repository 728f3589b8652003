package fm.castbox.audio.radio.podcast.injection.component

import android.app.Activity
import android.content.Context
import fm.castbox.audio.radio.podcast.injection.module.ActivityModule
import live.stream.audio.voice.chat.cuddle.injection.component.ApplicationComponent

/**
 * A screen's graph: the screen is its Context and Activity, the rest comes from the application's.
 */
class ActivityComponent(parent: ApplicationComponent, private val module: ActivityModule) : ApplicationComponent(parent) {

    override fun provided(type: Class<*>, name: String?): Any? =
            if (type == Context::class.java || type == Activity::class.java) module.activity else super.provided(type, name)
}
