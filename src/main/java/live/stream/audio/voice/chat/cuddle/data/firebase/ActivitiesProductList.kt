/*
 * Holds activity products and filters them down to those that are live right now.
 */
package live.stream.audio.voice.chat.cuddle.data.firebase

import live.stream.audio.voice.chat.cuddle.app.EverestApplication
import live.stream.audio.voice.chat.cuddle.util.AppUtil

class ActivitiesProductList : ArrayList<ActivitiesProduct>() {
    fun getCurrActiveProduct(): List<ActivitiesProduct> {
        val now = System.currentTimeMillis()
        return this.filter {
            // Both time bounds are inclusive, status must equal 1, and the app context must be
            // non-null.
            it.status == 1 && it.startTime <= now && it.endTime >= now && AppUtil.isMinVersionSatisfied(EverestApplication.getAppContext()!!, it.minVer)
        }
    }
}
