/*
 * Builds closed android.graphics.Path outlines of rectangles whose corners are either rounded with
 * quadratic curves or left square. createCornerPath uses one shared x/y radius pair and a flag per
 * corner. createRoundRectPath takes a separate radius per corner and returns a circle instead when
 * the rect is square and every corner reaches the cap. Both methods first clamp the radii into
 * range. They then trace from the right edge just below the top-right corner, counter-clockwise on
 * screen through top-left, bottom-left and bottom-right, using relative moves so each segment
 * starts where the previous one ended.
 */
package com.miretor.stl.ui.widget.shadow

import android.graphics.Path
import kotlin.math.min

object ShadowPathFactory {

    /**
     * 创建圆角
     * 四个角的圆角大小
     * 指定四个角的圆角是否显示，如果不显示则直角角
     */
    fun createCornerPath(
        left: Float, top: Float, right: Float, bottom: Float,
        rx: Float, ry: Float,
        leftTop: Boolean, rightTop: Boolean,
        rightBottom: Boolean, leftBottom: Boolean
    ): Path {
        val path = Path()

        // Negative radii become 0, and each radius is then capped at half its side so the two
        // corners on one edge cannot overlap; for a 100x50 rect with rx 30 and ry 40, rx stays 30
        // and ry drops to 25.
        var rxValue = rx
        var ryValue = ry
        if (rxValue < 0) {
            rxValue = 0f
        }
        if (ryValue < 0) {
            ryValue = 0f
        }

        var width = right - left
        var height = bottom - top

        if (rxValue > width / 2) {
            rxValue = width / 2
        }
        if (ryValue > height / 2) {
            ryValue = height / 2
        }

        // From here on, width and height hold the straight edge lengths between the corners; in
        // the 100x50 example they become 40 and 0.
        width = width - 2 * rxValue
        height = height - 2 * ryValue


        //右上角
        path.moveTo(right, top + ryValue)
        if (rightTop) {
            // The control point is the true corner (right, top) and the end point is (right - rx,
            // top), so the curve bends around the corner; the square branch reaches the same end
            // point by passing through the corner.
            path.rQuadTo(0f, -ryValue, -rxValue, -ryValue)//最后的endX,与endY
        } else {
            path.rLineTo(0f, -ryValue)
            path.rLineTo(-rxValue, 0f)
        }

        //左上角
        path.rLineTo(-width, 0f)
        if (leftTop) {
            path.rQuadTo(-rxValue, 0f, -rxValue, ryValue)
        } else {
            path.rLineTo(-rxValue, 0f)
            path.rLineTo(0f, ryValue)
        }

        //左下角
        path.rLineTo(0f, height)
        if (leftBottom) {
            path.rQuadTo(0f, ryValue, rxValue, ryValue)//第一个点的endX,endY
        } else {
            path.rLineTo(0f, ryValue)
            path.rLineTo(rxValue, 0f)
        }

        //右下角
        path.rLineTo(width, 0f)
        if (rightBottom) {
            path.rQuadTo(rxValue, 0f, rxValue, -ryValue)//第一个点的endX,endY
        } else {
            path.rLineTo(rxValue, 0f)
            path.rLineTo(0f, -ryValue)
        }

        //闭合 即，链接到起点
        path.rLineTo(0f, -height)
        path.close()

        return path
    }


    /**
     * 创建边框
     *
     *
     * 四个角分别指定四个角的圆角大小
     */
    fun createRoundRectPath(
        left: Float, top: Float, right: Float, bottom: Float,
        leftTopRadius: Float, rightTopRadius: Float,
        rightBottomRadius: Float, leftBottomRadius: Float
    ): Path {
        val path = Path()

        var leftTopRadiusValue = leftTopRadius
        var rightTopRadiusValue = rightTopRadius
        var leftBottomRadiusValue = leftBottomRadius
        var rightBottomRadiusValue = rightBottomRadius

        if (leftTopRadiusValue < 0) {
            leftTopRadiusValue = 0f
        }
        if (rightTopRadiusValue < 0) {
            rightTopRadiusValue = 0f
        }
        if (rightBottomRadiusValue < 0) {
            rightBottomRadiusValue = 0f
        }
        if (leftBottomRadiusValue < 0) {
            leftBottomRadiusValue = 0f
        }

        val width = right - left
        val height = bottom - top

        // All four corners share one cap of half the shorter side, so for a 100x60 rect with radii
        // 10, 20, 80 and 0, the 80 becomes 30.
        val radiusMax = min(width, height) / 2

        if (leftTopRadiusValue > radiusMax) {
            leftTopRadiusValue = radiusMax
        }
        if (rightTopRadiusValue > radiusMax) {
            rightTopRadiusValue = radiusMax
        }
        if (rightBottomRadiusValue > radiusMax) {
            rightBottomRadiusValue = radiusMax
        }
        if (leftBottomRadiusValue > radiusMax) {
            leftBottomRadiusValue = radiusMax
        }

        // When the rect is square and every radius hits the cap, a circle of radius
        // min(width, height)/2 centred at (left + radius, top + radius) is returned instead. A
        // 100x100 rect at the origin gives centre
        // (50, 50) and radius 50.
        if (width == height && leftTopRadiusValue == rightTopRadiusValue && rightTopRadiusValue == rightBottomRadiusValue && rightBottomRadiusValue == leftBottomRadiusValue && leftTopRadiusValue == radiusMax) {
            val radius = min(width, height) / 2
            path.addCircle(left + radius, top + radius, radius, Path.Direction.CW)
            return path
        }

        //右上角
        path.moveTo(right, top + rightTopRadiusValue)
        if (rightTopRadiusValue > 0) {
            path.rQuadTo(0f, -rightTopRadiusValue, -rightTopRadiusValue, -rightTopRadiusValue)//最后的endX,与endY
        } else {
            path.rLineTo(0f, -rightTopRadiusValue)
            path.rLineTo(-rightTopRadiusValue, 0f)
        }

        //左上角
        path.rLineTo(-(width - rightTopRadiusValue - leftTopRadiusValue), 0f)
        if (leftTopRadiusValue > 0) {
            path.rQuadTo(-leftTopRadiusValue, 0f, -leftTopRadiusValue, leftTopRadiusValue)
        } else {
            path.rLineTo(-leftTopRadiusValue, 0f)
            path.rLineTo(0f, leftTopRadiusValue)
        }

        //左下角
        path.rLineTo(0f, height - leftTopRadiusValue - leftBottomRadiusValue)
        if (leftBottomRadiusValue > 0) {
            path.rQuadTo(0f, leftBottomRadiusValue, leftBottomRadiusValue, leftBottomRadiusValue)//第一个点的endX,endY
        } else {
            path.rLineTo(0f, leftBottomRadiusValue)
            path.rLineTo(leftBottomRadiusValue, 0f)
        }

        //右下角
        path.rLineTo(width - leftBottomRadiusValue - rightBottomRadiusValue, 0f)
        if (rightBottomRadiusValue > 0) {
            path.rQuadTo(rightBottomRadiusValue, 0f, rightBottomRadiusValue, -rightBottomRadiusValue)//第一个点的endX,endY
        } else {
            path.rLineTo(rightBottomRadiusValue, 0f)
            path.rLineTo(0f, -rightBottomRadiusValue)
        }

        //闭合 即，链接到起点
        path.rLineTo(0f, -(height - rightBottomRadiusValue - rightTopRadiusValue))
        path.close()

        return path
    }

}
