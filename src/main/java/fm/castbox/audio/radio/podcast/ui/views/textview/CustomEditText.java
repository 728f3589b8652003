/*
 * An EditText that hands back-key events to a listener, which decides whether the key is consumed.
 */
package fm.castbox.audio.radio.podcast.ui.views.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Edit text that lets a listener handle the back key before the IME does.
 */
public class CustomEditText extends AppCompatEditText {
	private BackListener backListener;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The event's action is not checked, so the listener can run for both key down and key up. For
	 * other keys, or with no listener, false lets the event go on.
	 */
	@Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backListener != null) {
				return backListener.onBack();
			}
		}
		return false;
	}

	public void setOnBackListener(BackListener listener) {
		backListener = listener;
	}

	public interface BackListener{
		boolean onBack();
	}
}
