/*
 * Wraps Firebase Remote Config as a singleton whose init() must run before fetchRemoteConfig() or
 * any get method, because those read the lateinit field. init() applies settings and bundled
 * defaults, then pushes the config into a BehaviorSubject. fetchRemoteConfig() fetches, activates
 * on success and pushes it again. The observe methods map each pushed config to one key's value,
 * while the get methods read the current value synchronously.
 */
package live.stream.audio.voice.chat.cuddle.engine

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class RemoteConfig @Inject constructor() {

    /**
     * A BehaviorSubject replays the latest config to new subscribers, so a late observer still
     * gets the current value; before the first publish, observers receive nothing.
     */
    private val subject = BehaviorSubject.create<FirebaseRemoteConfig>()

    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    fun init(): RemoteConfig {
        // Repeat calls return at once, so settings and defaults are applied and published only
        // once.
        if (!::firebaseRemoteConfig.isInitialized) {
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            try {
                val configSettings = FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build()
                firebaseRemoteConfig.setConfigSettings(configSettings)
                firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)
                Timber.i("RemoteConfig init succeeded.")
                publish(firebaseRemoteConfig)
            } catch (e: Exception) {
                Timber.e("RemoteConfig init failed!")
            }
        }

        return this
    }

    fun fetchRemoteConfig() {
        Timber.i("fetchRemoteConfig")

        val remoteConfigInfo = firebaseRemoteConfig.info
        // Developer mode disables fetch caching; otherwise cache for one hour.
        val minimumFetchInterval = if (remoteConfigInfo.configSettings.isDeveloperModeEnabled) 0L else 3600L

        firebaseRemoteConfig.fetch(minimumFetchInterval).addOnSuccessListener(object : OnSuccessListener<Void> {
            override fun onSuccess(aVoid: Void?) {
                Timber.i("Fetch RemoteConfig successfully.")
                // Fetched values reach the getters only after activation, and publishing after it
                // makes observers map against the activated values.
                firebaseRemoteConfig.activateFetched()
                publish(firebaseRemoteConfig)
            }
        }).addOnFailureListener { }
    }

    private fun publish(config: FirebaseRemoteConfig) {
        subject.onNext(config)
    }

    fun observeConfigBoolean(name: String): Observable<Boolean> {
        return subject.map { config -> config.getBoolean(name) }
    }

    fun observeConfigString(name: String): Observable<String> {
        return subject.map { config -> config.getString(name) }
    }

    fun observeConfigLong(name: String): Observable<Long> {
        return subject.map { config -> config.getLong(name) }
    }

    fun getBoolean(name: String): Boolean {
        return firebaseRemoteConfig.getBoolean(name)
    }

    fun getString(name: String): String {
        return firebaseRemoteConfig.getString(name)
    }

    fun getLong(name: String): Long {
        return firebaseRemoteConfig.getLong(name)
    }

    /** The default when the config has no number under that name. */
    fun getLong(name: String, defval: Long): Long {
        // The value is read as a string and parsed: "42" gives 42, while "" or "4.2" gives defval.
        return firebaseRemoteConfig.getString(name).toLongOrNull() ?: defval
    }

    companion object {
    }
}
