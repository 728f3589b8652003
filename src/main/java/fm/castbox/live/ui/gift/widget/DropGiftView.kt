/*
 * Animates one bitmap falling as a shower from the top of a 6-row by 4-column grid of cells into
 * its lower rows. At construction generateGiftItem spends per-cell start and end quotas to pair 20
 * GiftItems with a start cell and an end cell, each with a random scale, duration and alpha.
 * onMeasure sizes the cells, and play, reached through handlePerform, places each item at random
 * points inside its cells and runs all item animators in one AnimatorSet with staggered delays.
 * Each item's update listener moves its bound and invalidates the view, and onDraw paints the
 * bitmap into each running item's bound.
 */
package fm.castbox.live.ui.gift.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import fm.castbox.live.ui.LiveViewUtils
import timber.log.Timber
import kotlin.math.ceil

class DropGiftView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : VisualShowLayout(context, attrs, defStyleAttr) {

    inner class AreaIndex(val row: Int, val column: Int)

    /**
     * One grid cell whose quotas count how many gifts may still start or end there;
     * generateGiftItem decrements them in place, and onMeasure fills bound.
     */
    inner class Area(val index: AreaIndex) {
        var beginningQuota = 0
        var endingQuota = 0
        val bound = RectF()
    }

    /**
     * play dereferences this with !!, so it must be set before play; onDraw just skips drawing
     * while it is null or recycled.
     */
    var bitmap: Bitmap? = null

    val fallenArea: List<List<Area>> by lazy {
        // 降落区域为 6行,4列的矩阵格子
        ArrayList<ArrayList<Area>>(6).apply {
            repeat(6) { row ->
                add(ArrayList<Area>(4))
                repeat(4) { column ->
                    get(row).add(Area(AreaIndex(row, column)))
                }
            }

            // bottomQuota is 5 and beginningQuota 11, so the two start cells allow 22 starts and
            // the end cells 2 + 6 + 20 = 28 ends, more than the 20 gifts drawn.
            val bottomQuota = ceil(5.0).toInt()
            val beginningQuota = bottomQuota + bottomQuota + 1

            // 每轮开始时允许开始动画的区域(只从第一行的 (0,1) (0,2) 开始)
            get(0)[1].beginningQuota = beginningQuota
            get(0)[2].beginningQuota = beginningQuota

            // 每轮结束动画允许结束的区域 (3,1) (3,2) (4,0) (4,1) (4,2) (4,3) (5,0) (5,1) (5,2) (5,3)
            get(3)[1].endingQuota = 1
            get(3)[2].endingQuota = 1

            get(4)[0].endingQuota = 1
            get(4)[1].endingQuota = 2
            get(4)[2].endingQuota = 2
            get(4)[3].endingQuota = 1

            get(5)[0].endingQuota = bottomQuota
            get(5)[1].endingQuota = bottomQuota
            get(5)[2].endingQuota = bottomQuota
            get(5)[3].endingQuota = bottomQuota
        }
    }

    private var animator: Animator? = null

    private val viewport = RectF()

    /**
     * Scans in row-major order and returns the shared fallenArea objects themselves, so
     * decrementing a returned Area changes the grid.
     */
    private fun getBeginningAreaQuota(): MutableList<Area> {
        val result = ArrayList<Area>()

        repeat(6) { row ->
            repeat(4) { column ->
                if (fallenArea[row][column].beginningQuota > 0) result.add(fallenArea[row][column])
            }
        }

        return result
    }

    private fun getEndingAreaQuota(): MutableList<Area> {
        val result = ArrayList<Area>()

        repeat(6) { row ->
            repeat(4) { column ->
                if (fallenArea[row][column].endingQuota > 0) result.add(fallenArea[row][column])
            }
        }

        return result
    }

