/*
 * Shows a floating call ball with the first in-call user's portrait and the user count. The user
 * can drag the ball, and tapping it opens a popup that lists everyone in the call. addUser and
 * removeUser post their changes to the view's message queue, update Adapter.users, and keep the
 * ball's portrait and count in step through Adapter. onInterceptTouchEvent claims each gesture at
 * ACTION_DOWN, so onTouchEvent alone handles drags and taps, measured against boundary. Opening
 * the popup hides the ball, showMultiCallBall does nothing while the popup shows, and
 * PopupDismissListener shows the ball again while users remain.
 */
package fm.castbox.live.ui.room.plugins.call

import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import fm.castbox.audio.radio.podcast.ui.views.SquareFrameLayout
import fm.castbox.audio.radio.podcast.ui.views.recyclerview.WrapLinearLayoutManager
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import fm.castbox.audio.radio.podcast.util.glide.GlideApp
import fm.castbox.live.model.data.info.UserInfo
import fm.castbox.live.ui.room.plugins.IPlugins
import live.stream.audio.voice.chat.cuddle.R
import timber.log.Timber

class RoomMultiCallPlugins @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SquareFrameLayout(context, attrs, defStyleAttr), IPlugins {

  /**
   * Screen-space area the ball moves in. By default it is the full screen width and a band 200dp
   * tall centered vertically; on a 1920px-high screen at 3x density it spans y 660 to 1260.
   */
  val boundary by lazy {
    val width = DisplayUtils.getScreenWidth(context)
    val height = DisplayUtils.getScreenHeight(context)
    return@lazy Rect(0, height / 2 - DisplayUtils.dpToPx(100), width, height / 2 + DisplayUtils.dpToPx(100))
  }

  init {
    val lp = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    // Uses dp3 when a context is available and falls back to 2dp otherwise.
    val padding =
        context?.resources?.getDimensionPixelOffset(R.dimen.dp3) ?: DisplayUtils.dpToPx(2)
    lp.setMargins(padding, padding, padding, padding)
    lp.gravity = Gravity.CENTER
    val view =
        LayoutInflater.from(context).inflate(R.layout.content_multi_call, null)
    view.findViewById<TextView>(R.id.onlineCount).apply {
      visibility = View.VISIBLE
    }
    addView(view, lp)
    // Stays hidden until addUser shows it for the first user.
    visibility = View.GONE
  }

  /**
   * Copies bound into the existing Rect instead of replacing it, so calling this first runs
   * boundary's lazy default, which is then overwritten.
   */
  fun setPluginsBoundary(bound: Rect) {
    boundary.set(bound)
    Timber.d("boundary[$bound]")
  }

