package fm.castbox.live.ui.room.broadcaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.kennyc.view.MultiStateView;

import fm.castbox.live.model.data.info.LiveUserInfo;
import fm.castbox.live.model.data.room.Room;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class RoomUserListsTest {

    private Intent forRoom() {
        return new Intent().putExtra("room", new Room("r1", "Night talk", new LiveUserInfo(), 0, null, false, false, 1, null, 0L, null, null, null));
    }

    @Test
    public void blockListShowsTheHostsBlockedUsers() {
        int mia = AppHost.signIn("mia@example.org");
        int host = AppHost.signIn("host@example.org");
        AppHost.backend.addToRoomList(host, mia, true);
        BlockListActivity blocked = AppHost.launch(BlockListActivity.class, forRoom());
        assertEquals(MultiStateView.VIEW_STATE_CONTENT, ((MultiStateView) blocked.findViewById(R.id.multiStateView)).getViewState());
        assertEquals("mia", blocked.mBlockListAdapter.getData().get(0).getName());
    }

    @Test
    public void emptyAndOfflineListsSaySo() {
        AppHost.signIn("solo@example.org");
        AdminListActivity admins = AppHost.launch(AdminListActivity.class, forRoom());
        MultiStateView states = admins.findViewById(R.id.multiStateView);
        assertEquals(MultiStateView.VIEW_STATE_EMPTY, states.getViewState());
        assertEquals(admins.getString(R.string.live_broadcaster_block_list_empty),
                ((TextView) states.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyTextView)).getText().toString());

        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BlockListActivity blocked = AppHost.launch(BlockListActivity.class, forRoom());
        assertEquals(MultiStateView.VIEW_STATE_ERROR, ((MultiStateView) blocked.findViewById(R.id.multiStateView)).getViewState());
    }
}
