// Replacement for com.kienht.bubblepicker's BubblePicker, which no registry serves (the original
// draws with OpenGL). A plain View: lays the adapter's items out as circles packed around the
// centre, sized by the given bubble sizes, and toggles a bubble picked or unpicked on a tap,
// telling the listener.
package com.kienht.bubblepicker.rendering

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.kienht.bubblepicker.BubblePickerListener
import com.kienht.bubblepicker.adapter.BubblePickerAdapter
import com.kienht.bubblepicker.model.PickerItem
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * This is a plain View rather than the library's GLSurfaceView. So there is no physics, and each
 * bubble stays where layoutBubbles puts it until the next layout.
 */
class BubblePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private class Bubble(val item: PickerItem, val index: Int) {
        var x = 0f
        var y = 0f
        var radius = 0f
        var selected = false
    }

    private var adapter: BubblePickerAdapter? = null
    private var sizes: List<Float> = emptyList()
    private var listener: BubblePickerListener? = null
    private var centerImmediately = false
    private var backgroundFill = Color.TRANSPARENT
    private var bubbles: List<Bubble> = emptyList()
    /** 0 to 1 while the bubbles float in from the edges; 1 when they rest. */
    private var arrival = 1f
    private var animator: ValueAnimator? = null
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun setAdapter(adapter: BubblePickerAdapter?) {
        this.adapter = adapter
        bubbles = adapter?.let { a -> (0 until a.totalCount).map { Bubble(a.getItem(it), it) } } ?: emptyList()
        layoutBubbles()
    }

    /** One size per position; the largest gets the largest bubble. Read again at each layout. */
    fun setBubbleSizes(sizes: List<Float>) {
        this.sizes = sizes
        layoutBubbles()
    }

    /** True: the bubbles appear in place at once; false: they float in from the edges. */
    fun setCenterImmediately(center: Boolean) {
        centerImmediately = center
    }

    fun setListener(listener: BubblePickerListener?) {
        this.listener = listener
    }

    /** The colour drawn behind the bubbles. */
    fun setBackground(color: Int) {
        backgroundFill = color
        invalidate()
    }

    /**
     * Unlike GLSurfaceView.onResume, this restarts no render thread and only redraws once.
     */
    fun onResume() {
        invalidate()
    }

    /**
     * No render thread is paused, unlike GLSurfaceView.onPause. This only jumps any running
     * arrival animation to its final frame.
     */
    fun onPause() {
        animator?.end()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutBubbles()
    }

    private fun layoutBubbles() {
        val w = width.toFloat()
        val h = height.toFloat()
        if (bubbles.isEmpty() || w == 0f || h == 0f) {
            invalidate()
            return
        }
        val base = min(sqrt(0.45f * w * h / (bubbles.size * PI.toFloat())), min(w, h) / 2.5f)
        val largest = sizes.maxOrNull() ?: 0f
        for (b in bubbles) {
            val size = sizes.getOrNull(b.index) ?: 0f
            b.radius = if (largest > 0f) base * (0.6f + 0.4f * size / largest) else base * 0.8f
        }
        // Largest first, each on the first free spot of a spiral around the centre.
        val placed = ArrayList<Bubble>()
        val gap = base * 0.06f
        for (b in bubbles.sortedByDescending { it.radius }) {
            var step = 0
            do {
                val angle = step * 0.35f
                val distance = step * base / 14f
                b.x = cos(angle) * distance
                b.y = sin(angle) * distance
                step++
            } while (step < 5000 && placed.any { hypot(it.x - b.x, it.y - b.y) < it.radius + b.radius + gap })
            placed.add(b)
        }
        // Shrink the whole cluster, if needed, so that every bubble is inside the view.
        var fit = 1f
        for (b in placed) {
            fit = min(fit, (w / 2) / (abs(b.x) + b.radius))
            fit = min(fit, (h / 2) / (abs(b.y) + b.radius))
        }
        for (b in placed) {
            b.x = w / 2 + b.x * fit
            b.y = h / 2 + b.y * fit
            b.radius *= fit
        }
        animator?.cancel()
        if (centerImmediately) {
            arrival = 1f
        } else {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 600
                addUpdateListener {
                    arrival = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(backgroundFill)
        val cx = width / 2f
        val cy = height / 2f
        val reach = hypot(cx, cy)
        for (b in bubbles) {
            if (b.radius <= 0f) continue
            // While arriving, each bubble comes in along the line from the centre through its place.
            val d = hypot(b.x - cx, b.y - cy).coerceAtLeast(1f)
            val x = b.x + (b.x - cx) / d * reach * (1 - arrival)
            val y = b.y + (b.y - cy) / d * reach * (1 - arrival)
            val r = if (b.selected) b.radius * 1.12f else b.radius
            val gradient = b.item.gradient
            val start = gradient?.startColor ?: Color.GRAY
            val end = gradient?.endColor ?: start
            fillPaint.shader = if (gradient?.direction == 0 || gradient == null)
                LinearGradient(x - r, y, x + r, y, start, end, Shader.TileMode.CLAMP)
            else
                LinearGradient(x, y - r, x, y + r, start, end, Shader.TileMode.CLAMP)
            fillPaint.alpha = if (b.selected) 255 else (255 * b.item.overlayAlpha.coerceIn(0f, 1f)).toInt()
            canvas.drawCircle(x, y, r, fillPaint)
            drawTitle(canvas, b, x, y, r)
        }
    }

    private fun drawTitle(canvas: Canvas, b: Bubble, x: Float, y: Float, r: Float) {
        val lines = b.item.title?.split("\n") ?: return
        textPaint.color = if (b.selected) Color.WHITE else (b.item.textColor ?: Color.BLACK)
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.item.textSize, resources.displayMetrics)
        val widest = lines.maxOf { textPaint.measureText(it) }
        if (widest > r * 1.6f) {
            textPaint.textSize = textPaint.textSize * r * 1.6f / widest
        }
        val lineHeight = textPaint.fontSpacing
        var baseline = y - lineHeight * (lines.size - 1) / 2 - (textPaint.ascent() + textPaint.descent()) / 2
        for (line in lines) {
            canvas.drawText(line, x, baseline, textPaint)
            baseline += lineHeight
        }
    }

    /**
     * In this stub only taps are handled: ACTION_MOVE is ignored, so the bubbles cannot be swiped
     * or pushed as they can in the OpenGL picker.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return bubbles.isNotEmpty()
            MotionEvent.ACTION_UP -> {
                val hit = bubbles.lastOrNull { hypot(it.x - event.x, it.y - event.y) <= it.radius } ?: return true
                hit.selected = !hit.selected
                invalidate()
                if (hit.selected) listener?.onBubbleSelected(hit.item) else listener?.onBubbleDeselected(hit.item)
            }
        }
        return true
    }
}
