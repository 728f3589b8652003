/*
 * Declares the Retrofit HTTP service for account, social relation, auth, device and error
 * reporting, purchase and live finance endpoints. Each annotated member stands for one request:
 * the annotation gives the verb and path, and the parameters become query values or a serialized
 * body. Every call returns an RxJava Observable of a Result envelope. Creator.newInstance makes
 * the working implementation from a Retrofit instance, so that instance's base URL, converters and
 * call adapter decide the host, the JSON mapping and when requests run.
 */
package fm.castbox.audio.radio.podcast.data.remote

import fm.castbox.audio.radio.podcast.data.iap.PromoCodeInfo
import fm.castbox.audio.radio.podcast.data.model.PingResult
import fm.castbox.audio.radio.podcast.data.model.Report
import fm.castbox.audio.radio.podcast.data.model.ReportErrorItems
import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.data.model.account.DeleteAccount
import fm.castbox.audio.radio.podcast.data.model.account.DeleteResult
import fm.castbox.audio.radio.podcast.data.model.account.FirebaseCustomToken
import fm.castbox.audio.radio.podcast.data.model.account.LinkedAccountData
import fm.castbox.audio.radio.podcast.data.model.account.ProcessedResult
import fm.castbox.audio.radio.podcast.data.model.account.UserExperience
import fm.castbox.live.model.data.account.Balance
import fm.castbox.live.model.data.account.CoinProducts
import fm.castbox.live.model.data.account.DiamondProducts
import fm.castbox.live.model.data.account.SocialData
import fm.castbox.live.model.data.account.Transactions
import fm.castbox.live.model.data.follow.FollowResult
import fm.castbox.live.model.data.info.SocialUserList
import fm.castbox.live.model.data.info.VoiceTagResponse
import fm.castbox.live.model.data.utils.HandleResult

import io.reactivex.Observable

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Paths without a leading slash resolve against the Retrofit base URL, so changing that URL moves
 * every endpoint here except the absolute one.
 */
interface CastboxApi {

    /**
     * Retrofit leaves a query parameter out when its value is null, so a null uid sends the
     * request without any uid.
     */
    @GET("account/profile")
    fun getAccountProfile(@Query("uid") uid: Int?): Observable<Result<Account>>

    /**
     * The uids string is sent verbatim as one query value, so the caller must build whatever list
     * format the server expects.
     */
    @GET("account/profiles")
    fun getAccountProfiles(@Query("uids") uids: String): Observable<Result<List<Account>>>

    @GET("social/relation/data")
    fun getSocialData(@Query("target_uid") targetUid: Int, @Query("uid") uid: Int?): Observable<Result<SocialData>>

    /**
     * Both nullable ids are dropped from the URL when null, while relationType is always sent.
     */
    @PUT("social/relation")
    fun addRelation(@Query("relation_type") relationType: String, @Query("target_uid") targetUid: Int?, @Query("uid") uid: Int?): Observable<Result<HandleResult>>

    @DELETE("social/relation")
    fun deleteRelation(@Query("relation_type") relationType: String, @Query("target_uid") targetUid: Int?, @Query("uid") uid: Int?): Observable<Result<HandleResult>>

    /**
     * Paging is done by the caller: skipMs and limit are non-null and always appear in the query.
     */
    @GET("social/relation")
    fun getRelations(@Query("relation_type") relationType: String, @Query("uid") uid: Int?, @Query("skip_ms") skipMs: Long, @Query("limit") limit: Int): Observable<Result<SocialUserList>>

    @GET("social/relation/followers")
    fun getFollowers(@Query("uid") uid: Int, @Query("skip_ms") skipMs: Long, @Query("limit") limit: Int): Observable<Result<SocialUserList>>

    @PUT("social/following")
    fun follow(@Query("uid") uid: Int): Observable<Result<FollowResult>>

    @GET("ping")
    fun ping(): Observable<Result<PingResult>>

    /**
     * The fixed client_type and box_token values in the path are merged with nothing else, because
     * the credentials go in the serialized map body.
     */
    @POST("auth/login?client_type=android&box_token=1")
    fun login(@Body hashMap: HashMap<String, String>): Observable<Result<Account>>

    @DELETE("auth/user")
    fun deleteAccount(): Observable<Result<DeleteAccount>>

    @POST("auth/bind")
    fun linkAccount(@Body hashMap: HashMap<String, String>): Observable<Result<LinkedAccountData>>

    @GET("auth/firebase/token")
    fun getFirebaseCustomToken(): Observable<Result<FirebaseCustomToken>>

    /**
     * The body map takes Any values, so each value must be something the configured converter can
     * serialize.
     */
    @POST("account/device")
    fun reportDeviceToken(@Body hashMap: java.util.HashMap<String, Any>): Observable<Result<ProcessedResult>>

