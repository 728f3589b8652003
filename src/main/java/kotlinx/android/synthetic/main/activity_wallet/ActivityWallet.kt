// The view accessors of layout activity_wallet, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.activity_wallet

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.kennyc.view.MultiStateView
import live.stream.audio.voice.chat.cuddle.R

val Activity.coin_info: View get() = findViewById(R.id.coin_info)
val Activity.diamond_info: View get() = findViewById(R.id.diamond_info)
val Activity.coin_balance: TextView get() = findViewById(R.id.coin_balance)
val Activity.diamond_balance: TextView get() = findViewById(R.id.diamond_balance)
val Activity.multiStateView: MultiStateView get() = findViewById(R.id.multiStateView)
