/*
 * Maps the stored dark-theme preference to a theme style resource and to a LIGHT or DARK value.
 * The preferences helper is field-injected, so until injection runs both methods report the light
 * theme.
 */
package fm.castbox.audio.radio.podcast.ui.util.theme;

import javax.inject.Inject;

import fm.castbox.audio.radio.podcast.data.local.PreferencesHelper;

import live.stream.audio.voice.chat.cuddle.R;

public final class ThemeUtils {

    @Inject
    public PreferencesHelper preferences;

    @Inject
    public ThemeUtils() {
    }

    public final int getThemeStyle() {
        // Dark only when the preferences are present and pref_dark_theme is true; an unset
        // preference counts as false.
        return preferences!= null
                && preferences.getBoolean("pref_dark_theme", false) ?
                R.style.Theme_CastBox_Dark : R.style.Theme_CastBox_Light;
    }

    public final ThemeEnum getCurrentTheme() {
        ThemeEnum theme = ThemeEnum.LIGHT;

        int style = getThemeStyle();

        // The enum is derived from the style, so the two methods always agree.
        if(style == R.style.Theme_CastBox_Dark) {
            theme = ThemeEnum.DARK;
        }

        return theme;
    }

    public enum ThemeEnum {
        LIGHT,
        DARK
    }
}
