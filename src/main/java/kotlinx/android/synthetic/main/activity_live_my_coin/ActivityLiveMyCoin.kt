// The view accessors of layout activity_live_my_coin, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.activity_live_my_coin

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.kennyc.view.MultiStateView
import live.stream.audio.voice.chat.cuddle.R

val Activity.multiStateView: MultiStateView get() = findViewById(R.id.multiStateView)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)
