package live.stream.audio.voice.chat.cuddle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.audio.radio.podcast.ui.personal.login.FullscreenLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the app as its host would: the backend stand-in on loopback, screens started from their
 * intents, the main thread run until the app's background work has answered.
 */
public final class AppHost {

    public static final BackendServer backend = start();

    private static BackendServer start() {
        try {
            BackendServer server = new BackendServer();
            System.setProperty("castbox.api.url", server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main thread's queue while background calls finish, for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Application servicesApp;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** The running service of this type, or null. */
    public static Service service(Class<? extends Service> type) {
        runServices();
        ServiceController<? extends Service> running = services.get(type.getName());
        return running == null ? null : running.get();
    }

    /**
     * Runs the services the app started, as Android does: a service is made on its first start and
     * each start is handed to it; one that stopped itself goes.
     */
    @SuppressWarnings("unchecked")
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesApp) {
            servicesApp = app;
            services.clear();
            screens.clear();
        }
        // A screen that finished goes, as on a device.
        screens.removeIf(screen -> {
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                return true;
            }
            return false;
        });
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            ServiceController<? extends Service> running = services.get(intent.getComponent().getClassName());
            if (running == null) {
                try {
                    running = Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(intent.getComponent().getClassName(), running);
            }
            running.withIntent(intent).startCommand(0, 0);
        }
        services.values().removeIf(running -> {
            if (shadowOf(running.get()).isStoppedBySelf()) {
                running.destroy();
                return true;
            }
            return false;
        });
    }

    /** The run ends, as its process does: the screens still open are destroyed. */
    static void end() {
        for (ActivityController<? extends Activity> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // A screen the test left half-closed.
            }
        }
        screens.clear();
    }

    /** Lets the app use the mic and storage, as a user who allowed them. */
    public static void allowMicAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the photo picker the screen started, then the crop screen it hands on to: a cropped file. */
    public static void pickPhoto(Activity screen) throws IOException {
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    /** Signs in as a user would: "Later" on the sign-in screen, which hands on to the home screen. */
    public static void signIn() {
        Activity login = launch(FullscreenLoginActivity.class, new Intent());
        login.findViewById(R.id.text_login_later).performClick();
        settle(1000);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Signs in with e-mail as a user would: Email on the sign-in screen opens the sign-in page, which
     * (the sign-in service's part, done here) redirects to the app's redirect_uri with the address
     * and the state it was given; answers the account's uid.
     */
    public static int signIn(String email) {
        launch(FullscreenLoginActivity.class, new Intent()).onEmailLogin(null);
        Activity browser = next();
        Uri page = Uri.parse(shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        openLink(browser, page.getQueryParameter("redirect_uri") + "?email=" + email + "&state=" + page.getQueryParameter("state"));
        next();
        settle(1000);
        return ((RootStore) App.getAppComponent().get(RootStore.class, null)).getAccount().getUid();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        runServices();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        settle(300);
        return controller.get();
    }

    /** Hands the browser screen's page a link that the user taps or the page redirects to; answers whether the app took it. */
    public static boolean openLink(Activity browser, String url) {
        WebView page = browser.findViewById(R.id.webview);
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    /**
     * The screen the app moved on to, started from the intent it sent, or null if it sent none. An
     * intent that clears the top goes to that screen if it is open, and the screens above it close.
     */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        for (int i = screens.size() - 1; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (screen.get().getClass().getName().equals(intent.getComponent().getClassName()) && !screen.get().isFinishing()) {
                screens.subList(i + 1, screens.size()).forEach(above -> above.get().finish());
                screen.newIntent(intent);
                settle(300);
                return screen.get();
            }
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no screen " + intent.getComponent(), e);
        }
    }

    /** The rows of a list, laid out on a 720 x 4000 screen. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog the screen shows, such as a full-screen call, is drawn over it.
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    ((DialogFragment) fragment).getDialog().getWindow().getDecorView().draw(canvas);
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
