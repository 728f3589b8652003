/*
 * The module constructor builds one OkHttp client and a Retrofit instance per host, then registers
 * every shared service under a key made of type and name. get looks a key up in this graph and
 * then in its parents; otherwise it builds the type from its @Inject constructor, fills the new
 * object's fields, and caches @Singleton types in the root graph. inject walks a target's class
 * chain and sets each @Inject field through get. Child graphs pass a parent and may override
 * provided.
 */
package live.stream.audio.voice.chat.cuddle.injection.component

import android.app.Application
import android.content.Context
import fm.castbox.audio.radio.podcast.app.service.IpServiceManager
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.local.PreferencesHelper
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.push.CastBoxNotificationManager
import fm.castbox.audio.radio.podcast.data.remote.CastboxApi
import fm.castbox.audio.radio.podcast.data.remote.SyncApi
import fm.castbox.audio.radio.podcast.data.remote.UploadApi
import fm.castbox.audio.radio.podcast.data.store.AppStore
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.util.RxEventBus
import fm.castbox.eventlogger.EventLogger
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.ui.rate.AppRater
import live.stream.audio.voice.chat.cuddle.app.EverestApplication
import live.stream.audio.voice.chat.cuddle.app.base.ApplicationLifeCycle
import live.stream.audio.voice.chat.cuddle.engine.RemoteConfig
import live.stream.audio.voice.chat.cuddle.injection.module.ApplicationModule
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

/**
 * The app's object graph, written by hand: the singletons are made once here, and inject fills a
 * target's @Inject fields from them, making other @Inject-constructed types on demand.
 */
open class ApplicationComponent protected constructor(private val parent: ApplicationComponent?) {

    /**
     * put overwrites an existing key, so the last registration for a type and name wins.
     */
    private val singletons = HashMap<String, Any>()

    /**
     * The root graph has no parent, so singletons built on demand are cached here.
     */
    constructor(module: ApplicationModule) : this(null) {
        val application = module.application
        val preferencesHelper = PreferencesHelper(application)
        val rootStore = RootStore(preferencesHelper)
        // Calls carry the signed-in account, as the app's web pages do.
        val client by lazy {
            // by lazy defers building the client until first use; the first retrofit call below
            // reads it, so it is built during this constructor.
            OkHttpClient.Builder().addInterceptor { chain ->
                val account = rootStore.getAccount()
                val request = chain.request().newBuilder()
                // A uid of 0 or below sends no X-Uid header, and a null token sends no token
                // header.
                if (account.uid > 0) request.header("X-Uid", account.uid.toString())
                account.accessToken?.let { request.header("X-Access-Token", it) }
                chain.proceed(request.build())
            }.addNetworkInterceptor(EverestApplication.networkInterceptor).build()
        }
        // Each host gets its own Retrofit, but all of them share the one client, so every host
        // gets the account headers and the network interceptor.
        fun retrofit(host: String) = Retrofit.Builder().baseUrl(module.baseUrl(host)).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        val castboxRetrofit = retrofit("everest.service.example")
        val castboxApi = CastboxApi.Creator.newInstance(castboxRetrofit)
        val remoteConfig = RemoteConfig()
        val uploadApi = UploadApi.UploadApiCreator.create(retrofit("data.service.example"))
        put(Application::class.java, application)
        put(Context::class.java, application)
        // java.lang.Boolean.TYPE is the primitive boolean class, which matches Kotlin Boolean
        // fields; its key becomes "boolean@use_web_app".
        put(java.lang.Boolean.TYPE, module.useWebApp, "use_web_app")
        put(java.lang.Boolean.TYPE, false, "web_debug")
        // Stored under the name "web", so only @Named("web") fields or parameters get this client.
        // An unnamed OkHttpClient finds nothing here and then fails with IllegalArgumentException,
        // because OkHttpClient has no @Inject constructor.
        put(OkHttpClient::class.java, client, "web")
        put(PreferencesHelper::class.java, preferencesHelper)
        put(PreferencesManager::class.java, PreferencesManager(application))
        put(RootStore::class.java, rootStore)
        put(AppStore::class.java, AppStore())
        put(EventLogger::class.java, EventLogger.getInstance())
        put(CastBoxEventLogger::class.java, CastBoxEventLogger(EventLogger.getInstance()))
        put(RemoteConfig::class.java, remoteConfig)
        put(RxEventBus::class.java, RxEventBus())
        put(CastboxApi::class.java, castboxApi)
        put(DataManager::class.java, DataManager(castboxRetrofit, uploadApi, castboxApi))
        put(LiveDataManager::class.java, LiveDataManager(castboxRetrofit, castboxApi, rootStore))
        put(AppRater::class.java, AppRater())
        put(CastBoxNotificationManager::class.java, CastBoxNotificationManager(application))
        put(ApplicationLifeCycle::class.java, ApplicationLifeCycle(application, remoteConfig))
        put(IpServiceManager::class.java, IpServiceManager(IpServiceManager.Services(castboxApi,
                uploadApi,
                SyncApi.SyncApiCreator.create(retrofit("sync.service.example")))))
    }

