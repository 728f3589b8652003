/*
 * Checks that SearchActivity's toolbar search view posts a trimmed SearchQueryEvent on the app's
 * RxEventBus for each submit with text, ignores blank submits, and finishes the screen when the
 * search item collapses.
 */
package fm.castbox.live.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.event.SearchQueryEvent;
import fm.castbox.audio.radio.podcast.util.RxEventBus;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SearchActivityTest {

    @Test
    public void submittedQueriesGoToTheResultsAndBlankOnesDoNot() {
        // The subscription is made before the screen launches, so no event posted from then on is
        // missed.
        List<String> queries = new ArrayList<>();
        ((RxEventBus) App.getAppComponent().get(RxEventBus.class, null)).toObservable(SearchQueryEvent.class)
                .subscribe(event -> queries.add(event.getQuery()));
        SearchActivity search = AppHost.launch(SearchActivity.class, new Intent());
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        SearchView view = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // Passing true submits, so "  jazz  " arrives as "jazz" and the whitespace-only query
        // posts nothing.
        view.setQuery("  jazz  ", true);
        view.setQuery("   ", true);
        assertEquals(1, queries.size());
        assertEquals("jazz", queries.get(0));

        toolbar.getMenu().findItem(R.id.action_search).collapseActionView();
        assertTrue(search.isFinishing());
    }
}
