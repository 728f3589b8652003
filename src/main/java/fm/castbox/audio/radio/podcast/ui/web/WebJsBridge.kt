package fm.castbox.audio.radio.podcast.ui.web

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import fm.castbox.audio.radio.podcast.ui.iap.GooglePaymentHelper
import javax.inject.Inject

/**
 * What the app's web pages may call: closing the page; purchases go through the payment helper.
 */
class WebJsBridge @Inject constructor() {

    @Inject
    lateinit var mPaymentHelper: GooglePaymentHelper

    var webView: WebView? = null

    val jsInterfaceName: String = "CastBoxJsBridge"

    @JavascriptInterface
    fun closeWebview(params: String) {
        webView?.post { (webView?.context as? Activity)?.finish() }
    }
}
