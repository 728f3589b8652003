package live.stream.audio.voice.chat.cuddle.ui.web

import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import fm.castbox.net.JsonHolder
import org.json.JSONObject

/** The base of a page's JS bridge: put on its WebView, it calls back into the page on the UI thread. */
open class WebViewJsInterface {

    private lateinit var page: WebView

    fun webView(): WebView = page

    /** Puts this bridge on the page under the name its script calls. */
    fun attach(webView: WebView, name: String) {
        page = webView
        webView.addJavascriptInterface(this, name)
    }

    @JavascriptInterface
    open fun closeWebview(params: String) {
        page.post { page.visibility = View.GONE }
    }

    /** Calls the page's function with the data as JSON. */
    fun callJs(method: String, data: Any?) = callJsMethod(method, JsonHolder.instance().toJson(data))

    /** Calls the page's function with one string argument. */
    fun callJsMethod(method: String, param: String) {
        page.post { page.evaluateJavascript("javascript:$method(${JSONObject.quote(param)})", null) }
    }
}
