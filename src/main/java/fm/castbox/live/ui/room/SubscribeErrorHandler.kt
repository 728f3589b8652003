package fm.castbox.live.ui.room

import io.reactivex.functions.Consumer
import timber.log.Timber

/** The room could not be loaded; the form keeps its loading state. */
object SubscribeErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.w(throwable, "fetch room")
    }
}