  override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
    // Claiming ACTION_DOWN sends the whole gesture to onTouchEvent, so children of the inflated
    // layout never receive touches.
    return when (ev?.action) {
    // 接收手势控制
      MotionEvent.ACTION_DOWN -> true
      else -> super.onInterceptTouchEvent(ev)
    }
  }

  /**
   * Pixel distance a finger must move before updateDragState counts the gesture as a drag.
   */
  val touchSlot by lazy {
    return@lazy ViewConfiguration.get(context).scaledTouchSlop
  }
  /**
   * Focus point of the previous event. It is set at the end of every event, including ACTION_DOWN,
   * so each ACTION_MOVE applies only the change since the event before.
   */
  val lastFocusPoint: PointF = PointF()

  var popupWindow: PopupWindow? = null
  private val attachStateListener = AttachStateListener()
  private fun clamp(value: Float, min: Float, max: Float): Float {
    return Math.min(Math.max(value, min), max)
  }

  var isDrag: Boolean = false
  var downPoint: PointF = PointF(0F, 0F)

  override fun onTouchEvent(ev: MotionEvent?): Boolean {
    if (ev == null) {
      return false
    }
    // Coordinates are relative to the boundary's left and top, and are clamped to keep the ball
    // inside it. For example, with width 1080 and ball width 120, rawX 50 becomes 120 and rawX
    // 1050 becomes 960.
    val focusX = clamp(
        ev.rawX - boundary.left,
        (findCachedView(R.id.multiCallBall) as FrameLayout).width.toFloat(),
        boundary.width().toFloat() - (findCachedView(R.id.multiCallBall) as FrameLayout).width
    )
    val focusY = clamp(
        ev.rawY - boundary.top,
        (findCachedView(R.id.multiCallBall) as FrameLayout).width.toFloat(),
        boundary.height().toFloat() - (findCachedView(R.id.multiCallBall) as FrameLayout).width
    )
    Timber.d("onTouchEvent focusX:$focusX focusY:$focusY")
    when (ev.action) {
      MotionEvent.ACTION_DOWN -> {
        downPoint.set(focusX, focusY)
        // Each gesture starts as a tap, also after one that ended in ACTION_CANCEL.
        isDrag = false
      }
      MotionEvent.ACTION_MOVE -> {
        this.updateDragState(focusX, focusY)
        // Deltas are taken between clamped points, so once the finger passes the clamp limits the
        // translation stops changing.
        val scrollX = focusX - lastFocusPoint.x
        val scrollY = focusY - lastFocusPoint.y
        translationX += scrollX
        translationY += scrollY
      }
      MotionEvent.ACTION_UP -> {
        // Releasing snaps the ball back horizontally but keeps its vertical position.
        translationX = 0F
        this.updateDragState(focusX, focusY)

        // After a drag nothing opens. A tap closes a popup that is showing, or otherwise opens a
        // new one.
        if (isDrag) {
          // do nothing
        } else if (popupWindow?.isShowing == true) {
          popupWindow?.dismiss()
        } else {
          val contentView =
              LayoutInflater.from(context).inflate(R.layout.layout_multi_call_list, null)
          val newPopupWindow = PopupWindow(this)
          contentView.findViewById<TextView>(R.id.title).text = context.resources
              .getQuantityString(R.plurals.live_participants, adapter.users.size, adapter.users.size)
          newPopupWindow.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.transparent))
          newPopupWindow.isOutsideTouchable = true
          newPopupWindow.isTouchable = true
          newPopupWindow.isFocusable = false
          newPopupWindow.contentView = contentView
          if (Build.VERSION.SDK_INT >= 23) {
            newPopupWindow.overlapAnchor = true
          }
          // The popup is 70% of the screen wide, and the x offset centers it: on a 1080px screen
          // it is 756px wide at x 162. Its y is this view's top on screen.
          newPopupWindow.width = (DisplayUtils.getScreenWidth(context!!) * 0.7F).toInt()
          newPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
          newPopupWindow.setOnDismissListener(PopupDismissListener())
          val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
          val layoutManager =
              WrapLinearLayoutManager(context)
          layoutManager.orientation = LinearLayoutManager.HORIZONTAL
          recyclerView.layoutManager = layoutManager
          recyclerView.adapter = incallUsersAdapter
          // The popup list gets a copy, so later addUser or removeUser calls change only the ball,
          // not an open popup.
          incallUsersAdapter.setNewData(ArrayList(adapter.users))
          // Closes the popup if this view leaves the window. The listener removes itself after the
          // first detach, and is added once however often the popup opens.
          removeOnAttachStateChangeListener(attachStateListener)
          addOnAttachStateChangeListener(attachStateListener)
          contentView.requestLayout()
          val location = IntArray(2)
          getLocationOnScreen(location)
          newPopupWindow.showAtLocation(
              this,
              Gravity.NO_GRAVITY,
              (DisplayUtils.getScreenWidth(context!!) - newPopupWindow.width) / 2, location[1]
          )
          // Hides the ball while the popup shows; PopupDismissListener brings it back.
          visibility = View.GONE
          this@RoomMultiCallPlugins.popupWindow = newPopupWindow
        }

        isDrag = false
      }
      else -> {
      }
    }


    lastFocusPoint.set(focusX, focusY)

    return true
  }


  // Treats the gesture as a drag once it has moved beyond the touch slop.
  private fun updateDragState(focusX: Float, focusY: Float) {
    if (!isDrag) {
      val offsetX = focusX - downPoint.x
      val offsetY = focusY - downPoint.y
      // Distances are compared squared to avoid a square root: with a slop of 24, a move of (15,
      // 20) gives 625 > 576 and becomes a drag. Once set, isDrag stays true until the next
      // ACTION_DOWN or ACTION_UP.
      isDrag = offsetX * offsetX + offsetY * offsetY > touchSlot * touchSlot
    }
  }

  /**
   *  Holds the users in the call and keeps the ball's portrait and count up to date.
   */
  inner class Adapter() {

    val users = ArrayList<IncallUser>()

    fun onBindUser(user: IncallUser) {
      // Requires the view's context to be an Activity, because the cast throws otherwise. Skipping
      // finished or destroyed activities keeps Glide from starting a load tied to them.
      val activity = context as Activity
      if (activity.isFinishing || activity.isDestroyed) {
        return
      }
      GlideApp.with(activity)
          .load(user.user.portraitUrl)
          .placeholder(R.drawable.ic_account_pic_default)
          .circleCrop()
          .into(findCachedView(R.id.portrait) as ImageView)
      onOnlineCountChanged()
    }

    fun onOnlineCountChanged() {
      (findCachedView(R.id.onlineCount) as TextView).text = users.size.toString()
    }
  }

  var adapter: Adapter = Adapter()
  var incallUsersAdapter: MultiCallUserAdapter = MultiCallUserAdapter()
  private var viewCache: HashMap<Int, View>? = null

  fun getMultiCallCount(): Int {
    return adapter.users.size
  }

  fun addUser(userInfo: UserInfo) {
    // Runs on the view's message queue, so users and views are only touched there, whatever thread
    // calls. A uid already present is ignored: adding uid 5 twice leaves one entry and does not
    // show the ball again.
    post {
      val incallUser = IncallUser(userInfo)
      with(adapter) {
        val pos = users.indexOfFirst { it.user.uid == incallUser.user.uid }
        val foundUser = if (pos >= 0) users[pos] else null
        if (foundUser == null) {
          users.add(incallUser)
          // Only the first user sets the portrait; later users just raise the count.
          if (users.size == 1) {
            onBindUser(incallUser)
          } else {
            onOnlineCountChanged()
          }
          showMultiCallBall()
        }
      }
    }
  }

  /**
   * Unknown uids do nothing. Removing the last user hides the ball and closes the popup. Removing
   * the first of several rebinds the portrait to the new first user, and that bind also refreshes
   * the count.
   */
  fun removeUser(uid: Int) {
    post {
      with(adapter) {
        val pos = users.indexOfFirst { it.user.uid == uid }
        if (pos >= 0) {
          users.removeAt(pos)
          if (users.isEmpty()) {
            visibility = View.GONE
            popupWindow?.dismiss()
          } else {
            if (pos == 0) {
              with(users[0]) {
                onBindUser(this)
              }
            } else {
              onOnlineCountChanged()
            }
          }
        }
      }
    }
  }

  /**
   * Does nothing while the popup is open, so the ball and the popup are not shown at once.
   */
  fun showMultiCallBall() {
    if (popupWindow?.isShowing == true) {
      return
    } else {
      visibility = View.VISIBLE
    }
  }

  /**
   * Looks each id up with findViewById once and reuses the result afterwards; the map is created
   * on first use.
   */
  fun findCachedView(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    return viewCache!![id] ?: findViewById<View>(id).apply {
      viewCache!![id] = this
    }
  }

  /**
   * Changes only the popup's copied list, not Adapter.users. It acts only when the flag actually
   * differs, so repeated calls with the same value skip the refresh.
   */
  fun updateUserActive(uid: Int, isActive: Boolean) {
    post {
      val data = incallUsersAdapter.data
      val index = data.indexOfFirst {
        it.user.uid == uid && isActive != it.isActive
      }
      if (index != -1) {
        data[index].isActive = isActive
        incallUsersAdapter.notifyDataSetChanged()
        Timber.d("updateUserActive $uid = $isActive")
      }
    }
  }

  inner class PopupDismissListener : PopupWindow.OnDismissListener {
    override fun onDismiss() {
      // Shows the ball again only if someone is still in the call.
      if (adapter.users.size > 0) {
        showMultiCallBall()
      }
    }
  }

  inner class AttachStateListener : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {

    }

    /**
     * The listener removes itself, so it runs at most once for each time the popup opens.
     */
    override fun onViewDetachedFromWindow(v: View) {
      popupWindow?.dismiss()
      removeOnAttachStateChangeListener(this)
    }
  }
}
