/*
 * A mutable Kotlin property reference bound to one fragment's mVoiceListAdapter. get and set cast
 * the receiver to the fragment and read or write the field. name, owner and signature describe
 * that property to Kotlin reflection.
 */
package fm.castbox.live.ui.room.multihost

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class MultiHostCallListDialogFragmentBindViewProperty(fragment: MultiHostCallListDialogFragment) : MutablePropertyReference0(fragment) {

    override fun get(): Any? {
        return (this.receiver as MultiHostCallListDialogFragment).mVoiceListAdapter
    }

    /**
     * A value that is not a MultiHostCallListAdapter fails the cast and throws a
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as MultiHostCallListDialogFragment).mVoiceListAdapter = value as MultiHostCallListAdapter
    }

    override val name: String
        get() = "mVoiceListAdapter"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MultiHostCallListDialogFragment::class.java)
    }

    override fun getSignature(): String {
        return "getMVoiceListAdapter()Lfm/castbox/live/ui/room/multihost/MultiHostCallListAdapter;"
    }
}
