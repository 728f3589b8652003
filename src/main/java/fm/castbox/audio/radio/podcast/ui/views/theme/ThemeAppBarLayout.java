/*
 * An AppBarLayout that obtains ThemeUtils by injection and then sets the app bar overlay theme on
 * its context, chosen from the current light or dark theme.
 */
package fm.castbox.audio.radio.podcast.ui.views.theme;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.ui.util.theme.ThemeUtils;

import javax.inject.Inject;

import live.stream.audio.voice.chat.cuddle.R;

public class ThemeAppBarLayout extends AppBarLayout {

    @Inject
    public ThemeUtils themeUtils;

    public ThemeAppBarLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Injection must come before the check below, since that is the only place themeUtils gets
        // set.
        App.getAppComponent().inject(this);
        if (themeUtils != null) {
            // The theme is set after the superclass constructor, so it cannot affect attributes
            // already read there. Themes other than LIGHT or DARK leave the context unchanged.
            if (themeUtils.getCurrentTheme() == ThemeUtils.ThemeEnum.LIGHT) {
                context.setTheme(R.style.Theme_CastBox_AppBarOverlay_Light);
            } else if (themeUtils.getCurrentTheme() == ThemeUtils.ThemeEnum.DARK) {
                context.setTheme(R.style.Theme_CastBox_AppBarOverlay_Dark);
            }
        }
    }
}
