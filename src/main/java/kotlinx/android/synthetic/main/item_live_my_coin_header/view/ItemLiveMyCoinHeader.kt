// The view accessors of layout item_live_my_coin_header, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.item_live_my_coin_header.view

import android.view.View
import android.widget.TextView
import live.stream.audio.voice.chat.cuddle.R

val View.coin: TextView get() = findViewById(R.id.coin)
