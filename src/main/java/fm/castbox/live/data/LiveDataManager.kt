package fm.castbox.live.data

import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.data.model.account.UserExperience
import fm.castbox.audio.radio.podcast.data.model.account.ViViProfileResult
import fm.castbox.audio.radio.podcast.data.model.account.UserProfile
import fm.castbox.live.model.data.topfans.LiveUserList
import fm.castbox.audio.radio.podcast.data.remote.CastboxApi
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.live.model.data.account.Balance
import fm.castbox.live.model.data.account.CoinProducts
import fm.castbox.live.model.data.account.DiamondProducts
import fm.castbox.live.model.data.account.PrivilegeData
import fm.castbox.live.model.data.account.SocialData
import fm.castbox.live.model.data.info.SocialUserList
import fm.castbox.live.model.data.room.BroadcasterRoom
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.data.room.RoomList
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The live rooms' calls to the backend.
 */
class LiveDataManager(retrofit: Retrofit, val castboxApi: CastboxApi, private val rootStore: RootStore) {

    val liveApi: LiveApi = retrofit.create(LiveApi::class.java)

    /** Follow counts seen so far, by uid. */
    private val socialData = HashMap<Int, SocialData>()

    fun follow(uid: Int): Observable<Boolean> =
            castboxApi.addRelation("follow", uid, rootStore.getAccount().uid).map { DataManager.payload(it).processed }

    fun unfollow(uid: Int): Observable<Boolean> =
            castboxApi.deleteRelation("follow", uid, rootStore.getAccount().uid).map { DataManager.payload(it).processed }

    fun getSocialData(uid: Int = rootStore.getAccount().uid): SocialData? = socialData[uid]

    fun saveSocialData(uid: Int, name: String?, data: SocialData) {
        socialData[uid] = data
    }

    fun saveSocialData(data: SocialData) = saveSocialData(rootStore.getAccount().uid, null, data)

    /** The room this user broadcasts in and may resume. */
    fun fetchResumableRoom(): Observable<Room> = liveApi.resumableRoom().map { DataManager.payload(it) }

    /** The rooms that are live now. */
    fun getLiveRooms(): Observable<List<Room>> = liveApi.liveRooms().map { DataManager.payload(it) }

    /** The room with this id, as a list of one; an unknown id fails. */
    fun fetchRoomList(roomId: String): Observable<RoomList> = liveApi.room(roomId).map { DataManager.payload(it) }

    /** The signed-in user's own room; its data is null while they have none. */
    fun fetchRoom(): Observable<Result<Room>> = liveApi.myRoom()

    /** The signed-in user's own room, made if they have none. */
    fun createRoom(): Observable<Room> = liveApi.createRoom().map { DataManager.payload(it) }

    fun updateRoom(roomId: String, name: String, notice: String, tag: String?, coverUrl: String?, backgroundUrl: String,
                   explicit: Boolean, multiHost: Boolean): Observable<Result<Room>> =
            liveApi.updateRoom(hashMapOf("id" to roomId, "name" to name, "notice" to notice, "tag" to tag, "cover_url" to coverUrl,
                    "background_url" to backgroundUrl, "explicit" to explicit, "multi_host" to multiHost))

    /** Starts, or rejoins, the signed-in user's room as its broadcaster. */
    fun startRoom(): Observable<Result<BroadcasterRoom>> = liveApi.startRoom()

    /** Leaves the room; its owner leaving ends the live. */
    fun leaveRoom(roomId: String): Observable<Result<Void>> = liveApi.leaveRoom(roomId)

    /** Tells the server that the host took the user's call onto a seat, or ended it. */
    fun acceptCall(uid: Int, roomId: String, liveId: String): Observable<Result<Void>> = liveApi.call("accept", uid, roomId, liveId)

    fun hangUpCall(uid: Int, roomId: String, liveId: String): Observable<Result<Void>> = liveApi.call("hangup", uid, roomId, liveId)

    /** Gives the room's host a gift, paid in coins or from the bag: 0 given, 205 not enough coins or gifts. */
    /** Answers the user's ringing video call; 205 when the payer is short of coins. */
    fun acceptCall(): Observable<Result<Void>> = liveApi.videoCall("accept", null)

    fun rejectCall(): Observable<Result<Void>> = liveApi.videoCall("reject", null)

    fun cancelCall(): Observable<Result<Void>> = liveApi.videoCall("cancel", null)

    /** Calls that user from their story; 2020 unavailable, 205 short of coins, 1003 blocked. */
    fun inviteVideo(uid: String?, source: String?): Observable<Result<Void>> = liveApi.inviteVideo(uid, source)

    fun videoProfile(uid: String): Observable<Result<ViViProfileResult>> = liveApi.videoProfile(uid)

    /** Saves the user's video stories as these, and answers the account. */
    fun deleteVideos(videos: List<Account.Video>): Observable<Result<Account>> = liveApi.saveVideos(videos)

    fun timeOutCall(vid: String): Observable<Result<Void>> = liveApi.videoCall("timeout", vid)

    fun sendGift(roomId: String, pid: Int, count: Int, fromBag: Boolean): Observable<Result<Void>> = liveApi.sendGift(roomId, pid, count, fromBag)

    fun getUserExperience(uid: Int): Observable<UserExperience> = castboxApi.getUserExperience(uid).map { DataManager.payload(it) }

