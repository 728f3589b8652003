package fm.castbox.audio.radio.podcast.ui.web

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Loads links inside the page's own WebView.
 */
open class BaseWebViewClient : WebViewClient() {

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false
}
