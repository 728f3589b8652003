/*
 * Copies the "isFollowingPage" and "uid" intent extras into a FollowListActivity when ARouter
 * injects it. Each read falls back to the field's current value, so a missing extra leaves false
 * or 0 in place.
 */
package fm.castbox.live.ui.personal

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `FollowListActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        val substitute = target as FollowListActivity
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)


        // Field autowired
        substitute.isFollowingPage = substitute.intent.getBooleanExtra("isFollowingPage", substitute.isFollowingPage)
        substitute.uid = substitute.intent.getIntExtra("uid", substitute.uid)
    }
}
