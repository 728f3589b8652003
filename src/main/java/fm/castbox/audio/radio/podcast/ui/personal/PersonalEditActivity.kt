/*
 * Edits the signed-in user's profile: name, gender, birthday, about text, up to five cover photos,
 * and switches that hide location and age. Each account emission from rxStore fills the views and
 * the cover adapter. Row clicks open dialogs whose callbacks keep the picked values in fields and
 * leave the account untouched. Covers come from the system document picker, are cropped square
 * into cacheDir, and land in the adapter slot at croppingPosition. Saving uploads local covers in
 * order, sends every field to updateUserInfo, dispatches the returned account and finishes; back
 * asks before dropping changes.
 */
package fm.castbox.audio.radio.podcast.ui.personal

import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import timber.log.Timber

import com.afollestad.materialdialogs.MaterialDialog
import com.soundcloud.android.crop.Crop

import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.data.model.account.UploadFile
import fm.castbox.audio.radio.podcast.data.store.DataStore
import fm.castbox.audio.radio.podcast.data.store.account.AccountActions
import fm.castbox.audio.radio.podcast.data.store.api.StateCache
import fm.castbox.audio.radio.podcast.data.store.location.LocationActions
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.BaseActivity
import fm.castbox.audio.radio.podcast.ui.personal.wallet.CoverItem
import fm.castbox.audio.radio.podcast.util.theme.ThemeUtil
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory
import fm.castbox.audio.radio.podcast.util.upload.UploadRequest
import fm.castbox.live.data.LiveDataManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import live.stream.audio.voice.chat.cuddle.R

