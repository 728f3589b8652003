package fm.castbox.audio.radio.podcast.data

import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.data.model.account.ProcessedResult
import fm.castbox.audio.radio.podcast.data.remote.CastboxApi
import io.reactivex.Observable

/**
 * The account calls to the backend, each giving the payload or failing with the backend's message.
 */
class DataManager2(private val castboxApi: CastboxApi) {

    fun login(params: HashMap<String, String>): Observable<Account> = castboxApi.login(params).map { payload(it) }

    /** Tells the backend where to push to this device. */
    fun reportToken(token: String): Observable<Result<ProcessedResult>> = castboxApi.reportDeviceToken(hashMapOf("token" to token))

    fun getAccountProfile(uid: Int): Observable<Account> = castboxApi.getAccountProfile(uid).map { payload(it) }

    companion object {
        fun <T> payload(result: Result<T>): T {
            if (result.code != 0 || result.data == null) {
                throw IllegalStateException(result.msg ?: "error ${result.code}")
            }
            return result.data
        }
    }
}
