/*
 * Backs a live room's chat list. Each MessageEvent is stored in the base adapter's list, mapped to
 * a view type by its content class, and bound in convert according to its view-holder class.
 * addMsgData turns contents that have no view type into local system-text rows or drops them, and
 * it caps the list at just over 5000 entries. Long-pressing message text opens a copy bubble,
 * which is held in mCopyMenu and cleared by the two copy listeners. Injected stores and product
 * lists supply roles, avatars, badges and gifts, and mRoom must be set before rows are bound or
 * role-dependent events are added.
 */
package fm.castbox.live.ui.room.msg

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.firebase.firestore.FirebaseFirestore
import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import live.stream.audio.voice.chat.cuddle.engine.RemoteConfig
import fm.castbox.audio.radio.podcast.data.firebase.store.FirestoreManager
import fm.castbox.audio.radio.podcast.data.model.firebase.AvatarProduct
import fm.castbox.audio.radio.podcast.data.model.firebase.BadgeProduct
import fm.castbox.audio.radio.podcast.data.model.firebase.GiftProduct
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.ui.views.bubble.BubblePopupWindow
import fm.castbox.audio.radio.podcast.util.glide.GlideApp
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.data.info.UserInfo
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.event.im.message.MessageDirectional
import fm.castbox.live.model.event.im.message.MessageEvent
import fm.castbox.live.model.event.im.message.content.local.RecommendShareContent
import fm.castbox.live.model.event.im.message.content.network.AdminContent
import fm.castbox.live.model.event.im.message.content.network.BlockContent
import fm.castbox.live.model.event.im.message.content.network.FollowContent
import fm.castbox.live.model.event.im.message.content.network.GiftContent
import fm.castbox.live.model.event.im.message.content.network.LikeContent
import fm.castbox.live.model.event.im.message.content.network.ShareContent
import fm.castbox.live.model.event.im.message.content.network.SystemTextContent
import fm.castbox.live.model.event.im.message.content.network.TextContent
import fm.castbox.live.model.event.im.message.content.network.VoiceTagContent
import fm.castbox.live.model.event.im.message.content.network.WelcomeContent
import fm.castbox.live.model.ext.createMessageEvent
import fm.castbox.live.ui.bindCopyText
import live.stream.audio.voice.chat.cuddle.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Starts with an empty backing list, which gets the system hint in init and then whatever
 * addMsgData stores.
 */