class PersonalEditActivity : BaseActivity(),
                             View.OnClickListener,
                             CoverAdapter.OnItemClickCallback {
    /**
     * Counts as changed when a non-empty pending name differs from the saved one, a picked gender
     * (anything but -1) differs from the saved gender, or isChanged reports a different cover
     * list. Birthday, about text and the two switches are not compared here.
     */
    override fun onBackPressed() {
        val changed = (!TextUtils.isEmpty(this.userName) && this.userName != this.account!!.userName) ||
                (this.gender != -1L && this.gender != this.account?.gender) ||
                (this.age != -1L && this.age != this.account!!.age) ||
                isChanged
        if (changed) {
            // The negative button only closes the dialog. The positive one calls the superclass
            // back handling directly, so this check is not run again, and then logs a cancel
            // event.
            DialogFactory.CastBoxDialogBuilder(this).content(R.string.edit_leave_tip).negativeText(R.string.cancel).positiveText(R.string.ok).onNegative(MaterialDialog.SingleButtonCallback { _, _ ->
            }).onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                super@PersonalEditActivity.onBackPressed()
                analytics.logEvent("userinfo_edit", "cancel")
            }).build().show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The injected fields are filled by component.inject(this) in injectActivity and must not be
     * read before that.
     */
    @Inject
    lateinit var dataStore:DataStore
    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var preferencesManager: PreferencesManager
    @Inject
    lateinit var stateCache: StateCache
    @Inject
    lateinit var liveDataManager: LiveDataManager

    // True when the cover list differs from the account's saved photos
    private val isChanged: Boolean
        get() {
            // The comparison is by position, so reordering the same photos also counts as a
            // change. A freshly cropped cover has an empty url and differs from any non-empty
            // saved URL.
            val cover = coverAdapter.getItemList()
            // Before the account has arrived there are no saved photos to compare with.
            val photosList = account?.photosList ?: emptyList<String>()
            if (cover.size != photosList.size) return true

            for (i in photosList.indices) {
                // TextUtils.equals treats two null URLs as equal.
                val coverItem = cover[i] as CoverItem
                val url = photosList[i]
                if (!TextUtils.equals(coverItem.url, url)) return true
            }
            return false
        }

    /**
     * A built dialog is kept so that another click while it is up reuses it. Its positive and
     * cancel handlers set the field back to null, so the next click builds a fresh dialog seeded
     * with the latest pending value.
     */
    private var genderDialog: MaterialDialog? = null
    private var birthdayDialog: android.app.DatePickerDialog? = null
    /**
     * Holds the account's birthday format: formatBirthday parses with it, and save formats the
     * picked date with it. June 15 2000 is sent as "20000615" and shown as "2000/06/15".
     */
    private val birthdayDataFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    private val birthdayDisplayFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
    /**
     * Null until the date picker sets it, and never seeded from the account. While it is null,
     * save sends a null birthday.
     */
    private var birthday: Date? = null

    private var userNameDialog: MaterialDialog? = null
    /**
     * Because the name dialog uses alwaysCallInputCallback, this follows every keystroke, trimmed,
     * and not only the confirmed value.
     */
    private var userName: String? = null
    /**
     * Holds the index of the cover slot the next crop result will fill. -1 means no crop is
     * expected, and a crop result that arrives then is ignored. An index at or past the item count
     * appends a new cover.
     */
    private var croppingPosition = -1
    lateinit var coverAdapter: CoverAdapter

    private var aboutMe: String? = null

    /**
     * -1 means no gender was picked. The gender dialog and onBackPressed then fall back to the
     * account's gender, but save passes the field to updateUserInfo as it stands.
     */
    private var gender = -1L
    private val age = -1L

    private var aboutMeDialog: MaterialDialog? = null
    private var progressDialog: MaterialDialog? = null

    /**
     * Saved by onCreateOptionsMenu; until then updateSaveMenu does nothing.
     */
    private var menu: Menu? = null

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_personal_edit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.personal_edit)
        // Built once here and shown while a save is running.
        progressDialog = DialogFactory.CastBoxDialogBuilder(this)
            .content(R.string.updating)
            .progress(true, 0).build()
        // Unchecking "hide location" asks the store to refresh the location, which feeds the
        // observeLocation chain below. Checking it has no effect until save.
        findViewById<Switch>(R.id.locationToggle).setOnCheckedChangeListener { v, checked ->
            if (!checked) {
                dataStore.dispatch(LocationActions.RefreshLocationAction(dataManager, stateCache, preferencesManager)).subscribe()
            }

        }

        // The adapter exists before any account arrives, so isChanged and onActivityResult can use
        // it at once. Its own layout manager is installed on the grid.
        coverAdapter = CoverAdapter(this)
        coverAdapter.callback = this
        findViewById<AspectRatioRecyclerView>(R.id.coverArea).layoutManager = coverAdapter.layoutManager
        findViewById<AspectRatioRecyclerView>(R.id.coverArea).setHasFixedSize(true)
        findViewById<AspectRatioRecyclerView>(R.id.coverArea).adapter = coverAdapter

        val callback = CoverItemTouchCallback(coverAdapter)
        // Touch gestures on the cover grid are handled as CoverItemTouchCallback defines them,
        // acting on the same adapter.
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById<AspectRatioRecyclerView>(R.id.coverArea))

        // All six rows go through onClick, which branches on the view id.
        findViewById<LinearLayout>(R.id.personal_username_item).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.personal_gender_item).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.personal_aboutme_item).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.personal_location_item).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.personal_age_item).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.personal_age_switch).setOnClickListener(this)

        // Each account emission, observed on the main thread, refills the screen through
        // onAccountLoaded. bindToLifecycle ends the subscription with the activity.
        rxStore.observeAccount().compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ account -> onAccountLoaded(account) }, { it.printStackTrace() })

        // Location emissions that carry a country code are sent on the io scheduler as the only
        // non-null argument of updateUserInfo. A returned account with uid above zero is
        // dispatched to rxStore as an account update.
        dataStore.observeLocation().compose(bindToLifecycle())
            .observeOn(Schedulers.io())
            .filter { locationInfo -> !TextUtils.isEmpty(locationInfo.countryCode) }
            .flatMap { locationInfo -> dataManager.accountApi.updateUserInfo(null,null,null,null,null,null,null,locationInfo.countryCode!!) }
            .filter { account -> account.uid > 0 }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ account -> rxStore.dispatch(AccountActions.UpdateAccountAction(account)).subscribe()}, { it.printStackTrace() })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Null data is dropped before the request code is checked, so a picker or crop result
        // without data leaves croppingPosition unchanged.
        if (data == null) {
            return
        }

        when (requestCode) {
            REQUEST_CODE_CHOOSE_PICTURE -> {
                Timber.d("pick pic result=" + if (resultCode == RESULT_OK) "ok" else "error")
                if (resultCode == RESULT_OK) {
                    val picUri = data.data
                    // The time in seconds gives each crop its own file name in cacheDir.
                    val timestamp = System.currentTimeMillis() / 1000
                    val destination = Uri.fromFile(File(cacheDir, "cropped-personal$timestamp.jpg"))
                    // Opens the square crop screen; its result comes back here under
                    // Crop.REQUEST_CROP.
                    Crop.of(picUri, destination).asSquare().start(this)
                }
            }
            Crop.REQUEST_CROP -> {
                if (resultCode == RESULT_OK) {
                    val output = Crop.getOutput(data)
                    if (output != null && croppingPosition >= 0) {
                        val path = output.path
                        val newFile = File(path)
                        // Replacing a slot clears its url, so save uploads the new file and
                        // isChanged sees a difference. The file is set only if it exists;
                        // otherwise the item keeps its old file with an empty url.
                        if (croppingPosition < coverAdapter.items.size) {
                            val item = coverAdapter.items[croppingPosition]
                            item.url = ""
                            if (newFile.exists()) {
                                item.file = newFile
                            }
                            coverAdapter.notifyItemChanged(croppingPosition)
                        } else {
                            // Appending adds an item with an empty url and the cropped file; the
                            // file's existence is not checked on this path.
                            val itemNew = CoverItem("", newFile)
                            coverAdapter.items.add(itemNew)
                            coverAdapter.notifyDataSetChanged()
                        }
                        // Save is enabled only while at least one cover exists.
                        updateSaveMenu()
                    }
                } else if (resultCode == Crop.RESULT_ERROR) {
                    ToastUtil.show(Crop.getError(data).message)
                }
                // Runs for every crop result that has data, whether it succeeded or failed.
                croppingPosition = -1
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_personal, menu)
        this.menu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_save) {
            analytics.logEvent("userinfo_edit", "save")
            // concatMap uploads one cover at a time and keeps adapter order, so the joined string
            // follows the grid: URLs "a" and "b" become "a,b", and a null url becomes "".
            // uploadCover emits nothing when the server returns an empty URL, so that cover is
            // left out of the list. The switches are read when the request is built. The dispatch
            // in doOnNext runs before the switch to the main thread.
            progressDialog?.show()

            // Covers holding a local file are uploaded first, each taking its returned URL; all
            // covers, in order, then go to updateUserInfo with the picked birthday and switches.
            Observable.fromIterable(coverAdapter.getItemList())
                .concatMap { if (it.file != null) uploadCover(it) else Observable.just(it) }
                .toList()
                .toObservable()
                .flatMap<Account> { mLists -> dataManager.accountApi.updateUserInfo(userName, birthday?.let { birthdayDataFormat.format(it) },
                        mLists.joinToString(",") { it.url ?: "" }, aboutMe, gender, findViewById<Switch>(R.id.locationToggle).isChecked,
                        findViewById<Switch>(R.id.ageToggle).isChecked, null) }
                .filter { account -> account.uid > 0 }
                .doOnNext { account: Account ->
                    rxStore.dispatch(AccountActions.UpdateAccountAction(account)).subscribe()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                               // Success closes the screen; the edits are now held by the
                               // dispatched account.
                               progressDialog?.dismiss()
                               finish()
                           }, {
                               // On error the screen stays open with every pending edit kept, so
                               // the user can save again.
                               progressDialog?.dismiss()
                               Timber.e(it, "save error!")
                           }) { progressDialog?.dismiss() }

            return true
        }
        return true
    }

    override fun onDestroy() {
        // Only drops the dialog references; the dialogs are not dismissed here.
        super.onDestroy()
        userNameDialog = null
        genderDialog = null
        birthdayDialog = null
        aboutMeDialog = null
        progressDialog = null
    }

    private fun onAccountLoaded(account: Account?) {
        // A null account is ignored and leaves the screen as it was.
        if (account == null) {
            return
        }
        this.account = account
        val photosList = this.account!!.photosList
        // An empty saved list leaves the adapter as it is. Otherwise every emission replaces the
        // covers, including ones not yet saved.
        if (!photosList.isEmpty()) {
            // Turns each saved URL into a CoverItem without a file. blockingGet is safe to call
            // here because the source is an in-memory list. Seven saved URLs keep only the first
            // five.
            val items = Observable.fromIterable(photosList).map { url -> CoverItem(url, null) }.toList().blockingGet()
            // The adapter keeps at most five covers
            val newData = if (items.size > 5) items.subList(0, 5) else items
            coverAdapter.items.clear()
            coverAdapter.items.addAll(newData)
            coverAdapter.notifyDataSetChanged()
        }
        // These labels show saved account values, not pending fields. Unknown genders map to index
        // 2, and an empty birthday shows the personal_age0 text.
        findViewById<TextView>(R.id.text_personal_username).text = account.userName
        findViewById<TextView>(R.id.text_personal_gender).text = getGenderText(computeGenderIndex(this.account!!.gender))
        findViewById<TextView>(R.id.text_personal_age).text = formatBirthday(this.account!!.birthday)
        val accountAboutMe = this.account!!.aboutMe
        findViewById<TextView>(R.id.text_personal_about_me).text =
            if (TextUtils.isEmpty(accountAboutMe)) resources.getString(R.string.live_userinfo_desc) else accountAboutMe
        // Setting isChecked runs the onCreate listener when the value actually changes.
        findViewById<Switch>(R.id.locationToggle)!!.isChecked = this.account!!.isHideLocation
        findViewById<Switch>(R.id.ageToggle).isChecked = this.account!!.isHideAge
        val savedAboutMe = this.account!!.aboutMe
        // A non-empty saved text overwrites any pending about text on each emission; an empty one
        // leaves the pending text alone.
        if (!TextUtils.isEmpty(savedAboutMe)) {
            this.aboutMe = savedAboutMe
        }
        // A visible location is refreshed on every account load.
        if (!account.isHideLocation) {
            dataStore.dispatch(LocationActions.RefreshLocationAction(dataManager, stateCache, preferencesManager)).subscribe()
        }
    }

    private fun updateSaveMenu() {
        if (menu == null) {
            return
        }

        // Returns quietly when the menu has no save item.
        val item = menu!!.findItem(R.id.action_save) ?: return

        val enable = coverAdapter.items.size > 0
        item.isEnabled = enable

        // Colors the title black or gray with a span over its full length. If that throws, the
        // item is instead hidden while disabled and shown while enabled.
        try {
            val title = item.title
            val color = if (enable) Color.BLACK else Color.GRAY
            val spannable = SpannableStringBuilder(title)
            spannable.setSpan(ForegroundColorSpan(color), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            item.title = spannable
        } catch (throwable: Throwable) {
            item.isVisible = enable
        }

    }

    override fun onItemClick(position: Int, view: View) {
        // A tap on an existing cover opens an edit or delete popup. A position past the last item
        // is an empty slot and goes straight to the picker to append.
        if (position < coverAdapter.items.size) {
            val popup: PopupMenu
            // The PopupMenu constructor that takes a gravity exists only from API 19.
            if (Build.VERSION.SDK_INT >= 19) {
                popup = PopupMenu(this, view, Gravity.CENTER)
            } else {
                popup = PopupMenu(this, view)
            }
            popup.menuInflater.inflate(R.menu.menu_cover_edit, popup.menu)

            popup.setOnMenuItemClickListener { item ->
                val id = item.itemId
                when (id) {
                    R.id.action_edit -> {
                        // Remembering the position makes the coming crop result replace this cover
                        // instead of appending.
                        croppingPosition = position
                        openImagePicker()
                    }
                    R.id.action_delete -> {
                        // Deleting takes effect at once with no confirmation; it reaches the
                        // server only on save.
                        coverAdapter.items.removeAt(position)
                        coverAdapter.notifyItemRemoved(position)
                        updateSaveMenu()
                    }
                    else -> return@setOnMenuItemClickListener false
                }
                true
            }
            popup.show()
        } else {
            croppingPosition = position
            openImagePicker()
        }
    }

    override fun onClick(v: View) {

        when (v.id) {

            R.id.personal_username_item -> {
                // The dialog needs the account for its starting text, so clicks before the first
                // load do nothing.
                if (account == null) {
                    return
                }
                if (userNameDialog == null) {
                    userNameDialog = DialogFactory.CastBoxDialogBuilder(this)
                        .title(R.string.personal_edit_username_title)
                        .alwaysCallInputCallback()
                        .input(null, if (TextUtils.isEmpty(userName)) account!!.userName else userName,
                           MaterialDialog.InputCallback { _, input ->
                               userName = input.toString().trim { it <= ' ' }
                           })
                        .negativeText(R.string.cancel)
                        .onNegative(MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.cancel() })
                        .positiveText(R.string.ok)
                        .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                            if (!TextUtils.isEmpty(userName)) {
                                // Blank input leaves the label unchanged, but userName keeps the
                                // blank value.
                                findViewById<TextView>(R.id.text_personal_username).text = userName
                            }
                            updateSaveMenu()
                            userNameDialog = null
                        })
                        .cancelListener(DialogInterface.OnCancelListener { userNameDialog = null })
                        .build()
                }
                if (!userNameDialog!!.isShowing) {
                    userNameDialog!!.show()
                }
            }
            R.id.personal_gender_item -> {
                if (genderDialog == null) {
                    genderDialog = DialogFactory.CastBoxDialogBuilder(this)
                        .title(R.string.personal_edit_gender_title)
                        .alwaysCallSingleChoiceCallback()
                        .itemsCallbackSingleChoice(computeGenderIndex(if (gender == (-1).toLong()) account!!.gender else gender),
                            MaterialDialog.ListCallbackSingleChoice { _, _, which, _ ->
                                gender = getGender(which)
                                // Returning true accepts the selection as it is made.
                                true
                            })
                        .items(R.array.personal_genders)
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.ok)
                        .onNegative(MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.cancel() })
                        .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                            findViewById<TextView>(R.id.text_personal_gender).text = getGenderText(computeGenderIndex(gender))
                            updateSaveMenu()
                            genderDialog = null
                        })
                        .cancelListener(DialogInterface.OnCancelListener { genderDialog = null })
                        .build()

                }
                if (!genderDialog!!.isShowing) {
                    genderDialog!!.show()
                }

                return
            }
            R.id.personal_location_item -> {
                // Toggling the switch runs its onCreate listener, just as a direct tap would.
                val checked = findViewById<Switch>(R.id.locationToggle)!!.isChecked
                findViewById<Switch>(R.id.locationToggle)!!.isChecked = !checked
            }
            R.id.personal_age_item -> {

                // Starting date used when no birthday has been picked yet. The month is
                // zero-based, as in Calendar.
                var year = 2000
                var month = 5
                var day = 15

                if (birthday != null) {
                    val c = Calendar.getInstance()
                    c.timeInMillis = birthday!!.time
                    year = c.get(Calendar.YEAR)
                    month = c.get(Calendar.MONTH)
                    day = c.get(Calendar.DAY_OF_MONTH)
                }
                // Dark mode uses the theme resolved from cb_dialog_theme; 0 leaves
                // DatePickerDialog on its default theme.
                val theme = if (preferencesManager.isDarkMode!!) {
                    ThemeUtil.resolveAttr(this, R.attr.cb_dialog_theme)
                } else {
                    0
                }

                // A new picker is built on every click, starting at the last picked date.
                birthdayDialog = object : DatePickerDialog(
                    this, theme, DatePickerDialog.OnDateSetListener { _, selectedYear, selectedMonth, dayOfMonth ->
                        val calendar = Calendar.getInstance()
                        // Only year, month and day are set; the current time of day stays, which
                        // the yyyyMMdd format drops anyway.
                        calendar.set(selectedYear, selectedMonth, dayOfMonth)
                        birthday = calendar.time
                        findViewById<TextView>(R.id.text_personal_age).text = birthdayDisplayFormat.format(birthday)
                        updateSaveMenu()
                    }, year, month, day) {
                }

                birthdayDialog!!.show()
            }

            R.id.personal_age_switch -> {
                // Flips the age switch, whose value is read only at save.
                findViewById<Switch>(R.id.ageToggle).isChecked = !findViewById<Switch>(R.id.ageToggle).isChecked
                return
            }
            R.id.personal_aboutme_item -> {
                if (aboutMeDialog == null) {
                    // The text at build time is kept so that canceling restores it, because the
                    // input callback updates aboutMe on every keystroke.
                    val originalAboutMe = aboutMe
                    aboutMeDialog = DialogFactory.CastBoxDialogBuilder(this)
                        .title(R.string.personal_edit_about_me_title)
                        .alwaysCallInputCallback()
                        .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                        .inputRange(0, 600)
                        .input(
                            if (TextUtils.isEmpty(originalAboutMe)) resources.getString(R.string.live_userinfo_desc) else "",
                            if (!TextUtils.isEmpty(originalAboutMe)) originalAboutMe else null,
                            MaterialDialog.InputCallback { _, input ->
                                aboutMe = input.toString()
                            })
                        .negativeText(R.string.cancel)
                        .onNegative(MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.cancel() })
                        .positiveText(R.string.ok)
                        .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                            findViewById<TextView>(R.id.text_personal_about_me).text =
                                if (TextUtils.isEmpty(aboutMe)) resources.getString(R.string.live_userinfo_desc) else aboutMe
                            aboutMeDialog = null
                        })
                        .cancelListener(DialogInterface.OnCancelListener {
                            aboutMe = originalAboutMe
                            aboutMeDialog = null
                        })
                        .build()
                }
                if (!aboutMeDialog!!.isShowing) {
                    aboutMeDialog!!.show()
                }
            }
        }
    }

    private fun openImagePicker() {
        // Without permission the picker is not opened, and croppingPosition keeps the value set by
        // the caller.
        if (!checkStoragePermission()) {
            return
        }

        try {

            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).setType("image/*")
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_PICTURE)
        } catch (e: ActivityNotFoundException) {
            // No app available to pick an image
        }

    }

    private fun getGenderText(index: Int): String {
        var index = index
        val data = resources.getStringArray(R.array.personal_genders)

        // An out-of-range index shows the entry at 2, the same slot computeGenderIndex uses for
        // any other gender.
        if (index < 0 || index >= data.size) {
            Timber.d("getGenderText error index=$index")
            index = 2
        }

        return data[index]
    }

    private fun getGender(index: Int): Long {
        // The reverse of computeGenderIndex; for 0, 1 and 2 it gives back the gender that index
        // maps from.
        return when (index) {
            0 -> Account.GENDER.MALE
            1 -> Account.GENDER.FEMALE
            else -> Account.GENDER.OTHER
        }
    }

    private var account: Account? = null
        /**
         * Set only by onAccountLoaded; stays null until the first non-null account arrives.
         */
        private set

    /**
     * Turns "20000615" into "2000/06/15". An empty value, or one that fails to parse, gives the
     * personal_age0 text.
     */
    private fun formatBirthday(value: String?): String {
        var ret = resources.getString(R.string.personal_age0)
        if (!TextUtils.isEmpty(value)) {
            try {
                val date = birthdayDataFormat.parse(value)
                ret = birthdayDisplayFormat.format(date)
            } catch (e: ParseException) {
                Timber.e(e, "parse format error!")
            }

        }

        return ret
    }

    private fun computeGenderIndex(gender: Long): Int {
        return if (gender == Account.GENDER.MALE) {
            0
        } else if (gender == Account.GENDER.FEMALE) {
            1
        } else {
            2
        }
    }

    private fun uploadCover(item: CoverItem): Observable<CoverItem> {
        val file = item.file
        var extension = ""
        if (!TextUtils.isEmpty(file?.name)) {
            // Takes the text after the last dot: "crop.jpg" gives "jpg". With no dot, lastIndexOf
            // returns -1 and the whole name is used; an empty name leaves "".
            extension = file!!.name.substring(file.name.lastIndexOf(".") + 1)
        }
        // The progress callback is left empty; nothing reports upload progress.
        val requestBody = UploadRequest(file, UploadRequest.ProgressListener { })
        // Uploads on the io scheduler. A response with an empty URL is filtered out, so the item
        // emits nothing. On success the same item gets the returned URL and keeps its file.
        return dataManager.upload(UploadFile.TYPE.IMAGE, extension, requestBody)
            .subscribeOn(Schedulers.io())
            .filter { uploadFile -> !TextUtils.isEmpty(uploadFile.url) }
            .map { uploadFile ->
                item.url = uploadFile.url
                item
            }
    }

    companion object {
        /**
         * Matches the picker result in onActivityResult.
         */
        private const val REQUEST_CODE_CHOOSE_PICTURE = 9162
    }
}
