// The view accessors of layout item_live_im_voice_call, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.item_live_im_voice_call.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import live.stream.audio.voice.chat.cuddle.R

val View.icon: ImageView get() = findViewById(R.id.icon)
val View.name: TextView get() = findViewById(R.id.name)
val View.accept: TextView get() = findViewById(R.id.accept)
val View.reject: TextView get() = findViewById(R.id.reject)
val View.handUp: TextView get() = findViewById(R.id.handUp)
val View.status: TextView get() = findViewById(R.id.status)
