/*
 * Assigns the layout's child ViewPager from the inflated view when bound, and clears it again on
 * unbind.
 */
package fm.castbox.audio.radio.podcast.ui.views;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.stream.audio.voice.chat.cuddle.R;

public class TabletRelativeLayout_ViewBinding implements Unbinder {
  private TabletRelativeLayout target;

  public TabletRelativeLayout_ViewBinding(TabletRelativeLayout target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a ViewPager.
    target.mChildViewPager = Utils.findRequiredViewAsType(source, R.id.pr_top_pager_child, "field 'mChildViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TabletRelativeLayout target = this.target;
    // Unbinding twice throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChildViewPager = null;
  }
}
