/*
 * Looks up the web screen's progress bar, web view and error view by id in the source view,
 * throwing if any is absent, and nulls the web view and error view on unbind.
 */
package fm.castbox.audio.radio.podcast.ui.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import fm.castbox.audio.radio.podcast.ui.base.BaseActivity_ViewBinding;

import live.stream.audio.voice.chat.cuddle.R;

public class WebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_load, "field 'mProgressBar'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.errorView = null;

    // This class clears its own fields before the base class unbinds its share.
    super.unbind();
  }
}
