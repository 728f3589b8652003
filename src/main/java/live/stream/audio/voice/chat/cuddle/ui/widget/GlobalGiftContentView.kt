/*
 * Fills an inflated gift-notice layout from a GlobalGiftContent. The receiver's name is formatted
 * into the main text line, and the sender's name goes into its own field. The sender's level is
 * shown as a badge only when it is positive. Each setData call looks up the child views by id, so
 * it relies on the inflation done in the constructors.
 */
package live.stream.audio.voice.chat.cuddle.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import fm.castbox.live.model.event.im.message.content.network.GlobalGiftContent
import live.stream.audio.voice.chat.cuddle.R

class GlobalGiftContentView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Attaching to this view makes the layout's views its children, so the by-id lookups in
        // setData find them.
        LayoutInflater.from(context).inflate(
            R.layout.view_global_gift_content,
            this, true
        )
    }

    fun setData(data: GlobalGiftContent) {
        findViewById<TextView>(R.id.tv_content)?.run {
            this.text =
                String.format(context.getString(R.string.live_global_gift_content), data.receiver?.name)
        }
        data.sender?.run {
            findViewById<TextView>(R.id.tv_send_name)?.run {
                this.text = name
            }
            // A level of zero or less leaves the badge as the layout sets it. A level such as 5
            // sets both the background and the icon drawables to level 5 and puts 5 in the label.
            if (userLevel > 0) {
                findViewById<LinearLayout>(R.id.level_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.level_layout).background?.setLevel(userLevel)
                findViewById<LinearLayout>(R.id.level_layout).findViewById<ImageView>(R.id.level_pic).drawable?.setLevel(userLevel)
                findViewById<LinearLayout>(R.id.level_layout).findViewById<TextView>(R.id.level_text).text =
                    context?.getString(R.string.live_user_level, userLevel.toString())
            }
        }
    }

}
