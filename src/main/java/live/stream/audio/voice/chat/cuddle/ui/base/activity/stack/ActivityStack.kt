/*
 * Tracks live activities through lifecycle callbacks on one shared instance, which sees activities
 * only once it is registered with the Application. Each created activity is appended and removed
 * again when destroyed, so the last entry is the newest still alive and the first is the oldest.
 */
package live.stream.audio.voice.chat.cuddle.ui.base.activity.stack

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The app's live activities, oldest first.
 */
class ActivityStack private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()

    val topActivity: Activity?
        get() = activities.lastOrNull()

    val rootActivity: Activity?
        get() = activities.firstOrNull()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    /**
     * Removes by equality; an activity not in the list leaves it unchanged.
     */
    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityStack()

        @JvmStatic
        fun getInstance(): ActivityStack = instance
    }
}
