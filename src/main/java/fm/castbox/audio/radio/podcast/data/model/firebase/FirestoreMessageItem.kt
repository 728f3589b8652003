/*
 * Maps one Firestore message document to a list row. Firestore fills the fields through the named
 * keys. getItemType picks the row layout from message.type, and getTime turns the stored timestamp
 * into milliseconds. By default, at is the current time cut to whole seconds.
 */
package fm.castbox.audio.radio.podcast.data.model.firebase

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.firebase.Timestamp
import com.google.firebase.firestore.PropertyName

/**
 * [at] is in seconds
 */
data class FirestoreMessageItem(
        @get:PropertyName("uid") @set:PropertyName("uid")
        var uid: Int = 0,

        @get:PropertyName("at") @set:PropertyName("at")
        var at: Timestamp = Timestamp(System.currentTimeMillis() / 1000,0),

        @get:PropertyName("message") @set:PropertyName("message")
        var message: FirestoreMessage = FirestoreMessage(),

        @get:PropertyName("is_claimed") @set:PropertyName("is_claimed")
        var isClaimed: Boolean? = null

) : FirestoreIDModel(), MultiItemEntity {

        /**
         * These are the row type codes returned by getItemType for the list adapter.
         */
        companion object {
                const val TYPE_TEXT = 1
                const val TYPE_TEXT_PIC = 2
                const val TYPE_PRODUCT = 3
                const val TYPE_UNKONWN = 0
        }


        /**
         * Only the three exact type strings map to a layout. Any other value gets TYPE_UNKONWN,
         * which is 0.
         */
        override fun getItemType(): Int {
                return when (message.type) {
                        "TxtMsg" -> TYPE_TEXT
                        "ImgTxtMsg" -> TYPE_TEXT_PIC
                        "ProductMsg" -> TYPE_PRODUCT
                        else -> TYPE_UNKONWN
                }
        }

        /**
         * Multiplies the whole seconds by 1000 and drops the nanosecond part, so seconds 1700 with
         * 500000000 nanos gives 1700000 ms.
         */
        fun getTime(): Long {
                return at.seconds * 1000
        }
}
