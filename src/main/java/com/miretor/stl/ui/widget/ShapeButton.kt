/*
 * Builds the text view's whole background from styled attributes, theme attributes and setter
 * calls, instead of taking a background drawable. The init block centers the text and runs
 * readAttributes, which reads XML values and swaps placeholder defaults for theme or resource
 * values. It also switches to per-corner radii when any corner is nonzero. getColorDrawable turns
 * the fields into a drawable through createStateDrawable and shadeColor, and applyBackground
 * installs it on attach, on setEnabled and on every postInvalidate. Most setters change one field
 * and then call postInvalidate so the background is rebuilt.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.miretor.stl.ui.R

/**
 * Android 形状按钮
 * Android shape button
 */
class ShapeButton @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ShapeButtonDefaultStyle
) : AppCompatTextView(mContext, attrs, defStyleAttr) {
    private var strokeWidth //边框宽度
            = 0
    private var strokeColor //正常状态边框颜色
            = 0
    private var selectStrokeColor //选中状态边框颜色
            = 0
    private var radius //圆角半径
            = 0f
    private var defaultColor //默认背景色
            = 0
    /**
     * Fill used when the view is disabled. It is passed with a light of 0.2, so a transparent
     * value gives a lightened or darkened defaultColor instead.
     */
    private var disEnableColor = 0
    /**
     * Text color captured once at the end of readAttributes and restored by setEnabled(true).
     */
    private var normalTextColor = 0
    private var pressedColor //点击时的背景色
            = 0
    private var disabledTextColor //不可用状态时的字体颜色
            = 0
    private var ripple //是否开启涟漪
            = false
    /**
     * Shading factor for the pressed and focused shapes. Focused uses twice this value, and
     * shadeColor clamps it to 0..1 only when it has to derive a color.
     */
    private var parameter = 0f

    //自定义圆角
    private var customCorners
            = false
    /**
     * Per-corner radii. If any one is nonzero, customCorners turns on and the uniform radius is
     * set to 0.
     */
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f

    private var gradientStartColor //渐变色起始
            = 0
    private var gradientEndColor //渐变色结束
            = 0
    /**
     * Direction index 0..7 read by getGradientDrawable. -1 means not set.
     */
    private var gradientAngle //渐变色角度
            = 0
    private var gradient //是否开启渐变色
            = false

    init {
        gravity = Gravity.CENTER
        // readAttributes runs after the superclass constructor, so currentTextColor already holds
        // the XML text color when it is captured.
        readAttributes(attrs)
    }

    private fun getColorDrawable(): Drawable? {
        val drawable: Drawable?
        if (!isEnabled) {
            // Disabled views get one shape with no pressed or focused states. With a light of 0.2
            // the shape is filled with disEnableColor as it is, unless that color is transparent.
            return createStateDrawable(disEnableColor, 0.2)
        }
        if (Build.VERSION.SDK_INT > 21) {
            // A ripple is used only on API levels above 21, with ripple on and gradient off.
            // Enabling gradient therefore removes the ripple.
            if (ripple && !gradient) {

                val colorStateList = ColorStateList.valueOf(pressedColor)
                // The ripple color is pressedColor. The content layer uses light 0.0, so it paints
                // defaultColor and strokeColor. The mask is shape, which keeps the ripple inside
                // the rounded outline.
                return RippleDrawable(
                    colorStateList,
                    createStateDrawable(Color.TRANSPARENT, 0.0),
                    shape
                )
            }
        }
        // StateListDrawable picks the first entry whose states match. Pressed is added before
        // focused so it wins when both apply, and the empty catch-all must come last.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            createStateDrawable(pressedColor, parameter.toDouble())
        )
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_focused),
            createStateDrawable(pressedColor, 2 * parameter.toDouble())
        )
        // The gradient replaces only the default state. It has no stroke, while pressed and
        // focused still use a solid pressedColor.
        if (gradient) {
            drawable = getGradientDrawable()
            stateListDrawable.addState(intArrayOf(), drawable)
        } else {
            stateListDrawable.addState(
                intArrayOf(),
                createStateDrawable(Color.TRANSPARENT, 0.0)
            )
        }
        return stateListDrawable
    }

    /**
     * 渐变色
     *
     * @return drawable
     */
    private fun getGradientDrawable(): Drawable {
        // Any index outside 0..7, including the -1 placeholder, gives LEFT_RIGHT. For example, 6
        // gives TL_BR.
        val orientation: GradientDrawable.Orientation = when (gradientAngle) {
            1 -> {
                GradientDrawable.Orientation.RIGHT_LEFT
            }
            2 -> {
                GradientDrawable.Orientation.TOP_BOTTOM
            }
            3 -> {
                GradientDrawable.Orientation.BOTTOM_TOP
            }
            4 -> {
                GradientDrawable.Orientation.TR_BL
            }
            5 -> {
                GradientDrawable.Orientation.BL_TR
            }
            6 -> {
                GradientDrawable.Orientation.TL_BR
            }
            7 -> {
                GradientDrawable.Orientation.BR_TL
            }
            0 -> {
                GradientDrawable.Orientation.LEFT_RIGHT
            }
            else -> {
                GradientDrawable.Orientation.LEFT_RIGHT
            }
        }
        val gradientDrawable = GradientDrawable(
            orientation,
            intArrayOf(gradientStartColor, gradientEndColor)
        )
        if (!customCorners) {
            gradientDrawable.cornerRadius = radius
        } else {
            // Custom corners that are all zero set no radii, so the corners are square. The array
            // holds an x and y radius per corner in the order top-left, top-right, bottom-right,
            // bottom-left.
            if (!(topLeftRadius == 0f && topRightRadius == 0f && bottomRightRadius == 0f && bottomLeftRadius == 0f)) {
                gradientDrawable.cornerRadii = floatArrayOf(topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius)
            }
        }
        return gradientDrawable
    }

    /**
     * 形状 - 用于水波纹背景自定义圆角
     *
     * @return drawable
     */
    private val shape: Drawable
        get() {
            // The outline is computed inside draw, reading the corner fields at that moment.
            // All-zero custom corners draw a plain rectangle.
            val shapeDrawable = ShapeDrawable(object : RectShape() {
                override fun draw(canvas: Canvas, paint: Paint) {
                    val width = width.toFloat()
                    val height = height.toFloat()
                    val rect = RectF(0f, 0f, width, height)
                    if (!customCorners) {
                        canvas.drawRoundRect(rect, radius, radius, paint)
                    } else {
                        if (topLeftRadius == 0f && topRightRadius == 0f && bottomRightRadius == 0f && bottomLeftRadius == 0f) {
                            canvas.drawRect(rect, paint)
                        } else {
                            val path = Path()
                            path.addRoundRect(
                                rect, floatArrayOf(topLeftRadius, topLeftRadius,
                                    topRightRadius, topRightRadius,
                                    bottomRightRadius, bottomRightRadius,
                                    bottomLeftRadius, bottomLeftRadius), Path.Direction.CW
                            )
                            canvas.drawPath(path, paint)
                        }
                    }
                }
            })
            return shapeDrawable
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rebuilding on attach applies the enabled state and any field changes made before the
        // view was in a window.
        applyBackground()
    }

    private fun applyBackground() {
        val colorDrawable = getColorDrawable()
        if (colorDrawable != null) {
            // Each call installs a newly built drawable; nothing is reused from earlier calls.
            setBackgroundDrawable(colorDrawable)
        }
    }

    override fun postInvalidate() {
        // The background is rebuilt before the invalidate is posted. The setters depend on this
        // override to make their changes visible.
        applyBackground()
        super.postInvalidate()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val ta = mContext.obtainStyledAttributes(attrs, R.styleable.ShapeButton)
        strokeWidth = ta.getDimensionPixelOffset(R.styleable.ShapeButton_spb_strokeWidth, 0)
        strokeColor = ta.getColor(R.styleable.ShapeButton_spb_strokeColor, Color.TRANSPARENT)
        selectStrokeColor =
            ta.getColor(R.styleable.ShapeButton_spb_selectStrokeColor, Color.TRANSPARENT)
        // Color.TRANSPARENT + 1 serves as the placeholder for "not set in XML" and is replaced
        // from the theme further down. An XML color equal to that value counts as unset as well.
        defaultColor =
            ta.getColor(R.styleable.ShapeButton_spb_defaultColor, Color.TRANSPARENT + 1)
        pressedColor =
            ta.getColor(R.styleable.ShapeButton_spb_pressedColor, Color.TRANSPARENT + 1)
        disabledTextColor =
            ta.getColor(R.styleable.ShapeButton_spb_disabledTextColor, Color.TRANSPARENT + 1)
        disEnableColor =
            ta.getColor(R.styleable.ShapeButton_spb_disEnableColor, Color.TRANSPARENT + 1)

        // The ripple is on unless the XML turns it off.
        ripple = ta.getBoolean(R.styleable.ShapeButton_spb_isRipple, true)

        //按下状态颜色变化系数
        parameter = ta.getFloat(R.styleable.ShapeButton_spb_parameter, 0.2f)
        //圆角半径
        radius = ta.getDimensionPixelOffset(R.styleable.ShapeButton_spb_radius, -1).toFloat()
        //自定义圆角半径
        topLeftRadius =
            ta.getDimensionPixelOffset(R.styleable.ShapeButton_spb_topLeftRadius, 0).toFloat()
        topRightRadius =
            ta.getDimensionPixelOffset(R.styleable.ShapeButton_spb_topRightRadius, 0).toFloat()
        bottomLeftRadius =
            ta.getDimensionPixelOffset(R.styleable.ShapeButton_spb_bottomLeftRadius, 0).toFloat()
        bottomRightRadius =
            ta.getDimensionPixelOffset(R.styleable.ShapeButton_spb_bottomRightRadius, 0).toFloat()

        //渐变
        gradientStartColor =
            ta.getColor(R.styleable.ShapeButton_spb_gradient_startColor, -1)
        gradientEndColor =
            ta.getColor(R.styleable.ShapeButton_spb_gradient_endColor, -1)
        // The angle, colors and flag are only stored here. The fallback logic below changes them.
        gradientAngle = ta.getInt(R.styleable.ShapeButton_spb_gradient_angle, -1)
        gradient = ta.getBoolean(R.styleable.ShapeButton_spb_isGradient, false)

        // Recycled before the theme lookups below, each of which obtains and recycles its own
        // array.
        ta.recycle()
        normalTextColor = currentTextColor

        // Setting any angle in XML forces gradient on and overwrites even an explicitly set
        // pressedColor with the start color.
        if (gradientAngle > -1) {
            pressedColor = gradientStartColor
            gradient = true
        }
        if (defaultColor == Color.TRANSPARENT + 1) {
            defaultColor = getThemeColor(
                R.attr.spb_style_defaultColor,
                getColorRes(R.color.shape_button_default_background_color)
            )
        }
        if (pressedColor == Color.TRANSPARENT + 1) {
            // When no pressed color is given, gradient buttons take a different resource fallback
            // than solid ones.
            pressedColor = if (gradient) {
                getThemeColor(
                    R.attr.spb_style_pressedColor,
                    getColorRes(R.color.shape_button_gradient_start_color)
                )
            } else {
                getThemeColor(
                    R.attr.spb_style_pressedColor,
                    getColorRes(R.color.shape_button_pressed_color)
                )
            }
        }

        if (disEnableColor == Color.TRANSPARENT + 1) {
            disEnableColor = getThemeColor(
                R.attr.spb_style_disEnableColor,
                getColorRes(R.color.shape_button_disable_color)
            )
        }

        if (disabledTextColor == Color.TRANSPARENT + 1) {
            disabledTextColor = getThemeColor(
                R.attr.spb_style_disabledTextColor,
                getColorRes(R.color.shape_button_disable_text_color)
            )
        }

        if (radius == -1f) {
            // For example, at density 3 the 2dp fallback is (2 × 3 + 0.5).toInt() = 6 px.
            radius = getThemeDimension(R.attr.spb_style_radius, dpToPx(2f)).toFloat()
        }

        //渐变色
        if (gradient && gradientStartColor == -1 && gradientEndColor == -1) {
            gradientStartColor = getThemeColor(R.attr.spb_style_gradient_startColor, defaultColor)
            gradientEndColor = getThemeColor(R.attr.spb_style_gradient_endColor, defaultColor)
            if (gradientAngle == -1) {
                // The theme angle is used only when the XML gave none. A theme value of -1 or any
                // value outside 0..7 draws LEFT_RIGHT.
                gradientAngle = getThemeInt(R.attr.spb_style_gradient_angle, -1)
            }
            pressedColor = gradientStartColor //渐变色代替pressedColor
        }

        //如果不可用，设置字体颜色
        if (!isEnabled) {
            // A disabled text color of 0 leaves the current text color unchanged.
            if (disabledTextColor != 0) {
                setTextColor(disabledTextColor)
            }
        }
        // Any nonzero corner wins over the uniform radius, which is set to 0 so only cornerRadii
        // apply.
        if (topLeftRadius != 0f || topRightRadius != 0f || bottomLeftRadius != 0f || bottomRightRadius != 0f) {
            customCorners = true
            radius = 0f
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The background is rebuilt first because getColorDrawable branches on isEnabled.
        applyBackground()
        if (enabled) {
            // Re-enabling always restores the color captured at init, so a text color set later
            // with setTextColor is replaced.
            setTextColor(normalTextColor)
        } else if (disabledTextColor != 0) {
            setTextColor(disabledTextColor)
        }
    }

    /**
     * The method has two modes, chosen by light. With light 0.0 it builds the normal look:
     * strokeColor and defaultColor, with the color argument ignored. Otherwise the stroke is
     * selectStrokeColor, falling back to strokeColor when that is 0. The fill is the given color,
     * or defaultColor shaded by light when the color is transparent.
     */
    private fun createStateDrawable(color: Int, light: Double): Drawable {
        val drawable = GradientDrawable()
        if (light == 0.0) {
            if (strokeWidth != 0) {
                drawable.setStroke(strokeWidth, if (strokeColor == 0) 0 else strokeColor)
            }
            // A defaultColor of 0 leaves the fill unset.
            if (defaultColor != 0) {
                drawable.setColor(defaultColor)
            }
        } else {
            if (strokeWidth != 0) {
                var strokeColor2 = selectStrokeColor
                if (strokeColor2 == 0) {
                    strokeColor2 = if (strokeColor != 0) strokeColor else 0
                }
                drawable.setStroke(strokeWidth, strokeColor2)
            }
            if (color == Color.TRANSPARENT) {
                drawable.setColor(shadeColor(defaultColor, light))
            } else {
                drawable.setColor(color)
            }
        }
        if (!customCorners) {
            drawable.cornerRadius = radius
        } else {
            if (topLeftRadius != 0f || topRightRadius != 0f || bottomRightRadius != 0f || bottomLeftRadius != 0f) {
                drawable.cornerRadii = floatArrayOf(topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius)
            }
        }
        return drawable
    }

    /**
     * Scales one channel by (1 − light), with a floor of 0. For example, 200 with a light of 0.2
     * gives 160.
     */
    private fun darken(color: Int, light: Double): Int {
        var colorD = color.toDouble()
        colorD -= light * colorD
        return colorD.coerceAtLeast(0.0).toInt()
    }

    private fun darkenColor(color: Int, light: Double): Int {
        val red = darken(Color.red(color), light)
        val green = darken(Color.green(color), light)
        val blue = darken(Color.blue(color), light)
        // Alpha is copied unchanged, and only the red, green and blue channels are scaled.
        return Color.argb(Color.alpha(color), red, green, blue)
    }

    /**
     * Scales one channel by (1 + light), capped at 255. For example, 100 with a light of 0.2 gives
     * 120.
     */
    private fun lighten(color: Int, light: Double): Int {
        var colorD = color.toDouble()
        colorD += light * colorD
        return colorD.coerceAtMost(255.0).toInt()
    }

    private fun lightenColor(color: Int, light: Double): Int {
        val red = lighten(Color.red(color), light)
        val green = lighten(Color.green(color), light)
        val blue = lighten(Color.blue(color), light)
        return Color.argb(Color.alpha(color), red, green, blue)
    }

    /**
     * Returns true only if every channel stays below 255 after lightening. For example, (200, 100,
     * 50) with 0.3 gives 260 for red, so the result is false.
     */
    private fun canLighten(color: Int, light: Double): Boolean {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val doubleRed = red.toDouble()
        val doubleGreen = green.toDouble()
        val doubleBlue = blue.toDouble()
        return doubleRed + doubleRed * light < 255.0 &&
                (doubleGreen + doubleGreen * light < 255.0) &&
                (doubleBlue + light * doubleBlue < 255.0)
    }

    /**
     * Lightens the color when all channels fit, and otherwise darkens it. For example, (100, 150,
     * 200) at 0.2 becomes (120, 180, 240), while (220, 10, 10) at 0.2 becomes (176, 8, 8).
     */
    private fun shadeColor(color: Int, light: Double): Int {
        var lightTmp = light
        when {
            lightTmp < 0 -> {
                lightTmp = 0.0
            }
            lightTmp > 1 -> {
                lightTmp = 1.toDouble()
            }
        }
        return if (canLighten(color, lightTmp)) {
            lightenColor(color, lightTmp)
        } else {
            darkenColor(color, lightTmp)
        }
    }

    /**
     * 设置边框宽度
     *
     * @param strokeWidth strokeWidth
     */
    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        postInvalidate()
    }

    /**
     * 设置边框颜色
     *
     * @param strokeColor strokeColor
     */
    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
        postInvalidate()
    }

    /**
     * 设置正常边框颜色
     *
     * @param strokeColor strokeColor
     */
    fun setStrokeColor(strokeColor: String) {
        // A string that is empty or cannot be parsed stores 0, so the normal border is drawn
        // transparent.
        this.strokeColor = parseColor(strokeColor)
        postInvalidate()
    }

    /**
     * 设置选中边框颜色
     *
     * @param selectStrokeColor colorID
     */
    fun setSelectStrokeColor(selectStrokeColor: Int) {
        // This color is used only for the pressed, focused and disabled shapes, which are built
        // with a nonzero light.
        this.selectStrokeColor = selectStrokeColor
        postInvalidate()
    }

    /**
     * 设置选中边框颜色
     *
     * @param selectStrokeColor color String
     */
    fun setSelectStrokeColor(selectStrokeColor: String) {
        this.selectStrokeColor = parseColor(selectStrokeColor)
        postInvalidate()
    }

    /**
     * 设置半径
     *
     * @param radius radius
     */
    fun setRadius(radius: Float) {
        // The radius has no effect while customCorners is true. No code sets customCorners back to
        // false once a corner setter has run.
        this.radius = radius
        postInvalidate()
    }

    /**
     * 设置背景颜色
     *
     * @param defaultColor defaultColor
     */
    fun setDefaultColor(defaultColor: Int) {
        this.defaultColor = defaultColor
        postInvalidate()
    }

    /**
     * 设置背景颜色
     *
     * @param defaultColor color String
     */
    fun setDefaultColor(defaultColor: String) {
        this.defaultColor = parseColor(defaultColor)
        postInvalidate()
    }

    /**
     * 设置点击时的背景颜色
     *
     * @param pressedColor pressedColor
     */
    fun setPressedColor(pressedColor: Int) {
        // This color is also the ripple color. It is ignored by the default state and by the
        // disabled shape.
        this.pressedColor = pressedColor
        postInvalidate()
    }

    /**
     * 设置点击时的背景色
     *
     * @param pressedColor colorString
     */
    fun setPressedColor(pressedColor: String) {
        this.pressedColor = parseColor(pressedColor)
        postInvalidate()
    }

    /**
     * 是否开启水波纹
     *
     * @param ripple ripple
     */
    fun setRipple(ripple: Boolean) {
        this.ripple = ripple
        postInvalidate()
    }

    /**
     * 按下状态颜色变化系数 0-1
     *
     * @param parameter 变化系数 0-1
     */
    fun setParameter(parameter: Float) {
        // A value of 0 makes the pressed shape take the light-0.0 branch, so it shows defaultColor
        // instead of pressedColor.
        this.parameter = parameter
        postInvalidate()
    }

    /**
     * 左上角半径
     *
     * @param topLeftRadius topLeftRadius
     */
    fun setTopLeftRadius(topLeftRadius: Float) {
        this.topLeftRadius = topLeftRadius
        // Switching to custom corners also zeros the uniform radius. The other three corners keep
        // their current values.
        customCorners = true
        radius = 0f
        postInvalidate()
    }

    /**
     * 右上角半径
     *
     * @param topRightRadius setTopRightRadius
     */
    fun setTopRightRadius(topRightRadius: Float) {
        this.topRightRadius = topRightRadius
        customCorners = true
        radius = 0f
        postInvalidate()
    }

    /**
     * 左下角半径
     *
     * @param bottomLeftRadius bottomLeftRadius
     */
    fun setBottomLeftRadius(bottomLeftRadius: Float) {
        this.bottomLeftRadius = bottomLeftRadius
        customCorners = true
        radius = 0f
        postInvalidate()
    }

    /**
     * 右下角半径
     *
     * @param bottomRightRadius bottomRightRadius
     */
    fun setBottomRightRadius(bottomRightRadius: Float) {
        this.bottomRightRadius = bottomRightRadius
        customCorners = true
        radius = 0f
        postInvalidate()
    }

    /**
     * 不可用状态时的背景色
     *
     * @param disEnableColor disEnableColor
     */
    fun setDisEnableColor(disEnableColor: Int) {
        // No rebuild is triggered here. The value appears on the next attach, setEnabled call or
        // setter that posts an invalidate.
        this.disEnableColor = disEnableColor
    }

    /**
     * 不可用状态时的背景色
     *
     * @param disEnableColor colorString
     */
    fun setDisEnableColor(disEnableColor: String) {
        this.disEnableColor = parseColor(disEnableColor)
    }

    /**
     * 不可用状态时文字颜色
     *
     * @param disabledTextColor disabledTextColor
     */
    fun setDisabledTextColor(disabledTextColor: Int) {
        // This value is applied only on the next setEnabled(false) call.
        this.disabledTextColor = disabledTextColor
    }

    /**
     * 不可用状态时文字颜色
     *
     * @param disabledTextColor disabledTextColor
     */
    fun setDisabledTextColor(disabledTextColor: String) {
        this.disabledTextColor = parseColor(disabledTextColor)
    }

    /**
     * 渐变色起始色
     *
     * @param gradientStartColor integer
     */
    fun setGradientStartColor(gradientStartColor: Int) {
        // Used only while gradient is true. Unlike the XML path, pressedColor is not changed to
        // match.
        this.gradientStartColor = gradientStartColor
        postInvalidate()
    }

    /**
     * 渐变色结束色
     *
     * @param gradientEndColor gradientEndColor
     */
    fun setGradientEndColor(gradientEndColor: Int) {
        this.gradientEndColor = gradientEndColor
        postInvalidate()
    }

    /**
     * 渐变色渐变角度
     *
     * @param gradientAngle 渐变方向 {0: 左到右 / 1: 右到左 / 2: 上到下 / 3: 下到上 / 4: 右上到左下 / 5: 左下到右上 / 6: 左上到右下 / 7: 右下到左上 }
     */
    fun setGradientAngle(gradientAngle: Int) {
        // Unlike the XML attribute, setting the angle here does not turn gradient on.
        this.gradientAngle = gradientAngle
        postInvalidate()
    }

    /**
     * 是否开启渐变色
     *
     * @param gradient gradient
     */
    fun setGradient(gradient: Boolean) {
        // Turning gradient on also disables the ripple branch in getColorDrawable.
        this.gradient = gradient
        postInvalidate()
    }

    private fun parseColor(colorStr: String): Int {
        if (TextUtils.isEmpty(colorStr)) {
            // An empty string or a parse failure yields 0, which is transparent and which several
            // checks treat as "not set".
            return 0
        }
        var result = 0
        try {
            result = Color.parseColor(colorStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun getColorRes(id: Int): Int {
        // Supplies the resource color used as the fallback for each theme lookup.
        return context.resources.getColor(id)
    }

    //dp 转px
    private fun dpToPx(dp: Float): Int {
        val density = mContext.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 2dp at density
        // 1.5 gives 3.5, which becomes 3.
        return (dp * density + 0.5f).toInt()
    }

    private fun getThemeColor(attrResId: Int, defaultValue: Int): Int {
        // Reads a single attribute from the current theme and returns defaultValue if the theme
        // does not define it. The array is recycled in finally, even if the read throws.
        val a = context.theme.obtainStyledAttributes(intArrayOf(attrResId))
        return try {
            a.getColor(0, defaultValue)
        } finally {
            a.recycle()
        }
    }

    private fun getThemeInt(attrResId: Int, defaultValue: Int): Int {
        val a = context.theme.obtainStyledAttributes(intArrayOf(attrResId))
        return try {
            a.getInt(0, defaultValue)
        } finally {
            a.recycle()
        }
    }

    private fun getThemeDimension(attrResId: Int, defaultValue: Int): Int {
        val a = context.theme.obtainStyledAttributes(intArrayOf(attrResId))
        return try {
            a.getDimensionPixelOffset(0, defaultValue)
        } finally {
            a.recycle()
        }
    }

    private fun withAlpha(alpha: Float, baseColor: Int): Int {
        // alpha × 255 is clamped to 0..255 and placed in the top byte, while the red, green and
        // blue bits are kept. For example, 0.5 gives 127.
        val a = 255.coerceAtMost(0.coerceAtLeast((alpha * 255).toInt()))
        return (a shl 24) + (baseColor and 0x00FFFFFF)
    }

}
