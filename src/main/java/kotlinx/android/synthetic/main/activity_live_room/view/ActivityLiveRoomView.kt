// The view accessors of layout activity_live_room inside a view, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.activity_live_room.view

import android.view.View
import live.stream.audio.voice.chat.cuddle.R

val View.button: View get() = findViewById(R.id.button)
