// The view accessors of layout activity_main, as the Kotlin Android Extensions plug-in makes them.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import live.stream.audio.voice.chat.cuddle.R

val Activity.viewpager: ViewPager get() = findViewById(R.id.viewpager)
val Activity.tab_discover: View get() = findViewById(R.id.tab_discover)
val Activity.tab_personal: View get() = findViewById(R.id.tab_personal)
val Activity.tab_create: View get() = findViewById(R.id.tab_create)
