/*
 * Sign-in screen that offers Google, Facebook, Twitter, e-mail and device ("login later") sign-in,
 * and turns each provider's result into one parameter map for the backend. Each provider path
 * calls loginWithParams with provider, token (plus secret for Twitter), the stored account's uid
 * or an empty string, and the stored country, then shows the loading dialog. Provider results come
 * back through onActivityResult, which routes by request code to Google, the Facebook callback
 * manager or the Twitter client; e-mail results come back through onNewIntent after a state check.
 * sendLoginRequest runs the request off the main thread, dispatches the result into the account
 * store, then opens MainActivity or only finishes, depending on source.
 */
package fm.castbox.audio.radio.podcast.ui.personal.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import live.stream.audio.voice.chat.cuddle.engine.crashlytics.CrashlyticsManager;
import fm.castbox.audio.radio.podcast.data.local.PreferencesHelper;
import fm.castbox.audio.radio.podcast.data.model.account.Account;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.audio.radio.podcast.data.store.account.LoginStoreActions;
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent;
import fm.castbox.audio.radio.podcast.ui.base.BaseActivity;
import fm.castbox.audio.radio.podcast.ui.main.MainActivity;
import fm.castbox.audio.radio.podcast.ui.util.account.AccountSync;
import fm.castbox.audio.radio.podcast.ui.util.browser.BrowserUtil;
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil;
import fm.castbox.audio.radio.podcast.ui.views.dialog.LoadingDialog;
import fm.castbox.audio.radio.podcast.util.AppUtils;
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils;
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil;
import fm.castbox.eventlogger.EventLogger;
import fm.castbox.net.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import live.stream.audio.voice.chat.cuddle.R;

import retrofit2.HttpException;

import timber.log.Timber;

