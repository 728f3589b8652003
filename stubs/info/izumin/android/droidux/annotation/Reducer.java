// Stand-in for Droidux's @Reducer (Droidux is not served here): marks a class that reduces a
// store's state; the app's stores call their reducers themselves.
package info.izumin.android.droidux.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Reducer {
}
