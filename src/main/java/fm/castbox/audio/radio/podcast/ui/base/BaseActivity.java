/*
 * Base for the app's activities. It keeps a dependency-injection holder alive across configuration
 * changes, injects the subclass, applies the theme, then sets the layout, binds views and installs
 * the toolbar. Each instance gets an id from a static counter; the id is saved in the instance
 * state and keys a static map of holders, so a recreated activity reuses its holder until it is
 * destroyed for good. It also reports screen start and end around resume and pause, and handles
 * the storage permission request.
 */
package fm.castbox.audio.radio.podcast.ui.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent;
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponentBuilder;
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponentHolder;
import fm.castbox.audio.radio.podcast.injection.module.ActivityModule;
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger;
import fm.castbox.audio.radio.podcast.data.DataManager;
import fm.castbox.audio.radio.podcast.data.local.PreferencesHelper;
import fm.castbox.audio.radio.podcast.data.store.AppStore;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.audio.radio.podcast.ui.util.theme.ThemeUtils;
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory;
import fm.castbox.audio.radio.podcast.util.PermissionUtils;
import fm.castbox.live.mgr.LiveManager;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

import live.stream.audio.voice.chat.cuddle.R;
import live.stream.audio.voice.chat.cuddle.engine.RemoteConfig;

import timber.log.Timber;

public abstract class BaseActivity extends ActivityRxHelper {

    /**
     * Static, so ids stay unique across all activities in the process. A restored instance takes
     * its id from the bundle instead.
     */
    private static final AtomicLong       nextActivityId  = new AtomicLong(0);
    /**
     * Holders stored here survive activity recreation because the map is static. Entries are
     * dropped in onDestroy unless a configuration change is in progress.
     */
    private static final LongSparseArray<ActivityComponentHolder>
            configComponents = new LongSparseArray<>();


    @Inject
    public PreferencesHelper preferences;
    @Inject
    public DataManager dataManager;
    @Inject
    public RemoteConfig firebaseManager;
    @Inject
    public CastBoxEventLogger analytics;
    @Inject
    public RootStore rxStore;
    @Inject
    protected ThemeUtils themeHelper;
    @Inject
    protected AppStore appStore;
    @Inject
    protected LiveManager liveManager;


    /**
     * Set after the first reported denial for request code 123, so the settings dialog appears
     * only from the second denial on.
     */
    protected boolean permissionRequested = false;
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    public boolean allowPermissionPrompt = true;
    private long activityId;
    private ActivityComponent activityComponent;
    private boolean           isStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance reads its old id and finds the same holder. A fresh one takes the
        // next counter value: 0, then 1, and so on.
        activityId = savedInstanceState != null
                ? savedInstanceState.getLong("KEY_ACTIVITY_ID")
                : nextActivityId.getAndIncrement();

