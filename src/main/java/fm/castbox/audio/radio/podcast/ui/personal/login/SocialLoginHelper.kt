/*
 * Builds a GoogleApiClient for Google Sign-In that asks for the e-mail address and an ID token for
 * the configured web client id. apiClient stays null until init runs.
 */
package fm.castbox.audio.radio.podcast.ui.personal.login

import android.support.v4.app.FragmentActivity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

/**
 * The Google sign-in client of the login screen, asking for the ID token the backend checks.
 */
class SocialLoginHelper @Inject constructor() {

    @JvmField
    var apiClient: GoogleApiClient? = null

    fun init(activity: FragmentActivity, listener: GoogleApiClient.OnConnectionFailedListener) {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and sends
        // failed connections to the listener.
        apiClient = GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, listener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build()
    }
}
