package fm.castbox.audio.radio.podcast.data.model.account;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fm.castbox.live.model.data.info.LiveUserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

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

    public Account() {
    }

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

    public boolean isLogin() {
        return uid > 0 && !TextUtils.isEmpty(accessToken);
    }

    public boolean isValid() {
        return uid > 0;
    }

    public boolean isRealLogin() {
        return isLogin() && provider != null && !"device".equals(provider);
    }

    /** This user as a room shows them. */
    public LiveUserInfo toLiveUserInfo() {
        return new LiveUserInfo(uid, userName);
    }

    /** True for a birthday (yyyyMMdd) at least 18 years ago. */
    public static boolean isExplicitAdultMode(String birthday) {
        if (birthday == null) {
            return false;
        }
        Calendar adult = Calendar.getInstance();
        try {
            adult.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(birthday));
        } catch (ParseException e) {
            return false;
        }
        adult.add(Calendar.YEAR, 18);
        return !adult.after(Calendar.getInstance());
    }
}
