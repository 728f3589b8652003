/*
 * A user's following and follower counts, both mutable and zero by default.
 */
package fm.castbox.live.model.data.account

import com.google.gson.annotations.SerializedName

class SocialData(
        @SerializedName("following_count") var followingCount: Int = 0,
        @SerializedName("followers_count") var followersCount: Int = 0)