class MsgAdapter @Inject constructor() :
        BaseQuickAdapter<MessageEvent<*>, BaseViewHolder>(ArrayList()) {

    @Inject
    lateinit var mRootStore: RootStore
    @Inject
    lateinit var glideLoadCoverUtils: GlideLoadCoverUtils
    @Inject
    lateinit var eventLogger: CastBoxEventLogger
    @Inject
    lateinit var mRemoteConfig: RemoteConfig
    @Inject
    lateinit var mClickUtil: SingleClickUtil
    @Inject
    lateinit var mLiveManager: LiveManager
    @Inject
    lateinit var mFirestoreManager: FirestoreManager

    /**
     * The room owner's uid decides host labels, block roles and whether welcome hints appear.
     * Because it is lateinit, it must be assigned before rows are bound or welcome and block
     * events are added.
     */
    lateinit var mRoom: Room

    lateinit var mOnSendMsgToUserCallback: (user: UserInfo) -> Unit

    lateinit var mFollowListener: () -> Unit

    lateinit var mOnShowUserInfoCallback: (item: UserInfo) -> Unit

    /**
     * The copy bubble now shown, or null when there is none. showTextOptionsMenu sets it,
     * CopyClickListener dismisses it and CopyMenuDismissListener resets it.
     */
    var mCopyMenu: BubblePopupWindow? = null

    companion object {
        /**
         * Builds a bubble labelled with the copy string and wires its text view so that a tap
         * copies the long-pressed view's text. The adapter is passed in explicitly because this
         * function is static.
         */
        private fun showTextOptionsMenu(adapter: MsgAdapter, textView: TextView) {
            val bubble = BubblePopupWindow(textView.context).bindCopyText(
                    textView.context.resources.getString(R.string.live_copy)
            )
            val copyTextView = bubble.contentView.findViewById<TextView>(R.id.bubble_text_view)
            copyTextView.setOnClickListener(fm.castbox.live.ui.room.msg.CopyClickListener(adapter, textView))
            // The stored popup carries the dismiss listener, so mCopyMenu returns to null however
            // the bubble closes.
            adapter.mCopyMenu = bubble.setArrowDirection(1).
                    setOnDismissListener(
                            fm.castbox.live.ui.room.msg.CopyMenuDismissListener(
                                    adapter)
                    )
            adapter.mCopyMenu?.showAt(textView)
        }
    }

    /**
     * Runs before field injection. This works because a SystemTextContent event takes the
     * known-type path in addMsgData and touches only the backing list, never mRootStore or mRoom.
     * App.appContext() must be non-null at construction.
     */
    init {
        val context = App.appContext()!!
        addMsgData(createMessageEvent(MessageDirectional.LOCAL,
                SystemTextContent(
                        Html.fromHtml(context.getString(R.string.live_room_system_msg))
                )
        ), context, true)
    }

    /**
     * Binds a row by its holder class, which onCreateDefViewHolder chose from the content class,
     * so each branch's cast of item.content matches its row. Holders from the base fallback get
     * nothing bound.
     */
    override fun convert(holder: BaseViewHolder, item: MessageEvent<*>) {
        when(holder) {
            is MsgTextViewHolder -> {
                val hostView = holder.itemView.findViewById<TextView>(R.id.host)
                // Host and admin labels exclude each other: the admin label needs a non-host
                // sender flagged as admin. A null sender shows neither label.
                hostView.visibility = if (isHost(item.sender)) View.VISIBLE else View.GONE
                val adminView = holder.itemView.findViewById<TextView>(R.id.admin)
                adminView.visibility = if (!isHost(item.sender) && isAdmin(item.sender)) View.VISIBLE else View.GONE
                val nameView = holder.itemView.findViewById<TextView>(R.id.name)
                // A missing sender or a null name falls back to the generic user-name string.
                nameView.text = if(item.sender?.name == null) {
                    holder.itemView.context.getString(R.string.live_chat_room_user_name)
                } else {
                    item.sender?.name
                }
                val levelLayout = holder.itemView.findViewById<LinearLayout>(R.id.level_layout)
                // A missing sender or level counts as level 0.
                holder.setLevel(levelLayout, item.sender?.userLevel ?: 0)
                glideLoadCoverUtils.loadCoverWithPlaceholder(holder.itemView.context, item.sender?.portraitUrl
                        ?: "", R.drawable.ic_account_pic_default, holder.itemView.findViewById(R.id.user_icon))
                val msg = holder.itemView.findViewById<TextView>(R.id.msg)
                msg.text = (item.content as TextContent?)?.text
                setTextOnLongClick(msg)

                // Avatar and badge ids are resolved against the product lists. An id that is null,
                // 0 or absent from the list gives a null URL, which hides that image.
                val avatarUrl = getUserAvatar(item.sender?.avatarId)?.resource
                val badgeUrl = getUserBadge(item.sender?.badgeId)?.resource
                holder.itemView.findViewById<ImageView>(R.id.user_avatar).
                        visibility = if(avatarUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                glideLoadCoverUtils.loadCover(holder.itemView.context, avatarUrl,
                        0, holder.itemView.findViewById(R.id.user_avatar))
                holder.itemView.findViewById<ImageView>(R.id.badge).
                        visibility = if(badgeUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                glideLoadCoverUtils.loadCover(holder.itemView.context, badgeUrl,
                        0, holder.itemView.findViewById(R.id.badge))

                // Computed after setLevel and the badge update, so it reads this row's
                // visibilities and not those left on a recycled view. The strip hides only when
                // host, admin, level and badge are all gone; the avatar frame is not part of the
                // check.
                holder.itemView.findViewById<LinearLayout>(R.id.userInfoLayout).
                        visibility = if (
                        holder.itemView.findViewById<TextView>(R.id.host).visibility == View.GONE &&
                        holder.itemView.findViewById<TextView>(R.id.admin).visibility == View.GONE &&
                        holder.itemView.findViewById<LinearLayout>(R.id.level_layout).visibility == View.GONE &&
                        holder.itemView.findViewById<ImageView>(R.id.badge).visibility == View.GONE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                // A new click listener is made on each bind and shared by the icon, both labels,
                // the level strip and the name. The message text gets only the copy long-press.
                val listener = MsgTextViewHolder.TextClickListener(this, item)
                holder.itemView.findViewById<ImageView>(R.id.user_icon).setOnClickListener(listener)
                holder.itemView.findViewById<TextView>(R.id.host).setOnClickListener(listener)
                holder.itemView.findViewById<TextView>(R.id.admin).setOnClickListener(listener)
                holder.itemView.findViewById<LinearLayout>(R.id.level_layout).setOnClickListener(listener)
                holder.itemView.findViewById<TextView>(R.id.name).setOnClickListener(listener)

                // Long presses on the same five views go to this separate listener instead of the
                // copy bubble.
                val longClickListener = MsgTextViewHolder.TextLongClickListener(this, item)
                holder.itemView.findViewById<ImageView>(R.id.user_icon).setOnLongClickListener(longClickListener)
                holder.itemView.findViewById<TextView>(R.id.host).setOnLongClickListener(longClickListener)
                holder.itemView.findViewById<TextView>(R.id.admin).setOnLongClickListener(longClickListener)
                holder.itemView.findViewById<LinearLayout>(R.id.level_layout).setOnLongClickListener(longClickListener)
                holder.itemView.findViewById<TextView>(R.id.name).setOnLongClickListener(longClickListener)
            }
            is MsgSystemTextViewHolder -> {
                // System rows, including the hint added in init, bind only their text and the copy
                // long-press.
                holder.itemView.findViewById<TextView>(R.id.msg).text = (item.content as SystemTextContent?)?.text
                setTextOnLongClick(holder.itemView.findViewById<TextView>(R.id.msg))
            }
            is MsgGiftViewHolder -> {
                // The holder type guarantees GiftContent; a null content throws here.
                val content = item.content!! as GiftContent
                // With no matching gift product, the row shows the sender with a gift of no name.
                val gift = getGiftInfo(content) ?: GiftProduct()
                val hostView = holder.itemView.findViewById<TextView>(R.id.host)
                hostView.visibility = if (isHost(item.sender)) View.VISIBLE else View.GONE
                val adminView = holder.itemView.findViewById<TextView>(R.id.admin)
                adminView.visibility = if (!isHost(item.sender) && isAdmin(item.sender)) View.VISIBLE else View.GONE
                val nameView = holder.itemView.findViewById<TextView>(R.id.name)
                nameView.text = if(item.sender?.name == null) {
                    holder.itemView.context.getString(R.string.live_chat_room_user_name)
                } else {
                    item.sender?.name
                }
                val levelLayout = holder.itemView.findViewById<LinearLayout>(R.id.level_layout)
                holder.setLevel(levelLayout, item.sender?.userLevel ?: 0)
                glideLoadCoverUtils.loadCoverWithPlaceholder(holder.itemView.context, item.sender?.portraitUrl
                        ?: "", R.drawable.ic_account_pic_default, holder.itemView.findViewById(R.id.user_icon))
                val msg = holder.itemView.findViewById<TextView>(R.id.msg)
                holder.updateGiftText(msg, null, item as MessageEvent<GiftContent>, gift)
                setTextOnLongClick(msg)

                val avatarUrl = getUserAvatar(item.sender?.avatarId)?.resource
                val badgeUrl = getUserBadge(item.sender?.badgeId)?.resource
                holder.itemView.findViewById<ImageView>(R.id.user_avatar).
                        visibility = if(avatarUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                glideLoadCoverUtils.loadCover(holder.itemView.context, avatarUrl,
                        0, holder.itemView.findViewById(R.id.user_avatar))
                holder.itemView.findViewById<ImageView>(R.id.badge).
                        visibility = if(badgeUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                glideLoadCoverUtils.loadCover(holder.itemView.context, badgeUrl,
                        0, holder.itemView.findViewById(R.id.badge))

                holder.itemView.findViewById<LinearLayout>(R.id.userInfoLayout).
                        visibility = if (
                        holder.itemView.findViewById<TextView>(R.id.host).visibility == View.GONE &&
                        holder.itemView.findViewById<TextView>(R.id.admin).visibility == View.GONE &&
                        holder.itemView.findViewById<LinearLayout>(R.id.level_layout).visibility == View.GONE &&
                        holder.itemView.findViewById<ImageView>(R.id.badge).visibility == View.GONE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                msg.tag = item
                // Requests the gift thumbnail as a center-cropped bitmap into a holder-specific
                // target, passing 24 dp for both sizes.
                GlideApp.with(holder.itemView.context).asBitmap().load(gift.thumbnail).centerCrop().
                        into(MsgGiftViewHolder.GiftBitmapTarget(holder, item, gift, DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(24)))

                // Gift rows take clicks and long presses on the icon and on the whole user-info
                // strip, not on each label.
                val listener = MsgGiftViewHolder.GiftClickListener(this, item)
                holder.itemView.findViewById<ImageView>(R.id.user_icon).setOnClickListener(listener)
                holder.itemView.findViewById<LinearLayout>(R.id.userInfoLayout).setOnClickListener(listener)

                val longClickListener = MsgGiftViewHolder.GiftLongClickListener(this, item)
                holder.itemView.findViewById<ImageView>(R.id.user_icon).setOnLongClickListener(longClickListener)
                holder.itemView.findViewById<LinearLayout>(R.id.userInfoLayout).setOnLongClickListener(longClickListener)
            }
            is MsgFollowViewHolder -> {
                // Follow rows are plain text, so the name is formatted in without HTML encoding.
                val nick = item.sender?.name
                holder.itemView.findViewById<TextView>(R.id.msg).text = holder.itemView.resources.getString(R.string.live_chat_room_msg_follow, nick)
                setTextOnLongClick(holder.itemView.findViewById<TextView>(R.id.msg))
            }
            is MsgLikeViewHolder -> {
                // The liker's name is HTML-encoded before the template goes through Html.fromHtml.
                // This makes characters such as < or & in a name display literally instead of
                // acting as markup.
                val msg = holder.itemView.context.getString(R.string.live_room_msg_like,
                        (item.content!! as LikeContent).user?.name?.let { TextUtils.htmlEncode(it) })
                holder.itemView.findViewById<TextView>(R.id.msg).text = Html.fromHtml(msg)
                holder.itemView.findViewById<TextView>(R.id.msg).setOnClickListener(
                        fm.castbox.live.ui.room.msg.LikeClickListener(this, item)
                )
                setTextOnLongClick(holder.itemView.findViewById<TextView>(R.id.msg))
            }
            is MsgRecommendShareViewHolder -> {
                // The signed-in account's provider picks the text, the icon and the click handler
                // together. Only the exact strings "facebook" and "twitter" match; any other value
                // uses the generic variant.
                val clickListener = when(mRootStore.getAccount().provider) {
                    "facebook" -> {
                        holder.itemView.findViewById<TextView>(R.id.msg).
                                text = holder.itemView.context.resources.getString(R.string.live_room_msg_share_facebook)
                        holder.itemView.findViewById<ImageView>(R.id.share_icon).
                                setImageResource(R.drawable.live_share_facebook)
                        fm.castbox.live.ui.room.msg.RecommendShareFacebookClickListener(
                                holder, this, item)
                    }
                    "twitter" -> {
                        holder.itemView.findViewById<TextView>(R.id.msg).
                                text = holder.itemView.context.resources.getString(R.string.live_room_msg_share_twitter)
                        holder.itemView.findViewById<ImageView>(R.id.share_icon).
                                setImageResource(R.drawable.live_share_twitter)
                        fm.castbox.live.ui.room.msg.RecommendShareTwitterClickListener(
                                holder, this, item)
                    }
                    else -> {
                        holder.itemView.findViewById<TextView>(R.id.msg).
                        text = holder.itemView.context.resources.getString(R.string.live_room_msg_share_other)
                        holder.itemView.findViewById<ImageView>(R.id.share_icon).
                                setImageResource(R.drawable.live_share_other)
                        fm.castbox.live.ui.room.msg.RecommendShareOtherClickListener(
                                holder, this, item)
                    }
                }
                // The text and the icon share one handler, so both taps do the same thing.
                holder.itemView.findViewById<TextView>(R.id.msg).
                        setOnClickListener(clickListener)
                holder.itemView.findViewById<ImageView>(R.id.share_icon).
                        setOnClickListener(clickListener)
                setTextOnLongClick(holder.itemView.findViewById<TextView>(R.id.msg))

            }
            is MsgShareViewHolder -> {
                // As with likes, the sharer's name is encoded before HTML parsing. Here the user
                // itself is non-null and only its name may be missing.
                val msg = holder.itemView.context.getString(R.string.live_room_msg_share_success,
                        (item.content!! as ShareContent).user.name?.let { TextUtils.htmlEncode(it) })
                holder.itemView.findViewById<TextView>(R.id.msg).
                        text = Html.fromHtml(msg)
                holder.itemView.findViewById<TextView>(R.id.msg).setOnClickListener(
                        ShareClickListener(this, item)
                )
                setTextOnLongClick(holder.itemView.findViewById<TextView>(R.id.msg))
            }
            else -> {}
        }
    }

    /**
     * The view type is derived from the content class at each position, so a row's layout follows
     * its data.
     */
    override fun getDefItemViewType(position: Int): Int {
        return ItemViewType.get(this.data.get(position)).value
    }

    /**
     * Gift rows reuse the text layout, and follow, like and share rows reuse the system-text
     * layout; the separate holder classes keep their binding apart in convert. Any other value,
     * including UNKNOWN's -1, gets the base adapter's default holder.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when(viewType) {
            ItemViewType.TEXT.value -> {
                MsgTextViewHolder(getItemView(R.layout.item_live_im_msg_text, parent))
            }
            ItemViewType.SYSTEM_MSG_TIP.value -> {
                MsgSystemTextViewHolder(getItemView(R.layout.item_live_im_msg_system_text, parent))
            }
            ItemViewType.GIFT.value -> {
                MsgGiftViewHolder(getItemView(R.layout.item_live_im_msg_text, parent))
            }
            ItemViewType.FOLLOW.value -> {
                MsgFollowViewHolder(getItemView(R.layout.item_live_im_msg_system_text, parent))
            }
            ItemViewType.LIKE.value -> {
                MsgLikeViewHolder(getItemView(R.layout.item_live_im_msg_system_text, parent))
            }
            ItemViewType.RECOMMEND_SHARE.value -> {
                MsgRecommendShareViewHolder(getItemView(R.layout.item_live_im_msg_recommend_share, parent))
            }
            ItemViewType.SHARE.value -> {
                MsgShareViewHolder(getItemView(R.layout.item_live_im_msg_system_text, parent))
            }
            else -> {
                super.onCreateDefViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Drops the oldest row when more than 5000 are stored before the add. At 5000 nothing is
     * dropped and the list grows to 5001; after that each add drops one row and adds one, so the
     * size stays at 5001.
     */
    private fun addMsgDataImpl(data: MessageEvent<*>, isRefreshUI: Boolean) {
        if(isRefreshUI) {
            // The head removal is notified first, so the view's positions match the list before
            // the tail insert is reported.
            if(mData.size > 5000) {
                mData.removeAt(0)
                notifyItemRemoved(0)
            }
            // Only this path notifies the adapter, of the head removal and of the insert.
            super.addData(data)
        } else {
            // Silent path: the list changes, but the view is told of neither the removal nor the
            // add.
            if(mData.size > 5000) {
                mData.removeAt(0)
            }
            mData.add(data)
        }
    }

    /**
     * Entry point for incoming events. Known content types are stored as they are; welcome,
     * voice-tag, block and admin contents are rewritten into local system-text events; any other
     * content, null included, is dropped. A null context drops the event as well.
     */
    fun addMsgData(data: MessageEvent<*>, context: Context?, isRefreshUI: Boolean = true) {
        if(context == null) {
            return
        }
        if(ItemViewType.get(data) != ItemViewType.UNKNOWN) {
            addMsgDataImpl(data, isRefreshUI)
        } else {
            val rs = context.resources
            when (data.content) {
                is WelcomeContent -> {
                    // Join hints appear only when the signed-in account owns the room; other
                    // viewers store nothing.
                    val userId = mRootStore.getAccount().uid
                    if (userId == mRoom.userInfo.uid) {
                        val msg = rs.getString(R.string.live_chat_room_new_user_hint, (data.content as WelcomeContent).user.name)
                        addMsgDataImpl(
                                createMessageEvent(
                                        MessageDirectional.LOCAL,
                                        SystemTextContent(msg)
                                ),
                                isRefreshUI
                        )
                    }
                }
                is VoiceTagContent -> {
                    val tag = (data.content as VoiceTagContent).tag
                    // A missing sender name becomes an empty string in the hint.
                    val msg = rs.getString(R.string.live_voice_tag_msg, data.sender?.name ?: "", tag)
                    addMsgDataImpl(
                            createMessageEvent(
                                    MessageDirectional.LOCAL,
                                    SystemTextContent(msg)
                            ),
                            isRefreshUI
                    )
                }
                is BlockContent -> {
                    // Unblock events add no row, and revoked-admin events below behave the same
                    // way.
                    if(!(data.content as BlockContent).blocked) {
                        return
                    }
                    // A block sent by the room owner is credited to the host role; any other
                    // sender, including a null one, is credited to the admin role.
                    val isHost = (data.sender != null) && (data.sender?.uid == mRoom.userInfo.uid)
                    val role = rs.getString(if(isHost) R.string.live_room_host else R.string.live_room_admin)
                    val msg = rs.getString(R.string.live_room_blocked,
                            (data.content as BlockContent).user.name,
                            role,
                            data.sender?.name ?: ""
                    )
                    addMsgDataImpl(
                            createMessageEvent(
                                    MessageDirectional.LOCAL,
                                    SystemTextContent(msg)
                            ),
                            isRefreshUI
                    )
                }
                is AdminContent -> {
                    if(!(data.content as AdminContent).admin) {
                        return
                    }
                    val msg = rs.getString(R.string.live_room_admined,
                            (data.content as AdminContent).user.name
                    )
                    addMsgDataImpl(
                            createMessageEvent(
                                    MessageDirectional.LOCAL,
                                    SystemTextContent(msg)
                            ),
                            isRefreshUI
                    )
                }
            }
        }
    }

    /**
     * Never true for the host, so a host who also has the admin flag counts only as host. A null
     * user gives false.
     */
    fun isAdmin(userInfo: LiveUserInfo?): Boolean {
        return !isHost(userInfo) && (userInfo?.isAdmin ?:false)
    }

    /**
     * Compares the user's uid with the room owner's uid; a null user is never the host.
     */
    fun isHost(userInfo: LiveUserInfo?): Boolean {
        return (userInfo != null) && (userInfo.uid == mRoom.userInfo.uid)
    }

    /**
     * Returning true consumes the long press, so no click follows it on the same view.
     */
    fun setTextOnLongClick(textView: TextView) {
        textView.setOnLongClickListener {
            showTextOptionsMenu(this, textView)
            true
        }
    }

    /**
     * Time of the last accepted broadcastShare call in epoch milliseconds; the initial 0 lets the
     * first call through.
     */
    private var mBroadcastShareTime: Long = 0

    /**
     * Accepts at most one call per five minutes, and a call exactly 300000 ms after the last one
     * is still ignored. The timestamp updates even when isBroadCast is false, so a silent call
     * also blocks broadcasts within the window. When Firebase has a signed-in user, it then runs a
     * Firestore transaction keyed by the day and the room id.
     */
    fun broadcastShare(isBroadCast: Boolean = true) {
        if(System.currentTimeMillis() - mBroadcastShareTime <= TimeUnit.MINUTES.toMillis(5)) {
            return
        }
        mBroadcastShareTime = System.currentTimeMillis()
        if(isBroadCast) {
            mLiveManager.broadcastShare(mRootStore.getAccount().toUserInfo())
        }
        val ctx = mContext as Activity
        val channelId = mRoom.id
        if (mFirestoreManager.auth.currentUser != null) {
            val db = FirebaseFirestore.getInstance()
            val calendar: Calendar = Calendar.getInstance()
            // The day key is an eight-digit year, month and day string in a fixed locale.
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            // dates are counted in the GMT-07:00 time zone
            simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT-07:00")
            val date = simpleDateFormat.format(calendar.getTime())
            // Failures go to the shared failure listener; a successful result is not observed
            // here.
            db.runTransaction(FirestoreManager.DailyCheckListener(mFirestoreManager, db, date, channelId))
                    .addOnFailureListener(FirestoreManager.DailyCheckFailureListener)
        }
    }

    /**
     * Product catalogs filled from outside this class. The lookups below scan them in order and
     * return the first match, so later duplicates are ignored.
     */
    var mAvatarProducts: List<AvatarProduct> = ArrayList<AvatarProduct>()

    var mBadgeProducts: List<BadgeProduct> = ArrayList<BadgeProduct>()

    var mGiftProducts: List<GiftProduct> = ArrayList<GiftProduct>()

    /**
     * A pid of null or 0 means no avatar and returns null without scanning.
     */
    fun getUserAvatar(pid: Int?) : AvatarProduct? {
        if (pid == null || pid == 0) return null
        return mAvatarProducts.firstOrNull { it.pid == pid }
    }

    fun getUserBadge(pid: Int?) : BadgeProduct? {
        if (pid == null || pid == 0) return null
        return mBadgeProducts.firstOrNull { it.pid == pid }
    }

    /**
     * Matches on either the primary or the alternate id, first in list order. For example, with
     * pid 5 and altPid 9 over a list holding pid 9 and then pid 5, the pid 9 product wins.
     */
    fun getGiftInfo(content: GiftContent) : GiftProduct? {
        return mGiftProducts.firstOrNull {
            it.pid == content.pid || it.pid == content.altPid
        }
    }

    /**
     * The values double as RecyclerView view types. UNKNOWN marks content that addMsgData converts
     * or drops.
     */
    enum class ItemViewType(val value: Int) {

        UNKNOWN(-1),
        TEXT(0),
        SYSTEM_MSG_TIP(1),
        GIFT(3),
        FOLLOW(4),
        LIKE(5),
        RECOMMEND_SHARE(6),
        SHARE(7);

        companion object {
            /**
             * Checks the content class in this order; a null content matches no branch and yields
             * UNKNOWN.
             */
            @JvmStatic
            fun get(value: MessageEvent<*>): ItemViewType = when(value.content){
                is TextContent -> TEXT
                is SystemTextContent -> SYSTEM_MSG_TIP
                is GiftContent -> GIFT
                is FollowContent -> FOLLOW
                is LikeContent -> LIKE
                is RecommendShareContent -> RECOMMEND_SHARE
                is ShareContent -> SHARE
                else -> UNKNOWN
            }
        }

    }

}
