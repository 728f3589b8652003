/*
 * Ping results reach IpService through these RxJava functions. A PingMapper stores the ip its ping
 * answered with under its host and emits the host name. The function from fallbackRequest instead
 * clears the host's entry and ends the stream empty, so a success consumer sees only hosts that
 * answered. The companion's consumers log each outcome, and the success one reads back what
 * IpService now holds for the host.
 */
package fm.castbox.audio.radio.podcast.app.service

import fm.castbox.audio.radio.podcast.data.model.PingResult
import fm.castbox.audio.radio.podcast.data.remote.CastboxApi
import fm.castbox.audio.radio.podcast.data.remote.SyncApi
import fm.castbox.audio.radio.podcast.data.remote.UploadApi
import fm.castbox.net.ip.IpService
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import timber.log.Timber

/**
 * Pings the API hosts: a ping records the address the host answered from; a failed one switches the
 * app to the secondary hosts.
 */
class IpServiceManager(val services: Services) {

    /**
     * Volatile so that a write made on the thread running a failed ping is seen by readers on
     * other threads; the code here only ever sets it to true.
     */
    @Volatile
    var useSecondaryHost = false

    class Services(val mCastboxService: CastboxApi, val mUploadService: UploadApi, val mSyncService: SyncApi)

    open inner class PingMapper(private val host: String) : Function<PingResult?, ObservableSource<String>> {
        override fun apply(result: PingResult): ObservableSource<String> {
            IpService.resolve(host, result.ip)
            return Observable.just(host)
        }
    }

    /**
     * The three subclasses add nothing to PingMapper; they only give each API its own type.
     */
    inner class CastboxPingMapper(host: String) : PingMapper(host)
    inner class UploadPingMapper(host: String) : PingMapper(host)
    inner class SyncPingMapper(host: String) : PingMapper(host)

    /**
     * Meant for resuming after an error: it yields an empty observable, so the chain completes
     * without emitting and onError is not reached.
     */
    fun fallbackRequest(host: String): Function<Throwable, ObservableSource<String>> = Function { error ->
        Timber.w("ping %s failed: %s", host, error.message)
        useSecondaryHost = true
        IpService.resolve(host, null)
        Observable.empty<String>()
    }

    companion object {
        private val success = Consumer<String> { host -> Timber.d("ping %s resolved %s", host, IpService.getResolved(host)) }
        private val error = Consumer<Throwable> { Timber.w(it, "ping failed") }

        /**
         * All six fields share the two consumers above.
         */
        @JvmField val CastboxPingSuccess = success
        @JvmField val CastboxPingError = error
        @JvmField val UploadPingSuccess = success
        @JvmField val UploadPingError = error
        @JvmField val SyncPingSuccess = success
        @JvmField val SyncPingError = error
    }
}
