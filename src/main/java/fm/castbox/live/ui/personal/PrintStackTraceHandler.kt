/*
 * Error callback that prints the stack trace of any throwable it receives to standard error.
 */
package fm.castbox.live.ui.personal

object PrintStackTraceHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }

}
