// The view accessors of layout activity_follow_list, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.activity_follow_list

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.kennyc.view.MultiStateView
import live.stream.audio.voice.chat.cuddle.R

val Activity.multiStateView: MultiStateView get() = findViewById(R.id.multiStateView)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
