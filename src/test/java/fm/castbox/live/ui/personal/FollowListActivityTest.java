/*
 * Exercises FollowListActivity, which is opened with a "uid" extra and an "isFollowingPage" flag
 * that chooses between that user's following list and fan list. Users are created with
 * AppHost.signIn, and LiveDataManager.follow acts for whoever signed in last, so the order of
 * sign-ins decides who follows whom. The open helper launches the screen and lays out its
 * RecyclerView so rows can be read. Assertions then check the MultiStateView state and the
 * followAdapter data.
 */
package fm.castbox.live.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.kennyc.view.MultiStateView;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.live.data.LiveDataManager;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FollowListActivityTest {

    /**
     * RecyclerView creates child views only after a layout pass; measuring with unspecified specs
     * and laying out into a 720x1200 box gives getChildAt real rows to return.
     */
    private FollowListActivity open(int uid, boolean following) {
        FollowListActivity list = AppHost.launch(FollowListActivity.class,
                new Intent().putExtra("uid", uid).putExtra("isFollowingPage", following));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1200);
        return list;
    }

    @Test
    public void fansListsFollowersAndARowCanFollowBack() {
        // The first user gets two fans: the second user follows, then the third signs in, follows
        // too, and stays signed in as the viewer.
        int ann = AppHost.signIn("ann@example.org");
        AppHost.signIn("bob@example.org");
        LiveDataManager live = (LiveDataManager) App.getAppComponent().get(LiveDataManager.class, null);
        live.follow(ann).blockingFirst();
        int carl = AppHost.signIn("carl@example.org");
        live.follow(ann).blockingFirst();

        FollowListActivity fans = open(ann, false);
        assertEquals(MultiStateView.VIEW_STATE_CONTENT, ((MultiStateView) fans.findViewById(R.id.multiStateView)).getViewState());
        RecyclerView rows = fans.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Rows run newest fan first, so row 0 is the viewer and row 1 is the earlier fan, whom the
        // viewer does not follow yet.
        TextView button = rows.getChildAt(1).findViewById(R.id.follow_button);
        assertEquals(fans.getString(R.string.live_follow), button.getText().toString());

        button.performClick();
        AppHost.settle(500);
        assertTrue(fans.followAdapter.getData().get(1).getFollowed());
        // The viewer's following list now holds the first user plus the fan just followed back,
        // which makes two entries.
        assertEquals(2, open(carl, true).followAdapter.getData().size());
    }

    @Test
    public void anEmptyListSaysSo() {
        int ann = AppHost.signIn("ann@example.org");
        FollowListActivity following = open(ann, true);
        MultiStateView states = following.findViewById(R.id.multiStateView);
        assertEquals(MultiStateView.VIEW_STATE_EMPTY, states.getViewState());
        assertEquals(following.getString(R.string.live_self_following_list_empty_title),
                ((TextView) states.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.textTitle)).getText().toString());
    }

    @Test
    public void longListsLoadTwentyAtATimeFromTheLastRowsTime() {
        int star = AppHost.signIn("star@example.org");
        LiveDataManager live = (LiveDataManager) App.getAppComponent().get(LiveDataManager.class, null);
        for (int i = 0; i < 25; i++) {
            AppHost.signIn("fan" + i + "@example.org");
            live.follow(star).blockingFirst();
        }
        FollowListActivity fans = open(star, false);
        // Of the 25 fans, only a first page of 20 loads when the screen opens.
        assertEquals(20, fans.followAdapter.getData().size());

        RecyclerView rows = fans.findViewById(R.id.recyclerView);
        // Bringing row 19 into a laid-out view reaches the end of the list, which requests the
        // next page. The remaining 5 arrive after settling, and the oldest fan, fan0, lands last
        // at index 24.
        rows.scrollToPosition(19);
        rows.layout(0, 0, 720, 1200);
        AppHost.settle(500);
        assertEquals(25, fans.followAdapter.getData().size());
        assertEquals("fan0", fans.followAdapter.getData().get(24).getName());
    }
}
