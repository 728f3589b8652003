package fm.castbox.live.ui.room.msg

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

// The chat rows that MsgAdapter binds itself, one holder type a row type.

class MsgSystemTextViewHolder(itemView: View) : BaseViewHolder(itemView)

class MsgFollowViewHolder(itemView: View) : BaseViewHolder(itemView)

class MsgLikeViewHolder(itemView: View) : BaseViewHolder(itemView)

class MsgRecommendShareViewHolder(itemView: View) : BaseViewHolder(itemView)

class MsgShareViewHolder(itemView: View) : BaseViewHolder(itemView)
