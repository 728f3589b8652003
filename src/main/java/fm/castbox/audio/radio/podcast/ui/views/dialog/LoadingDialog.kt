/*
 * A plain ProgressDialog under the app's own type, adding nothing.
 */
package fm.castbox.audio.radio.podcast.ui.views.dialog

import android.app.ProgressDialog
import android.content.Context

class LoadingDialog(context: Context) : ProgressDialog(context)
