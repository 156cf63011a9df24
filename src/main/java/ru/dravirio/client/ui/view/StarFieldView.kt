/*
 * Animates tapered light streaks that fly outward from the view's centre and redraws them on every
 * animation frame. A size change sets the maximum reach and rebuilds the streak set. Each onDraw
 * draws every streak, moves it outward, and respawns it near the centre once it passes 1.25 times
 * the reach; it then updates the warp level and schedules the next frame. The warp level is shared
 * by drawing and motion, and it makes streaks longer, wider, brighter and faster; isWarping sets
 * its target, while jump forces a ramp that overrides easing until the jump phase reaches 1.
 */
package ru.dravirio.client.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.random.Random

/**
 * Живое звёздное небо. Звёзды несутся из центра к краям (полёт на FTL).
 *
 * Одна View с отрисовкой на Canvas. Палитра — холодные белые/синие тона «дальнего космоса».
 */
class StarFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : View(context, attrs, defStyle) {

    /**
     * Polar state relative to the centre: angle in radians, distance in pixels, and alpha as a
     * 0..1 multiplier.
     */
    private class Streak {
        var angle = 0f
        var distance = 0f
        var speed = 1f
        var width = 1f
        var alpha = 0.5f
        var color = 0
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val streaks = mutableListOf<Streak>()
    private val streakPath = Path()
    /**
     * With a fixed seed, every instance produces the same sequence of streaks.
     */
    private val random = Random(20260911)

    /**
     * Stays zero until the first size change, and build creates no streaks while it is zero.
     */
    private var maxDistance = 0f

    // 0f = обычное небо, 1f = полёт на FTL (звёзды тянутся в полосы).
    private var warp = 0f
    /**
     * In advanceWarp, warp closes 4% of its gap to this value per frame, e.g. from 0 it reaches
     * about 0.33 after 10 frames.
     */
    private var warpTarget = 0f

    // Короткий hyperjump: рывок скорости.
    private var jumpPhase = 0f
    private var jumping = false

    var isWarping: Boolean
        get() = warpTarget > 0.5f
        set(value) {
            // Only the target changes here; warp itself moves toward it over later frames.
            warpTarget = if (value) 1f else 0f
            invalidate()
        }

    // Прыжок: warp резко растёт, после чего плавно идёт к warpTarget (= 1).
    fun jump() {
        // The phase rises 0.018 per frame, so warp hits its 1.3 cap after about 35 frames, the
        // ramp ends after about 56, and warp then eases from 1.3 down to 1.
        jumping = true
        jumpPhase = 0f
        warpTarget = 1f
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Предельная дистанция звезды от центра.
        maxDistance = hypot(w.toFloat(), h.toFloat()) * 0.62f
        build()
    }

    private fun build() {
        streaks.clear()
        if (maxDistance <= 0f) return
        repeat(COUNT) {
            val streak = Streak()
            spawn(streak, nearCenter = false)
            streaks.add(streak)
        }
    }

    private fun spawn(streak: Streak, nearCenter: Boolean) {
        streak.angle = random.nextFloat() * TWO_PI
        // The initial fill spreads streaks over the whole reach; respawns start within 24 raw
        // pixels of the centre.
        streak.distance = if (nearCenter) random.nextFloat() * 24f else random.nextFloat() * maxDistance
        streak.speed = 0.6f + random.nextFloat() * 1.5f
        streak.width = 0.5f.dp + random.nextFloat() * 1.0f.dp
        streak.alpha = 0.35f + random.nextFloat() * 0.5f
        streak.color = PALETTE[random.nextInt(PALETTE.size)]
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (streaks.isEmpty()) return

        val cx = width / 2f
        val cy = height / 2f

        for (streak in streaks) {
            // Длина хвоста растёт с warp, скоростью и дистанцией.
            val length = 3.0f.dp + warp * streak.speed * (11.0f.dp + streak.distance * 0.34f)
            val sin = sin(streak.angle)
            val cos = cos(streak.angle)
            val tail = streak.distance - length
            val x1 = cx + streak.distance * cos
            val y1 = cy + streak.distance * sin
            val x2 = cx + tail * cos
            val y2 = cy + tail * sin

            val depth = (streak.distance / maxDistance).coerceIn(0f, 1f)
            paint.color = streak.color
            // The depth factor runs from 0.35 at the centre to 1 at the reach, and warp 0 halves
            // the result.
            paint.alpha = (255 * streak.alpha * (0.35f + 0.65f * depth) * (0.5f + 0.5f * warp))
                .toInt()
                .coerceIn(0, 255)
            drawStreak(canvas, x1, y1, x2, y2, streak.width * (1.0f + warp * 0.45f))

            // Pixels moved per frame, scaled by speed: 0.14 at rest and 7.64 at warp 1.
            val advance = 0.14f + warp * 7.5f
            streak.distance += streak.speed * advance
            if (streak.distance > maxDistance * 1.25f) spawn(streak, nearCenter = true)
        }

        advanceWarp()
        postInvalidateOnAnimation()
    }

    private fun drawStreak(canvas: Canvas, x1: Float, y1: Float, x2: Float, y2: Float, width: Float) {
        val dx = x2 - x1
        val dy = y2 - y1
        val length = hypot(dx, dy)
        // The negated test also returns on NaN and prevents the division by zero below.
        if (!(length > 0f)) return
        val ux = dx / length
        val uy = dy / length
        val halfW = width / 2f
        val px = -uy * halfW
        val py = ux * halfW
        // Оба конца полосы заострены на 34% её длины.
        val taper = 0.34f * length

        streakPath.reset()
        // Six points form a hexagon: sharp tips at both ends, with full width only over the middle
        // 32% between the two taper points.
        streakPath.moveTo(x1, y1)
        streakPath.lineTo(x1 + ux * taper + px, y1 + uy * taper + py)
        streakPath.lineTo(x2 - ux * taper + px, y2 - uy * taper + py)
        streakPath.lineTo(x2, y2)
        streakPath.lineTo(x2 - ux * taper - px, y2 - uy * taper - py)
        streakPath.lineTo(x1 + ux * taper - px, y1 + uy * taper - py)
        streakPath.close()

        canvas.drawPath(streakPath, paint)
    }

    private fun advanceWarp() {
        if (jumping) {
            // Во время прыжка warp быстро растёт до 1.3.
            jumpPhase += 0.018f
            warp = (jumpPhase * 2.1f).coerceAtMost(1.3f)
            if (jumpPhase >= 1f) {
                jumping = false
            }
        } else {
            warp += (warpTarget - warp) * 0.04f
        }
    }

    /**
     * Converts density-independent pixels to screen pixels.
     */
    private val Float.dp: Float get() = this * resources.displayMetrics.density

    private companion object {
        const val COUNT = 130
        const val TWO_PI = (2 * Math.PI).toFloat()

        /**
         * Six of the ten entries are white, so each streak is white with probability 0.6.
         */
        val PALETTE = intArrayOf(
            0xFFFFFFFF.toInt(),
            0xFFFFFFFF.toInt(),
            0xFFFFFFFF.toInt(),
            0xFFFFFFFF.toInt(),
            0xFFFFFFFF.toInt(),
            0xFFFFFFFF.toInt(),
            0xFFD7E4FF.toInt(), // ледяной белый
            0xFF9DF6E8.toInt(),
            0xFF35E0C4.toInt(),
            0xFFB7A8FF.toInt(),
        )
    }
}
