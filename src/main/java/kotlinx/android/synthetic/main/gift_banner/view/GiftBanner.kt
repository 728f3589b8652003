// The view accessors of layout gift_banner, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.gift_banner.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import live.stream.audio.voice.chat.cuddle.R

val View.bannerBar: View get() = findViewById(R.id.bannerBar)
val View.userCover: ImageView get() = findViewById(R.id.userCover)
val View.userName: TextView get() = findViewById(R.id.userName)
val View.giftName: TextView get() = findViewById(R.id.giftName)
val View.giftCover: ImageView get() = findViewById(R.id.giftCover)
val View.giftCountArea: View get() = findViewById(R.id.giftCountArea)
val View.giftCount: TextView get() = findViewById(R.id.giftCount)
