/*
 * Turns each user-document or product-bag update into a FirestoreUserReducer action and hands it,
 * with the held store, to ActionDispatcher.dispatch. Beyond the store reference it keeps no state,
 * so each call leads to exactly one dispatch.
 */
package live.stream.audio.voice.chat.cuddle.data.store.firestoreuser

import info.izumin.android.droidux.b_2
import live.stream.audio.voice.chat.cuddle.data.firebase.ChatBubbleEffect
import live.stream.audio.voice.chat.cuddle.data.firebase.ConsumeCard
import live.stream.audio.voice.chat.cuddle.data.firebase.FirestoreUserDocument
import live.stream.audio.voice.chat.cuddle.data.firebase.ProfileCardEffect
import live.stream.audio.voice.chat.cuddle.data.firebase.UserBagAvatar
import live.stream.audio.voice.chat.cuddle.data.firebase.UserBagBadge
import live.stream.audio.voice.chat.cuddle.data.firebase.UserBagEntranceEffect
import live.stream.audio.voice.chat.cuddle.data.firebase.UserBagGift
import live.stream.audio.voice.chat.cuddle.data.firebase.UserVerificationEffect
import live.stream.audio.voice.chat.cuddle.engine.dispatch.ActionDispatcher

/**
 * The store given at construction is passed to every dispatch; this class never reads from it.
 */
class FirestoreUserCallback(private val store: b_2) : FirestoreUserReducer.IFirestoreUserReducer {
    override fun updateDocument(userDocument: FirestoreUserDocument?) {
        // A null document is wrapped in DocumentUpdated as is, so the reducer decides what null
        // means.
        ActionDispatcher.dispatch(store, FirestoreUserReducer.DocumentUpdated(userDocument))
    }

    override fun updateProducts(avatarProductsMap: MutableMap<Int, UserBagAvatar>, badgeProductsMap: MutableMap<Int, UserBagBadge>, giftProductsMap: MutableMap<Int, UserBagGift>, entranceEffectProductsMap: MutableMap<Int, UserBagEntranceEffect>, verificationProductsMap: MutableMap<Int, UserVerificationEffect>, chatBubbleProductsMap: MutableMap<Int, ChatBubbleEffect>, profileCardProductsMap: MutableMap<Int, ProfileCardEffect>, consumeCardProductsMap: MutableMap<Int, ConsumeCard>) {
        // The eight maps go into ProductsUpdated in parameter order, and this method passes the
        // same mutable map objects on without copying them.
        ActionDispatcher.dispatch(
            store,
            FirestoreUserReducer.ProductsUpdated(
                avatarProductsMap,
                badgeProductsMap,
                giftProductsMap,
                entranceEffectProductsMap,
                verificationProductsMap,
                chatBubbleProductsMap,
                profileCardProductsMap,
                consumeCardProductsMap
            )
        )
    }
}
