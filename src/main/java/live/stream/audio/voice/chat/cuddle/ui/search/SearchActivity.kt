/*
 * Runs a search screen whose only input is a SearchView, expanded at once from the action bar
 * menu. Each text change stores a trimmed copy in query. A submit with non-empty text posts a
 * SearchEvent on the injected mRxEventBus. Keyboard editor actions resubmit the stored query
 * through setQuery, so they reach onQueryTextSubmit. Collapsing the search item closes the screen.
 */
package live.stream.audio.voice.chat.cuddle.ui.search

import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import javax.inject.Inject
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.injection.component.ActivityComponent
import live.stream.audio.voice.chat.cuddle.data.event.SearchEvent
import live.stream.audio.voice.chat.cuddle.ui.base.BaseSwipeActivity
import live.stream.audio.voice.chat.cuddle.util.RxEventBus
import live.stream.audio.voice.chat.cuddle.util.ui.ScreenUtils

class SearchActivity : BaseSwipeActivity() {

    @Inject
    lateinit var mRxEventBus: RxEventBus

    private var searchView: SearchView? = null
    private var searchEditText: EditText? = null
    /**
     * Holds the trimmed latest text. An empty value means submit posts no event.
     */
    private var query: String = ""

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_search
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)

        val item = menu.findItem(R.id.action_search)
        // Expanded before the listener below is attached, so this expansion never reaches
        // onMenuItemActionExpand.
        item.expandActionView()

        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return false
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Collapsing the field, such as from the up arrow, leaves the screen instead of
                // showing a collapsed search icon.
                onBackPressed()
                return false
            }
        })

        searchView = item.actionView as? SearchView
        // Lets the field span the whole toolbar width.
        searchView?.maxWidth = Integer.MAX_VALUE
        searchView?.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
        searchView?.setPadding(-ScreenUtils.dpToPx(16), 0, 0, 0)
        searchView?.queryHint = getString(R.string.live_search_hint)
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(queryString: String): Boolean {
                // For example, "  rock " becomes "rock" and posts SearchEvent("rock"), while "   "
                // becomes "" and posts nothing.
                query = queryString.trim()
                if (query.isNotEmpty()) {
                    mRxEventBus.post(SearchEvent(query))
                }
                // Returning false still lets SearchView run its default submit handling.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                query = newText.trim()
                return false
            }

        })

        // search_src_text is the id of the text field inside appcompat's SearchView.
        searchEditText = searchView?.findViewById<EditText>(R.id.search_src_text)
        searchEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, id: Int, event: KeyEvent?): Boolean {
                // Passing true as the second argument submits, so onQueryTextSubmit runs.
                // Returning true consumes the editor action.
                searchView?.setQuery(query, true)
                return true
            }
        })
        searchEditText?.setText(query)
        searchEditText?.clearFocus()


        return true
    }
}
