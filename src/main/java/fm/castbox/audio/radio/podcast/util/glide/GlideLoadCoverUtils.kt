package fm.castbox.audio.radio.podcast.util.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import javax.inject.Inject

class GlideLoadCoverUtils @Inject constructor() {

    /** Shows the cover at url, or the default picture while it loads and when there is none. */
    fun loadCover(context: Context, url: String?, defaultRes: Int, view: ImageView) {
        Glide.with(context).load(url).apply(RequestOptions().placeholder(defaultRes).error(defaultRes)).into(view)
    }

    /** A user's picture, round, as the rooms show users. */
    fun loadPortrait(context: Context, url: String?, defaultRes: Int, view: ImageView) {
        Glide.with(context).load(url).apply(RequestOptions().placeholder(defaultRes).error(defaultRes).circleCrop()).into(view)
    }

    /** An avatar frame's picture. */
    fun loadAvatar(context: Context, url: String?, defaultRes: Int, view: ImageView) = loadCover(context, url, defaultRes, view)

    fun loadImage(context: Context, url: String?, defaultRes: Int, view: ImageView) = loadCover(context, url, defaultRes, view)

    fun loadCoverWithPlaceholder(context: Context, url: String?, defaultRes: Int, view: ImageView) = loadCover(context, url, defaultRes, view)
}
