/*
 * Screen where the host edits a live room's name, description, cover image, tag, explicit and
 * multi-host flags and background theme, then starts the broadcast. On create it loads the current
 * room through mLiveDataManager.fetchRoom and copies it into the views with refreshUI. The cover
 * comes from a document picker followed by a square crop, and the theme list is parsed from a JSON
 * string read from firebaseManager. Every edit calls invalidateOptionsMenu, which re-runs
 * onCreateOptionsMenu and decides whether the confirm button is enabled. Confirming first asks for
 * storage and microphone permissions, then runs the Rx chain in startLive, whose steps are
 * function objects that receive this activity.
 */
package fm.castbox.live.ui.room

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kennyc.view.MultiStateView
import com.soundcloud.android.crop.Crop
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.ActivityRxHelper
import fm.castbox.audio.radio.podcast.ui.base.BaseSwipeActivity
import fm.castbox.audio.radio.podcast.ui.util.router.SchemePathFilter
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.views.bubble.BubblePopupWindow
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory
import fm.castbox.audio.radio.podcast.ui.views.recyclerview.WrapLinearLayoutManager
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.audio.radio.podcast.util.glide.GlideApp
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.audio.radio.podcast.util.KeyboardUtil
import fm.castbox.audio.radio.podcast.util.PermissionUtils
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.data.room.RoomTheme
import fm.castbox.live.ui.LiveViewUtils
import fm.castbox.net.GsonProvider
import fm.castbox.net.NetworkUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_live_room_setup.*
import live.stream.audio.voice.chat.cuddle.R
import timber.log.Timber

/**
 * Implements View.OnClickListener itself, so the single onClick below dispatches by view id for
 * every control registered in onCreate.
 */
class RoomSetupActivity : BaseSwipeActivity(), View.OnClickListener {

    @Inject lateinit var mDataManager: DataManager

    @Inject lateinit var glideLoadCoverUtils: GlideLoadCoverUtils

    @Inject lateinit var mLiveManager: LiveManager

    @Inject lateinit var mLiveDataManager: LiveDataManager

    @Inject lateinit var mClickUtil: SingleClickUtil

    @Inject lateinit var mPreferencesManager: PreferencesManager

    @Inject lateinit var jumpRouter: SchemePathFilter

    @Inject lateinit var eventLogger: CastBoxEventLogger

    /**
     * Adapter for the horizontal theme strip; its onChangeThemeCallback is assigned in onCreate
     * before the room fetch can complete, so refreshUI can invoke it safely.
     */
    @Inject lateinit var mThemeAdapter: ThemeAdapter

    override fun layoutResId(): Int {
        return R.layout.activity_live_room_setup
    }

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    /**
     * Room returned by fetchRoom; null until that call succeeds, so refreshUI and the enable check
     * treat every room field as optional.
     */
    internal var mRoomInfo: Room? = null

    /**
     * Local URI of the cropped cover, set only by a crop result; when non-null it meets the cover
     * requirement even if the room has no coverUrl.
     */
    internal var mPicImageFileUri: Uri? = null

    /**
     * Pending handler passed to isPermissionChecked; it receives true when every requested
     * permission is granted, or false when the settings dialog is cancelled, and is then set to
     * null.
     */
    private var mPermissionCallBack: ((Boolean) -> Unit)? = null

    /**
     * True while the go-to-settings dialog is showing; isPermissionChecked returns at once while
     * it is set, and the dialog's cancel and dismiss listeners reset it.
     */
    private var mPermissionDialogShow = false

    /**
     * Request code shared by requestPermissions and the matching branch in
     * onRequestPermissionsResult.
     */
    private val REQUEST_CODE_REQUEST_PERMISSIONS = 123

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DisplayUtils.setTransparentStatusBar(this, false)
        DisplayUtils.applyStatusBarStyle(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // The status bar is made transparent above, so the root is padded by the status bar height
        // to keep content out from under it.
        root_view.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0)

        pic.setOnClickListener(this)
        buttonConfirm.setOnClickListener(this)
        tagView.setOnClickListener(this)
        explicit.setOnClickListener(this)
        multi_host.setOnClickListener(this)

