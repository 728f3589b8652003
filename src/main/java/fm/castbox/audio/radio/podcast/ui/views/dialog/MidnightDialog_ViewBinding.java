/*
 * Fills the dialog's cancel and confirm view fields from a source view at bind time, and clears
 * both on unbind.
 */
package fm.castbox.audio.radio.podcast.ui.views.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.stream.audio.voice.chat.cuddle.R;

public class MidnightDialog_ViewBinding implements Unbinder {
  private MidnightDialog target;

  public MidnightDialog_ViewBinding(MidnightDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in the source view, so the dialog's layout must contain
    // both ids.
    target.cancelButton = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    target.confirmButton = Utils.findRequiredView(source, live.stream.audio.voice.chat.cuddle.R.id.confirm_button, "field 'confirmButton'");
  }

  @Override
  public void unbind() {
    MidnightDialog target = this.target;
    // The target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the dialog's references to the views.
    target.cancelButton = null;
    target.confirmButton = null;
  }
}
