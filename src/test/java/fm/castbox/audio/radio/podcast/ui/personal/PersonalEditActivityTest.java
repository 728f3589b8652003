package fm.castbox.audio.radio.podcast.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.model.account.Account;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.R;
import live.stream.audio.voice.chat.cuddle.HostRunner;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PersonalEditActivityTest {

    private static Account account() {
        return ((RootStore) App.getAppComponent().get(RootStore.class, null)).getAccount();
    }

    private static PersonalEditActivity open() {
        return AppHost.launch(PersonalEditActivity.class, new Intent());
    }

    private static MaterialDialog tapFor(PersonalEditActivity edit, int item) {
        edit.findViewById(item).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void rename(PersonalEditActivity edit, String name) {
        MaterialDialog dialog = tapFor(edit, R.id.personal_username_item);
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Adds a photo in the add slot. */
    private static void addPhoto(PersonalEditActivity edit) throws IOException {
        RecyclerView covers = edit.findViewById(R.id.coverArea);
        covers.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        covers.layout(0, 0, 720, 480);
        covers.getChildAt(covers.getChildCount() - 1).performClick();
        AppHost.pickPhoto(edit);
    }

    private static void save(PersonalEditActivity edit) {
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
        choices.measure(0, 0);
        choices.layout(0, 0, 600, 600);
        choices.getChildAt(1).performClick();
        genders.getActionButton(DialogAction.POSITIVE).performClick();

        edit.findViewById(R.id.personal_age_item).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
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
        assertTrue(saved.getPhotosList().get(0).startsWith(AppHost.backend.url() + "files/"));
    }

    @Test
    public void aLaterEditKeepsTheSavedPhotosAndBackAsksBeforeDroppingChanges() throws IOException {
        AppHost.allowMicAndStorage();
        AppHost.signIn("again-j12@example.com");
        PersonalEditActivity first = open();
        addPhoto(first);
        save(first);
        String photo = account().getPhotosList().get(0);

        PersonalEditActivity second = open();
        rename(second, "Ines");
        second.onBackPressed();
        assertFalse(second.isFinishing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        save(second);
        assertEquals("Ines", account().getUserName());
        assertEquals(java.util.List.of(photo), account().getPhotosList());
    }
}
