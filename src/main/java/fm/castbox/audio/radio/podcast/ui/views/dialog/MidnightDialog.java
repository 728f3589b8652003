/*
 * A dialog whose cancel and confirm views are bound by id, which ignores the back key and logs,
 * instead of throwing, any failure to show.
 */
package fm.castbox.audio.radio.podcast.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import live.stream.audio.voice.chat.cuddle.R;

public class MidnightDialog extends Dialog {
    /**
     * Both views are assigned by the generated binding class, not in this class.
     */
    @BindView(R.id.cancel_button)
    View cancelButton;
    @BindView(live.stream.audio.voice.chat.cuddle.R.id.confirm_button)
    View confirmButton;

    @Override
    public void show() {
        try {
            // If showing fails, for example when the window can no longer host a dialog, the error
            // is logged and the dialog stays hidden.
            super.show();
        } catch (Exception e) {
            Log.e("DialogFactory", "", e);
        }
    }

    /**
     * Left empty, so the back key does not dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    protected MidnightDialog(Context context) {
        super(context);
    }
}
