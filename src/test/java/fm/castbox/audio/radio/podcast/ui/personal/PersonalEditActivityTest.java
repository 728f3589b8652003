/*
 * Robolectric tests of the profile editor against the fake backend. One test edits each field and
 * saves; another checks that a later edit keeps the saved photos, that back confirms before
 * dropping changes, and that the new name survives the next sign-in. A third checks that after
 * switching accounts the room chat, direct messages and video-call document all belong to the new
 * account. The helpers drive the real views and dialogs: open a dialog, change it, press positive.
 * Save ends with a settle, so the upload and account update are done before the account is read
 * back.
 */
package fm.castbox.audio.radio.podcast.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.firestore.FirebaseFirestore;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.model.account.Account;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.live.ui.room.RoomActivity;
import io.flutter.plugin.common.MethodCall;
import live.stream.audio.voice.chat.cuddle.flutter.trigger.FlutterTrigger;
import live.stream.audio.voice.chat.cuddle.RoomMember;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.R;
import live.stream.audio.voice.chat.cuddle.HostRunner;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import voice.engine.VoiceEngine;

/**
 * The fixed 360 by 640 dp screen gives the dialogs and lists a known size to lay out in.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PersonalEditActivityTest {

    /**
     * Reads the account the root store holds at that moment, so it reflects the saves and sign-ins
     * made earlier in the test.
     */
    private static Account account() {
        return ((RootStore) App.getAppComponent().get(RootStore.class, null)).getAccount();
    }

    private static PersonalEditActivity open() {
        return AppHost.launch(PersonalEditActivity.class, new Intent());
    }

    /**
     * Returns the newest dialog, which is taken to be the one the click opened.
     */
    private static MaterialDialog tapFor(PersonalEditActivity edit, int item) {
        edit.findViewById(item).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The rename is held by the editor until save; it is not sent to the backend when the dialog
     * closes.
     */
    private static void rename(PersonalEditActivity edit, String name) {
        MaterialDialog dialog = tapFor(edit, R.id.personal_username_item);
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Adds a photo in the add slot. */
    private static void addPhoto(PersonalEditActivity edit) throws IOException {
        // Nothing lays the list out here, so it is measured at exactly 720 px wide and then laid
        // out to create its children; the last child is the add slot.
        RecyclerView covers = edit.findViewById(R.id.coverArea);
        covers.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        covers.layout(0, 0, 720, 480);
        covers.getChildAt(covers.getChildCount() - 1).performClick();
        AppHost.pickPhoto(edit);
    }

    private static void save(PersonalEditActivity edit) {
        // Saving goes through the options menu item, the same path as a toolbar tap.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppHost.settle(1000);
    }

    @Test
    public void editedProfileIsSavedWithItsPhotoBirthdayAndSwitches() throws IOException {
        AppHost.allowMicAndStorage();
        AppHost.signIn("edit-j12@example.com");
        PersonalEditActivity edit = open();
        rename(edit, "Nora");

        MaterialDialog genders = tapFor(edit, R.id.personal_gender_item);
        RecyclerView choices = genders.getRecyclerView();
        // The dialog's list has not been laid out, so it is measured and laid out to create rows;
        // the second row is the one that saves as FEMALE.
        choices.measure(0, 0);
        choices.layout(0, 0, 600, 600);
        choices.getChildAt(1).performClick();
        genders.getActionButton(DialogAction.POSITIVE).performClick();

        edit.findViewById(R.id.personal_age_item).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 is stored as 01 in the yyyyMMdd birthday.
        picker.updateDate(1990, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        // The age switch hides the age; the location switch is left alone, so location stays
        // shown.
        edit.findViewById(R.id.personal_age_switch).performClick();
        addPhoto(edit);
        save(edit);

        assertTrue(edit.isFinishing());
        Account saved = account();
        assertEquals("Nora", saved.getUserName());
        assertEquals(Account.GENDER.FEMALE, saved.getGender());
        assertEquals("19900102", saved.getBirthday());
        assertTrue(saved.isHideAge());
        assertFalse(saved.isHideLocation());
        assertEquals(1, saved.getPhotosList().size());
        // The saved photo is a URL under the backend's files path, which shows the picked image
        // was uploaded before the save.
        assertTrue(saved.getPhotosList().get(0).startsWith(AppHost.backend.url() + "files/"));
    }

    @Test
    public void aLaterEditKeepsTheSavedPhotosBackAsksBeforeDroppingChangesAndTheNameSurvivesTheNextSignIn() throws IOException {
        AppHost.allowMicAndStorage();
        AppHost.signIn("again-j12@example.com");
        // This editor is created but never resumed or changed, so back finishes it at once with no
        // prompt.
        PersonalEditActivity early = Robolectric.buildActivity(PersonalEditActivity.class).create().get();
        early.onBackPressed();
        assertTrue(early.isFinishing());
        PersonalEditActivity first = open();
        addPhoto(first);
        save(first);
        String photo = account().getPhotosList().get(0);

        PersonalEditActivity second = open();
        rename(second, "Ines");
        // With an unsaved rename, back keeps the screen open and shows a confirm dialog; its
        // negative button closes the dialog and leaves the edit in place to be saved.
        second.onBackPressed();
        assertFalse(second.isFinishing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        save(second);
        assertEquals("Ines", account().getUserName());
        // The second save sends the earlier photo list unchanged: exactly the one URL.
        assertEquals(java.util.List.of(photo), account().getPhotosList());
        // Signing in again loads the account from the backend, which now holds the new name.
        AppHost.signIn("again-j12@example.com");
        assertEquals("Ines", account().getUserName());
    }

    /**
     * Sends a method call through the Flutter trigger, as the Dart side would, then settles.
     */
    private static void flutter(String method, Map<String, Object> arguments) {
        ((FlutterTrigger) App.getAppComponent().get(FlutterTrigger.class, null)).trigger(new MethodCall(method, arguments));
        AppHost.settle(500);
    }

    @Test
    public void afterSigningOutAndInAsAnotherTheChatDirectMessagesAndCallsAreTheNewAccounts() throws IOException {
        AppHost.allowMicAndStorage();
        // Account b saves a photo so its messages can later be checked for that picture; then a
        // signs in, logs out through Flutter, and b signs in again.
        int b = AppHost.signIn("switch-b@example.com");
        PersonalEditActivity edit = open();
        addPhoto(edit);
        save(edit);
        String picture = account().getPhotosList().get(0);
        int a = AppHost.signIn("switch-a@example.com");
        AppHost.next();
        flutter("logout", Map.of());
        AppHost.next();
        AppHost.signIn("switch-b@example.com");
        AppHost.next();

        FirebaseFirestore.getInstance().collection("users").document(String.valueOf(a)).collection("video_call").document("video_call")
                .set(Map.of("video_call", Map.of("vid", "v", "op_uid", "1", "op_name", "Eve", "status", 1, "my_status", 0, "wait_seconds", 60)));
        AppHost.settle(300);
        // A call written under account a's user document must not reach the store while b is
        // signed in, so the current video call stays null.
        assertNull(((RootStore) App.getAppComponent().get(RootStore.class, null)).observeVideoCallDoc().blockingFirst().getVideoCall());

        RoomMember member = new RoomMember();
        // The room belongs to a, yet what b sends in it must carry b's identity.
        AppHost.backend.openRoom("switch-" + a, "Switch", a);
        RoomActivity room = AppHost.launch(RoomActivity.class, new Intent().putExtra("roomId", "switch-" + a));
        // The member listens on the room channel and on the direct-message channel as uid 77, the
        // uid named in the direct message's json.
        VoiceEngine.join("switch-" + a, 77, member);
        VoiceEngine.join("dm", 77, member);
        ((TextView) room.findViewById(R.id.chat_input)).setText("hi");
        room.findViewById(R.id.chat_send).performClick();
        flutter("connect_im", Map.of());
        flutter("send_dm_message", Map.of("txt", "psst", "relation", 1, "json", "{\"uid\":77}"));
        // One room chat line and one direct message reached the member.
        assertEquals(2, member.heard.size());
        for (String message : member.heard) {
            // Each message must embed b's uid, the name switch-b and the uploaded picture; any
            // field carried over from account a fails here.
            assertTrue(message, message.contains("\"uid\":" + b + ",\"name\":\"switch-b\",\"portrait_url\":\"" + picture + "\""));
        }
    }
}
