/*
 * Shows a centered dialog-style screen that asks for camera and microphone access and closes once
 * both are granted. onCreate binds the layout to PermissionRequestViewModel, registers observers
 * on cameraGranted and micGranted, and then seeds both from the current permission state. Each
 * observer recomputes allGranted and calls finish when both flags are true. Tapping a row requests
 * one permission, with code 23 for camera or 22 for microphone. onRequestPermissionsResult writes
 * the outcome back into the matching flag, which runs the same observers.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui.permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.databinding.DataBindingUtil
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.databinding.ActivityRequestPermissionBinding
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.KtBaseActivity
import live.stream.audio.voice.chat.cuddle.util.ui.ScreenUtils

class RequestPermissionActivity : KtBaseActivity() {

    lateinit var dataBinding: ActivityRequestPermissionBinding

    /**
     * NewInstanceFactory builds the view model with its no-argument constructor, and the instance
     * is scoped to this activity.
     */
    val viewModel: PermissionRequestViewModel by lazy {

        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PermissionRequestViewModel::class.java)
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mActivityRequestPermissionBinding: ActivityRequestPermissionBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_request_permission)
        this.dataBinding = mActivityRequestPermissionBinding
        mActivityRequestPermissionBinding.setLifecycleOwner(this)
        this.dataBinding.viewModel = viewModel
        // Each observer reads the other flag with !!, so both flags must hold a value by the time
        // it fires. Example: camera true and mic false keeps the screen open and sets allGranted
        // to false.
        viewModel.cameraGranted().observe(this, Observer {
            if (it!! && viewModel.micGranted().value!!) {
                finish()
            }
            viewModel.allGranted().value =
                it!! && viewModel.micGranted().value!!
        })
        viewModel.micGranted().observe(this, Observer {
            if (it!! && viewModel.cameraGranted().value!!) {
                finish()
            }
            viewModel.allGranted().value =
                it!! && viewModel.cameraGranted().value!!
        })
        // The flags are seeded after the observers are registered, so permissions that are already
        // granted go through the same close-or-update path.
        viewModel.cameraGranted().value =
            checkPermission(Manifest.permission.CAMERA)
        viewModel.micGranted().value =
            checkPermission(Manifest.permission.RECORD_AUDIO)
        // Request code 23 routes the result to the camera branch of onRequestPermissionsResult,
        // and 22 routes to the microphone branch.
        findViewById<LinearLayout>(R.id.llCamera).setOnClickListener {
            requestPermission(
                Manifest.permission.CAMERA,
                23
            )
        }
        findViewById<LinearLayout>(R.id.llMicrophone).setOnClickListener {
            requestPermission(
                Manifest.permission.RECORD_AUDIO,
                22
            )
        }
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            finish()
        }
    }

    /**
     * Compares the current grant state with PERMISSION_GRANTED and logs the result before
     * returning it.
     */
    fun checkPermission(permission: String): Boolean {
        val granted =
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        Log.d("----permision=", granted.toString())
        return granted
    }

    /**
     * Asks for one permission at a time, so the result arrays hold exactly one entry at index 0.
     */
    fun requestPermission(permission: String, requestCode: Int) {

        ActivityCompat.requestPermissions(
            this,
            arrayOf(permission),
            requestCode
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            22 -> {
                // An empty grantResults array, as after an interrupted request, counts as not
                // granted.
                viewModel.micGranted().value =
                    grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                // A denial with no rationale to show sends the user to this app's system settings
                // page to grant access by hand. Because && short-circuits, permissions[0] is read
                // only when a result exists.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        permissions[0]
                    )
                ) {
                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    intent.data = Uri.fromParts("package", applicationContext.packageName, null)
                    startActivity(intent)
                }
            }
            23 -> {
                viewModel.cameraGranted().value =
                    grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        permissions[0]
                    )
                ) {
                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    intent.data = Uri.fromParts("package", applicationContext.packageName, null)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Runs on every start, including the return from the settings page, so the dialog size is
     * reapplied each time.
     */
    override fun onStart() {
        super.onStart()
        window?.let {
            it.setBackgroundDrawableResource(R.drawable.shape_permission_dialog_bg)
            val lp: WindowManager.LayoutParams = it.attributes
            lp.run {
                // The window width is 80% of the screen width. For example, a 1080 px screen gives
                // a width of 864 px, while the height wraps the content.
                width =
                    (ScreenUtils.getScreenWidth(this@RequestPermissionActivity) * 0.8F).toInt()
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // The changed attributes take effect only once they are set back on the window.
                it.setAttributes(lp)
            }
            it.setGravity(Gravity.CENTER)
        }
    }

    override fun injectActivity(activityComponent: ActivityComponent?) {
        activityComponent?.inject(this)
    }

    /**
     * Returns the same layout that onCreate inflates through DataBindingUtil.
     */
    override fun layoutResId(): Int {
        return R.layout.activity_request_permission
    }

    // Back is ignored; the dialog closes via btnOk or once both permissions are granted.
    override fun onBackPressed() {
    }
}
