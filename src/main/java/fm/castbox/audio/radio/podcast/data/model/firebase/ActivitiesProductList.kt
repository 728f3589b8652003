/*
 * Holds the activity products and filters them down to those switched on, inside their time window
 * at this moment, and allowed for the running app version.
 */
package fm.castbox.audio.radio.podcast.data.model.firebase

import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.util.AppUtil

class ActivitiesProductList : ArrayList<ActivitiesProduct>() {
    fun getCurrActiveProduct(): List<ActivitiesProduct> {
        val result = ArrayList<ActivitiesProduct>()
        // Both time bounds are inclusive, so with startTime 100 and endTime 200 a check at 200
        // still keeps the product. A null app context throws in the version check, and an empty
        // list returns an empty result.
        val time = System.currentTimeMillis()
        for (product in this) {
            // status 1: product is switched on
            val isActiveState = product.status == 1
                    && product.startTime <= time
                    && product.endTime >= time
                    && AppUtil.isVersionAllowed(App.getContext()!!, product.minVer)
            if (isActiveState) {
                result.add(product)
            }
        }
        return result
    }
}
