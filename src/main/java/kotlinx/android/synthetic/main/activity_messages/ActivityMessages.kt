// The view accessors of layout activity_messages, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.activity_messages

import android.app.Activity
import android.support.v7.widget.RecyclerView
import live.stream.audio.voice.chat.cuddle.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