        live_name.requestFocus()
        // Counters start at "0" and are rewritten by refreshUI once the room arrives.
        live_name_count.text = getString(R.string.live_edit_room_info_name_count, "0")
        live_desc_count.text = getString(R.string.live_edit_room_info_desc_count, "0")

        live_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // do nothing
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                live_name_count.text = getString(R.string.live_edit_room_info_name_count, s.length.toString())
                // The font shrinks once the name passes 10 characters: 11 characters gives 16, 10
                // gives 20. Invalidating the menu re-runs the confirm-button check on each
                // keystroke.
                live_name.textSize = if (live_name.length() > 10) 16.0f else 20.0f
                invalidateOptionsMenu()
            }

        })

        live_name.setOnKeyListener(LiveNameKeyListener)

        live_desc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // do nothing
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                live_desc_count.text = getString(R.string.live_edit_room_info_desc_count, s.length.toString())
                // Same menu invalidation as the name field, though the description does not take
                // part in the enable rule.
                invalidateOptionsMenu()
            }

        })

        // An empty pic means no theme, so the gradient from getDefaultThemeBg is restored;
        // otherwise the image is loaded asynchronously and only replaces the background once
        // ready.
        mThemeAdapter.onChangeThemeCallback = { pic ->
            if (pic.isEmpty()) {
                root_view.background = getDefaultThemeBg(this)
            } else {
                // The target is sized to the screen so the image fills the whole background;
                // onLoadCleared leaves the current background in place.
                GlideApp.with(this)
                        .load(pic)
                        .into(object : SimpleTarget<Drawable>(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this)) {
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                root_view.background = resource
                            }
                        })

            }
        }

        // Gradient shown until the room and its backgroundUrl are applied by refreshUI.
        root_view.background = getDefaultThemeBg(this)

        // The content state is set only in the success path; failures go to SubscribeErrorHandler.
        multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING
        // bindToLifecycle ties the subscription to this activity; the request runs on the io
        // scheduler and the result is handled on the main thread.
        mLiveDataManager.fetchRoom()
                .compose(bindToLifecycle<Result<Room>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    mRoomInfo = result.data
                    // refreshUI runs before invalidateOptionsMenu so the enable check sees the
                    // loaded name, cover and tag.
                    refreshUI()
                    live_name.requestFocus()
                    invalidateOptionsMenu()
                    multiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
                }, SubscribeErrorHandler)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_live_appointment, menu)
        // Enabled only when the trimmed name is non-empty, a cover exists (picked URI or non-empty
        // coverUrl) and tagView holds a non-empty String tag. Example: name "  " trims to empty,
        // so the button stays disabled whatever else is set.
        buttonConfirm?.isEnabled = !live_name?.text?.toString()?.trim().isNullOrEmpty()
                && (mPicImageFileUri != null || mRoomInfo?.coverUrl.isNullOrEmpty().not())
                && tagView.tag != null && (tagView.tag as String).isNotEmpty()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only action_close is handled; it finishes without saving edits. Any other item is still
        // reported as consumed.
        if (item.itemId == R.id.action_close) {
            finish()
            return true
        }

        return true
    }

    override fun onClick(v: View?) {
        // Taps are ignored whenever mClickUtil.canClick() returns false.
        if (!mClickUtil.canClick()) return
        when (v?.id) {
            R.id.pic -> {
                if (!checkStoragePermission()) return

                try {
                    // The picker result comes back under Crop.REQUEST_PICK, where onActivityResult
                    // starts the crop step.
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).setType("image/*")
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    startActivityForResult(intent, Crop.REQUEST_PICK)
                } catch (ignored: ActivityNotFoundException) {
                }
            }
            R.id.tagView -> {
                // The current tag is read from View.tag, not the displayed text; a non-String tag
                // becomes null, and indexOf then yields -1 so no item matches.
                val currentTag = tagView.tag.let { if (it is String) it else null }
                val indexChecked = resources.getStringArray(R.array.live_room_tag)
                        .toList().indexOf(currentTag)

                DialogFactory.CastBoxDialogBuilder(this@RoomSetupActivity)
                        .title(R.string.live_tag_dialog_title)
                        .content(R.string.live_tag_dialog_content)
                        .items(resources.getStringArray(R.array.live_room_tag).toList())
                        .itemsCallbackSingleChoice(indexChecked) { aDialog, _, _, text ->
                            aDialog.dismiss()
                            // Stores the chosen tag and invalidates the menu because the tag is
                            // part of the confirm-button rule.
                            updateTagView(text.toString())
                            invalidateOptionsMenu()
                            true
                        }
                        .build().show()
            }
            R.id.buttonConfirm -> {
                // startLive runs only when the permission callback receives true.
                isPermissionChecked {
                    if (it) startLive()
                }
            }
            R.id.explicit -> {
                onClickAnchorView(R.string.live_edit_room_info_explicit_on,
                        R.string.live_edit_room_info_explicit_off,
                        explicit)
            }
            R.id.multi_host -> {
                onClickAnchorView(R.string.live_edit_room_info_multi_host_on,
                        R.string.live_edit_room_info_multi_host_off,
                        multi_host)
            }
            R.id.empty -> {
                KeyboardUtil.hideKeyboard(live_name)
                KeyboardUtil.hideKeyboard(live_desc)
            }
        }
    }

    /**
     * The ImageView's selected state is the flag itself; the bubble shows the hint matching the
     * state after toggling.
     */
    private fun onClickAnchorView(enHint: Int, disHint: Int, anchor: ImageView) {
        anchor.isSelected = anchor.isSelected.not()
        val content = getString(if (anchor.isSelected) enHint else disHint)
        LiveViewUtils.createBubble(BubblePopupWindow(this), content).gravity(3).show(anchor)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        Timber.d("requestCode %s permissions %s grantResults %s",
                requestCode, permissions.size, grantResults.size)
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                permissions.forEach {
                    Timber.d("permission %s", it)
                }
                // permissions and grantResults are paired by index.
                permissions.indices.forEach { i ->
                    val grantResult = grantResults[i]
                    val permission = permissions[i]
                    Timber.d("grantResult %s", grantResult)
                    // The first denied entry ends handling through return, so the callback gets
                    // true only when no entry was denied.
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        // The settings dialog appears only when shouldShowRationale returns false;
                        // otherwise the method returns without a dialog or a callback.
                        if (!PermissionUtils.shouldShowRationale(this, permission)) {
                            // RECORD_AUDIO gets the microphone message; every other permission
                            // here gets the storage message.
                            val msgRes = when (permission) {
                                Manifest.permission.RECORD_AUDIO -> R.string.record_microphone_permissions_msg
                                else -> R.string.record_storage_permission_msg
                            }
                            DialogFactory.CastBoxDialogBuilder(this@RoomSetupActivity)
                                    .title(R.string.record_add_permissions_title)
                                    .content(msgRes)
                                    .negativeText(R.string.cancel)
                                    .positiveText(R.string.settings)
                                    .onNegative(NegativeDialogCallback)
                                    .onPositive { _, _ ->
                                        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", packageName, null)).apply {
                                            // Opens the app's system settings page in a new task.
                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        })
                                    }
                                    .cancelListener {
                                        // Cancelling reports false to the pending caller and
                                        // clears it so it is not invoked twice.
                                        this.mPermissionCallBack?.invoke(false)
                                        this.mPermissionDialogShow = false
                                        this.mPermissionCallBack = null
                                    }
                                    .dismissListener {
                                        this.mPermissionDialogShow = false
                                    }
                                    .cancelable(false)
                                    .build().show()
                            // Set after show so isPermissionChecked ignores confirm taps while the
                            // dialog is up.
                            mPermissionDialogShow = true
                        }
                        return
                    }
                }
                mPermissionCallBack?.invoke(true)
                mPermissionCallBack = null
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            Crop.REQUEST_CROP -> {
                if (resultCode == RESULT_OK) {
                    // Crop.getOutput reads the cropped file's URI from the result intent.
                    mPicImageFileUri = Crop.getOutput(data)
                    if (mPicImageFileUri != null) {
                        GlideApp.with(this)
                                .load(mPicImageFileUri)
                                .placeholder(R.drawable.ic_account_pic_default)
                                .into(pic)
                        // Focus is returned to the name field after the cover is shown.
                        live_name.requestFocus()
                    }
                    // The change badge appears only when a cropped cover exists.
                    picChange.visibility = if (mPicImageFileUri == null) View.GONE else View.VISIBLE
                    // The new cover can satisfy the cover requirement, so the confirm button is
                    // rechecked.
                    invalidateOptionsMenu()
                } else if (resultCode == Crop.RESULT_ERROR) {
                    ToastUtil.show(Crop.getError(data).message)
                }
            }
            Crop.REQUEST_PICK -> {
                Timber.d("pick pic result=" + if (resultCode == Activity.RESULT_OK) "ok" else "error")
                if (resultCode == Activity.RESULT_OK) {
                    // Output goes to the app cache under a name built from the current time in
                    // seconds; a value of 42 gives cropped-personal42.jpg.
                    val appUploadDir = File(cacheDir, "cropped-personal" + System.currentTimeMillis() / 1000 + ".jpg")
                    // asSquare forces a 1:1 crop; the library reports back under
                    // Crop.REQUEST_CROP.
                    Crop.of(data?.data, Uri.fromFile(appUploadDir))
                            .asSquare()
                            .start(this)
                }
            }
        }
    }

    /**
     * The tag is kept in View.tag for onCreateOptionsMenu and the tag dialog; a null or empty tag
     * shows the add-tag prompt instead.
     */
    private fun updateTagView(tag: String?) {
        tagView.tag = tag
        tagView.text = if (tag.isNullOrEmpty())
            resources.getString(R.string.live_edit_room_info_add_tag)
        else
            tagView.tag.toString()
    }

    private fun refreshUI() {
        // Each setText is followed by moving the cursor to the end of the text.
        live_name.setText(mRoomInfo?.name)
        live_name.setSelection(live_name.text.toString().length)
        live_desc.setText(mRoomInfo?.notice)
        live_desc.setSelection(live_desc.text.toString().length)
        live_name.textSize = if (live_name.length() > 10) 16.0f else 20.0f
        // The explicit toggle is shown only when Account.isExplicitAdultMode accepts the account's
        // birthday.
        explicit.visibility = if (Account.isExplicitAdultMode(rxStore.getAccount().birthday)) View.VISIBLE
        else View.GONE
        explicit.isSelected = mRoomInfo?.explicit ?: false
        multi_host.isSelected = mRoomInfo?.isMultiHost ?: false
        val coverUrl = mRoomInfo?.coverUrl
        // Without a coverUrl a placeholder image is shown and the change badge stays hidden.
        if (coverUrl.isNullOrEmpty()) {
            pic.setImageResource(R.drawable.live_edit_room_pic)
        } else {
            glideLoadCoverUtils.loadCover(this@RoomSetupActivity, coverUrl, 0, pic)
        }
        picChange.visibility = if (coverUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A null name or notice is shown as a count of "0".
        live_name_count.text = getString(R.string.live_edit_room_info_name_count,
                mRoomInfo?.name?.length.let { if (it == null) "0" else it.toString() })
        live_desc_count.text = getString(R.string.live_edit_room_info_desc_count,
                mRoomInfo?.notice?.length.let { if (it == null) "0" else it.toString() })
        updateTagView(mRoomInfo?.tag)

        // A missing backgroundUrl becomes "", which the callback maps to the default gradient.
        mThemeAdapter.mSelectedPic = mRoomInfo?.backgroundUrl ?: ""
        mThemeAdapter.onChangeThemeCallback.invoke(mThemeAdapter.mSelectedPic)
        // A new layout manager and adapter are attached on each refreshUI call.
        img_list.layoutManager = WrapLinearLayoutManager(this).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        img_list.adapter = mThemeAdapter
        try {
            // The theme list is a JSON array of RoomTheme read under the key rm_theme_list;
            // entries with a null or empty pic are dropped.
            val json = firebaseManager.getString("rm_theme_list")
            mThemeAdapter.updateData(GsonProvider.gson()
                    .fromJson(json, Array<RoomTheme>::class.java)
                    .filter { roomTheme -> roomTheme.pic?.isEmpty()?.not() ?: false }
                    .toMutableList())
        } catch (e: Exception) {
            // Any parse or read failure falls back to updateData with no arguments.
            mThemeAdapter.updateData()
        }
    }

    /**
     * Tapping confirm again while the settings dialog is showing does nothing.
     */
    private fun isPermissionChecked(callBack: (Boolean) -> Unit) {
        if (mPermissionDialogShow) return

        mPermissionCallBack = callBack
        // Below API 23 runtime permissions do not exist, so the callback gets true at once.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Only permissions not yet granted are requested, from storage read, storage write and
            // microphone.
            val permissions = mutableListOf<String>()
            if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

            if (!PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                permissions.add(Manifest.permission.RECORD_AUDIO)
            }

            val needPermissions = permissions.toTypedArray()
            // When all three are already granted, the callback runs immediately without a
            // permission request.
            if (needPermissions.isEmpty()) {
                mPermissionCallBack?.invoke(true)
            } else {
                ActivityCompat.requestPermissions(this,
                        needPermissions, REQUEST_CODE_REQUEST_PERMISSIONS)
            }
        } else {
            mPermissionCallBack?.invoke(true)
        }
    }

    private fun startLive() {
        // The click is logged before the network check, so offline taps are still counted.
        eventLogger.logEvent("lv_start_now_clk", "")
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.show(R.string.discovery_error_msg)
            return
        }

        // The progress dialog is passed to StartLiveDialogStep, StartLiveSuccess and
        // StartLiveError.
        val dialog = DialogFactory.CastBoxDialogBuilder(this)
                .content(R.string.loading)
                .progress(true, 0).build()
        dialog.show()

        // StartLivePrepare runs first on the true seed, and StartLiveCreate is chained after it
        // with concatMap, so the two run in order.
        val startNow =
                Observable.just(true)
                        .flatMap(StartLivePrepare(this))
                        .subscribeOn(Schedulers.io())
                        .concatMap(StartLiveCreate(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

        // UpdateRoomStep follows creation; StartLiveDialogStep sees each item on the main thread,
        // and only items passing HasResultPredicate reach StartLiveFinish on the io scheduler.
        val result = startNow
                .subscribeOn(Schedulers.io())
                .concatMap(UpdateRoomStep(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(StartLiveDialogStep(this, dialog))
                .filter(HasResultPredicate)
                .observeOn(Schedulers.io())
                .concatMap(StartLiveFinish(this))
                .observeOn(AndroidSchedulers.mainThread())

        // ActivityRxHelper.bind subscribes the chain for this activity with the success and error
        // handlers.
        ActivityRxHelper.bind(this, result, StartLiveSuccess(this, dialog), StartLiveError(dialog))
    }

    companion object {
        /**
         * Builds the fallback room background as a rectangle filled by a vertical gradient.
         */
        fun getDefaultThemeBg(context: Context): Drawable {
            return PaintDrawable().apply {
                setShape(RectShape())
                shaderFactory = object : ShapeDrawable.ShaderFactory() {
                    // Called when the drawable's bounds change; the gradient spans the screen
                    // height rather than the given height, with four colors at 0, 0.15, 0.76 and
                    // 1.0 and edge colors clamped beyond.
                    override fun resize(width: Int, height: Int): Shader {
                        return LinearGradient(
                                0f, 0f, 0f, DisplayUtils.getScreenHeight(context).toFloat(),
                                intArrayOf(Color.parseColor("#221D43"),
                                        Color.parseColor("#5C4FC3"),
                                        Color.parseColor("#403bc6"),
                                        Color.parseColor("#31306A")),
                                floatArrayOf(0f, 0.15f, 0.76f, 1.0f),
                                Shader.TileMode.CLAMP)
                    }
                }
            }
        }
    }

}
