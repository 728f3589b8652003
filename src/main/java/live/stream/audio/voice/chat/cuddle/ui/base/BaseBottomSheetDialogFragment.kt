package live.stream.audio.voice.chat.cuddle.ui.base

import android.content.Context
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.view.View
import fm.castbox.audio.radio.podcast.app.App
import live.stream.audio.voice.chat.cuddle.injection.component.FragmentComponent

/** A bottom sheet whose @Inject fields are filled when it is attached, and whose layout is bound once made. */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectFragment(FragmentComponent(App.getAppComponent(), this))
    }

    abstract fun injectFragment(component: FragmentComponent)

    abstract fun layoutResId(): Int

    abstract fun bindView(view: View)
}
