/*
 * A page of users, with more set when further pages remain.
 */
package fm.castbox.live.model.data.info

import com.google.gson.annotations.SerializedName

class SocialUserList(
        @SerializedName("list") val list: List<SocialUser> = emptyList(),
        @SerializedName("more") val more: Boolean = false)
