/*
 * Builds the per-screen component holder. appComponent must be called before build, because build
 * reads the application's component from it.
 */
package fm.castbox.audio.radio.podcast.injection.component

import live.stream.audio.voice.chat.cuddle.app.CastBoxApplication

class ActivityComponentBuilder private constructor() {
    /**
     * lateinit, so calling build before appComponent throws.
     */
    private lateinit var application: CastBoxApplication

    fun appComponent(application: CastBoxApplication): ActivityComponentBuilder {
        this.application = application
        return this
    }

    fun build(): ActivityComponentHolder = ActivityComponentHolder(application.applicationComponent)

    companion object {
        @JvmStatic
        fun builder() = ActivityComponentBuilder()
    }
}
