/*
 * Tests BlockListActivity and AdminListActivity. Each takes a "room" extra and shows one of a
 * host's per-room user lists in a MultiStateView over a swipe-refresh RecyclerView. Entries are
 * seeded with AppHost.backend.addToRoomList, where a final true puts the user on the block list
 * and false puts them on the admin list. The tests check the content, empty and offline states,
 * and that pull-to-refresh restores paging after a list was fully loaded.
 */
package fm.castbox.live.ui.room.broadcaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.kennyc.view.MultiStateView;

import fm.castbox.live.model.data.info.LiveUserInfo;
import fm.castbox.live.model.data.room.Room;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class RoomUserListsTest {

    private Intent forRoom() {
        // A minimal room with id "r1"; the lists shown belong to whichever host is signed in.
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

    /** Pulls the list down to refresh, as a user would, then shows every row; answers the rows loaded. */
    private static int refreshAndScroll(Activity screen, BaseQuickAdapter<?, ?> adapter) throws ReflectiveOperationException {
        // Setting the refreshing flag does not call the listener. So the listener kept in
        // SwipeRefreshLayout's private mListener field is fetched by reflection and called
        // directly, as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        AppHost.settle(300);
        // Laying out every row reaches the end of the list, which requests further pages until the
        // whole list has loaded.
        AppHost.rows(screen.findViewById(R.id.recyclerView));
        AppHost.settle(300);
        return adapter.getData().size();
    }

    @Test
    public void aRefreshAfterTheLastPageLetsBothListsPageAgain() throws ReflectiveOperationException {
        int host = AppHost.signIn("pages@example.org");
        for (int uid = 1; uid <= 12; uid++) {
            AppHost.backend.addToRoomList(host, 1000 + uid, true);
            AppHost.backend.addToRoomList(host, 1000 + uid, false);
        }
        // Both screens load while each list holds 12 users, so their first loads take in the whole
        // list.
        BlockListActivity blocked = AppHost.launch(BlockListActivity.class, forRoom());
        AdminListActivity admins = AppHost.launch(AdminListActivity.class, forRoom());
        // Twenty more users are added to each list after loading. Only a refresh followed by
        // scrolling can bring the total to 32, which needs paging to restart after the refresh.
        for (int uid = 13; uid <= 32; uid++) {
            AppHost.backend.addToRoomList(host, 1000 + uid, true);
            AppHost.backend.addToRoomList(host, 1000 + uid, false);
        }
        assertEquals(32, refreshAndScroll(blocked, blocked.mBlockListAdapter));
        assertEquals(32, refreshAndScroll(admins, admins.mAdminListAdapter));
    }

    @Test
    public void emptyAndOfflineListsSaySo() {
        AppHost.signIn("solo@example.org");
        AdminListActivity admins = AppHost.launch(AdminListActivity.class, forRoom());
        MultiStateView states = admins.findViewById(R.id.multiStateView);
        // With no entries, the admin list shows its empty view with the block-list empty text
        // resource.
        assertEquals(MultiStateView.VIEW_STATE_EMPTY, states.getViewState());
        assertEquals(admins.getString(R.string.live_broadcaster_block_list_empty),
                ((TextView) states.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.emptyTextView)).getText().toString());

        // With no active network, a freshly launched block list ends in the error state.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BlockListActivity blocked = AppHost.launch(BlockListActivity.class, forRoom());
        assertEquals(MultiStateView.VIEW_STATE_ERROR, ((MultiStateView) blocked.findViewById(R.id.multiStateView)).getViewState());
    }
}
