/*
 * Shows the full-screen login either as a translucent overlay tied to a feature or as the regular
 * full-screen page. The from field, set from the intent's "from" extra, decides which. setupViews
 * copies it into source, then chooses the layout mode and the slogan text from it.
 */
package fm.castbox.audio.radio.podcast.ui.personal.login;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import live.stream.audio.voice.chat.cuddle.R;

import timber.log.Timber;

public class TranslucentFullscreenLoginActivity extends FullscreenLoginActivity {

    // Source of the login request, injected from the "from" intent extra
    protected String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("onCreate from %s", from);
    }

    @Override
    protected final void setupViews() {
        // The overlay is the login of the feature it was opened from.
        source = from;
        // Any non-empty source selects overlay mode, with a fade transition and a semi-transparent
        // dark window background from alpha60black.
        if(!TextUtils.isEmpty(from)){
            overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.alpha60black)));

            // Unknown sources fall through to the default branch and keep the generic app slogan;
            // for example, from = "wallet" shows wallet_login_tip instead.
            String slogan = getString(R.string.app_slogan);
            switch (from){
                case "comment":
                    slogan = getString(R.string.comment_login_tip);
                    break;
                case "redeem":
                    slogan = getString(R.string.redeem_login_tip);
                    break;
                case "task":
                    slogan = getString(R.string.task_login_tip);
                    break;
                case "wallet":
                    slogan = getString(R.string.wallet_login_tip);
                    break;
                case "premium":
                    slogan = getString(R.string.premium_login_tip);
                    break;
                case "podcaster":
                    slogan = getString(R.string.podcaster_login_tip);
                    break;
                default:
                    break;

            }

            sloganText.setText(slogan);
            // The overlay slogan is 14 sp, larger than the 11 sp used on the standard page.
            sloganText.setTextSize(14);
            // Overlay mode hides the app name, background image and login-later link, leaving the
            // slogan and the bottom area.
            appName.setVisibility(View.GONE);
            imageBg.setVisibility(View.GONE);
            loginLater.setVisibility(View.GONE);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
            // The bottom area slides in over 200 ms, replacing whatever duration the animation
            // resource defines.
            animation.setDuration(200);
            bottomView.startAnimation(animation);
            bottomView.setVisibility(View.VISIBLE);


        }else{
            // A null or empty source gives the standard page, with the background image, app name
            // and bottom area visible.
            bottomView.setVisibility(View.VISIBLE);
            imageBg.setVisibility(View.VISIBLE);
            appName.setVisibility(View.VISIBLE);
            sloganText.setTextSize(11);
        }



    }
}
