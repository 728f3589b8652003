/*
 * Shows one live audio room. It takes the room from the launching intent, either as a Parcelable
 * room extra or as a roomId looked up through liveDataManager. It then puts BroadcasterFragment in
 * content_frame when the current account owns the room, and ListenerFragment otherwise, passing
 * room, roomId and event_source as arguments. handleIntent drives this flow from onCreate, from
 * the error view's retry button and from onNewIntent. Hosted fragments ask for storage and
 * microphone permissions through checkPermissionsThen, whose stored callback is answered from
 * onRequestPermissionsResult or from the settings dialog's cancel.
 */
package fm.castbox.live.ui.room

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.store.helper.StoreHelper
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.BaseFragment
import fm.castbox.audio.radio.podcast.ui.base.KtBaseActivity
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory
import fm.castbox.audio.radio.podcast.util.PermissionUtils
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import fm.castbox.audio.radio.podcast.util.glide.GlideApp
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.model.config.LiveConfig
import fm.castbox.live.model.data.room.Room
import kotlinx.android.synthetic.main.activity_live_room.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_live_room.view.*
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.BroadcasterFragment
import live.stream.audio.voice.chat.cuddle.ui.live.listener.ListenerFragment
import timber.log.Timber
import javax.inject.Inject

class RoomActivity : KtBaseActivity() {
    @Inject
    lateinit var liveDataManager: LiveDataManager

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @JvmField
    var room: Room? = null

    @JvmField
    var roomId: String? = null

    @JvmField
    var eventSource: String? = ""

    /**
     * Callback passed to checkPermissionsThen, kept until a permission result or the dialog's
     * cancel reports it; the paths that answer without a request leave it set.
     */
    private var permissionCallBack: ((Boolean) -> Unit)? = null
    /**
     * True while the go-to-settings dialog is up; checkPermissionsThen drops new calls then, so
     * the pending callback is not replaced.
     */
    private var permissionDialogShown = false
    /**
     * Lets onRequestPermissionsResult ignore results of requests made with other codes.
     */
    private val permissionRequestCode = 123

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    override fun layoutResId() = R.layout.activity_live_room

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DisplayUtils.setTransparentStatusBar(this, false)
        DisplayUtils.applyStatusBarStyle(this)
        StoreHelper.setup(rxStore, liveDataManager)

        // Retry re-runs handleIntent on the current intent, which is how the fetch-failure state
        // shown by error_view is left.
        error_view.button.setOnClickListener {
            handleIntent(intent)
        }

        // Cleared again in onDestroy, so the screen stays on only while this activity exists.
        keepScreen(true)

