/*
 * Acts as the app's Application class and registers itself with EverestApplication as soon as it
 * is built, so other code can reach its component, cold-launch flag and interceptor.
 * attachBaseContext marks the launch as cold. onCreate then starts Flutter and installs
 * LeakCanary. In the main process, with Firebase already set up, it injects the lifecycle handler
 * and forwards onCreate to it; any other process only initialises Firebase. The orientation is
 * read at startup and updated on configuration changes.
 */
package live.stream.audio.voice.chat.cuddle.app

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.multidex.MultiDexApplication
import com.google.firebase.FirebaseApp
import com.squareup.leakcanary.LeakCanary
import io.flutter.view.FlutterMain
import java.io.IOException
import javax.inject.Inject
import live.stream.audio.voice.chat.cuddle.app.base.ApplicationLifeCycle
import live.stream.audio.voice.chat.cuddle.injection.component.ApplicationComponent
import live.stream.audio.voice.chat.cuddle.injection.component.ApplicationComponentBuilder
import live.stream.audio.voice.chat.cuddle.injection.module.ApplicationModule
import live.stream.audio.voice.chat.cuddle.ui.base.activity.stack.ActivityStack
import fm.castbox.audio.radio.podcast.util.AppUtil
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import okhttp3.Interceptor
import okhttp3.Response

open class CastBoxApplication : MultiDexApplication() {
    var isColdLaunch: Boolean = false
        internal set

    private var appStartTime: Long = 0L

    private var orientation: Int = 0

    /**
     * Runs during construction, before attachBaseContext and onCreate, so EverestApplication holds
     * the instance from the start.
     */
    init {
        EverestApplication.setCastboxApplication(this)
    }

    /**
     * Assigned only by inject on the main-process branch of onCreate; onTerminate reads it.
     */
    @Inject
    internal lateinit var appLifeCycle: ApplicationLifeCycle


    /**
     * Built on first access under lazy's default synchronized mode, so
     * EverestApplication.component and inject see the same instance.
     */
    internal val applicationComponent: ApplicationComponent by lazy {
        ApplicationComponentBuilder
                .builder()
                .applicationModule(ApplicationModule(this, false))
                .build()
    }

    companion object {
        private const val TAG = "CastBoxApplication"
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate!")

        FlutterMain.startInitialization(this)
        // In LeakCanary's analyzer process all later setup, including the orientation read, is
        // skipped, though Flutter initialisation above has already run.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return
        }
        LeakCanary.install(this)

        Log.d("EverestApplication", "onCreate packageName:" + this.packageName + " processName:" + AppUtil.getProcessName())
        // Full setup only runs in the main process once Firebase is available
        if (packageName == AppUtil.getProcessName() && !FirebaseApp.getApps(this).isEmpty()) {
            registerActivityLifecycleCallbacks(ActivityStack.getInstance())

            // inject must come before appLifeCycle.onCreate because it fills the lateinit field.
            this.applicationComponent.inject(this)
            this.appLifeCycle.onCreate()
        } else {
            FirebaseApp.initializeApp(this)
        }
        orientation = DisplayUtils.getOrientation(this)
    }

    override fun onTerminate() {
        this.appLifeCycle.onTerminate()
        super.onTerminate()
    }

    /**
     * Open so a subclass can supply another interceptor; the default creates a new
     * NetworkInterceptor on every read.
     */
    open val networkInterceptor: Interceptor
        get() = NetworkInterceptor()

    // Passes every request on as a rebuilt copy of itself
    class NetworkInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val newRequest = chain.request().newBuilder()
                    .build()
            return chain.proceed(newRequest)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext runs once per process, before onCreate, so the flag marks a fresh
        // process until resetColdLaunch clears it.
        appStartTime = System.currentTimeMillis()
        this.isColdLaunch = true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        orientation = newConfig.orientation
        // Zero means undefined. The code then falls back to the resources configuration and, if
        // that is also zero, to the screen size: 1080 wide by 1920 high gives portrait, and equal
        // sides give square.
        if (orientation == 0) {
            orientation = resources.configuration.orientation
            if (orientation == 0) {
                if (DisplayUtils.getScreenWidth(this) == DisplayUtils.getScreenHeight(this)) {
                    orientation = Configuration.ORIENTATION_SQUARE
                } else if (DisplayUtils.getScreenWidth(this) < DisplayUtils.getScreenHeight(this)) {
                    orientation = Configuration.ORIENTATION_PORTRAIT
                } else {
                    orientation = Configuration.ORIENTATION_LANDSCAPE
                }
            }
        }
    }

    /**
     * After this the flag stays false for the rest of the process, since only attachBaseContext
     * sets it.
     */
    fun resetColdLaunch() {
        isColdLaunch = false
    }
}
