/*
 * Exposes the mFirebaseRemoteConfig property of one RemoteConfig instance as a mutable Kotlin
 * property reference. get and set read and write that field directly on the receiver given to the
 * constructor, while the other overrides describe the property by owner class, name and getter
 * signature.
 */
package fm.castbox.audio.radio.podcast.data.firebase

/**
 * Mutable property reference to [RemoteConfig.mFirebaseRemoteConfig].
 */
internal class RemoteConfigFirebaseRemoteConfigReference(receiver: RemoteConfig) : kotlin.jvm.internal.MutablePropertyReference0(receiver) {
    /**
     * The owner is the RemoteConfig class itself, looked up through the Kotlin reflection
     * registry.
     */
    override fun getOwner(): kotlin.reflect.KDeclarationContainer? {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(fm.castbox.audio.radio.podcast.data.firebase.RemoteConfig::class.java)
    }

    override fun getName(): String {
        return "mFirebaseRemoteConfig"
    }

    /**
     * Gives the JVM getter name and its FirebaseRemoteConfig return type, matching the name
     * returned above.
     */
    override fun getSignature(): String {
        return "getMFirebaseRemoteConfig()Lcom/google/firebase/remoteconfig/FirebaseRemoteConfig;"
    }

    override fun get(): Any? {
        return (receiver as fm.castbox.audio.radio.podcast.data.firebase.RemoteConfig).mFirebaseRemoteConfig
    }

    /**
     * The cast throws for null or for any value that is not a FirebaseRemoteConfig, so the field
     * is never assigned another type.
     */
    override fun set(value: Any?) {
        (receiver as fm.castbox.audio.radio.podcast.data.firebase.RemoteConfig).mFirebaseRemoteConfig = value as com.google.firebase.remoteconfig.FirebaseRemoteConfig
    }
}