        handleIntent(intent)
    }

    override fun onDestroy() {
        keepScreen(false)
        super.onDestroy()
    }

    /**
     * Switches rooms only when the new intent names a room different from the current one: with
     * current roomId "a", a new intent for "a" is ignored and one for "b" reloads. If either side
     * names no room, the old intent is kept.
     */
    override fun onNewIntent(intent: Intent?) {
        val newRoom = intent?.extras?.getParcelable<Room>("room")
        val newRoomId = intent?.extras?.getString("roomId") ?: newRoom?.id ?: return
        val oldRoomId = roomId ?: room?.id ?: return
        if (newRoomId == oldRoomId)
            return
        // Stores the new intent so the retry button later reloads this room rather than the old
        // one.
        setIntent(intent)
        handleIntent(intent)
    }

    /**
     * Overwrites roomId and room from the intent each time; eventSource is not re-read here. A
     * room extra is shown at once, a missing or empty roomId finishes the activity, and otherwise
     * the room is fetched by id.
     */
    private fun handleIntent(intent: Intent?) {
        roomId = intent?.extras?.getString("roomId")
        room = intent?.extras?.getParcelable("room")
        if (room != null) {
            showRoomFragment()
        } else if (roomId.isNullOrEmpty()){
            finish()
        } else {
            // While the fetch runs, the spinner and default theme background stand in for the
            // room.
            progressBar.visibility = View.VISIBLE
            root_view.background = RoomSetupActivity.getDefaultThemeBg(this)
            // Fetched on the io scheduler and handled on the main thread, bound to the activity
            // lifecycle via bindToLifecycle.
            liveDataManager
                    .fetchRoomList(roomId!!)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The first room in the list is used; an empty list only hides the spinner
                        // and shows neither a fragment nor the error view.
                        if (it.list.isNotEmpty()) {
                            room = it.list[0]
                            showRoomFragment()
                        } else {
                            progressBar.visibility = View.GONE
                        }
                    }, {
                        it.printStackTrace()
                        progressBar.visibility = View.GONE
                        error_view?.visibility = View.VISIBLE
                    })
        }
    }

    private fun showRoomFragment() {
        val args = Bundle().apply {
            putParcelable("room", room)
            putString("roomId", roomId)
            putString("event_source", eventSource)
        }

        // Set from the account only when unset, so an existing value is kept.
        if (LiveConfig.liveUserInfo == null) {
            LiveConfig.liveUserInfo = rxStore.getAccount().toLiveUserInfo()
        }

        // The default background stays unless a backgroundUrl is given and its image loads.
        root_view.background = RoomSetupActivity.getDefaultThemeBg(this)

        if (!room?.backgroundUrl.isNullOrEmpty()) {
            // The image is requested at screen width and height; onLoadCleared does nothing, so
            // the last background set remains.
            GlideApp.with(this).load(room?.backgroundUrl)
                    .into(object: SimpleTarget<Drawable>(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this)) {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            root_view.background = resource as Drawable
                        }
                    })
        }

        progressBar.visibility = View.GONE
        error_view.visibility = View.GONE
        // The owner check compares the room's user uid with the account uid; a null room or
        // userInfo compares null against it.
        if (room?.userInfo?.uid == rxStore.getAccount().uid) {
            // Comparing with true treats an unset preference as false, so the event is logged once
            // and then suppressed by the flag.
            if (preferencesManager.firstCreateLive != true) {
                analytics.logEvent("first_create_live", room?.id ?: "", "")
                preferencesManager.firstCreateLive = true
            }
            setContentFragment(BroadcasterFragment::class.java, args)
        } else {
            if (preferencesManager.firstJoinLive != true) {
                analytics.logEvent("first_join_live", room?.id ?: "", "")
                preferencesManager.firstJoinLive = true
            }
            setContentFragment(ListenerFragment::class.java, args)
        }
    }

    /**
     * The fragment in content_frame gets first chance at back; if it implements BackEventConsumer
     * and returns true, the activity does not handle it.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is BackEventConsumer && fragment.backEventConsumed()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Replaces whatever fragment is in content_frame; commitAllowingStateLoss avoids an exception
     * when a fetch result arrives after state was saved, at the risk of losing this change on
     * restore.
     */
    private fun setContentFragment(clazz: Class<out BaseFragment>, args: Bundle?) {
        val fragment = Fragment.instantiate(this, clazz.name, args)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content_frame, fragment)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Calls made while the settings dialog is shown return without ever invoking their callback.
     * Below API 23 runtime permissions are not requested, so true is reported at once.
     */
    fun checkPermissionsThen(callBack: (Boolean) -> Unit) {
        if (permissionDialogShown)
            return

        permissionCallBack = callBack
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val requestPermissions = ArrayList<String>()

            if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

            if (!PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                requestPermissions.add(Manifest.permission.RECORD_AUDIO)
            }

            val requests = requestPermissions.toTypedArray()

            // Only missing permissions are requested, e.g. just RECORD_AUDIO when both storage
            // permissions are held; with none missing, success is reported without a request.
            if (requests.isNotEmpty()) {
                ActivityCompat.requestPermissions(this,
                        requests,
                        permissionRequestCode)
            } else {
                permissionCallBack?.invoke(true)
            }
        } else {
            permissionCallBack?.invoke(true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Timber.d("requestCode %s permissions %s grantResults %s", requestCode, permissions.size, grantResults.size)
        if (requestCode == permissionRequestCode) {
            for (permission in permissions) {
                Timber.d("permission %s", permission)
            }

            for (i in permissions.indices) {
                val grantResult = grantResults[i]
                val permission = permissions[i]
                Timber.d("grantResult %s", grantResult)
                // The first denial stops the loop, and the callback is called with false unless the
                // settings dialog is shown, whose cancel reports it.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    // When shouldShowRationale is false, a dialog sends the user to app settings;
                    // otherwise the denial is reported at once.
                    if (!PermissionUtils.shouldShowRationale(this, permission)) {
                        // Chooses the microphone text for RECORD_AUDIO and the storage text for
                        // either storage permission.
                        val tip = if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                            R.string.record_microphone_permissions_msg
                        } else
                            R.string.record_storage_permission_msg
                        DialogFactory.CastBoxDialogBuilder(this)
                                .title(R.string.record_add_permissions_title)
                                .content(tip)
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.settings)
                                .onNegative { dialog, _ -> dialog.cancel() }
                                .onPositive { _, _ ->
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", packageName, null))
                                    // The settings button does not invoke the callback; NEW_TASK
                                    // opens the settings screen in its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                }
                                .cancelListener {
                                    permissionCallBack?.invoke(false)
                                    permissionDialogShown = false
                                    permissionCallBack = null
                                }
                                .dismissListener { permissionDialogShown = false }
                                .cancelable(false)
                                .build().show()

                        // Set after show so checkPermissionsThen ignores calls until the dialog is
                        // dismissed.
                        permissionDialogShown = true
                    } else {
                        permissionCallBack?.invoke(false)
                        permissionCallBack = null
                    }

                    // Results after the first denial are not examined.
                    return
                }
            }

            // Every result was granted, so report success and drop the callback so it runs once; an
            // interrupted request, with no results, reports failure.
            permissionCallBack?.invoke(grantResults.isNotEmpty())
            permissionCallBack = null
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on this activity's window.
     */
    private fun keepScreen(enable: Boolean) {
        if (enable)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    /**
     * Only logs, then defers to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
    }
}
