package fm.castbox.live.data

import fm.castbox.audio.radio.podcast.data.DataManager2
import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.data.remote.CastboxApi
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.live.model.data.account.Balance
import fm.castbox.live.model.data.account.CoinProducts
import fm.castbox.live.model.data.account.DiamondProducts
import fm.castbox.live.model.data.account.SocialData
import fm.castbox.live.model.data.info.SocialUserList
import fm.castbox.live.model.data.room.Room
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The live rooms' calls to the backend.
 */
class LiveDataManager(retrofit: Retrofit, val castboxApi: CastboxApi, private val rootStore: RootStore) {

    private val liveApi = retrofit.create(LiveApi::class.java)

    /** Follow counts seen so far, by uid. */
    private val socialData = HashMap<Int, SocialData>()

    fun follow(uid: Int): Observable<Boolean> =
            castboxApi.addRelation("follow", uid, rootStore.getAccount().uid).map { DataManager2.payload(it).processed }

    fun unfollow(uid: Int): Observable<Boolean> =
            castboxApi.deleteRelation("follow", uid, rootStore.getAccount().uid).map { DataManager2.payload(it).processed }

    fun getSocialData(uid: Int = rootStore.getAccount().uid): SocialData? = socialData[uid]

    fun saveSocialData(uid: Int, name: String?, data: SocialData) {
        socialData[uid] = data
    }

    fun saveSocialData(data: SocialData) = saveSocialData(rootStore.getAccount().uid, null, data)

    /** The room this user broadcasts in and may resume. */
    fun fetchResumableRoom(): Observable<Room> = liveApi.resumableRoom().map { DataManager2.payload(it) }

    /** The rooms that are live now. */
    fun getLiveRooms(): Observable<List<Room>> = liveApi.liveRooms().map { DataManager2.payload(it) }

    fun getBalance(): Observable<Balance> = liveApi.balance().map { DataManager2.payload(it) }

    /** The signed-in host's blocked users, a page older than opTime (0: the newest). */
    fun getBlockList(opTime: Long): Observable<SocialUserList> = liveApi.blockList(opTime).map { DataManager2.payload(it) }

    /** The signed-in host's room admins, a page older than opTime (0: the newest). */
    fun getAdminList(opTime: Long): Observable<SocialUserList> = liveApi.adminList(opTime).map { DataManager2.payload(it) }

    /** The coin packs on sale. */
    val coinProducts: Observable<Result<CoinProducts>>
        get() = castboxApi.liveCoinProducts()

    fun getDiamondProducts(): Observable<Result<DiamondProducts>> = castboxApi.liveDiamondProducts()

    interface LiveApi {
        @GET("live/block/list")
        fun blockList(@Query("skip_ms") opTime: Long): Observable<Result<SocialUserList>>

        @GET("live/admin/list")
        fun adminList(@Query("skip_ms") opTime: Long): Observable<Result<SocialUserList>>

        @GET("finance/info")
        fun balance(): Observable<Result<Balance>>

        @GET("live/rooms")
        fun liveRooms(): Observable<Result<List<Room>>>

        @GET("live/room/resumable")
        fun resumableRoom(): Observable<Result<Room>>
    }
}
