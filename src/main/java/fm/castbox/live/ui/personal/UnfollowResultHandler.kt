/*
 * Success callback for the unfollow request, taking its Boolean result.
 */
package fm.castbox.live.ui.personal

import kotlin.Unit

class UnfollowResultHandler(private val activity: LivePersonalActivity) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
    }

}
