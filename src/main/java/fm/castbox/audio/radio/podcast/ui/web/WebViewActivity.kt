/*
 * Shows a web page in a WebView with a loading bar, an error view and a toolbar menu for refresh,
 * share, copy and open in browser. loadPage builds the final URL (http prefix and utm parameters)
 * and loads it with buildHeaders, which adds account headers only for the app's own host.
 * mWebViewClient sends every http-style link through the same headers or hands it to linkHandler,
 * and the internalClick flag tells page-load redirects apart from user taps. onPause and onResume
 * compare account snapshots so the page reloads after a sign-in change, and onDestroy tears down
 * the WebView and the JS bridge's payment helper.
 */
package fm.castbox.audio.radio.podcast.ui.web

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import butterknife.BindView

import live.stream.audio.voice.chat.cuddle.R

import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.ui.base.BaseSwipeActivity
import fm.castbox.audio.radio.podcast.ui.util.browser.BrowserUtil
import fm.castbox.audio.radio.podcast.ui.util.router.SchemePathFilter
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.util.AppUtil
import fm.castbox.audio.radio.podcast.util.theme.ThemeUtil
import fm.castbox.net.header.UserAgentBuilder

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import javax.inject.Inject
import javax.inject.Named

import okhttp3.OkHttpClient

import timber.log.Timber

class WebViewActivity : BaseSwipeActivity() {
    @BindView(R.id.progress_bar_load)
    lateinit var mProgressBar: ProgressBar
    /**
     * Nullable because onDestroy sets it to null after destroying the view.
     */
    @JvmField
    @BindView(R.id.webview)
    var mWebView: WebView? = null
    @JvmField
    @BindView(R.id.error_view)
    var errorView: View? = null

    /**
     * Starts as the intent's "title" extra and is replaced by each page title from
     * onReceivedTitle, so later utm campaigns use the current page title.
     */
    @JvmField
    var title: String? = null
    @Inject
    lateinit var dataStore: RootStore
    @Inject
    lateinit var jsBridge: WebJsBridge

    @Inject
    @JvmField
    @field:Named("web_debug")
    var webDebugEnabled: Boolean = false

    @Inject
    @field:Named("web")
    lateinit var okHttpClient: OkHttpClient

    @Inject
    protected lateinit var linkHandler: SchemePathFilter

    /**
     * Appends a page key for known paths, e.g. a url containing "/h5/rankings" gives the class
     * name followed by ":ranking"; unmatched urls give the bare class name.
     */
    override fun getScreenName(): String {
        val pageName = when {
            url?.contains("/h5/mylevel") == true -> "user_level"
            url?.contains("/h5/rankings") == true -> "ranking"
            url?.contains("/h5/mobile/mybag") == true -> "user_bag"
            url?.contains("/h5/event/") == true -> "event_page"
            else -> null
        }
        return if (pageName.isNullOrEmpty()) WebViewActivity::class.java.name else WebViewActivity::class.java.name + ":" + pageName
    }

