/*
 * Reply body that Gson fills from JSON; a missing "processed" field reads as false.
 */
package fm.castbox.live.model.data.utils

import com.google.gson.annotations.SerializedName

class HandleResult(@SerializedName("processed") val processed: Boolean = false)
