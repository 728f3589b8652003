/*
 * Shows a search screen whose only output is trimmed query strings posted as SearchQueryEvent on
 * the injected event bus. The search action is expanded at once, and collapsing it leaves the
 * screen through back handling. Text changes keep mQuery current, and the keyboard's editor action
 * resubmits mQuery through the SearchView so it reaches the same submit path.
 */
package fm.castbox.live.ui.search

import android.support.v7.widget.SearchView
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import fm.castbox.audio.radio.podcast.data.event.SearchQueryEvent
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.BaseSwipeActivity
import fm.castbox.audio.radio.podcast.util.RxEventBus
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

class SearchActivity : BaseSwipeActivity() {

    @Inject
    lateinit var mRxEventBus : RxEventBus

    private var mSearchView : SearchView? = null

    private var mSearchEditText : EditText? = null

    /**
     * Trimmed copy of the latest text, written back into the edit text each time the menu is
     * built.
     */
    private var mQuery : String = ""

    override fun getMainScrollableView(): Nothing? = null

    override fun layoutResId(): Int = R.layout.activity_search

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_search, menu)

        val item = menu.findItem(R.id.action_search)

        // The expand listener is set afterwards, so this expansion never reaches it.
        item.expandActionView()

        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return false
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Returning false stops the item from collapsing while back handling closes the
                // screen.
                onBackPressed()
                return false
            }
        })

        val actionView = item.actionView
        mSearchView = if (actionView is SearchView) actionView else null
        mSearchView?.maxWidth = (Integer.MAX_VALUE)
        mSearchView?.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
        // The negative left padding pulls the search field 16dp toward the navigation icon.
        mSearchView?.setPadding(-DisplayUtils.dpToPx(16), 0, 0, 0)
        mSearchView?.queryHint = getString(R.string.live_search_hint)

        // Post a search event for each non-empty submitted query
        mSearchView?.setOnQueryTextListener((object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query_ : String): Boolean {
                mQuery = query_.trim()
                // Whitespace-only input trims to empty and posts nothing, while "  jazz " posts
                // "jazz".
                if (mQuery.isNotEmpty()) {
                    mRxEventBus.post(SearchQueryEvent(mQuery))
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                mQuery = newText.trim()
                return false
            }
        }))

        // Submit the current query on the keyboard's editor action
        mSearchEditText = mSearchView?.findViewById(R.id.search_src_text)
        mSearchEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Passing true submits through onQueryTextSubmit, and any actionId is consumed
                // here.
                mSearchView?.setQuery(mQuery, true)
                return true
            }
        })

        // Clearing focus after restoring the text keeps the field from grabbing focus when the
        // menu is built.
        mSearchEditText?.setText(mQuery)
        mSearchEditText?.clearFocus()

        return true
    }
}
