// The view accessors of layout activity_live_room, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.activity_live_room

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import live.stream.audio.voice.chat.cuddle.R

val Activity.root_view: FrameLayout get() = findViewById(R.id.root_view)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.error_view: View get() = findViewById(R.id.error_view)
