package live.stream.audio.voice.chat.cuddle.injection.component

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment

/**
 * A fragment's graph: its activity is its Context and Activity, the rest comes from the application's.
 */
class FragmentComponent(parent: ApplicationComponent, private val fragment: Fragment) : ApplicationComponent(parent) {

    override fun provided(type: Class<*>, name: String?): Any? =
            if (type == Context::class.java || type == Activity::class.java) fragment.requireActivity() else super.provided(type, name)
}
