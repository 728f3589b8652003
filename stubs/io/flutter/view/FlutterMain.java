// Stand-in for the Flutter engine's FlutterMain (the engine is not rebuilt here): the app starts
// it from its Application; with no engine there is nothing to load.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    private static boolean initialized;

    public static void startInitialization(Context applicationContext) {
        initialized = true;
    }
}
