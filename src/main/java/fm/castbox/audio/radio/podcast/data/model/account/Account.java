/*
 * Gson fills the fields by their @SerializedName keys, and the getters return them as stored,
 * except photosList, which reads as an empty list when absent. Three tests grade the state.
 * isValid needs only a positive uid, isLogin also needs an access token, and isRealLogin also
 * needs a provider other than device. The conversions turn the user into the live-room user types,
 * and isExplicitAdultMode applies ViViProfileResult.getAge to a birthday string.
 */
package fm.castbox.audio.radio.podcast.data.model.account;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fm.castbox.live.model.data.info.LiveUserInfo;
import fm.castbox.live.model.data.info.UserInfo;

import java.util.Collections;
import java.util.List;

/**
 * The signed-in user as the backend returns it. An empty Account (uid 0) is the signed-out state;
 * "device" is the provider of the anonymous account made by "later".
 */
public class Account {
    @SerializedName("uid")
    private int uid;
    @SerializedName("provider")
    private String provider;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("firebase_custom_token")
    private String firebaseCustomToken;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("access_secret")
    private String accessSecret;
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("photos")
    private List<String> photosList;
    /**
     * Starts at OTHER; since Gson can build through the no-arg constructor, this value stays when
     * the JSON has no gender.
     */
    @SerializedName("gender")
    private long gender = GENDER.OTHER;
    @SerializedName("age")
    private long age;
    @SerializedName("about_me")
    private String aboutMe;
    @SerializedName("hide_location")
    private boolean hideLocation;
    @SerializedName("hide_age")
    private boolean hideAge;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("videos")
    private List<Video> videos;

    /** One of the user's video stories. */
    public static class Video {
        @SerializedName("video")
        private String video;

        public String getVideo() {
            return video;
        }
    }

    /** The genders a profile shows. */
    public static final class GENDER {
        /**
         * The values the backend's gender field carries.
         */
        public static final long OTHER = 0;
        public static final long MALE = 1;
        public static final long FEMALE = 2;
    }

    public Account() {
    }

    /**
     * Only these six fields are set; gender keeps OTHER and the rest stay null, 0 or false.
     */
    public Account(int uid, String provider, String accessToken, String firebaseCustomToken, String userName, String birthday) {
        this.uid = uid;
        this.provider = provider;
        this.accessToken = accessToken;
        this.firebaseCustomToken = firebaseCustomToken;
        this.userName = userName;
        this.birthday = birthday;
    }

    public int getUid() {
        return uid;
    }

    public String getProvider() {
        return provider;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getFirebaseCustomToken() {
        return firebaseCustomToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public List<String> getPhotosList() {
        // A null list reads as the shared immutable empty list, so callers must not add to what
        // this returns.
        return photosList == null ? Collections.emptyList() : photosList;
    }

    public long getGender() {
        return gender;
    }

    public long getAge() {
        return age;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public boolean isHideLocation() {
        return hideLocation;
    }

    public boolean isHideAge() {
        return hideAge;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public List<Video> getVideos() {
        // Unlike getPhotosList, this returns null when the backend sent no videos.
        return videos;
    }

    public boolean isLogin() {
        // TextUtils.isEmpty covers both a null and an empty token; for example, uid 5 with no
        // token is valid but not logged in.
        return uid > 0 && !TextUtils.isEmpty(accessToken);
    }

    public boolean isValid() {
        return uid > 0;
    }

    public boolean isRealLogin() {
        // A null provider fails as well, so an account missing its provider never counts as a real
        // login.
        return isLogin() && provider != null && !"device".equals(provider);
    }

    /** This user as a room shows them. */
    public LiveUserInfo toLiveUserInfo() {
        return new LiveUserInfo(uid, userName, picUrl, 0);
    }

    public UserInfo toUserInfo() {
        // Returns the same object toLiveUserInfo builds, typed as UserInfo.
        return toLiveUserInfo();
    }

    /** True for a birthday (yyyyMMdd) at least 18 years ago. */
    public static boolean isExplicitAdultMode(String birthday) {
        // A null or unparseable birthday gives a null age, which counts as not adult; an age of 17
        // fails and 18 passes.
        Integer age = ViViProfileResult.getAge(birthday);
        return age != null && age >= 18;
    }
}
