/*
 * Runs library setup when the application is created and ends routing when it terminates. It keeps
 * one registered activity behind a weak reference, so that activity can still be collected.
 * register replaces any earlier activity and unregister clears it.
 */
package live.stream.audio.voice.chat.cuddle.app.base

import android.app.Activity
import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.FacebookSdk
import fm.castbox.eventlogger.EventLogger
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.engine.RemoteConfig
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * The app's start-up and shut-down work, and the main screen while it is alive.
 */
class ApplicationLifeCycle(private val application: Application, private val remoteConfig: RemoteConfig) {

    private var mainActivity: WeakReference<Activity>? = null

    fun onCreate() {
        // Plants a debug tree only when none is planted, so a second onCreate does not log every
        // line twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        }
        EventLogger.getInstance().init(application)
        ARouter.init(application)
        FacebookSdk.setApplicationId(application.getString(R.string.facebook_app_id))
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        FacebookSdk.sdkInitialize(application)
        remoteConfig.init().fetchRemoteConfig()
    }

    fun onTerminate() {
        mainActivity = null
        ARouter.getInstance().destroy()
    }

    fun register(activity: Activity) {
        mainActivity = WeakReference(activity)
    }

    fun unregister() {
        mainActivity = null
    }
}
