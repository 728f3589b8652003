package fm.castbox.audio.radio.podcast.ui.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The app's dialogs: material dialogs whose callback answers the positive button.
 */
public class DialogFactory {

    public static class CastBoxDialogBuilder extends MaterialDialog.Builder {

        public CastBoxDialogBuilder(@NonNull Context context) {
            super(context);
        }

        @Override
        public CastBoxDialogBuilder title(int titleRes) {
            super.title(titleRes);
            return this;
        }

        @Override
        public CastBoxDialogBuilder content(int contentRes) {
            super.content(contentRes);
            return this;
        }

        @Override
        public CastBoxDialogBuilder positiveText(int positiveRes) {
            super.positiveText(positiveRes);
            return this;
        }

        @Override
        public CastBoxDialogBuilder negativeText(int negativeRes) {
            super.negativeText(negativeRes);
            return this;
        }

        public CastBoxDialogBuilder setContent(int contentRes) {
            return content(contentRes);
        }

        public CastBoxDialogBuilder setPositiveText(int positiveRes) {
            return positiveText(positiveRes);
        }

        public CastBoxDialogBuilder setNegativeText(int negativeRes) {
            return negativeText(negativeRes);
        }

        public CastBoxDialogBuilder callback(MaterialDialog.SingleButtonCallback callback) {
            onPositive(callback);
            return this;
        }

        @Override
        public CastBoxDialog build() {
            return new CastBoxDialog(this);
        }
    }

    public static class CastBoxDialog extends MaterialDialog {

        CastBoxDialog(Builder builder) {
            super(builder);
        }

        /** Lets a tap outside or back close the dialog. */
        public CastBoxDialog applyDefaults() {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            return this;
        }
    }
}
