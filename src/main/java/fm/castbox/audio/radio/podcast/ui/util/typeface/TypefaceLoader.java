package fm.castbox.audio.radio.podcast.ui.util.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a font from the app's assets once and keeps it for later calls; null if it can't be read.
 */
public class TypefaceLoader {

    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface load(Context context, String fontFile) {
        Typeface typeface = cache.get(fontFile);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontFile);
                cache.put(fontFile, typeface);
            } catch (RuntimeException e) {
                Log.e("TypefaceLoader", "can't load " + fontFile, e);
            }
        }
        return typeface;
    }
}
