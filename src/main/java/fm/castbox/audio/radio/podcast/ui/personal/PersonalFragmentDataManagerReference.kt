/*
 * A property reference bound to a single PersonalFragment that reads and writes its mDataManager
 * through get and set, and reports the property's name, its owning class and its JVM getter
 * signature.
 */
package fm.castbox.audio.radio.podcast.ui.personal

import fm.castbox.audio.radio.podcast.data.DataManager
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

// Bound reference to PersonalFragment.mDataManager
internal class PersonalFragmentDataManagerReference(receiver: PersonalFragment) : MutablePropertyReference0(receiver) {

    override fun get(): Any? {
        return (receiver as PersonalFragment).mDataManager
    }

    /**
     * Any value that is not a DataManager, null included, makes the cast throw, so the field is
     * never set to another type.
     */
    override fun set(value: Any?) {
        (receiver as PersonalFragment).mDataManager = value as DataManager
    }

    override val name: String
        get() = "mDataManager"

    override fun getOwner(): KDeclarationContainer {
        return PersonalFragment::class
    }

    override fun getSignature(): String {
        return "getMDataManager()Lfm/castbox/audio/radio/podcast/data/DataManager;"
    }
}