    @POST("log/record")
    fun reportErrorInfo(@Body items: ReportErrorItems): Observable<Result<Any?>>

    /**
     * Declared as a property getter. Every read of report builds a new Observable for the same
     * GET.
     */
    @get:GET("operation/report/constant/get")
    val report: Observable<Result<Report>>


    /**
     * All eleven parameters are non-null Strings, so each one is always present in the query.
     * Producing the sign value is left to the caller.
     */
    @GET("install/activation")
    fun reportInstallActivation(@Query("pkg") pkgName: String,
                                @Query("gaid") gaid: String,
                                @Query("ts") time: String,
                                @Query("gl") gl: String,
                                @Query("hl") hl: String,
                                @Query("platform") platform: String,
                                @Query("model") model: String,
                                @Query("net") network: String,
                                @Query("mac") mac: String,
                                @Query("finger_print") fingerPrint: String,
                                @Query("sign") sign: String): Observable<Result<Any?>>

    @GET("purchase/promocode/verify/v2")
    fun getVerifyPromoCode(@Query("promo_code") promo_code: String, @Query("device_type") device_type: String):
            Observable<Result<PromoCodeInfo>>

    /**
     * The leading slash makes this path resolve from the host root and ignore any path segment in
     * the base URL.
     */
    @POST("/log/user/anon/inittoken")
    fun reportTokenIfUidIsNull(@Body hashMap: HashMap<String, Any>): Observable<Result<Any?>>

    /**
     * Like report, each access to this getter yields a fresh request Observable.
     */
    @get:GET("purchase/list")
    val purchaseList: Observable<Result<List<String>>>

    /**
     * Purchase details travel only in the map body. The result payload is left untyped as Any?.
     */
    @POST("purchase/android/products")
    fun postInappPurchase(@Body items: java.util.HashMap<String, Any>): Observable<Result<Any?>>

    @POST("purchase/android/subscriptions")
    fun postSubPurchase(@Body items: java.util.HashMap<String, Any>): Observable<Result<Any?>>

    @POST("auth/logout")
    fun logout(@Body hashMap: HashMap<String, String>): Observable<Result<Account>>

    @PUT("social/user/voice_tags")
    fun updateUserVoiceTag(@Body hashMap: HashMap<String, Any>): Observable<Result<Boolean>>

    /**
     * Another getter-style endpoint, so each read produces a new Observable.
     */
    @get:GET("social/voice_tags")
    val userVoiceTags: Observable<Result<VoiceTagResponse>>

    @POST("account/profile")
    fun updateAccountProfile(@Body hashMap: HashMap<String, Any>): Observable<Result<Account>>

    @GET("live/user/experience")
    fun getUserExperience(@Query("uid") uid: Int): Observable<Result<UserExperience>>

    @POST("operation/activity/episode/delete")
    fun deleteActivityEpisode(@Body items: HashMap<String, Any>): Observable<Result<DeleteResult>>

    object Creator {
        // retrofit.create returns a generated proxy that turns each call on these members into an
        // HTTP request.
        fun newInstance(retrofit: Retrofit): CastboxApi {
            return retrofit.create(CastboxApi::class.java)
        }
    }

    /*
     *  castbox live
     */

    @GET("finance/info")
    fun liveBalance():Observable<Result<Balance>>

    @GET("finance/coin/products")
    fun liveCoinProducts():Observable<Result<CoinProducts>>

    /**
     * This uses the same finance prefix as liveBalance and the coin products call, differing only
     * in the last path segment.
     */
    @GET("finance/diamond/products")
    fun liveDiamondProducts():Observable<Result<DiamondProducts>>

    /**
     * Result<Void> means the caller can use only the envelope, because no typed payload is mapped.
     */
    @POST("finance/diamond/cashout")
    fun liveDiamondCashout(@Body hashMap: HashMap<String, Any>):Observable<Result<Void>>

    //type=diamond/coin
    @GET("finance/transactions?currency_type=diamond")
    fun liveDiamondTransactions(@Query("skip_ms") skip:Long?, @Query("limit") limit: Int):Observable<Result<Transactions>>

    /**
     * currency_type is fixed in the path, and a null skip leaves out skip_ms, so that request
     * carries only limit.
     */
    @GET("finance/transactions?currency_type=coin")
    fun liveCoinTransactions(@Query("skip_ms") skip:Long?, @Query("limit") limit: Int):Observable<Result<Transactions>>

    /**
     * Takes no parameters or body. The Void payload means only the envelope's status can be
     * checked.
     */
    @POST("finance/coin/free")
    fun liveRewardCoin():Observable<Result<Void>>
}
