/*
 * Shows a centered tips dialog whose title, icon and button text depend on a type string in the
 * fragment arguments. A companion factory puts the type, and optionally a user name or coin
 * values, into the argument bundle; lazy properties read them once, and onViewCreated calls
 * initView to fill the layout and wire the OK button. Pressing OK may report an event, runs
 * onOkClickCallback if set, then dismisses, which runs dismissCallback first. outsideClick must be
 * set before onResume, where it becomes the dialog's cancelability.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui.tips

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.injection.component.FragmentComponent
import live.stream.audio.voice.chat.cuddle.engine.tracker.EventTracker
import live.stream.audio.voice.chat.cuddle.ui.base.BaseDialogFragment
import live.stream.audio.voice.chat.cuddle.util.ui.ScreenUtils

class TipsDialogFragment : BaseDialogFragment() {

    private val typeLazy by lazy {
            arguments?.getString(TIPS_TYPE)
    }

    private val userNameLazy by lazy {
        // Bundle.getString returns the default when the key is missing or maps to null, but the
        // whole expression is null if arguments were never set.
        arguments?.getString(TIPS_USER_NAME, "this user")
    }

    private val chargeCoinsLazy by lazy {
        arguments?.getString(TIPS_CHARGE_COIN, "120")
    }

    private val coinBalanceLazy by lazy {
            arguments?.getString(TIPS_COIN_BALANCE, "50")
    }

    /**
     * False by default, so the dialog is not cancelable and closes only through the OK button or a
     * caller's dismiss().
     */
    var outsideClick = false
    /**
     * Both callbacks may be left unset; every use checks isInitialized before invoking.
     */
    lateinit var dismissCallback: () -> Unit
    lateinit var onOkClickCallback: () -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        setCancelable(outsideClick)
    }

    fun initView(){
        // The type is compared with TipsType enum names, so callers must pass TipsType.X.name. A
        // null or unmatched type leaves the layout's own text and icon, but the OK button is still
        // wired below.
        if (type==TipsType.TIPS_CANCEL.name){
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.tips_cancel)
        } else if (type==TipsType.TIPS_REJECT.name){
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.tips_reject)
        } else if (type==TipsType.TIPS_TIME_OUT.name){
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.tips_time_out)
        } else if (type==TipsType.TIPS_OFFLINE.name){
            // userName fills the format placeholder; with the single-argument factory it falls
            // back to "this user".
            requireView().findViewById<TextView>(R.id.tvTitle).text = String.format(resources.getString(R.string.video_leave_tips),userName)
            requireView().findViewById<ImageView>(R.id.ivTips).setImageResource(R.drawable.ic_video_leave)
        } else if (type==TipsType.TIPS_USER_NOT_AVAILABLE.name) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = String.format(resources.getString(R.string.user_not_available),userName)
            requireView().findViewById<ImageView>(R.id.ivTips).setImageResource(R.drawable.ic_video_unavaliable)
        } else if (type==TipsType.TIPS_BLOCK.name){
            requireView().findViewById<TextView>(R.id.tvTitle).text = String.format(resources.getString(R.string.tips_block))
            requireView().findViewById<ImageView>(R.id.ivTips).setImageResource(R.drawable.ic_video_block)
            requireView().findViewById<Button>(R.id.btnOk).text = resources.getString(R.string.ok_understand)
        } else if (type==TipsType.TIPS_NOT_ENOUGH_MONEY.name){
            // With newInstance(type, null, null), the title shows "50" through have_coin and
            // tvSecond shows "120", the getString defaults.
            requireView().findViewById<TextView>(R.id.tvTitle).text = String.format(resources.getString(R.string.have_coin),coinBalance)
            val drawable = resources.getDrawable(R.drawable.live_my_coin)
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum width and height before being put at the title's end.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<TextView>(R.id.tvSecond).text = chargeCoins
            requireView().findViewById<TextView>(R.id.tvTitle).setCompoundDrawables(null, null, drawable, null)
            requireView().findViewById<Button>(R.id.btnOk).text = resources.getString(R.string.video_continue)
        }
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener {
            // 点击事件
            if (type==TipsType.TIPS_NOT_ENOUGH_MONEY.name){
                EventTracker.report("video")
            }
            // The callback, when set, runs first; then dismiss() also fires dismissCallback.
            if (::onOkClickCallback.isInitialized){
                onOkClickCallback.invoke()
            }
            dismiss()
        }
    }

    override fun injectFragment(component: FragmentComponent) {
        component?.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_tips_dialog
    }

    /**
     * dismissCallback runs before the base dismiss, while the fragment is still attached.
     */
    override fun dismiss() {
        if (::dismissCallback.isInitialized){
            dismissCallback.invoke()
        }
        super.dismiss()
    }

    /**
     * The window exists only once the dialog is created, so size is applied here rather than in
     * onCreate. For a 1080-pixel-wide screen the dialog is 864 pixels wide; height wraps the
     * content.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.shape_permission_dialog_bg)
            val params = window.attributes
            val screenWidth = ScreenUtils.getScreenWidth(context)
            params.width = (0.8f * screenWidth).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
            window.setGravity(Gravity.CENTER)
        }

    }


    companion object {
        const val TIPS_CHARGE_COIN = "charge_coin"
        const val TIPS_COIN_BALANCE = "coin_balance"
        const val TIPS_TYPE = "tips_type"
        const val TIPS_USER_NAME = "user_name"

        /**
         * Used for offline and not-available tips, which format the user name into the title.
         */
        fun newInstance(type: String, userName: String): TipsDialogFragment {
            val fragment = TipsDialogFragment()
            val bundle = Bundle()
            bundle.putString(TIPS_USER_NAME, userName)
            bundle.putString(TIPS_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Null values are stored as null and replaced by the defaults when the lazy properties
         * read them.
         */
        fun newInstance(type: String, coinBalance: String?, chargeCoins: String?): TipsDialogFragment {
            val fragment = TipsDialogFragment()
            val bundle = Bundle()
            bundle.putString(TIPS_COIN_BALANCE, coinBalance)
            bundle.putString(TIPS_TYPE, type)
            bundle.putString(TIPS_CHARGE_COIN, chargeCoins)
            fragment.arguments = bundle
            return fragment
        }


        /**
         * For tips whose text needs no name or coin values.
         */
        fun newInstance(type: String): TipsDialogFragment {
            val fragment = TipsDialogFragment()
            val bundle = Bundle()
            bundle.putString(TIPS_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Each getter returns a cached lazy value; if it is first read before arguments are assigned,
     * it stays null for the fragment's lifetime.
     */
    val type: String?
        get() {
            return typeLazy
        }

    val userName: String?
        get() {
            return userNameLazy
        }

    val chargeCoins: String?
        get() {
            return chargeCoinsLazy
        }

    val coinBalance: String?
        get() {
            return coinBalanceLazy
        }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
