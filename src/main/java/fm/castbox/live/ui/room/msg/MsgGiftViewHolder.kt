/*
 * Renders gift messages in a chat room row. updateGiftText builds one styled line from the gift
 * product and the message content. It can run twice: first without a bitmap, then again from
 * GiftBitmapTarget once the gift image loads, with CenterImageSpan centring that image on the
 * line. setLevel shows or hides the sender's level badge, and the listeners pass taps to the
 * adapter's callbacks for the sender.
 */
package fm.castbox.live.ui.room.msg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder

import fm.castbox.audio.radio.podcast.data.model.firebase.GiftProduct
import fm.castbox.live.model.event.im.message.MessageEvent
import fm.castbox.live.model.event.im.message.content.network.GiftContent

import live.stream.audio.voice.chat.cuddle.R

class MsgGiftViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Rebuilds the whole text on each call, so a later call with a loaded bitmap replaces the
     * earlier text that had no image. message.content must be non-null or the !! calls throw.
     */
    internal fun updateGiftText(nameTV: TextView, giftBmp: Bitmap?, message: MessageEvent<GiftContent>, giftEntity: GiftProduct){
        // The trailing space separates the gift name from the next part, and back.length marks
        // where the image span starts.
        val back = nameTV.resources.getString(R.string.live_gift_sent)
                .plus(" ")
                .plus(giftEntity.name)
                .plus(" ")

        val stringBuilder = SpannableStringBuilder().apply {
            append(back)
            setSpan(TypefaceSpan("sans-serif-medium"), 0, back.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(
                ForegroundColorSpan(Color.parseColor("#6B53FF")),
                0,
                back.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // With no bitmap the image is skipped, so the text runs straight on to the count or
            // recipient part.
            if (giftBmp != null) {
                val pos = back.length
                val imageSpan = CenterImageSpan(nameTV.context, giftBmp)
                // These four placeholder characters only give the ImageSpan a range to cover; the
                // bitmap is drawn in their place.
                append("icon")
                setSpan(imageSpan, pos, "icon".length + pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            message.content!!.let {
                // A count of 1 or less adds nothing; a count of 3 adds " x3", styled like the
                // prefix.
                if (it.count > 1) {
                    // start comes from the builder's current length, so the span lands correctly
                    // whether or not the image was appended.
                    val start = length
                    val giftCntStr = " x".plus(it.count)
                    append(giftCntStr)
                    setSpan(TypefaceSpan("sans-serif-medium"), start, giftCntStr.length + start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#6B53FF")),
                        start,
                        giftCntStr.length + start,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // Recipient name
            message.content!!.let {
                if (it.toUserName != null) {
                    val start = length

                    val toString = " to ".plus(it.toUserName)
                    append(toString)
                    setSpan(TypefaceSpan("sans-serif-medium"), start, toString.length + start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#6B53FF")),
                        start,
                        toString.length + start,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }

        }

        nameTV.apply {
            // This base colour shows only where no ForegroundColorSpan applies; each appended text
            // part carries its own span.
            setTextColor(context.resources.getColor(R.color.theme_app_color))
            text = stringBuilder
        }
    }

    /**
     * A level of zero or below hides the badge. For level 7, the background and icon drawables get
     * level 7, which level-aware drawables use to pick their look, and the label reads "LV. 7".
     */
    internal fun setLevel(levelRoot: ViewGroup, level: Int) {
        if (level <= 0) {
            levelRoot.visibility = View.GONE
        } else {
            levelRoot.visibility = View.VISIBLE

            levelRoot.background?.level = level

            levelRoot.findViewById<ImageView>(R.id.level_pic).drawable?.level = level
            levelRoot.findViewById<TextView>(R.id.level_text).text = "LV. $level"
        }
    }

    class GiftClickListener(private var adapter: MsgAdapter, private var message: MessageEvent<*>): View.OnClickListener {
        override fun onClick(v: View?) {
            // A tap that canClick rejects is ignored, and sender must be non-null or the !!
            // throws.
            if (!adapter.mClickUtil.canClick()) return
            adapter.mOnShowUserInfoCallback.invoke(message.sender!!.userInfo)
        }
    }

    class GiftLongClickListener(private var adapter: MsgAdapter, private var message: MessageEvent<*>): View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            // Returning true consumes the long press, so no ordinary click follows it.
            adapter.mOnSendMsgToUserCallback.invoke(message.sender!!.userInfo)
            return true
        }
    }

    /** Image span that is vertically centred on the surrounding text line. */
    class CenterImageSpan(val context: Context, bitmap: Bitmap) : ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BOTTOM) {
        /**
         * Widens the line metrics so the image fits centred. With ascent -20, descent 5 and a 30
         * px image, the font height is 25 and centerY is -20 + 12 = -8. Ascent and top then become
         * -23, and bottom and descent become 7. The returned width is the drawable's right edge.
         */
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val drawable = getDrawable()
            val rect = drawable.bounds
            fm?.let {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.descent - fmPaint.ascent
                val drHeight = rect.bottom - rect.top
                val centerY = fmPaint.ascent + fontHeight / 2
                fm?.ascent = centerY - drHeight / 2
                fm?.top = fm?.ascent!!
                fm?.bottom = centerY + drHeight / 2
                fm?.descent = fm?.bottom!!
            }
            return rect.right
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val drawable = getDrawable()
            canvas.apply{
                // save and restore keep the translation from affecting later drawing on the same
                // canvas.
                save()
                val fontMetricsInt = paint.fontMetricsInt
                // Aligns the image's middle with the text's middle. With baseline 100, descent 5,
                // ascent -20 and height 30, the top is 105 - 12 - 15 = 78.
                val transY = ((y+fontMetricsInt.descent) - ((fontMetricsInt.descent-fontMetricsInt.ascent)) / 2 - (drawable.bounds.bottom - drawable.bounds.top) / 2).toFloat()
                translate(x, transY)
                drawable.draw(this)
                restore()
            }
        }
    }

    /**
     * Glide target that feeds a loaded gift bitmap back into updateGiftText for the holder's row.
     */
    class GiftBitmapTarget(private val holder: MsgGiftViewHolder, private val message: MessageEvent<GiftContent>,
                           private val giftEntity: GiftProduct,
                           width: Int,
                           height:Int
                           ) : CustomTarget<Bitmap>(width, height) {
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val nameTV = holder.itemView.findViewById<TextView>(R.id.msg)
            // A late bitmap for a message that the recycled row no longer shows is dropped.
            if (nameTV.tag !== message) return
            // Rebuilds the text with the image, keeping the same message and product.
            holder.updateGiftText(nameTV, resource, message, giftEntity)
        }
    }
}