    private fun put(type: Class<*>, value: Any, name: String? = null) {
        singletons[key(type, name)] = value
    }

    /**
     * For example, RootStore with no name keys as its full class name, and OkHttpClient named
     * "web" keys as "okhttp3.OkHttpClient@web".
     */
    private fun key(type: Class<*>, name: String?) = if (name == null) type.name else "${type.name}@$name"

    /** What this graph holds for the type (and name, for @Named ones), if anything. */
    protected open fun provided(type: Class<*>, name: String?): Any? = singletons[key(type, name)] ?: parent?.provided(type, name)

    /** The object for a field or parameter of this type, made from its @Inject constructor if not held. */
    fun get(type: Class<*>, name: String?): Any {
        // Held objects, including those of parent graphs, win over building a new one.
        provided(type, name)?.let { return it }
        // The application's singletons are made from the application's graph.
        if (parent != null && type.isAnnotationPresent(Singleton::class.java)) return parent.get(type, name)
        // Only the first constructor carrying @Inject is used. declaredConstructors includes
        // private ones, which is why access is forced next.
        val constructor = type.declaredConstructors.firstOrNull { it.isAnnotationPresent(Inject::class.java) }
                ?: throw IllegalArgumentException("nothing provides $type")
        constructor.isAccessible = true
        // Each parameter is resolved through get with its own @Named value, so the parameter's
        // dependencies are built the same way.
        val args = constructor.parameterTypes.indices.map { i ->
            val named = constructor.parameterAnnotations[i].filterIsInstance<Named>().firstOrNull()
            get(constructor.parameterTypes[i], named?.value)
        }
        // If the constructor throws, reflection wraps the exception in InvocationTargetException.
        val instance = constructor.newInstance(*args.toTypedArray())
        // Fields are filled only after construction, so a constructor never sees its own @Inject
        // fields set.
        inject(instance)
        // Non-singletons are built afresh on every call. Singletons go to the root graph, so
        // requests from any child graph share this instance.
        if (type.isAnnotationPresent(Singleton::class.java)) {
            (parent ?: this).put(type, instance)
        }
        return instance
    }

    fun inject(target: Any) {
        // Starts at the runtime class and climbs the superclasses, so @Inject fields of base
        // classes are filled too; the walk ends at Object.
        var type: Class<*>? = target.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (field.isAnnotationPresent(Inject::class.java)) {
                    field.isAccessible = true
                    // Uses the field's declared type, so a field typed Context gets the
                    // application stored under Context. A field nothing can supply throws, leaving
                    // fields set earlier in place.
                    field.set(target, get(field.type, field.getAnnotation(Named::class.java)?.value))
                }
            }
            type = type.superclass
        }
    }
}
