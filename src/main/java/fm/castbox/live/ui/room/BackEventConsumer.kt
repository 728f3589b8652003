package fm.castbox.live.ui.room

/** A hosted page that may take the back press itself; true when it did. */
interface BackEventConsumer {
    fun backEventConsumed(): Boolean
}
