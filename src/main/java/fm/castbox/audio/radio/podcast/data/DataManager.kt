package fm.castbox.audio.radio.podcast.data

import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.data.model.account.ProcessedResult
import fm.castbox.audio.radio.podcast.data.model.account.UploadFile
import fm.castbox.audio.radio.podcast.data.store.location.LocationInfo
import fm.castbox.audio.radio.podcast.data.remote.CastboxApi
import fm.castbox.audio.radio.podcast.data.remote.UploadApi
import okhttp3.MultipartBody
import okhttp3.RequestBody
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The install reports, each sent with its signed payload, file uploads, and the account calls to the
 * backend, each giving the payload or failing with the backend's message.
 */
class DataManager(retrofit: Retrofit, private val uploadApi: UploadApi, private val castboxApi: CastboxApi) {

    private val trackApi = retrofit.create(TrackApi::class.java)

    val accountApi: AccountApi = retrofit.create(AccountApi::class.java)

    fun reportDeferredAppInfo(sign: String): Observable<Response<Void>> = trackApi.reportDeferredAppInfo(sign)

    fun reportInstallTrack(sign: String): Observable<Response<Void>> = trackApi.reportInstallTrack(sign)

    /** Sends the file to the backend, which keeps it and answers its URL. */
    fun upload(type: UploadFile.TYPE, extension: String, body: RequestBody): Observable<UploadFile> =
            uploadApi.upload(hashMapOf("type" to RequestBody.create(null, type.name), "ext" to RequestBody.create(null, extension)),
                    MultipartBody.Part.createFormData("file", "upload.$extension", body)).map { payload(it) }

    fun login(params: HashMap<String, String>): Observable<Account> = castboxApi.login(params).map { payload(it) }

    /** Tells the backend where to push to this device. */
    fun reportToken(token: String): Observable<Result<ProcessedResult>> = castboxApi.reportDeviceToken(hashMapOf("token" to token))

    fun getAccountProfile(uid: Int): Observable<Account> = castboxApi.getAccountProfile(uid).map { payload(it) }

    interface AccountApi {
        /** Saves the fields given; a null one stays as it is. Photos are URLs joined by commas. */
        @FormUrlEncoded
        @POST("account/update")
        fun updateUserInfo(@Field("user_name") userName: String?, @Field("birthday") birthday: String?, @Field("photos") photos: String?,
                           @Field("about_me") aboutMe: String?, @Field("gender") gender: Long?, @Field("hide_location") hideLocation: Boolean?,
                           @Field("hide_age") hideAge: Boolean?, @Field("country_code") countryCode: String?): Observable<Account>

        @GET("account/location")
        fun location(): Observable<Result<LocationInfo>>
    }

    interface TrackApi {
        @FormUrlEncoded
        @POST("install/deferred")
        fun reportDeferredAppInfo(@Field("sign") sign: String): Observable<Response<Void>>

        @FormUrlEncoded
        @POST("install/track")
        fun reportInstallTrack(@Field("sign") sign: String): Observable<Response<Void>>
    }

    companion object {
        fun <T> payload(result: Result<T>): T {
            if (result.code != 0 || result.data == null) {
                throw IllegalStateException(result.msg ?: "error ${result.code}")
            }
            return result.data
        }
    }
}
