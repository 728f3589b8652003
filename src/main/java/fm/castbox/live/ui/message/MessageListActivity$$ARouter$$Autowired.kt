/*
 * Fills MessageListActivity's id field from the "id" intent extra when the target is injected.
 */
package fm.castbox.live.ui.message

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MessageListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute: MessageListActivity = target as MessageListActivity

        // The field's current value is the default, so when the extra is missing, id stays as it
        // was (0 unless already set).
        substitute.id =
            substitute.intent.getIntExtra("id", substitute.id)
    }

}
