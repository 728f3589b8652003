/*
 * Holds a linked account's id, name and picture URL as Gson maps them. The isId, isName and
 * isPictureUrl methods return these strings.
 */
package fm.castbox.audio.radio.podcast.data.model.account;

import com.google.gson.annotations.SerializedName;

public class LinkedAccount {

    @SerializedName("id")
    String id;
    @SerializedName("name")
    String name;
    @SerializedName("picture_url")
    String pictureUrl;

    public String isId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String isName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String isPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * Returns the same name field as isName.
     */
    public String getUserName() {
        return name;
    }
}
