/*
 * Runs the app once under the host runner, with every step chosen by a system property; each
 * property except start.png defaults to empty, which skips its step. The steps run in a fixed
 * order. First come sign-in and the gift and room seeding. Next the launch intent is built, and
 * every screen AppHost.next hands on is followed. Then come the scripted taps and texts, the link,
 * the gift, the call and the Flutter steps, and last the screenshot and text dump. The local
 * activity holds whichever screen is showing; each phase replaces it with the newest one, so later
 * steps and the screenshot act on that screen. AppHost.settle between steps lets posted work run
 * before the next step reads the screen.
 */
package live.stream.audio.voice.chat.cuddle;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.google.firebase.firestore.FirebaseFirestore;
import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.live.ui.gift.widget.CrossGiftView;
import fm.castbox.audio.radio.podcast.data.push.EverestFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import io.flutter.plugin.common.MethodCall;
import java.util.HashMap;
import java.util.Map;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import fm.castbox.audio.radio.podcast.ui.personal.login.FullscreenLoginActivity;
import live.stream.audio.voice.chat.cuddle.flutter.trigger.FlutterTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import voice.engine.VoiceEngine;

/**
 * The start command (see README): starts the launcher screen, or start.activity with the extras in
 * start.extras ("key=value,..."), or the notification of a data push with the uri in start.push,
 * optionally after signing in with "later" or an e-mail address (start.login) and with a live room of
 * another host named start.room on the backend stand-in; follows the screens the app hands on to,
 * does what start.do asks ("view_id=text" types, "view_id" taps, in order), hands a browser screen's
 * page the link in start.link, saves the last screen as start.png and prints its texts;
 * start.gift=<name> puts that gift in the catalogue and has another member give it in the room;
 * start.call=<name> rings the user with a video call from that name first; start.flutter=<method>
 * hands the app's FlutterTrigger that call from a Flutter page, with the string arguments in
 * start.flutter.args ("key=value,..."), and prints what it started.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // "later" taps the login screen's skip link, any other non-empty value is passed to
        // AppHost.signIn as the account, and empty skips sign-in. Either way AppHost.next() is
        // then called once for the screen sign-in hands on to, and its result is dropped.
        String login = System.getProperty("start.login", "");
        if ("later".equals(login)) {
            Activity screen = AppHost.launch(FullscreenLoginActivity.class, new Intent());
            screen.findViewById(R.id.text_login_later).performClick();
            AppHost.settle(1000);
            AppHost.next();
        } else if (!login.isEmpty()) {
            AppHost.signIn(login);
            AppHost.next();
        }
        String gift = System.getProperty("start.gift", "");
        if (!gift.isEmpty()) {
            // Product document "1" carries pid 1, the same pid the gift message sent later names,
            // so the two must stay in step. Its picture and animation point at bundled assets.
            FirebaseFirestore.getInstance().collection("products").document("1").set(Map.of("pid", 1, "category", 3, "name", gift, "price", 10,
                    "thumbnail", "file:///android_asset/emoji_smile.png", "res_url", "file:///android_asset/emoji_heart.png"));
        }
        String room = System.getProperty("start.room", "");
        if (!room.isEmpty()) {
            // The room name serves as both the room's id and its title, and the gift step later
            // joins the voice channel of that same name.
            AppHost.backend.openRoom(room, room, 1);
        }
        String name = System.getProperty("start.activity", "");
        String push = System.getProperty("start.push", "");
        if (!push.isEmpty()) {
            // The message carries only a data map, with uri and title both set to start.push, and
            // goes straight to the messaging service's onMessageReceived. The settle lets its
            // notification post.
            Robolectric.setupService(EverestFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(Map.of("uri", push, "title", push), null));
            AppHost.settle(300);
        }
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With a push, the intent is the one saved in the first posted notification's
        // PendingIntent, so the launch is what tapping that notification would open; get(0) fails
        // if the push posted none. Otherwise the intent is the package's launcher intent or an
        // explicit intent for start.activity.
        Intent intent = !push.isEmpty() ? shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent()
                : name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        // The split with a limit of 2 keeps any further '=' inside the value: "q=x=y" gives q =
        // "x=y". An entry with no '=' is skipped, and so is the single empty entry an unset
        // property gives. Every value goes in as a String.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            String[] kv = extra.split("=", 2);
            if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        @SuppressWarnings("unchecked")
        Activity activity = AppHost.launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        // Follows the chain of started screens until AppHost.next returns null, leaving activity
        // on the last one.
        for (Activity next = AppHost.next(); next != null; next = AppHost.next()) {
            activity = next;
        }
        AppHost.settle(500);
        // "id=text" sets the text of the view with that resource id, which must exist and be a
        // TextView. A bare "id" clicks the view if it is found. Ids are looked up only on the
        // activity's own views, and an unknown name resolves to 0. An unset property gives one
        // empty step, which finds no view and only settles.
        for (String step : System.getProperty("start.do", "").split(",")) {
            String[] kv = step.split("=", 2);
            View view = activity.findViewById(activity.getResources().getIdentifier(kv[0], "id", activity.getPackageName()));
            if (kv.length == 2) {
                ((TextView) view).setText(kv[1]);
            } else if (view != null) {
                view.performClick();
            }
            AppHost.settle(300);
        }
        String link = System.getProperty("start.link", "");
        if (!link.isEmpty()) {
            AppHost.openLink(activity, link);
            // Compares the link with the last URL loaded by the screen's webview view (which the
            // screen must have); a mismatch means the app handled the link another way.
            boolean loadedHere = link.equals(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
            System.out.println("link: " + link + (loadedHere ? " (loaded here)" : " (the app's own)"));
        }
        if (!gift.isEmpty()) {
            // A member joins the start.room channel as uid 99999 and sends a gift message for pid
            // 1, the catalogue entry written above.
            RoomMember giver = new RoomMember();
            VoiceEngine.join(room, 99999, giver);
            VoiceEngine.send(room, 99999, 0, "{\"message_type\":\"CB:Chatroom:Gift\",\"pid\":1,\"count\":1,\"user_info\":{\"uid\":2,\"name\":\"Eve\"}}");
            // The host's clock plays an animation through at once: the banner is held 900 ms in, while its picture loads.
            AnimatorSet banner = (AnimatorSet) ((CrossGiftView) activity.findViewById(R.id.gift_banner)).getAnimator();
            banner.pause();
            banner.setCurrentPlayTime(900);
            AppHost.settle(500);
        }
        // The link and gift steps may have started screens, so the newest one is followed again.
        for (Activity next = AppHost.next(); next != null; next = AppHost.next()) {
            activity = next;
        }
        String caller = System.getProperty("start.call", "");
        if (!caller.isEmpty()) {
            // Map.of is immutable, so it is copied into a HashMap before invite_time is put.
            // invite_time is now in milliseconds, so the 60-second wait has not run out when the
            // call document lands.
            Map<String, Object> call = new HashMap<>(Map.of("vid", "start", "op_uid", "1", "op_name", caller, "op_age", 24, "gender", 2, "time_price", 60,
                    "my_status", 0, "status", 1, "wait_seconds", 60));
            call.put("invite_time", String.valueOf(System.currentTimeMillis()));
            // The call is written under the signed-in account's uid, so a sign-in is needed first.
            // The path users/<uid>/video_call/video_call is the one the app watches for incoming
            // calls.
            FirebaseFirestore.getInstance().collection("users").document(String.valueOf(((RootStore) App.getAppComponent().get(RootStore.class, null)).getAccount().getUid()))
                    .collection("video_call").document("video_call").set(Map.of("video_call", call));
            AppHost.settle(500);
        }
        String method = System.getProperty("start.flutter", "");
        if (!method.isEmpty()) {
            Map<String, Object> arguments = new HashMap<>();
            // Arguments are parsed like start.extras: entries without '=' are dropped and every
            // value is a String.
            for (String argument : System.getProperty("start.flutter.args", "").split(",")) {
                String[] kv = argument.split("=", 2);
                if (kv.length == 2) {
                    arguments.put(kv[0], kv[1]);
                }
            }
            ((FlutterTrigger) App.getAppComponent().get(FlutterTrigger.class, null)).trigger(new MethodCall(method, arguments));
            AppHost.settle(500);
            // peekNextStartedActivity leaves the intent queued for AppHost.next below. If the
            // intent wraps another in EXTRA_INTENT, as a chooser does, the inner intent and its
            // EXTRA_TEXT are printed; otherwise the started intent itself, which may be null.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            Intent shared = started == null ? null : started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("started: " + (shared == null ? started : shared + " " + shared.getStringExtra(Intent.EXTRA_TEXT)));
            for (Activity next = AppHost.next(); next != null; next = AppHost.next()) {
                activity = next;
            }
        }
        String png = System.getProperty("start.png", "target/screen.png");
        // With start.png unset, the screenshot goes to target/screen.png.
        AppHost.screenshot(activity, png);
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("saved: " + png);
        for (String text : AppHost.texts(root)) {
            System.out.println("text: " + text);
        }
        // A DialogFragment's view sits in its dialog's own window, not under the activity's decor
        // view, so each shown dialog's texts are printed separately. Only fragments of the
        // activity's own fragment manager are looked at.
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && fragment.getView() != null) {
                    for (String text : AppHost.texts(fragment.getView())) {
                        System.out.println("dialog text: " + text);
                    }
                }
            }
        }
    }
}
