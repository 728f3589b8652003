package fm.castbox.audio.radio.podcast.data

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The install reports, each sent with its signed payload.
 */
class DataManager(retrofit: Retrofit) {

    private val trackApi = retrofit.create(TrackApi::class.java)

    fun reportDeferredAppInfo(sign: String): Observable<Response<Void>> = trackApi.reportDeferredAppInfo(sign)

    fun reportInstallTrack(sign: String): Observable<Response<Void>> = trackApi.reportInstallTrack(sign)

    interface TrackApi {
        @FormUrlEncoded
        @POST("install/deferred")
        fun reportDeferredAppInfo(@Field("sign") sign: String): Observable<Response<Void>>

        @FormUrlEncoded
        @POST("install/track")
        fun reportInstallTrack(@Field("sign") sign: String): Observable<Response<Void>>
    }
}