        ActivityComponentHolder holder;
        if (configComponents.get(activityId) == null) {
            Timber.d("Creating new ConfigPersistentComponent id=%d", activityId);
            holder = ActivityComponentBuilder
                    .builder()
                    .appComponent(App.getInstance())
                    .build();
            configComponents.put(activityId, holder);
        } else {
            Timber.d("Reusing ConfigPersistentComponent id=%d", activityId);
            holder = configComponents.get(activityId);
        }
        // The subcomponent is built anew for each instance with this activity in its module, while
        // the holder above may be shared with an earlier instance.
        try {
            // Create the Component by calling the sub-component builder...
            activityComponent = holder.plus(new ActivityModule(this));
            injectActivity(activityComponent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before setContentView so the layout inflates with this theme. themeHelper is filled
        // only by the injection above.
        setTheme(themeHelper.getThemeStyle());
        int layoutResId = layoutResId();
        // A subclass returning zero or less gets no content view, no view binding and no toolbar
        // setup.
        if (layoutResId > 0) {
            setContentView(layoutResId);

            if (!skipViewBinding()) {
                ButterKnife.bind(this);
            }

            // mToolbar is set only by ButterKnife, so a layout without R.id.toolbar, or a skipped
            // binding, leaves it null and skips this block.
            if (mToolbar != null) {
                // use the toolbar as the action bar
                getDelegate().setSupportActionBar(mToolbar);
                if (getDelegate().getSupportActionBar() != null) {
                    getDelegate().getSupportActionBar().show();
                    getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
                if (mToolbar != null) {
                    mToolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);
                }
            }
        }
        // for arouter
        ARouter.getInstance();
        // Lets ARouter fill this activity's @Autowired fields from the launching intent.
        ARouter.getInstance().inject(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the end call in onPause, and gated by the same shouldLogScreen check.
        if (shouldLogScreen()) {
            analytics.trackScreenStart(this, getScreenName());
        }
    }

    @Override
    public void onPause() {
        // Runs before super.onPause. getScreenName must return the same value it returned in
        // onResume for the end to match the start.
        if (shouldLogScreen()) {
            analytics.trackScreenEnd(getScreenName());
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onStop() {
        isStarted = false;
        super.onStop();
    }

    /**
     * Defaults to the fully qualified class name of the subclass. Override it for a different
     * screen name.
     */
    protected String getScreenName() {
        return getClass().getName();
    }

    /**
     * Return false to skip both the start and end calls. The answer must be the same in onResume
     * and onPause.
     */
    protected boolean shouldLogScreen() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("KEY_ACTIVITY_ID", activityId);
    }

    @Override
    public void onDestroy() {
        // During a configuration change the holder is kept for the next instance. Otherwise it is
        // removed, so the static map does not keep it after the activity is gone.
        if (!isChangingConfigurations()) {
            Timber.d("Clearing ConfigPersistentComponent id=%d", activityId);
            configComponents.remove(activityId);
        }
        super.onDestroy();
    }

    private void onToolbarNavigationClick(View view) {
        if (!isFinishing()) {
            onBackPressed();
        }
    }

    /**
     * Subclasses inject themselves into the given component. onCreate calls this before the theme
     * is set.
     */
    protected abstract void injectActivity(ActivityComponent appComponent);

    protected abstract int layoutResId();

    /**
     * Returning true leaves mToolbar null, so the toolbar setup in onCreate is skipped.
     */
    protected boolean skipViewBinding() {
        return false;
    }

    /**
     * Offers to open the app settings when the storage permission was denied again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                             int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 9999:
                break;
            case 123:
                // Returns when the first permission was granted (0 equals PERMISSION_GRANTED) or
                // when nothing was requested. Only permissions[0] is examined.
                if (((grantResults.length > 0) && (grantResults[0] == 0)) || (permissions.length <= 0)) {
                    return;
                }
                if (PermissionUtils.hasPermission(this, permissions[0])) {
                    return;
                }
                // The Settings button opens the app's details page through openAppSettings.
                if (this.permissionRequested) {
                    new DialogFactory.CastBoxDialogBuilder(this)
                            .title(R.string.download_permission_title)
                            .content(R.string.download_permission_msg)
                            .positiveText(R.string.settings)
                            .negativeText(R.string.cancel)
                            .callback((dialog, which) -> openAppSettings(dialog, which))
                            .build().applyDefaults().show();
                }
                permissionRequested = true;
        }

    }

    /**
     * Returns true when storage can be written now: on every version below Android 6.0, or when
     * WRITE_EXTERNAL_STORAGE is already held. Otherwise it starts a request with code 123 and
     * returns false, and the outcome arrives later in onRequestPermissionsResult.
     */
    public final boolean checkStoragePermission() {
        //runtime permissions exist from 6.0 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requests = new ArrayList<>();
            if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requests.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            String[] reqStrings = new String[requests.size()];
            reqStrings = requests.toArray(reqStrings);
            if (reqStrings.length > 0) {
                ActivityCompat.requestPermissions(this, reqStrings, 123);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * launch the setting page of this app
     */
    private void openAppSettings(MaterialDialog dialog, DialogAction which) {
        // Builds a "package:" URI from this app's name. NEW_TASK starts the settings page in its
        // own task.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
