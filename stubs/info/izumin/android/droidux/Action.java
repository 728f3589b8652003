// Stand-in for Droidux's Action (Droidux is not served): anything a store can dispatch.
package info.izumin.android.droidux;

public interface Action {
}
