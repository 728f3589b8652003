/*
 * Extends the MaterialDialog builder so that each overridden setter returns the subclass, which
 * keeps chains able to reach the added methods, and build() makes a dialog subclass with a
 * cancel-by-default helper. The set-prefixed aliases and callback forward to the overrides, while
 * customView, cancelable and enableInput each fix one argument or flag of the library call.
 */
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

        /**
         * Each override only narrows the return type; without it, a chain such as
         * title(...).cancelable() would stop at the library's Builder and not compile.
         */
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

        @Override
        public CastBoxDialogBuilder inputType(int type) {
            super.inputType(type);
            return this;
        }

        /**
         * The hint and prefill go to the library unchanged; when the callback fires depends on
         * whether enableInput was called.
         */
        @Override
        public CastBoxDialogBuilder input(CharSequence hint, CharSequence prefill, @NonNull MaterialDialog.InputCallback callback) {
            super.input(hint, prefill, callback);
            return this;
        }

        @Override
        public CastBoxDialogBuilder onPositive(@NonNull MaterialDialog.SingleButtonCallback callback) {
            super.onPositive(callback);
            return this;
        }

        @Override
        public CastBoxDialogBuilder onNegative(@NonNull MaterialDialog.SingleButtonCallback callback) {
            super.onNegative(callback);
            return this;
        }

        /**
         * Passing false keeps the inflated layout out of a scroll view wrapper.
         */
        public CastBoxDialogBuilder customView(int layoutRes) {
            super.customView(layoutRes, false);
            return this;
        }

        public CastBoxDialogBuilder cancelable() {
            super.cancelable(true);
            return this;
        }

        /** The input's callback runs on every change, so the typed text is known when a button is pressed. */
        public CastBoxDialogBuilder enableInput() {
            super.alwaysCallInputCallback();
            return this;
        }

        /**
         * setContent, setPositiveText and setNegativeText go through the overrides above, so they
         * also return this builder.
         */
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

        /**
         * The constructor is package-private, so code outside this package gets a dialog only from
         * the builder.
         */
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
