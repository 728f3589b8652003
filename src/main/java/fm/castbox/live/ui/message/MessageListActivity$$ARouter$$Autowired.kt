package fm.castbox.live.ui.message

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `MessageListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        com.alibaba.android.arouter.b.a_2.a()

        serializationService = com.alibaba.android.arouter.b.a_2.a(SerializationService::class.java)

        val substitute: MessageListActivity = target as MessageListActivity

        substitute.id =
            substitute.intent.getIntExtra("", substitute.id)
    }

}
