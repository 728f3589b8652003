/*
 * Bridges a web game page to native code: page scripts call the JavascriptInterface methods, which
 * log the call, parse the JSON argument into ScoreResult and pass it to whichever callback the
 * host has set. Android runs bridge calls off the main thread, so each handler posts its work to
 * the WebView's thread before it touches views or callbacks. getRoomInfo instead answers the page
 * with simpleRoomInfo, and gameVoiceControl sends a value the other way.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.webgame

import android.view.View
import android.webkit.JavascriptInterface
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.event.im.message.content.network.ScoreResult
import fm.castbox.net.JsonHolder
import javax.inject.Inject
import timber.log.Timber
import live.stream.audio.voice.chat.cuddle.ui.web.WebViewJsInterface

class WebViewGameJsInterface @Inject constructor() : WebViewJsInterface() {

    /**
     * The host sets these before the page reports events; while a callback is null, its event is
     * dropped without notice.
     */
    var onGameOverCb: ((ScoreResult) -> Unit)? = null
    var onGameReplayCb: ((ScoreResult) -> Unit)? = null
    var onGameReadyCb: ((String) -> Unit)? = null
    var onVoiceGameOverCb: ((ScoreResult) -> Unit)? = null
    var simpleRoomInfo: Room? = null

    /**
     * 监听，游戏结束事件
     */
    @JavascriptInterface
    fun h5GameOver(params: String) {
        Timber.tag("WebGameFragment").d("invokeJs h5GameOver $params")
        webView().post {
            // Malformed JSON comes back as null from parseJson, so the callback is skipped instead
            // of throwing on the UI thread.
            val scoreResult = parseJson(params, ScoreResult::class.java)
            scoreResult?.let {
                onGameOverCb?.invoke(scoreResult)
            }
        }
    }

    @JavascriptInterface
    fun penguinReplayReady(params: String) {
        Timber.tag("WebGameFragment").d(" invokeJs penguinReplayReady $params")
        webView().post {
            val replayResult = parseJson(params, ScoreResult::class.java)
            replayResult?.let {
                onGameReplayCb?.invoke(replayResult)
            }
        }
    }

    @JavascriptInterface
    fun h5GameReady(params: String) {
        Timber.tag("WebGameFragment").d(" invokeJs h5GameReady $params")
        webView().post {
            // The view starts fully transparent and fades to opaque, so the page shows only once
            // the game reports that it is ready.
            webView().alpha = 0f
            webView().visibility = View.VISIBLE
            webView().animate().alpha(1f)
            onGameReadyCb?.invoke(params)
        }
    }

    @JavascriptInterface
    override fun closeWebview(params: String) {
        Timber.tag("WebGameFragment").d(" invokeJs closeWebview   $params")
    }

    @JavascriptInterface
    fun getRoomInfo(params: String) {
        // params is ignored; simpleRoomInfo goes back through the page's getRoomInfoCb function as
        // it stands, even when it is null.
        callJs("getRoomInfoCb", simpleRoomInfo)
    }

    /**
     * 监听，游戏结束事件
     */
    @JavascriptInterface
    fun voiceGameOver(params: String) {
        Timber.tag("WebGameFragment").d(" invokeJs voiceGameOver $params")
        webView().post {
            val scoreResult = parseJson(params, ScoreResult::class.java)
            scoreResult?.let {
                onVoiceGameOverCb?.invoke(scoreResult)
            }
        }
    }

    /**
     * Any exception from the JSON parser becomes null, which every caller here treats as a reason
     * to ignore the event.
     */
    private fun <T> parseJson(json: String, classOfT: Class<T>): T? {
        return try {
            JsonHolder.instance().parseJson(json, classOfT)
        } catch (e: Exception) {
            null
        }
    }

    fun gameVoiceControl(voice: Int) {
        // The level reaches the page as decimal text, so 50 is sent as "50".
        callJsMethod("gameVoiceControl", voice.toString())
    }
}
