/*
 * Binds the views of a FullscreenLoginActivity layout into the activity's fields and releases them
 * again. The constructor looks up each view by resource id in the source view and assigns it to
 * the matching target field. ButterKnife's required lookups throw if a view is missing or has
 * another type. unbind clears those same fields and then lets the base binding clear its own.
 */
package fm.castbox.audio.radio.podcast.ui.personal.login;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import fm.castbox.audio.radio.podcast.ui.base.BaseActivity_ViewBinding;

import live.stream.audio.voice.chat.cuddle.R;

public class FullscreenLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FullscreenLoginActivity target;

  public FullscreenLoginActivity_ViewBinding(FullscreenLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    target.imageBg = Utils.findRequiredViewAsType(source, R.id.image_bg, "field 'imageBg'", ImageView.class);
    target.loginLater = Utils.findRequiredViewAsType(source, R.id.text_login_later, "field 'loginLater'", TextView.class);
    target.policyWarning = Utils.findRequiredViewAsType(source, R.id.text_policy_warning, "field 'policyWarning'", TextView.class);
    target.mDynamicArea = Utils.findRequiredViewAsType(source, R.id.dynamic_area, "field 'mDynamicArea'", FrameLayout.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
    target.sloganText = Utils.findRequiredViewAsType(source, R.id.slogan_text, "field 'sloganText'", TextView.class);
    // bottomView is looked up without a type check, so any View in the layout is accepted.
    target.bottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FullscreenLoginActivity target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageBg = null;
    target.loginLater = null;
    target.policyWarning = null;
    target.mDynamicArea = null;
    target.appName = null;
    target.sloganText = null;
    target.bottomView = null;
    target.bottomContainer = null;

    // The base binding is cleared last, after this class's fields.
    super.unbind();
  }
}
