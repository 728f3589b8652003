/*
 * Checks the live rooms list in two ways. One test goes through MainActivity against a room opened
 * on the backend, and a tap there starts RoomActivity with the room id. The other binds
 * LiveRoomsAdapter alone in a bare RecyclerView and shows that a tap on its room starts nothing
 * once a given account is signed in. Both read the RootStore from the app component.
 */
package fm.castbox.live.ui.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.model.account.Account;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.audio.radio.podcast.data.store.account.LoginStoreActions;
import fm.castbox.audio.radio.podcast.ui.main.MainActivity;
import fm.castbox.live.data.model.LiveRoom;
import fm.castbox.live.model.data.info.LiveUserInfo;
import fm.castbox.live.model.data.room.Room;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LiveRoomsFragmentTest {

    private RootStore rootStore() {
        // Fetched from the app component with no qualifier, the same instance the app's screens
        // use.
        return (RootStore) App.getAppComponent().get(RootStore.class, null);
    }

    @Test
    public void liveTabListsTheOpenRoomsAndATapOpensOne() {
        AppHost.signIn();
        // The room is opened on the backend with the signed-in user's uid as its host before the
        // home screen loads the list.
        AppHost.backend.openRoom("r7", "Morning coffee", rootStore().getAccount().getUid());
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());

        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A RecyclerView only creates child views once it is measured and laid out, so
        // getChildAt(0) needs these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.text_view_title);
        assertEquals("Morning coffee", title.getText().toString());

        list.getChildAt(0).performClick();
        // The started intent is read from the application shadow, which records it instead of
        // opening the screen.
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("fm.castbox.live.ui.room.RoomActivity", room.getComponent().getClassName());
        assertEquals("r7", room.getStringExtra("roomId"));
    }

    @Test
    public void explicitRoomsWantAnAdultBirthday() {
        LiveRoomsAdapter adapter = (LiveRoomsAdapter) App.getAppComponent().get(LiveRoomsAdapter.class, null);
        adapter.mReportCategory = "discover";
        adapter.setNewData(Collections.singletonList(new LiveRoom(2, new Room("x", "Late", new LiveUserInfo(), 3, null, true, false, 1, null, 0L, null, null, null))));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);

        // Dispatching returns a stream that does nothing until subscribed. The login result sets
        // the account the tap is then checked against.
        rootStore().dispatch(new LoginStoreActions.LoginResult(new Account(9, "google", "t", "f", "kid", "20200101"))).subscribe();
        list.getChildAt(0).performClick();
        // No activity was started, so the tap on this room was refused for that account.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
