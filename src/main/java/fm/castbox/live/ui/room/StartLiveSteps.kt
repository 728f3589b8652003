package fm.castbox.live.ui.room

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.data.model.account.UploadFile
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.util.upload.UploadRequest
import fm.castbox.live.model.data.room.Room
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_live_room_setup.*
import java.io.File

// The steps from the setup form's Start to the room, in the order RoomSetupActivity.startLive runs them.

/** Uploads the cropped cover, if one was picked; gives the cover's URL, else the room's own. */
class StartLivePrepare(private val activity: RoomSetupActivity) : Function<Boolean, ObservableSource<String>> {
    override fun apply(start: Boolean): ObservableSource<String> {
        val file = activity.mPicImageFileUri?.path?.let { File(it) } ?: return Observable.just(activity.mRoomInfo?.coverUrl ?: "")
        return activity.mDataManager.upload(UploadFile.TYPE.IMAGE, file.extension, UploadRequest(file, UploadRequest.ProgressListener { }))
                .map { it.url ?: "" }
    }
}

/** The user's room, made on the backend if they have none yet, with the cover to give it. */
class StartLiveCreate(private val activity: RoomSetupActivity) : Function<String, ObservableSource<Pair<Room, String>>> {
    override fun apply(cover: String): ObservableSource<Pair<Room, String>> =
            (activity.mRoomInfo?.let { Observable.just(it) } ?: activity.mLiveDataManager.createRoom()).map { it to cover }
}

/** Saves the form into the room; it reads the form on the main thread and calls on io. */
class UpdateRoomStep(private val activity: RoomSetupActivity) : Function<Pair<Room, String>, ObservableSource<Result<Room>>> {
    override fun apply(room: Pair<Room, String>): ObservableSource<Result<Room>> =
            activity.mLiveDataManager.updateRoom(room.first.id, activity.live_name.text.toString().trim(), activity.live_desc.text.toString(),
                    activity.tagView.tag as String?, room.second, activity.mThemeAdapter.mSelectedPic,
                    activity.explicit.isSelected, activity.multi_host.isSelected).subscribeOn(Schedulers.io())
}

/** A refused save closes the loading dialog and tells why; a saved room is the form's room now. */
class StartLiveDialogStep(private val activity: RoomSetupActivity, private val dialog: MaterialDialog) : Consumer<Result<Room>> {
    override fun accept(result: Result<Room>) {
        if (HasResultPredicate.test(result)) {
            activity.mRoomInfo = result.data
        } else {
            dialog.dismiss()
            ToastUtil.show(result.msg)
        }
    }
}

object HasResultPredicate : Predicate<Result<Room>> {
    override fun test(result: Result<Room>) = result.code == 0 && result.data != null
}

/** Keeps the room's id while its live runs, so that it can be resumed. */
class StartLiveFinish(private val activity: RoomSetupActivity) : Function<Result<Room>, ObservableSource<Room>> {
    override fun apply(result: Result<Room>): ObservableSource<Room> {
        activity.mPreferencesManager.joinedRoomId = result.data.id
        return Observable.just(result.data)
    }
}

/** Opens the room as its owner in place of the form. */
class StartLiveSuccess(private val activity: RoomSetupActivity, private val dialog: MaterialDialog) : Consumer<Room> {
    override fun accept(room: Room) {
        dialog.dismiss()
        activity.startActivity(Intent(activity, RoomActivity::class.java).putExtra("room", room))
        activity.finish()
    }
}

class StartLiveError(private val dialog: MaterialDialog) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        dialog.dismiss()
        ToastUtil.show(throwable.message)
    }
}
