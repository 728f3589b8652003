/*
 * Gson model of a reply with one field, ip, left null when absent.
 */
package fm.castbox.audio.radio.podcast.data.model

import com.google.gson.annotations.SerializedName

class PingResult(@SerializedName("ip") val ip: String? = null)
