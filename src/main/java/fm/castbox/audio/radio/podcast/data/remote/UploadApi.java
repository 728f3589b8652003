/*
 * Retrofit interface for multipart uploads to "tool/file/upload" plus a "ping" check. Both calls
 * emit their wrapped result as an RxJava Observable, and UploadApiCreator builds the
 * implementation from a configured Retrofit.
 */
package fm.castbox.audio.radio.podcast.data.remote;

import fm.castbox.audio.radio.podcast.data.model.PingResult;
import fm.castbox.audio.radio.podcast.data.model.Result;
import fm.castbox.audio.radio.podcast.data.model.account.UploadFile;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface UploadApi {

    /**
     * Each map entry becomes a part named by its key, and each MultipartBody.Part is appended as
     * given. The varargs may be empty, which sends only the map parts.
     */
    @Multipart
    @POST("tool/file/upload")
    Observable<Result<UploadFile>> upload(
            @PartMap Map<String, RequestBody> map,
            @Part MultipartBody.Part... partBodyArray);

    @GET("ping")
    Observable<Result<PingResult>> ping();

    final class UploadApiCreator {
        public static UploadApi create(Retrofit retrofit) {
            return retrofit.create(UploadApi.class);
        }
    }
}