    inner class GiftItem(val beginning: AreaIndex, val ending: AreaIndex) {

        /**
         * With f from nextFraction, scale is 0.8 + 0.4f; f = 0.5 gives 1.0, the bitmap's own size.
         */
        val scale = (0.8 + (1.2 - 0.8) * AnimatorHelper.nextFraction()).toFloat()

        /**
         * f = 0.5 gives 1500 + 350 = 1850 ms.
         */
        val duration: Long = (1500 + AnimatorHelper.nextFraction() * 700.0).toLong()

        /**
         * Math.random is in [0, 1), so alpha ranges from 89 (0.35 × 255 truncated) up to 254.
         */
        val alpha = ((0.35 + Math.random() * 0.65) * 255.0).toInt()

        val paint by lazy {
            Paint()
        }

        val beginningPoint = PointF()

        val endingPoint = PointF()

        val currentBound = RectF()

        var halfWidth = 0

        var halfHeight = 0


        /**
         * Built once and reused by every play; the listener interpolates linearly between
         * beginningPoint and endingPoint, so play must set those points before starting.
         */
        val animator: Animator = run {
            ValueAnimator.ofFloat(0.0f, 1.0f).run {
                AnimatorHelper.configure(this, this@GiftItem.duration)
            }.run {
                AnimatorHelper.addUpdateListener(this, ValueAnimator.AnimatorUpdateListener { animation ->
                    (animation.animatedValue as Float).let { fraction ->
                        val currentX = beginningPoint.x + (endingPoint.x - beginningPoint.x) * fraction
                        val currentY = beginningPoint.y + (endingPoint.y - beginningPoint.y) * fraction

                        currentBound.set(currentX - halfWidth, currentY - halfHeight, currentX + halfWidth, currentY + halfHeight)
                        Timber.d("[${beginning.row},${beginning.column}] ==> [${ending.row},${ending.column}] value:$fraction")
                    }
                    // In the last 15% the paint's current alpha is multiplied by (1 - f) / 0.15,
                    // e.g. about 0.67 at f = 0.9; the factor applies to the already lowered value
                    // each frame, so the fade compounds.
                    if (animation.animatedFraction > 0.85f) {
                        paint.alpha = ((1.0f - animation.animatedFraction) / 0.15f * paint.alpha).toInt()
                    }

                    // Invalidates the outer view so onDraw repaints with the new bound.
                    invalidate()
                })
            }.run {
                AnimatorHelper.addListener(this, object : AnimatorListenerAdapter() {})
            }
        }
    }

    /**
     * Filled once in init; later plays re-randomize positions only, while cells, scale, duration
     * and alpha stay fixed.
     */
    private val gifts = ArrayList<GiftItem>()

    init {

        generateGiftItem()

        // scroll down by one row height
        post {
            // A view with will-not-draw set skips onDraw, so the flag is cleared.
            setWillNotDraw(false)
            // Scrolling by one row height moves row 0 above the visible top; a 1000 px tall view
            // has 200 px rows and shows y 200 to 1200, so gifts enter from above.
            scrollBy(0, (measuredHeight / 5))
        }
    }


    private fun generateGiftItem() {
        val beginningList = getBeginningAreaQuota()
        val endingList = getEndingAreaQuota()

        val resultGifts = arrayListOf<GiftItem>()

        // Each draw picks a random start and end cell from the open lists, spends one quota and
        // drops a cell once it reaches zero; the else branch only skips an iteration.
        repeat(4 * 5) {
            if (beginningList.isNotEmpty() && endingList.isNotEmpty()) {
                val beginningValue = AnimatorHelper.nextInt()
                val beginningIndex = (beginningValue % beginningList.size)
                val beginningResult = beginningList[beginningIndex]
                beginningResult.beginningQuota--
                if (beginningResult.beginningQuota == 0) {
                    beginningList.removeAt(beginningIndex)
                }

                val endingValue = AnimatorHelper.nextInt()
                val endingIndex = (endingValue % endingList.size)
                val endingResult = endingList[endingIndex]
                endingResult.endingQuota--
                if (endingResult.endingQuota == 0) {
                    endingList.removeAt(endingIndex)
                }

                resultGifts.add(GiftItem(beginningResult.index, endingResult.index))
            } else return@repeat
        }

        // Sorts by beginning row, then duration, both descending; every start cell is in row 0, so
        // the longest falls come first and get the smallest delays in play.
        resultGifts.sortWith(Comparator<GiftItem> { o1, o2 ->
            if (o1.beginning.row < o2.beginning.row) 1
            else if (o1.beginning.row > o2.beginning.row) -1
            else if (o1.duration < o2.duration) 1
            else if (o1.duration > o2.duration) -1
            else 0
        })

        gifts.addAll(resultGifts)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        viewport.set(0F, 0F, width.toFloat(), height.toFloat())

        (width / 4).let { itemWidth ->
            (height / 5).let { itemHeight ->
                repeat(6) { row ->
                    repeat(4) { column ->
                        val left = column * itemWidth
                        // Rows are height / 5 tall but there are 6, so row 5 lies below the
                        // measured area; height 1000 puts it at 1000 to 1200.
                        val top = row * itemHeight
                        fallenArea[row][column].let { item ->
                            item.bound.set(left.toFloat(), top.toFloat(),
                                    (left + itemWidth).toFloat(), (top + itemHeight).toFloat())
                        }
                    }
                }
            }
        }

        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }

