/*
 * Retrofit interface with a single GET to "ping", resolved against the Retrofit base URL, that
 * emits the wrapped PingResult as an RxJava Observable. SyncApiCreator builds the implementation
 * from a configured Retrofit.
 */
package fm.castbox.audio.radio.podcast.data.remote;

import fm.castbox.audio.radio.podcast.data.model.PingResult;
import fm.castbox.audio.radio.podcast.data.model.Result;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.http.GET;

public interface SyncApi {

    @GET("ping")
    Observable<Result<PingResult>> ping();

    final class SyncApiCreator {
        public static SyncApi create(Retrofit retrofit) {
            return retrofit.create(SyncApi.class);
        }
    }
}
