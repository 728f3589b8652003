/*
 * A welcome banner that slides a card in from the right while fading it in, holds it, then slides
 * it out to the left while fading it away, greeting either one named user or a count of users.
 * handlePerform fills in the text, cancels any sequence still running and chains the lazily built
 * in and out animators. The lifecycle wrapper shows this view when the sequence starts and hides
 * it when it ends, then forwards each event. Pause, resume and cancel act on the last sequence
 * stored in animator.
 */
package fm.castbox.live.ui.gift.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import timber.log.Timber
import live.stream.audio.voice.chat.cuddle.R

class CrossWelcomeView : VisualShowLayout {

  val content: View by lazy {
    LayoutInflater.from(context)
        .inflate(R.layout.live_welcome_anim_view, this, false)
  }
  /**
   * lazy builds this only once, so the start offset is taken from content.width at first use and
   * reused on every later run.
   */
  private val inAnimator: Animator by lazy {
    val displayAnimator = ObjectAnimator.ofFloat(content, "translationX", content.width.toFloat(),
        0f)
    val alphaAnimator = ObjectAnimator.ofFloat(content, "alpha", 0.1f, 1f)
    AnimatorHelper.configure(AnimatorSet(), duration = 500,
        interpolator = AccelerateInterpolator()).run {
      AnimatorHelper.playTogether(this, displayAnimator, alphaAnimator)
    }.run {
      AnimatorHelper.withListener(this, object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
          content.run {
            translationX = 0f
            alpha = 0.1f
            visibility = View.VISIBLE
          }
        }
      })
    }
  }
  /**
   * The card waits 1000 ms at full alpha, then fades out over 500 ms as alpha becomes 1 minus the
   * fraction, so halfway through it is 0.5.
   */
  private val outAnimator: Animator by lazy {
    ObjectAnimator.ofFloat(content, "translationX", 0f, -content.width.toFloat()).run {
      AnimatorHelper.configure(this,
          duration = 500L,    //单独设置动画显示的时间
          startDelay = 1000L)
    }.run {
      AnimatorHelper.withUpdateListener(this, ValueAnimator.AnimatorUpdateListener { animation ->
        content.run { alpha = (1f - animation.animatedFraction) }
      })
    }
  }
  var animator: Animator? = null

  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context,
      attrs, defStyleAttr) {
    addView(content, FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.START or Gravity.CENTER_VERTICAL))
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    Timber.d("banner gift view onAttachedToWindow")
  }

  override fun handlePerform(program: Program, lifecycle: IVisualLifecycle) {
    // The old sequence is cancelled first so that two sequences never drive the same card at once.
    animator?.run {
      if (isStarted || isRunning) {
        cancel()
      }
    }
    // The out animation leaves alpha at 0, so it is restored here.
    content.alpha = 1f
    content.findViewById<TextView>(R.id.newUserHint).run {
      val name: String?
      // Long names keep their first 15 characters and their last one, joined by "..."
      if (program.data.user?.name?.length ?: 0 > 15) {
        // For example, a 20-character name keeps indices 0 to 14, then "...", then index 19, which
        // gives 19 characters. A null user or name counts as length 0 and takes the else branch.
        name = program.data.user?.name?.replaceRange(15, program.data.user!!.name!!.length - 1,
            "...")
      } else {
        name = program.data.user?.name
      }
      // A count of 0 or 1 shows the name; any larger count shows the number instead.
      text = if (program.data.count <= 1) this@CrossWelcomeView.resources.getString(
          R.string.live_chat_room_new_user_hint, name)
      else this@CrossWelcomeView.resources.getString(R.string.live_chat_room_new_user_hint2,
          program.data.count.toString())

      Timber.d("play count:" + program.data.count.toString())
    }

    // The whole sequence lasts about 2000 ms: 500 ms in, a 1000 ms delay, then 500 ms out.
    animator = AnimatorHelper.playSequentially(AnimatorSet(),
        inAnimator, outAnimator).run {
      AnimatorHelper.withLifecycle(this, PlayLifecycle(lifecycle))
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  override fun handlePause() {
    animator?.pause()
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  override fun handleResume() {
    animator?.resume()
  }

  override fun handleCancel() {
    animator?.cancel()
  }

  inner class PlayLifecycle(lifecycle: IVisualLifecycle) : VisualLifecycle(
      lifecycle) {

    override fun onStarted() {
      visibility = View.VISIBLE
      super.onStarted()
    }

    override fun onEnded() {
      visibility = View.INVISIBLE
      super.onEnded()
    }
  }

}
