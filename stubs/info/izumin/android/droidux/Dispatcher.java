// Stand-in for Droidux's Dispatcher (Droidux is not served): hands an action to its store and
// emits it once the state has taken it.
package info.izumin.android.droidux;

import io.reactivex.Observable;

public interface Dispatcher {
    Observable<Action> dispatch(Action action);
}