public class FullscreenLoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Registered with LoginManager in onCreate and reached through callbackManager, which
     * onActivityResult feeds when the request code matches the Facebook login offset.
     */
    com.facebook.FacebookCallback<LoginResult> facebookCallback = new com.facebook.FacebookCallback<LoginResult>() {
        @Override
        public final void onSuccess(LoginResult loginResult) {
            Timber.d("onSuccess");
            AccessToken accessToken = loginResult.getAccessToken();
            // The Facebook user id is only logged; the backend gets the access token string as
            // "token".
            String userId = accessToken.getUserId();
            String token = accessToken.getToken();
            Timber.d("AccessToken userId: %s token: %s", userId, token);
            Account account = accountPreferences.getAccount();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("provider", "facebook");
            hashMap.put("token", token);
            // With no stored account, uid is sent as an empty string rather than omitted, so the
            // map always carries the same four keys here.
            hashMap.put("uid", account == null ? "" : String.valueOf(account.getUid()));
            hashMap.put("country", accountPreferences.getCountry());
            loginWithParams(hashMap);
            // The dialog is shown after the request is started; the request's callbacks run on the
            // main thread, so they cannot hide it before it is shown.
            showLoadingDialog();
        }

        @Override
        public final void onCancel() {
            Timber.d("onCancel");
            analytics.logEvent("loginFail", "cancel", "facebook");
        }

        @Override
        public final void onError(FacebookException facebookException) {
            Timber.d("onError: %s", facebookException.getMessage());
            analytics.logEvent("loginFail", "error", "facebook:" + facebookException.getMessage());
            // Clears the LoginManager session before the toast, so a later tap starts a new
            // Facebook login.
            LoginManager.getInstance().logOut();
            ToastUtil.show(R.string.third_login_error_toast);
        }
    };
    @BindView(R.id.bottomLayout)
    FrameLayout bottomContainer;
    @BindView(R.id.bottom_view)
    View bottomView;
    /**
     * Taken from the launching or newest intent by storeDeepLink and passed to MainActivity after
     * a successful login; an intent without data keeps the earlier value.
     */
    Uri deepLinkUri;
    // The state sent to the e-mail sign-in page; only a redirect that brings it back signs in.
    String emailLoginState;
    @BindView(R.id.image_bg)
    ImageView imageBg;
    @Inject
    protected RootStore accountStore;
    /**
     * Never assigned in the shown code; an empty value makes a successful login open MainActivity
     * and a non-empty one only toasts and finishes.
     */
    protected String source;
    private CallbackManager callbackManager;
    private TwitterAuthClient twitterAuthClient;
    @BindView(R.id.dynamic_area)
    FrameLayout mDynamicArea;
    @Inject
    protected PreferencesHelper accountPreferences;
    /**
     * Counts the colored spans walked in onCreate; each ClickableSpan copies the count at its
     * creation, which decides which page it opens.
     */
    int policySpanCount = 0;
    @BindView(R.id.text_policy_warning)
    TextView policyWarning;
    @BindView(R.id.slogan_text)
    TextView sloganText;
    @BindView(R.id.app_name)
    TextView appName;
    @Inject
    public SingleClickUtil loginThrottle;
    @Inject
    @Named("use_web_app")
    protected boolean useWebApp;
    @Inject
    public SocialLoginHelper socialLoginHelper;
    @Override
    public final int layoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public final void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayUtils.initWindow(this);
        // Whatever value source holds at this point is only logged.
        Timber.d("onCreate from %s", source);

        // Runs before the policy text and layout listener below, which depend on the views it
        // makes visible.
        setupViews();

        // Records a deep link from the launching intent; onNewIntent does the same for later
        // intents.
        storeDeepLink(getIntent());

        // Create a callback manager to handle the login responses.
        callbackManager = CallbackManager.Factory.create();

        // Ties facebookCallback to callbackManager; without it, the forwarding in onActivityResult
        // would reach no handler.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
        // onGoogleLogin builds its sign-in intent from socialLoginHelper.apiClient, and onDestroy
        // releases that client.
        socialLoginHelper.init(this, this);

        // The Facebook app's package name chooses which provider's button layout goes into the
        // dynamic area: Facebook when that app is installed, Google otherwise.
        if (AppUtils.isAppInstalled(this, "com.facebook.katana")) {
            mDynamicArea.addView(LayoutInflater.from(this).inflate(R.layout.item_login_fb_top, mDynamicArea, false));
        } else {
            mDynamicArea.addView(LayoutInflater.from(this).inflate(R.layout.item_login_google_top, mDynamicArea, false));
        }
        // Sets the throttle interval before any button handler calls canClick.
        loginThrottle.interval = 500;
        this.loginLater.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        try {
            String policyWarningString = getString(R.string.default_policy_warning);
            SpannableString ss = null;
            // The HTML string's colored parts mark the link ranges; each one gets a ClickableSpan
            // over the same start and end.
            Spanned sp = Html.fromHtml(policyWarningString);
            ForegroundColorSpan spans[] = sp.getSpans(0, sp.length(), ForegroundColorSpan.class);
            ss = new SpannableString(sp);
            if (spans != null) {
                for (ForegroundColorSpan span : spans) {
                    int start = sp.getSpanStart(span);
                    int end = sp.getSpanEnd(span);
                    // Incremented before the span is built, so the first link captures 1 and the
                    // second 2; with two colored parts, the first opens the privacy policy and the
                    // second the terms.
                    policySpanCount++;

                    // A negative start or end skips the span, but it still counted toward
                    // policySpanCount.
                    if (start >= 0 && end >= 0) {
                        ClickableSpan callbackSpan = new ClickableSpan() {
                            // first link opens the privacy policy, later ones the terms
                            final int linkIndex = policySpanCount;

                            @Override
                            public void updateDrawState(TextPaint drawState) {
                                super.updateDrawState(drawState);
                                // Overrides the HTML color so every link draws in the clickable
                                // blue with an underline.
                                drawState.setColor(getResources().getColor(R.color.text_clickable_blue));
                                drawState.setUnderlineText(true);
                            }

                            @Override
                            public void onClick(View widget) {
                                if (linkIndex <= 1) {
                                    BrowserUtil.openPrivacyPolicy(FullscreenLoginActivity.this);
                                    analytics.logEvent("policy_clk", "login");
                                } else {
                                    Activity activity = FullscreenLoginActivity.this;
                                    BrowserUtil.openUrl(activity.getString(R.string.terms_link), activity.getString(R.string.privacy_terms), "");
                                    analytics.logEvent("terms_clk", "login");
                                }
                            }
                        };
                        // Flags of 0 leave the span with the SpannableString's default behavior.
                        ss.setSpan(callbackSpan, start, end, 0);

                    }
                }
                policyWarning.setText(ss);
                // Without LinkMovementMethod, taps on the ClickableSpans would not reach onClick.
                policyWarning.setMovementMethod(LinkMovementMethod.getInstance());

            }

        } catch (Throwable e) {
            // Any failure while parsing or building spans falls back to plain text where a tap
            // anywhere opens the privacy policy.
            policyWarning.setText(getString(R.string.policy_warning));
            policyWarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarNavigationClick(v);
                }
            });
        }

        // Runs once, after the first layout pass, when the measured heights are known; the
        // listener removes itself at the end.
        bottomContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = DisplayUtils.getScreenHeight(FullscreenLoginActivity.this);
                // Space left above the bottom block; for example, a 1920 px screen with an 800 px
                // bottom block leaves 1120 px.
                int containHeight = screenHeight - bottomContainer.getMeasuredHeight();
                if (containHeight < imageBg.getMeasuredHeight()) {
                    // With 1120 px left and a 1200 px image, the image is shrunk to 1120 px and
                    // the policy text gets 20 dp margins above and below.
                    imageBg.getLayoutParams().height = containHeight;
                    ViewGroup.LayoutParams lp = policyWarning.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                        mlp.topMargin = DisplayUtils.dpToPx(20);
                        mlp.bottomMargin = DisplayUtils.dpToPx(20);
                    }
                    imageBg.requestLayout();
                } else {
                    // With 1120 px left and a 1000 px image, the bottom block gets (1120 − 1000) /
                    // 2 = 60 px of padding at top and bottom.
                    int topPadding = (containHeight - imageBg.getMeasuredHeight()) / 2;
                    bottomContainer.setPadding(bottomContainer.getPaddingLeft(), topPadding, bottomContainer.getPaddingRight(), topPadding);
                }
                bottomContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Overridable hook called from onCreate before the policy text and layout listener are set up.
     */
    protected void setupViews() {
        bottomView.setVisibility(View.VISIBLE);
        imageBg.setVisibility(View.VISIBLE);
        appName.setVisibility(View.VISIBLE);
        sloganText.setTextSize(11f);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The deep link is read before setIntent, and before the null check, which storeDeepLink
        // repeats itself.
        storeDeepLink(intent);

        setIntent(intent);
        if (intent == null) return;

        String email = intent.getStringExtra("email");
        // Only a redirect that has a non-empty e-mail and carries back the state from the latest
        // onEmailLogin signs in; a null emailLoginState, meaning no e-mail login was started,
        // ignores the intent.
        if (!TextUtils.isEmpty(email) && emailLoginState != null && emailLoginState.equals(intent.getStringExtra("state"))) {
            Account account = accountPreferences.getAccount();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("provider", "email");
            // For e-mail sign-in, the e-mail address itself is sent as the token.
            hashMap.put("token", email);
            hashMap.put("uid", account == null ? "" : String.valueOf(account.getUid()));
            hashMap.put("country", accountPreferences.getCountry());
            loginWithParams(hashMap);
            showLoadingDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Timber.d("onActivityResult requestCode %s resultCode %s", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, intent);

        // Matches the request code that onGoogleLogin passes to startActivityForResult.
        if (requestCode == 1211) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result != null) {
                Timber.d("handleSignInResult: %s status code %s message %s", result.getStatus().isSuccess(), result.getStatus().getStatusCode(), result.getStatus().getStatusMessage());
                // A failed Google result logs its status code and message and toasts; either way
                // the method returns without trying the other providers.
                if (result.isSuccess()) {
                    // Signed in successfully
                    GoogleSignInAccount acct = result.getSignInAccount();

                    String personName = acct.getDisplayName();
                    String personEmail = acct.getEmail();
                    String personId = acct.getId();
                    String idToken = acct.getIdToken();
                    Timber.d("ID Token: %s", idToken);
                    Timber.d("google login account email %s name %s id %s", personEmail, personName, personId);

                    Account account = accountPreferences.getAccount();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("provider", "google");
                    // The Google ID token, not the account id, is what the backend receives.
                    hashMap.put("token", idToken);
                    hashMap.put("uid", account == null ? "" : String.valueOf(account.getUid()));
                    hashMap.put("country", accountPreferences.getCountry());
                    loginWithParams(hashMap);
                    showLoadingDialog();
                } else {
                    analytics.logEvent("loginFail", "error",
                            "google: StatusCode: " + result.getStatus().getStatusCode() +
                                    ", StatusMessage: " + result.getStatus().getStatusMessage());
                    ToastUtil.show(R.string.third_login_error_toast);
                }
                return;
            } else {
                Timber.e("handleGoogleSignInResult result == null");
                return;
            }
        }

        // Facebook results go to callbackManager, which invokes facebookCallback.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        // Twitter results are forwarded only once onTwitterLogin has created the client.
        if (requestCode == 140 && this.twitterAuthClient != null) {
            Twitter.getLogger().d("Twitter", "onActivityResult called with " + requestCode + " " + resultCode);
            this.twitterAuthClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Only overwrites deepLinkUri when the intent has data.
     */
    private void storeDeepLink(Intent intent) {
        if (intent == null) return;
        if (intent.getData() != null) {
            deepLinkUri = intent.getData();
        }
    }

    private void onToolbarNavigationClick(View view) {
        BrowserUtil.openPrivacyPolicy(this);
        analytics.logEvent("policy_clk", "login");
    }

    /**
     * Ignores taps that come faster than the throttle interval set in onCreate, then checks the
     * network before starting Google sign-in.
     */
    public void onGoogleLogin(View view) {
        if (!this.loginThrottle.canClick()) {
            return;
        }
        Timber.d("onGoogleLogin");
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.none_network);
        } else {
            this.analytics.logEvent("login", "google");
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(socialLoginHelper.apiClient), 1211);
        }
    }

    public void onTwitterLogin(View view) {
        if (!this.loginThrottle.canClick()) {
            return;
        }
        Timber.d("onTwitterLogin");
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.none_network);
        } else {

            if (this.twitterAuthClient == null) {
                // Created on first use and kept, so onActivityResult can forward its result to the
                // same client.
                this.twitterAuthClient = new TwitterAuthClient();
            }

            this.twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    // Reads the token and secret from TwitterCore's active session rather than
                    // from the result passed in.
                    TwitterAuthToken twitterAuthToken = TwitterCore.getInstance().getSessionManager().getActiveSession().getAuthToken();
                    String token = twitterAuthToken.token;
                    String secret = twitterAuthToken.secret;

                    Account account = accountPreferences.getAccount();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("provider", "twitter");
                    hashMap.put("token", token);
                    // Twitter is the only provider that also sends a secret.
                    hashMap.put("secret", secret);
                    hashMap.put("uid", account == null ? "" : String.valueOf(account.getUid()));
                    hashMap.put("country", accountPreferences.getCountry());
                    loginWithParams(hashMap);
                    showLoadingDialog();

                }

                @Override
                public void failure(TwitterException exception) {
                    Timber.d(" twitter login failed... %s", exception.getMessage());
                    analytics.logEvent("loginFail", "error", "twitter:" + exception.getMessage());
                    ToastUtil.show(R.string.third_login_error_toast);
                }
            });

            // Logged right after authorize is called, before its result arrives.
            this.analytics.logEvent("login", "twitter");
        }
    }

    /**
     * Unlike the other buttons, it has no throttle or network check, and the sign-in finishes
     * later in onNewIntent.
     */
    public void onEmailLogin(View view) {
        String url = "https://www.service.example/login/email";
        if (useWebApp) {
            url = "https://webapp.service.example/login/email";
        }
        String encoded = "";
        try {
            // The page URL, encoded, is its own redirect_uri; if encoding fails, the redirect_uri
            // is left empty.
            encoded = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {}

        // A new random state on each tap replaces the old one, so only the most recent e-mail page
        // can complete sign-in.
        emailLoginState = UUID.randomUUID().toString();
        BrowserUtil.openUrl(url + "?redirect_uri=" + encoded + "&state=" + emailLoginState,
                getString(R.string.account_email_login), "");
        this.analytics.logEvent("login", "email");
    }

    public void onFacebookLogin(View view) {
        if (!this.loginThrottle.canClick()) {
            return;
        }
        Timber.d("onFacebookLogin");
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.none_network);
        } else {
            this.analytics.logEvent("login", "facebook");
            // Requests the email and public_profile read permissions; the outcome arrives in
            // facebookCallback through onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        }
    }

    @BindView(R.id.text_login_later)
    protected TextView loginLater;

    /**
     * Logs the tap even when the network check below then stops it.
     */
    public void onLoginLater(View view) {
        this.analytics.logEvent("login", "later");

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.none_network);
            return;
        }

        Account account = accountStore.getAccount();
        // An account that is already logged in just closes the screen; with a source set it fades
        // out, otherwise it slides down.
        if (account != null && account.isLogin()) {
            finish();
            if (!TextUtils.isEmpty(source)) {
                overridePendingTransition(0, R.anim.fade_out);
            } else {
                overridePendingTransition(R.anim.keep_anim_fast, R.anim.bottom_exit_anim_fast);
            }

        } else {
            // With no logged-in account, a device login is sent that carries only provider and
            // country, with no token or uid.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("provider", "device");
            hashMap.put("country", accountPreferences.getCountry());
            loginWithParams(hashMap);
            showLoadingDialog();
        }
    }

    @SuppressLint("CheckResult")
    protected final void loginWithParams(HashMap<String, String> hashMap) {
        Timber.d("login params %s", hashMap.toString());

        String provider = hashMap.get("provider");

        // login process
        final Account account = accountStore.getAccount();
        // Syncs the current valid account before the login request replaces it.
        if (account != null && account.isValid()) {
            AccountSync.sync(account);
        }

        sendLoginRequest(hashMap);
    }

    @SuppressLint("CheckResult")
    private void sendLoginRequest(HashMap<String, String> hashMap) {
        Timber.d("login params %s", hashMap.toString());

        String provider = hashMap.get("provider");
        long start = System.currentTimeMillis();

        // Bound to the activity lifecycle so the subscription ends with the activity; the request
        // runs on the io scheduler and the result is handled on the main thread as a LoginResult
        // store action.
        dataManager.login(hashMap)
                .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(LoginStoreActions.LoginResult::new)
                .subscribe(t -> {
                    // Only a real login logs the analytics event, tagged with the provider that
                    // was requested.
                    if (t.account.isRealLogin()) {
                        HashMap<String, Object> extraParam = new HashMap<>();
                        extraParam.put("method", provider);
                        analytics.logEvent("login", t.account.getProvider(), "", 0L, extraParam);
                    }
                    // now start to save data
                    accountStore.dispatch(t).subscribe();

                    // Stays -1 when the result has no account, which logs a "no uid" failure below
                    // but still finishes the screen.
                    int uid = -1;
                    if (t.account != null) {
                        uid = t.account.getUid();
                    }

                    if (uid > 0) {
                        accountStore.dispatch(new LoginStoreActions.FetchAccountAction(dataManager)).subscribe();
                    }

                    Timber.d("login success uid=%s", uid);
                    hideLoadingDialog();
                    if (uid <= 0) {
                        analytics.logEvent("loginApiFail", provider, "no uid");
                    }

                    if (TextUtils.isEmpty(source)) {
                        Intent intent = new Intent(FullscreenLoginActivity.this, MainActivity.class);
                        // Forwards any stored deep link to MainActivity; without one, the data is
                        // null.
                        intent.setData(deepLinkUri);
                        startActivity(intent);
                    } else {
                        if (t.account != null && t.account.isRealLogin()) {
                            ToastUtil.show(R.string.login_succeeded);
                        }
                    }

                    // Duration in whole seconds, truncated by integer division.
                    reportLoginDuration((System.currentTimeMillis() - start) / 1000, false);

                    finish();
                }, throwable -> {
                    hideLoadingDialog();
                    ToastUtil.show(R.string.login_error_toast);
                    reportLoginDuration((System.currentTimeMillis() - start) / 1000, true);
                    // Detailed error logging only runs during the first day, 86400 seconds, after
                    // install.
                    if (EventLogger.getInstance().secondsSinceInstall() <= 86400) {
                        try {
                            HttpException httpError = findHttpException(throwable);
                            String errStr = throwable.getMessage();
                            if (httpError != null) {
                                // An HTTP failure is prefixed with its status code, giving for
                                // example "404:" followed by the message.
                                errStr = String.valueOf(httpError.code()) + ":" + errStr;
                            }
                            analytics.logEvent("url_result", "login_err", String.valueOf(errStr));
                            CrashlyticsManager.INSTANCE.log(errStr, throwable);
                        } catch (Exception e) {
                        }
                    }
                    analytics.logEvent("loginApiFail", provider, throwable.getMessage());
                    Timber.d("throwable %s", throwable.getMessage());
                });

    }

    /**
     * Only reports during the first day after install, and folds durations into buckets: 3 s on
     * success reports "3", 3 s on error reports "9", and 12 s either way reports "8".
     */
    private void reportLoginDuration(long seconds, boolean isError) {
        if (EventLogger.getInstance().secondsSinceInstall() > 86400) {
            return;
        }
        if (seconds >= 8) {
            seconds = 8;
        } else if (isError) {
            seconds = 9;
        }
        analytics.logEvent("url_result", "login", String.valueOf(seconds));
    }

    /**
     * Returns a new HttpException built from the given one's response, or null when the throwable
     * is not an HttpException or building it throws.
     */
    private static HttpException findHttpException(Throwable throwable) {
        HttpException httpError;
        if (throwable instanceof HttpException) {
            try {
                httpError = new HttpException(((HttpException) throwable).response());
            } catch (Exception e) {
                Timber.e("parse http error json:%s", e.getMessage());
                return null;
            }
        } else {
            httpError = null;
        }
        return httpError;
    }


    public void onBackPressed() {
        super.onBackPressed();
    }

    LoadingDialog loadingDialog;

    @Override
    public void onDestroy() {
        // Dismisses a visible dialog so it does not outlive the activity window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

        // Unregisters this activity as the connection-failed listener, stops auto-manage for it
        // and disconnects before the activity is torn down.
        if (socialLoginHelper.apiClient != null) {
            socialLoginHelper.apiClient.unregisterConnectionFailedListener(this);
            socialLoginHelper.apiClient.stopAutoManage(this);
            socialLoginHelper.apiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Skips a finishing activity, creates the dialog once with a fixed loading message, and shows
     * it only if not already showing, so repeated calls reuse one dialog.
     */
    final void showLoadingDialog() {
        if (this.isFinishing()) {
            return;
        }

        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
            // Progress style 0 is the spinner style of ProgressDialog.
            this.loadingDialog.setProgressStyle(0);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setMessage(getString(R.string.loading));
        }

        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }


    /**
     * Keeps the dialog for reuse; onDestroy drops the reference.
     */
    private void hideLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        Timber.d("onConnectionFailed %s", connectionResult.getErrorMessage());
        ToastUtil.show(R.string.third_login_error_toast);
    }
}
