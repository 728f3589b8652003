package fm.castbox.audio.radio.podcast.app

import android.content.Context
import live.stream.audio.voice.chat.cuddle.app.CastBoxApplication
import live.stream.audio.voice.chat.cuddle.app.EverestApplication
import live.stream.audio.voice.chat.cuddle.injection.component.ApplicationComponent

/**
 * The running application and its component, for code that has no context at hand.
 */
object App {
    @JvmStatic
    fun getInstance(): CastBoxApplication = EverestApplication.application as CastBoxApplication

    @JvmStatic
    fun appContext(): Context? = EverestApplication.application

    @JvmStatic
    fun getAppComponent(): ApplicationComponent = EverestApplication.component!!

    /** The main screen shows at once unless this is the process's first (cold) launch. */
    @JvmStatic
    fun isReadyToShow(): Boolean? = EverestApplication.isColdLaunch?.not()

    @JvmStatic
    fun showMainUi() = EverestApplication.resetColdLaunch()
}
