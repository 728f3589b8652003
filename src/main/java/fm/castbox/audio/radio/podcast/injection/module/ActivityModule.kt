/*
 * Carries the screen that ActivityComponent hands out as both Context and Activity.
 */
package fm.castbox.audio.radio.podcast.injection.module

import android.app.Activity

class ActivityModule(val activity: Activity)
