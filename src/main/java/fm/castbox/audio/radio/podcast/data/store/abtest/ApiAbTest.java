/*
 * Keeps A/B test assignments as a concurrent map from test id to group. The map is loaded from the
 * "pref_all_ab_test" preference, which stores comma-separated id=group pairs. toString writes the
 * same format back, so its output can be parsed again by the first constructor.
 */
package fm.castbox.audio.radio.podcast.data.store.abtest;

import android.text.TextUtils;

import fm.castbox.audio.radio.podcast.data.local.PreferencesHelper;

import io.reactivex.Observable;

import timber.log.Timber;

import java.util.concurrent.ConcurrentHashMap;

public class ApiAbTest extends ConcurrentHashMap<String, String> {
    private PreferencesHelper mPreferencesHelper;

    public ApiAbTest(PreferencesHelper preferencesHelper) {
        mPreferencesHelper = preferencesHelper;
        try {
            String abStatus = preferencesHelper.getString("pref_all_ab_test", "");
            // For example, "a=1,b=2" gives a→1 and b→2. A piece without exactly one "=", such as
            // "a=b=c" or "x", is skipped. An empty preference splits into one empty piece, which
            // is skipped as well.
            for (String ab : abStatus.split(",")) {
                String[] id_groupSplit = ab.split("=");
                if (id_groupSplit.length == 2) {
                    put(id_groupSplit[0], id_groupSplit[1]);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Error during ApiAbTest initialization.");
        }
    }

    public ApiAbTest(ApiAbTest other) {
        mPreferencesHelper = other.mPreferencesHelper;
        Observable.fromIterable(other.entrySet())
                .blockingForEach(entry -> put(entry.getKey(), entry.getValue()));
    }

    @Override
    public String toString() {
        // Pairs follow the map's iteration order, not insertion order. The first pair starts the
        // text and each later pair is joined with a comma, so an empty map yields "".
        return Observable.fromIterable(entrySet())
                .map(entry -> entry.getKey() + "=" + entry.getValue())
                .reduce("", (acc, elem) -> {
                    if (TextUtils.isEmpty(acc)) {
                        return elem;
                    } else {
                        return acc + "," + elem;
                    }
                })
                .onErrorReturnItem("")
                .blockingGet();
    }
}
