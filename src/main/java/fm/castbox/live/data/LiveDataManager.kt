package fm.castbox.live.data

import fm.castbox.audio.radio.podcast.data.DataManager2
import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.live.model.data.account.Balance
import fm.castbox.live.model.data.room.Room
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.http.GET

/**
 * The live rooms' calls to the backend.
 */
class LiveDataManager(retrofit: Retrofit) {

    private val liveApi = retrofit.create(LiveApi::class.java)

    /** The room this user broadcasts in and may resume. */
    fun fetchResumableRoom(): Observable<Room> = liveApi.resumableRoom().map { DataManager2.payload(it) }

    /** The rooms that are live now. */
    fun getLiveRooms(): Observable<List<Room>> = liveApi.liveRooms().map { DataManager2.payload(it) }

    fun getBalance(): Observable<Balance> = liveApi.balance().map { DataManager2.payload(it) }

    interface LiveApi {
        @GET("finance/info")
        fun balance(): Observable<Result<Balance>>

        @GET("live/rooms")
        fun liveRooms(): Observable<Result<List<Room>>>

        @GET("live/room/resumable")
        fun resumableRoom(): Observable<Result<Room>>
    }
}