    override fun onDraw(canvas: Canvas?) {
        Timber.d("onDraw")

        gifts.forEach {
            // Items waiting on their delay or already finished are not drawn.
            if (it.animator.isRunning) {
                bitmap?.let { bitmap ->
                    if (!bitmap.isRecycled && it.animator.isRunning) {
                        canvas?.drawBitmap(bitmap, null, it.currentBound, it.paint)
                    }
                }
            }
        }

        super.onDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        Timber.d("banner gift view onAttachedToWindow")
    }

    override fun handlePerform(program: Program, lifecycle: IVisualLifecycle) {
        // program is not used; play runs through LiveViewUtils.postPerform.
        LiveViewUtils.postPerform(this) { play(lifecycle) }
    }

    /**
     * Animator.pause and resume need API 19.
     */
    @TargetApi(19)
    override fun handlePause() {
        animator?.pause()
    }

    @TargetApi(19)
    override fun handleResume() {
        animator?.resume()
    }

    override fun handleCancel() {
        // end() moves the set to its end values instead of leaving items mid-fall.
        animator?.end()
    }

    private fun play(lifecycle: IVisualLifecycle) {
        // A perform while the set is started or running is ignored, so items are not re-bound
        // mid-flight.
        if ((animator?.isRunning == true)
                || (animator?.isStarted == true)) {
            Timber.d("is playing..")
        } else {
            Timber.d("play!!")

            // value binding
            gifts.forEachIndexed { _, value ->
                val currentBeginningItem = fallenArea[value.beginning.row][value.beginning.column]

                // Restores the alpha lowered by the previous run's fade.
                value.paint.alpha = value.alpha

                // The point is a random spot in the cell, left + width × f; a 250 px cell at left
                // 250 with f = 0.4 gives x = 350. Bounds come from onMeasure, so play must follow
                // measurement.
                value.beginningPoint.x = (currentBeginningItem.bound.left + currentBeginningItem.bound.width() * AnimatorHelper.nextFraction()).toFloat()
                value.beginningPoint.y = (currentBeginningItem.bound.top + currentBeginningItem.bound.height() * AnimatorHelper.nextFraction()).toFloat()

                val currentEndingItem = fallenArea[value.ending.row][value.ending.column]
                value.endingPoint.x = (currentEndingItem.bound.left + currentEndingItem.bound.width() * AnimatorHelper.nextFraction()).toFloat()
                value.endingPoint.y = (currentEndingItem.bound.top + currentEndingItem.bound.height() * AnimatorHelper.nextFraction()).toFloat()

                bitmap!!.let {
                    value.halfWidth = (it.width * value.scale / 2.0f).toInt()
                    value.halfHeight = (it.height * value.scale / 2.0f).toInt()
                }

                value.currentBound.set(value.beginningPoint.x - value.halfWidth,
                        value.beginningPoint.y - value.halfHeight,
                        value.beginningPoint.x + value.halfWidth,
                        value.beginningPoint.y + value.halfHeight)

                Timber.d("[${value.beginning.row},${value.beginning.column}] ==> [${value.ending.row},${value.ending.column}] currentBound[" + value.currentBound + "]")
            }

            // 逐个动画
            AnimatorSet().run {
                ArrayList<Animator>().let { list ->
                    gifts.forEachIndexed { index, giftItem ->
                        list.add(AnimatorHelper.configure(
                                giftItem.animator,
                                startDelay = (AnimatorHelper.nextInt() % 300L + index * 100L)
                        ))
                    }
                    AnimatorHelper.playAll(this, list)
                }
            }.run {
                // The anonymous object forwards every IVisualLifecycle call to the caller's
                // lifecycle.
                AnimatorHelper.bindLifecycle(this, object : IVisualLifecycle by lifecycle {})
            }.let {
                // Kept so the running check and pause, resume and cancel act on this set.
                animator = it
            }
        }
    }
}
