/*
 * Builds an ApplicationComponent from an ApplicationModule. applicationModule must be called
 * before build, or reading the lateinit module throws.
 */
package live.stream.audio.voice.chat.cuddle.injection.component

import live.stream.audio.voice.chat.cuddle.injection.module.ApplicationModule

class ApplicationComponentBuilder private constructor() {
    private lateinit var module: ApplicationModule

    fun applicationModule(module: ApplicationModule): ApplicationComponentBuilder {
        this.module = module
        return this
    }

    fun build(): ApplicationComponent = ApplicationComponent(module)

    companion object {
        @JvmStatic
        fun builder() = ApplicationComponentBuilder()
    }
}
