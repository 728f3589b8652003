/*
 * Models a comment notification as Gson maps it from JSON: comment id, comment time, text,
 * notification time, type, short id, the root comment id of a reply, and the user found under the
 * "uid" key. Every field is a plain string except the user, so times arrive as text and are not
 * parsed here.
 */
package fm.castbox.audio.radio.podcast.data.model.firebase;

import com.google.gson.annotations.SerializedName;

import fm.castbox.audio.radio.podcast.data.model.account.Account;

public class NotificationComment {

    @SerializedName("cmt_id")
    String cmtId;
    @SerializedName("cmt_time")
    String cmtTime;
    @SerializedName("content")
    String content;
    @SerializedName("nft_time")
    String nftTime;
    @SerializedName("reply_root_cmt_id")
    String rootCmtId;
    @SerializedName("type")
    String type;
    @SerializedName("short_id")
    String shortId;

    /**
     * Despite the "uid" key, this holds a whole Account, so the JSON must carry an object under
     * that key. A bare string id there does not map to this field.
     */
    @SerializedName("uid")
    Account replyUser;

    public String getCmtId() {
        return cmtId;
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public String getRootCmtId() {
        return rootCmtId;
    }

    public void setRootCmtId(String rootCmtId) {
        this.rootCmtId = rootCmtId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public String getCmtTime() {
        return cmtTime;
    }

    public void setCmtTime(String cmtTime) {
        this.cmtTime = cmtTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNftTime() {
        return nftTime;
    }

    public void setNftTime(String nftTime) {
        this.nftTime = nftTime;
    }

    public Account getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(Account user) {
        this.replyUser = user;
    }

    @Override
    public String toString() {
        // Builds a one-line debug text. The user is shown only by its uid, and the literal "null"
        // is written when no user is set, so a missing user does not throw. rootCmtId and nftTime
        // are not included.
        return "cmtId:" + cmtId + ", content:" + content + ", cmtTime:" + cmtTime +
                ", shortId:" + shortId +
                ", type:" + type +
                ", uid:" + (replyUser == null ? "null" : String.valueOf(replyUser.getUid()))
                ;
    }
}
