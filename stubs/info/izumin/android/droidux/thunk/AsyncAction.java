// Stand-in for Droidux's thunk AsyncAction (Droidux is not served): an action whose work emits the
// plain actions that the store then dispatches.
package info.izumin.android.droidux.thunk;

import info.izumin.android.droidux.Action;
import info.izumin.android.droidux.Dispatcher;

import io.reactivex.Observable;

public interface AsyncAction extends Action {
    Observable<Action> call(Dispatcher dispatcher);
}
