// The view accessors of layout item_multi_call, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.item_multi_call.view

import android.view.View
import android.widget.ImageView
import fm.castbox.live.ui.room.plugins.call.SpeakerTipsView
import live.stream.audio.voice.chat.cuddle.R

val View.portrait: ImageView get() = findViewById(R.id.portrait)
val View.speaker_tips: SpeakerTipsView get() = findViewById(R.id.speaker_tips)
