/*
 * Hosts a child ViewPager and advances it one page every four seconds while the layout is attached
 * to a window. Attach starts the timer and detach disposes it. After inflation, the layout also
 * looks up its nearest ViewPager ancestor and exposes it to callers.
 */
package fm.castbox.audio.radio.podcast.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import live.stream.audio.voice.chat.cuddle.R;

public class TabletRelativeLayout extends RelativeLayout {

	// while set, the child pager is not advanced automatically
	private static boolean paused = false;

	/**
	 * A new container is made on each attach, because a disposed CompositeDisposable rejects later
	 * additions.
	 */
	private CompositeDisposable disposables;

	@BindView(R.id.pr_top_pager_child)
	ViewPager mChildViewPager;

	private ViewPager parentViewPager;

	public TabletRelativeLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabletRelativeLayout(final Context context, final AttributeSet attrs,
			final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
		// Posting defers the ancestor walk past inflation, when the view may not yet have a parent
		// chain.
		post(() -> findParentViewPager());
	}

	private void findParentViewPager() {
		// The field is cleared first so a failed search leaves null, not a stale pager.
		parentViewPager = null;
		ViewParent parent = this;
		do {
			parent = parent.getParent();
			if (parent instanceof ViewPager) {
				parentViewPager = (ViewPager) parent;
				break;
			}
		} while (parent != null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Disposing any earlier subscription keeps repeated attaches from stacking several timers.
		if (disposables != null) {
			disposables.dispose();
		}
		disposables = new CompositeDisposable();
		// The first tick comes after 4 seconds and then every 4. Ticks are filtered off-thread,
		// paging runs on the main thread, and errors are only logged.
		disposables.add(Observable.interval(4, 4, TimeUnit.SECONDS)
				.filter(l -> !paused)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(l -> mChildViewPager.setCurrentItem(mChildViewPager.getCurrentItem() + 1),
						throwable -> Timber.d("throwable msg %s", throwable.getMessage()))
		);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (disposables != null) {
			disposables.dispose();
		}
	}

	public ViewPager getParentViewPager() {
		return parentViewPager;
	}
}