    /**
     * Intent value that loadPage rewrites in place with the http prefix and utm parameters;
     * onReceivedHttpError compares against this rewritten form.
     */
    @JvmField
    var url: String? = null
    @JvmField
    var type: String? = null
    /**
     * The "aid" query value of the start url; analytics events are logged only when it is
     * non-empty.
     */
    private var aid: String? = ""
    @JvmField
    var from: String? = null
    /**
     * Null until the first onPause, so the first onResume never reloads.
     */
    private var accountSnapshot: AccountSnapshot? = null
    // False while loadPage() is loading a page, true again once a page has finished loading
    private var internalClick: Boolean = true

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The intent gave no url, so there is nothing to load.
        if (TextUtils.isEmpty(url)) {
            Timber.e("start url is null")
            finish()
            return
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title)
        }
        mToolbar?.navigationIcon = ContextCompat.getDrawable(this, ThemeUtil.resolveAttr(this, R.attr.ic_toolbar_close))
        mWebView?.webViewClient = mWebViewClient
        mWebView?.webChromeClient = mWebChromeClient
        // Back steps through the WebView history first, but not past a blank error page, whose
        // title is "about:blank"; returning false lets the activity handle back normally.
        mWebView?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (mWebView?.canGoBack() == true && "about:blank" != mWebView?.title) {
                    mWebView?.goBack()
                    return@setOnKeyListener true
                }
            }
            false
        }
        // The bridge receives the view before it is exposed to page scripts under its interface
        // name.
        jsBridge.webView = mWebView
        mWebView!!.addJavascriptInterface(jsBridge, jsBridge.jsInterfaceName)
        // Only checked once here for the start url; onPageStarted repeats the check for every
        // later page.
        if (url!!.contains("hide_title=1") && delegate.supportActionBar != null) {
            delegate.supportActionBar!!.hide()
        }

        val webSettings = mWebView?.settings
        webSettings?.builtInZoomControls = false
        webSettings?.javaScriptEnabled = true
        webSettings?.domStorageEnabled = true
        webSettings?.setGeolocationEnabled(true)
        webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings?.useWideViewPort = true
        webSettings?.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, http subresources are blocked on https pages.
            webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (webDebugEnabled) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }

        loadPage()

        // Read after loadPage, so the url already carries any added utm parameters.
        aid = getQueryParam(url!!, "aid")
        getQueryParam(url!!, "playbar")

        if (!TextUtils.isEmpty(aid)) {
            analytics.logEvent("webview_imp", aid!!, "")
        }
    }

    override fun onPause() {
        super.onPause()
        // Remembers which uid was signed in when the page left the foreground, with 0 for no
        // account.
        accountSnapshot = AccountSnapshot(dataStore.getAccount())
    }

    override fun onResume() {
        super.onResume()
        // Reload when the signed-in account changed while the page was in the background
        if (accountSnapshot != null) {
            val account = dataStore.getAccount()
            // Reloads when there is no account now or the uid differs from the snapshot, for
            // example after signing out or switching users.
            if (!(account != null && accountSnapshot!!.uid == account!!.uid)) {
                loadPage()
            }
        }
    }

    private fun loadPage() {
        // Marks the coming navigation as a load rather than a user tap; onPageFinished sets it
        // back.
        internalClick = false
        if (!url!!.startsWith("http")) {
            url = "http://$url"
        }
        if (!TextUtils.isEmpty(from)) {
            // E.g. from "home" and title "My Bag" give utm_source "a_home_h5" and utm_campaign
            // "a_home_h5_My+Bag", since URLEncoder encodes a space as "+".
            var utmSource = "a_" + from + "_h5"
            var utmCampaign = utmSource

            if (!TextUtils.isEmpty(title)) {
                try {
                    utmCampaign = utmSource + "_" + URLEncoder.encode(title, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

            }
            val utm = "utm_source=$utmSource&utm_medium=link&utm_campaign=$utmCampaign"
            // Reloads with an unchanged title find the same utm string already present and don't
            // append it again; otherwise it is joined with "&" when the url already has a query
            // and with "?" when it does not.
            url = if (url!!.contains(utm)) {
                url
            } else if (url!!.indexOf("?") > 0) {
                url + "&" + utm
            } else {
                url + "?" + utm
            }
        }
        mWebView?.loadUrl(url, buildHeaders(url))
        Timber.d("loadData start url: %s", url)
    }

    private fun getQueryParam(url: String, key: String): String? {
        try {
            val queryStart = url.indexOf("?")
            val params = HashMap<String, String>()
            val query = url.substring(queryStart + 1, url.length)
            val pairs = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in pairs.indices) {
                val pair = pairs[i].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (pair.size == 2) {
                    params[pair[0]] = pair[1]
                }
            }
            return params[key]
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    // Account headers are only sent to the app's own host
    private fun buildHeaders(url: String?): Map<String, String> {
        val headers = HashMap<String, String>()
        if (!TextUtils.isEmpty(url)) {
            val host = Uri.parse(url).host
            // Covers the bare host and any subdomain of it; other hosts get an empty header map.
            if (!TextUtils.isEmpty(host) && (host == "audioapp.example" || host.endsWith(".audioapp.example"))) {
                val sessionId = dataStore.getSessionId().toString()
                val account = dataStore.getAccount()
                val uid = account.uid
                val token = account.accessToken
                account.accessSecret
                val deviceId = dataStore.getDeviceId().toString()
                val countryCode = dataStore.getAccount()!!.countryCode
                val abtest = dataStore.getAbTest().toString()
                headers["X-Cuddle-UA"] = UserAgentBuilder.build(App.getInstance(), sessionId, deviceId, countryCode,
                        uid, AppUtil.getChannel(this@WebViewActivity))
                // Signed-out accounts carry a uid of 0 or less, so no X-Uid header is sent for
                // them.
                if (uid > 0) {
                    headers["X-Uid"] = uid.toString()
                }
                if (!TextUtils.isEmpty(token)) {
                    headers["X-Access-Token"] = token
                }
                if (!TextUtils.isEmpty(abtest)) {
                    headers["X-AB-Test"] = abtest
                }
                Timber.d("headers %s", headers.keys.toString())
            }
        }
        return headers
    }

    private val mWebViewClient = object : BaseWebViewClient() {

        // Returning true means this client has dealt with the url and the WebView must not load it
        // itself.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            val host = uri.host
            val scheme = uri.scheme
            Timber.d("shouldOverrideUrlLoading url %s scheme %s host %s isClkInternalURL %s", url, scheme, host, internalClick)
            // Social links leave the app for the external browser, and this screen closes.
            if (!TextUtils.isEmpty(host) && (host.endsWith("facebook.com") || host.endsWith("twitter.com"))) {
                BrowserUtil.openUrl(this@WebViewActivity, url)
                finish()
                return true
            }
            // Links with any other scheme are swallowed
            if (!("http".equals(scheme, true) || "https".equals(scheme, true)
                    || "itpc".equals(scheme, true) || "pcast".equals(scheme, true) || "feed".equals(scheme, true) || "rss".equals(scheme, true) || "mailto".equals(scheme, true))) {
                return true
            }
            // internalClick is true only after a page has fully loaded, so only user taps are
            // logged, not redirects during a load.
            if (internalClick && !TextUtils.isEmpty(aid)) {
                analytics.logEvent("webview_action", aid!!, "url_clk")
            }
            if (host != null && !TextUtils.isEmpty(host)) {
                // linkHandler gets the first chance at every link with a host. Links it does not
                // handle are loaded here with fresh headers, so account headers follow same-host
                // navigation. A link it handles during a page load (a redirect) closes this
                // screen.
                val handled = linkHandler.handle(url, "", "webview")
                Timber.d("host.endsWith: audioapp.example %s", handled)
                if (!handled) {
                    view.loadUrl(url, buildHeaders(url))
                } else if (!internalClick) {
                    finish()
                }
                return true
            } else {
                // Only reached for allowed schemes without a host, such as mailto.
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)

            val requestUrl = request.url.toString()
            // Errors from subresources are ignored; only the main page url counts.
            if (requestUrl != url) {
                return
            }
            val statusCode = errorResponse.statusCode
            Timber.d("onReceivedHttpError statusCode %s", statusCode)
            // The page is replaced with a blank one and the error view is shown with its retry
            // button hidden, since reloading would not help here.
            if (404 == statusCode || 500 == statusCode) {
                view.loadUrl("about:blank")
                errorView?.run {
                    visibility = View.VISIBLE
                    findViewById<View>(R.id.button).visibility = View.INVISIBLE
                }
            }
        }

        override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Timber.d("onReceivedError errorCode %s failingUrl %s", errorCode, failingUrl)

            // For network failures the error view is shown with a working retry button that calls
            // reloadPage.
            if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP
                    || errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_UNKNOWN) {
                view.loadUrl("about:blank")
                errorView?.run {
                    visibility = View.VISIBLE
                    findViewById<View>(R.id.button).setOnClickListener{onRetryClick(it)}
                }
            }
        }


        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mProgressBar.visibility = View.VISIBLE
            if (delegate.supportActionBar != null) {
                // Each page can hide the toolbar with hide_title=1 in its url, and any page
                // without it shows the toolbar again.
                if (url?.contains("hide_title=1") == true) {
                    if (delegate.supportActionBar!!.isShowing) {
                        delegate.supportActionBar!!.hide()
                    }
                } else {
                    delegate.supportActionBar!!.show()
                }
            }

            Timber.d("mWebViewClient onPageStarted url：%s", url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // onPageFinished can fire for intermediate loads, so the bar is hidden and taps count
            // as user clicks only when progress has reached 100.
            if (mWebView!!.progress == 100) {
                mProgressBar.visibility = View.GONE
                internalClick = true
            }
            Timber.d("mWebViewClient onPageFinished url：%s", url)
        }

        private fun onRetryClick(view: View) {
            reloadPage()
        }
    }
    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            Timber.d("onProgressChanged t %d", newProgress)
        }

        override fun onReceivedTitle(view: WebView?, t: String?) {
            Timber.d("onReceivedTitle t %s", t)

            // Error pages loaded as "about:blank" get the localized error label as their title.
            title = t
            if ("about:blank" == title) {
                title = getString(R.string.error_label)
            }
            setTitle(title)
        }
    }

    override fun onDestroy() {
        // Clients are cleared before destroy so no callbacks reach the finishing activity, and the
        // field is nulled so later null-checks skip the view.
        mWebView?.run {
            stopLoading()
            webChromeClient = null
            webViewClient = null
            clearHistory()
            (parent as ViewGroup).removeAllViews()
            removeAllViews()
            destroy()
            mWebView = null
        }
        jsBridge.mPaymentHelper.dispose()
        super.onDestroy()
    }

    /**
     * Used by the retry button and the refresh menu item; it hides the error view and shows the
     * bar before loading again.
     */
    private fun reloadPage() {
        errorView?.visibility = View.GONE
        mProgressBar.visibility = View.VISIBLE
        loadPage()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Help pages get no menu, and their item clicks are also ignored below.
        if ("help" != type) {
            menuInflater.inflate(R.menu.menu_webview, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if ("help" != type) {
            var shareUrl = url
            if (!shareUrl!!.contains("utm_source")) {
                shareUrl = shareUrl + if (shareUrl.indexOf("?") > 0) "&" else "?"
                shareUrl = shareUrl + "utm_source=a_share"
            }
            when (item.itemId) {
                R.id.menu_web_refresh -> {
                    reloadPage()
                    if (!TextUtils.isEmpty(aid)) {
                        analytics.logEvent("webview_action", aid!!, "refresh")
                    }
                }
                R.id.menu_web_share -> {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                    startActivity(Intent.createChooser(
                            intent,
                            getString(R.string.share)
                    ))
                    if (!TextUtils.isEmpty(aid)) {
                        analytics.logEvent("webview_action", aid!!, "share")
                    }
                }
                R.id.menu_web_copy -> {
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setText(shareUrl)
                    ToastUtil.show(R.string.copy_success)
                    if (!TextUtils.isEmpty(aid)) {
                        analytics.logEvent("webview_action", aid!!, "url_copy")
                    }
                }
                // Any exception from starting the browser, such as no app being able to handle the
                // url, is dropped and no event is logged.
                R.id.menu_web_open_by_browser -> try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(shareUrl)
                    startActivity(intent)
                    if (!TextUtils.isEmpty(aid)) {
                        analytics.logEvent("webview_action", aid!!, "open_browser")
                    }
                } catch (ignored: Exception) {
                }

            }
        }
        return true
    }

    override fun layoutResId(): Int {
        return R.layout.activity_webview
    }
    /**
     * Holds only the uid, with 0 standing for no account, so onResume can detect an account
     * change.
     */
    class AccountSnapshot(account: Account?) {
        val uid = account?.uid ?: 0

    }
}
