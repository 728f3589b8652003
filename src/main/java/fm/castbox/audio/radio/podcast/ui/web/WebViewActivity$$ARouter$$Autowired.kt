/*
 * Copies the string extras "url", "title", "type" and "from" from a WebViewActivity's launching
 * intent into its matching fields. It must run before WebViewActivity.onCreate checks url, which
 * finishes the activity when url is empty.
 */
package fm.castbox.audio.radio.podcast.ui.web

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebViewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as WebViewActivity
        target.url = target.intent.getStringExtra("url")
        target.title = target.intent.getStringExtra("title")
        target.type = target.intent.getStringExtra("type")
        target.from = target.intent.getStringExtra("from")
    }
}
