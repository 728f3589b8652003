/*
 * Holds the single CastBoxApplication instance in a process-wide object and exposes its context,
 * component, cold-launch flag and interceptor to outside code.
 */
package live.stream.audio.voice.chat.cuddle.app

import android.app.Application
import android.content.Context
import live.stream.audio.voice.chat.cuddle.injection.component.ApplicationComponent
import okhttp3.Interceptor

object EverestApplication {

    private var castboxApplication: CastBoxApplication? = null

    @JvmStatic
    fun setCastboxApplication(castboxApplication: CastBoxApplication) {
        this.castboxApplication = castboxApplication
    }

    @JvmStatic
    val appContext: Context?
        get() = castboxApplication

    @JvmStatic
    val application: Application?
        get() = castboxApplication

    /**
     * Null until the application has registered itself; after that it is the application's lazy
     * component, built on first read.
     */
    @JvmStatic
    val component: ApplicationComponent?
        get() = if (castboxApplication != null) castboxApplication!!.applicationComponent else null

    @JvmStatic
    val isColdLaunch: Boolean?
        get() = if (castboxApplication != null) castboxApplication!!.isColdLaunch else null

    /**
     * Unlike the other getters this one has no null branch, so reading it before registration
     * makes the !! throw.
     */
    @JvmStatic
    val networkInterceptor: Interceptor
        get() = castboxApplication!!.networkInterceptor

    @JvmStatic
    fun resetColdLaunch() {
        if (castboxApplication != null) {
            castboxApplication!!.resetColdLaunch()
        }
    }

}
