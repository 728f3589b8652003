/*
 * Dialog button callback that unfollows the shown user: it logs an analytics event, closes the
 * dialog, then runs the unfollow request on an IO thread and delivers its result or error on the
 * main thread.
 */
package fm.castbox.live.ui.personal

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import fm.castbox.audio.radio.podcast.ui.base.ActivityRxHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class UnfollowClickListener(private val activity: LivePersonalActivity) : MaterialDialog.SingleButtonCallback{
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        activity.analytics.logEvent("lv_unfollow", "fans", activity.uid.toString())
        dialog.dismiss()
        // Results go to UnfollowResultHandler and failures to UnfollowErrorHandler.
        ActivityRxHelper.bind(activity, activity.liveDataManager.unfollow(activity.uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), Consumer(UnfollowResultHandler(activity)), Consumer(UnfollowErrorHandler))
    }
}