    /** Pays for a whisper in the room: 0 paid, 205 not enough coins, 1000 the account is frozen. */
    fun deductWhisperFee(roomId: String): Observable<Result<Void>> = liveApi.deductWhisperFee(roomId)

    /** A user's profile, and whether the signed-in user follows them. */
    fun getUserProfile(uid: Int): Observable<UserProfile> = liveApi.userProfile(uid).map { DataManager.payload(it) }

    /** How many a user follows and is followed by. */
    fun getUserSocialData(uid: Int): Observable<SocialData> =
            castboxApi.getSocialData(uid, rootStore.getAccount().uid).map { DataManager.payload(it) }

    /** The signed-in user's own counts: the ones kept here unless forceApi, else the backend's, then kept. */
    fun getSelfSocial(forceApi: Boolean): Observable<SocialData> = getSocialData()?.takeIf { !forceApi }?.let { Observable.just(it) }
            ?: getUserSocialData(rootStore.getAccount().uid).doOnNext { saveSocialData(it) }

    fun userPrivilege(): Observable<PrivilegeData> = liveApi.userPrivilege().map { DataManager.payload(it) }

    /** The users who have given a host the most. */
    fun getTopFans(uid: Int): Observable<LiveUserList> = liveApi.topFans(uid).map { DataManager.payload(it) }

    /** A user's rooms. */
    fun getUserRooms(uid: Int): Observable<RoomList> = liveApi.userRooms(uid).map { DataManager.payload(it) }

    fun getBalance(): Observable<Balance> = liveApi.balance().map { DataManager.payload(it) }

    /** The signed-in host's blocked users, a page older than opTime (0: the newest). */
    fun getBlockList(opTime: Long): Observable<SocialUserList> = liveApi.blockList(opTime).map { DataManager.payload(it) }

    /** The signed-in host's room admins, a page older than opTime (0: the newest). */
    fun getAdminList(opTime: Long): Observable<SocialUserList> = liveApi.adminList(opTime).map { DataManager.payload(it) }

    /** The coin packs on sale. */
    val coinProducts: Observable<Result<CoinProducts>>
        get() = castboxApi.liveCoinProducts()

    fun getDiamondProducts(): Observable<Result<DiamondProducts>> = castboxApi.liveDiamondProducts()

    interface LiveApi {
        @GET("live/block/list")
        fun blockList(@Query("skip_ms") opTime: Long): Observable<Result<SocialUserList>>

        @GET("live/admin/list")
        fun adminList(@Query("skip_ms") opTime: Long): Observable<Result<SocialUserList>>

        @GET("live/user/privilege")
        fun userPrivilege(): Observable<Result<PrivilegeData>>

        @GET("finance/info")
        fun balance(): Observable<Result<Balance>>

        @GET("live/rooms")
        fun liveRooms(): Observable<Result<List<Room>>>

        @GET("account/profile")
        fun userProfile(@Query("uid") uid: Int): Observable<Result<UserProfile>>

        @GET("live/topfans")
        fun topFans(@Query("uid") uid: Int): Observable<Result<LiveUserList>>

        @GET("live/rooms/user")
        fun userRooms(@Query("uid") uid: Int): Observable<Result<RoomList>>

        @GET("live/room")
        fun room(@Query("room_id") roomId: String): Observable<Result<RoomList>>

        @GET("live/room/mine")
        fun myRoom(): Observable<Result<Room>>

        @POST("live/room/create")
        fun createRoom(): Observable<Result<Room>>

        @POST("live/room/update")
        fun updateRoom(@Body room: HashMap<String, Any?>): Observable<Result<Room>>

        @POST("live/room/start")
        fun startRoom(): Observable<Result<BroadcasterRoom>>

        @POST("live/room/leave")
        fun leaveRoom(@Query("room_id") roomId: String): Observable<Result<Void>>

        @POST("live/call/{action}")
        fun call(@Path("action") action: String, @Query("uid") uid: Int, @Query("room_id") roomId: String,
                 @Query("live_id") liveId: String): Observable<Result<Void>>

        @POST("vivi/call/invite")
        fun inviteVideo(@Query("uid") uid: String?, @Query("source") source: String?): Observable<Result<Void>>

        @GET("vivi/profile")
        fun videoProfile(@Query("uid") uid: String): Observable<Result<ViViProfileResult>>

        @POST("vivi/videos")
        fun saveVideos(@Body videos: List<@JvmSuppressWildcards Account.Video>): Observable<Result<Account>>

        @POST("vivi/call/{action}")
        fun videoCall(@Path("action") action: String, @Query("vid") vid: String?): Observable<Result<Void>>

        @POST("live/gift/send")
        fun sendGift(@Query("room_id") roomId: String, @Query("pid") pid: Int, @Query("count") count: Int,
                     @Query("from_bag") fromBag: Boolean): Observable<Result<Void>>

        @POST("live/whisper/fee")
        fun deductWhisperFee(@Query("room_id") roomId: String): Observable<Result<Void>>

        /** Pays the reward of a system message; 211 when it was paid before. */
        @POST("live/message/claim")
        fun claimMessage(@Query("chat_uid") chatUid: Int, @Query("message_id") messageId: String): Observable<Result<Void>>

        /** Deletes the user's messages of a system chat. */
        @POST("live/message/clear")
        fun deleteAllMessage(@Query("chat_uid") chatUid: Int): Observable<Result<Void>>

        @GET("live/room/resumable")
        fun resumableRoom(): Observable<Result<Room>>
    }
}
