// The view accessors of layout activity_live_room_setup, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.activity_live_room_setup

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.kennyc.view.MultiStateView
import live.stream.audio.voice.chat.cuddle.R

/**
 * Each access runs findViewById again and casts the result to the declared type; nothing is
 * cached, so a read inside a loop repeats the search.
 */
val Activity.root_view: View get() = findViewById(R.id.root_view)
/**
 * Accessors with this name exist in several layout packages, so the import decides which layout's
 * view is meant.
 */
val Activity.multiStateView: MultiStateView get() = findViewById(R.id.multiStateView)
val Activity.pic: ImageView get() = findViewById(R.id.pic)
val Activity.picChange: View get() = findViewById(R.id.picChange)
/**
 * The name field and its counter are separate views; a change to one does not update the other.
 */
val Activity.live_name: EditText get() = findViewById(R.id.live_name)
val Activity.live_name_count: TextView get() = findViewById(R.id.live_name_count)
/**
 * The description field pairs with live_desc_count the same way the name field pairs with its
 * counter.
 */
val Activity.live_desc: EditText get() = findViewById(R.id.live_desc)
val Activity.live_desc_count: TextView get() = findViewById(R.id.live_desc_count)
val Activity.tagView: TextView get() = findViewById(R.id.tagView)
val Activity.explicit: ImageView get() = findViewById(R.id.explicit)
val Activity.multi_host: ImageView get() = findViewById(R.id.multi_host)
val Activity.img_list: RecyclerView get() = findViewById(R.id.img_list)
val Activity.buttonConfirm: TextView get() = findViewById(R.id.buttonConfirm)
