// The view accessors of layout item_live_cash_out_footer, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.item_live_cash_out_footer.view

import android.view.View
import android.widget.TextView
import live.stream.audio.voice.chat.cuddle.R

val View.email: TextView get() = findViewById(R.id.email)
val View.email_layout: View get() = findViewById(R.id.email_layout)
