/*
 * Plays a one-shot gift banner over this layout. The banner bar slides in from its right edge
 * while fading in, then the gift cover and count area grow from small to full size. Next, the
 * count label pulses while its number climbs to the sent count, and finally the whole content
 * slides off to the left and fades out. handlePerform cancels the running sequence, resets the
 * views and builds a fresh sequence into `animator`. Pause, resume and cancel act on that stored
 * set, and `giftCount` holds the number currently shown.
 */
package fm.castbox.live.ui.gift.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import timber.log.Timber
import fm.castbox.live.ui.withRequestManager
import kotlinx.android.synthetic.main.gift_banner.view.*
import live.stream.audio.voice.chat.cuddle.R

class CrossGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : VisualShowLayout(context, attrs, defStyleAttr) {

    companion object {
        const val INIT_BANNER_ALPHA = 0.4f
        const val INIT_GIFT_COVER_SCALE = 0.2f
        const val MAX_TOTAL_DURATION = 8000
    }

    /**
     * Lazy, so the bar width is read the first time a program plays, and the same animator is
     * reused for later plays.
     */
    private val bannerAnimator by lazy {
        val animator = ObjectAnimator.ofFloat(content.bannerBar, "translationX", content.bannerBar.width.toFloat(), 0f)
        val animator2 = ObjectAnimator.ofFloat(content.bannerBar, "alpha", INIT_BANNER_ALPHA, 1f)
        val playAnimator = AnimatorHelper.configure(AnimatorSet(), duration = 500, interpolator = AccelerateInterpolator())
        AnimatorHelper.withListener(AnimatorHelper.playTogether(playAnimator, animator, animator2), object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                // The disappear step leaves content shifted left by its width, so it is moved back
                // here before the bar slides in again.
                content.translationX = 0f
                content.bannerBar.alpha = INIT_BANNER_ALPHA
                content.bannerBar.visibility = View.VISIBLE
            }
        })
    }

    private val giftAnimator by lazy {
        // Each frame applies one value to the scale of both the cover and the count area, so the
        // two grow together from 0.2 to 1.
        val animator = ValueAnimator.ofFloat(INIT_GIFT_COVER_SCALE, 1f)
        AnimatorHelper.withListener(AnimatorHelper.addUpdateListener(AnimatorHelper.configure(animator, duration = 200, interpolator = AccelerateInterpolator()), ValueAnimator.AnimatorUpdateListener {
            val value = it.animatedValue as Float
            content.giftCover.scaleX = value
            content.giftCover.scaleY = value
            content.giftCountArea.scaleX = value
            content.giftCountArea.scaleY = value
        }), object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                content.giftCover.scaleX = INIT_GIFT_COVER_SCALE
                content.giftCover.scaleY = INIT_GIFT_COVER_SCALE
                content.giftCover.visibility = View.VISIBLE

                content.giftCountArea.scaleX = INIT_GIFT_COVER_SCALE
                content.giftCountArea.scaleY = INIT_GIFT_COVER_SCALE
                content.giftCountArea.visibility = View.VISIBLE
            }
        })
    }

    private val disappearAnimator by lazy {
        // Moves content left by its own width after a 600 ms pause, which takes the banner off to
        // the left.
        val disappearDisplayAnimator = ObjectAnimator.ofFloat(content, "translationX", 0f, -content.width.toFloat())
        AnimatorHelper.addUpdateListener(AnimatorHelper.configure(disappearDisplayAnimator, duration = 500, startDelay = 600), ValueAnimator.AnimatorUpdateListener {
            // Fading covers only the last 40% of the motion. For example, fraction 0.6 gives alpha
            // 1, 0.8 gives 0.5 and 1.0 gives 0.
            if (it.animatedFraction > 0.6f) {
                val alpha = (1 - it.animatedFraction) / 0.4f
                content.alpha = alpha
            }
        })
    }

    /**
     * Holds the sequence from the latest handlePerform, so that cancel, pause and resume reach it.
     */
    var animator: Animator? = null

    var giftCount: Int = 0

    /**
     * Calls reset, and reset also removes this runnable from content's queue.
     */
    val resetRunnable = Runnable {
        reset()
    }

    val content by lazy {
        createContent()
    }

    init {
        addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL or Gravity.LEFT).apply {
            leftMargin = context.resources.getDimensionPixelOffset(R.dimen.dp16)
            // marginStart mirrors leftMargin on SDK levels above 17.
            if (android.os.Build.VERSION.SDK_INT > 17) {
                marginStart = leftMargin
            }
        })
        // Posted so that the banner bar has been laid out and has a size before its background is
        // built from it.
        content.post({
            refreshContent()
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Timber.d("banner gift view onAttachedToWindow")
    }

    fun reset() {
        // The count starts at 1, and restoring alpha and hiding the parts undoes the state left by
        // the previous fade-out.
        giftCount = 1
        content.alpha = 1f
        content.giftCount.text = giftCount.toString()
        content.removeCallbacks(resetRunnable)
        content.bannerBar.visibility = View.INVISIBLE
        content.giftCover.visibility = View.INVISIBLE
        content.giftCountArea.visibility = View.INVISIBLE
    }


    //显示一个效果
    override fun handlePerform(program: Program, lifecycle: IVisualLifecycle) {
        // Any earlier sequence is stopped before reset and rebuild, so two sequences never drive
        // the same views.
        animator?.let {
            if (it.isStarted || it.isRunning) {
                it.cancel()
            }
        }

        reset()

        withRequestManager { requestManager ->
            requestManager.load(program.message.userInfo?.portraitUrl ?: "").placeholder(R.drawable.ic_account_pic_default).circleCrop().into(content.userCover)
        }

        withRequestManager { requestManager ->
            requestManager.load(program.gift.resUrl).placeholder(0).into(content.giftCover)
        }

        // Each count pulse lasts 150 ms. Above 8000 ms in total, the count rises in bigger steps.
        // For example, 200 gifts give 30000 ms, so step = 30000 / 8000 = 3 by integer division.
        val totalCount = program.message.count
        var step = 1
        val duration = totalCount * 150
        if (duration > MAX_TOTAL_DURATION) {
            step = duration / MAX_TOTAL_DURATION
        }
        Timber.d("play count:$totalCount duration:$step")
        // With step 3 and 200 gifts, repeatCount is 200 / 3 + 1 = 67, so the count goes 1, 4, ...
        // up to 202. That value is clamped to 200.
        val countAnimator = AnimatorHelper.withListener(AnimatorHelper.configure(ObjectAnimator.ofFloat(content.giftCount, "textSize", 18f, 20f), duration = 150, repeatCount = totalCount / step + 1, interpolator = OvershootInterpolator()), object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator?) {
                // Each repeat moves the shown number up by one step, and the value never passes
                // totalCount.
                giftCount += step
                if (giftCount > totalCount) {
                    giftCount = totalCount
                }
                content.giftCount.text = giftCount.toString()
            }
        })
        // The four parts run in order: banner, gift, count, disappear. This view is shown when the
        // set starts and hidden when it ends, and each event is then passed on to the given
        // lifecycle.
        animator = AnimatorHelper.withLifecycle(AnimatorHelper.playSequentially(AnimatorSet(), bannerAnimator, giftAnimator, countAnimator, disappearAnimator), object : VisualLifecycle(lifecycle) {
            override fun onStarted() {
                this@CrossGiftView.visibility = View.VISIBLE
                super.onStarted()
            }

            override fun onEnded() {
                this@CrossGiftView.visibility = View.INVISIBLE
                super.onEnded()
            }
        })

        // Uses the name, then the uid, and finally "Unknown" when neither is present.
        content.userName.text = program.message.userInfo?.name ?: program.message.userInfo?.uid?.toString() ?: "Unknown"

        content.giftName.text = program.gift.name
    }

    override fun handleCancel() {
        animator?.cancel()
    }

    @TargetApi(19)
    override fun handlePause() {
        // Animator.pause and resume exist from API 19.
        animator?.pause()
    }

    @TargetApi(19)
    override fun handleResume() {
        animator?.resume()
    }


    private fun createContent(): View {
        return LayoutInflater.from(context).inflate(R.layout.gift_banner, this, false)
    }

    //气泡背景色
    private fun refreshContent() {
        // A horizontal gradient across the bar's width. It is opaque up to 40% of the width and
        // then fades to fully transparent at the right end.
        val bubbleColor = intArrayOf(Color.argb(255, 86, 59, 255), Color.argb(255, 72, 111, 249), Color.argb(0, 72, 111, 249))
        val position = floatArrayOf(0f, 0.4f, 1f)
        val barWidth = content.bannerBar.width.toFloat()
        val barHeight = content.bannerBar.height.toFloat()
        Timber.d("barWidth:$barWidth barHeight:$barHeight")
        val shader = LinearGradient(0f, 0f, barWidth, 0f, bubbleColor, position, Shader.TileMode.REPEAT)

        val roundRadius = barHeight / 2
        // The radii come in pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. Only the left corners are rounded, at half the height, which makes a round left
        // end and a square right end.
        val roundRect = floatArrayOf(roundRadius, roundRadius, 0f, 0f, 0f, 0f, roundRadius, roundRadius)
        val rect = RoundRectShape(roundRect, null, null)

        ShapeDrawable(rect).apply {
            paint.style = Paint.Style.FILL
            paint.shader = shader
            content.bannerBar.background = this
        }
    }

}
