/*
 * A list of room users, such as a host's top fans, empty by default.
 */
package fm.castbox.live.model.data.topfans

import com.google.gson.annotations.SerializedName
import fm.castbox.live.model.data.info.LiveUserInfo

class LiveUserList(@SerializedName("list") val list: List<LiveUserInfo> = emptyList())
