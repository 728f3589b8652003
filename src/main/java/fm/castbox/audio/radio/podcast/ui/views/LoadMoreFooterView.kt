/*
 * Gives the adapter library's load-more footer its layout and the ids of the loading, failed and
 * ended views it switches between.
 */
package fm.castbox.audio.radio.podcast.ui.views

import com.chad.library.adapter.base.loadmore.LoadMoreView
import live.stream.audio.voice.chat.cuddle.R

class LoadMoreFooterView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.view_load_more_footer
    override fun getLoadingViewId(): Int = R.id.load_more_loading
    override fun getLoadFailViewId(): Int = R.id.load_more_fail
    override fun getLoadEndViewId(): Int = R.id.load_more_end
}
