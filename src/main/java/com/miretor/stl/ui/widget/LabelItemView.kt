/*
 * Settings-style row, inflated from layout_label_item, with an optional left icon, a title,
 * right-side content text and a right arrow. initContext copies the XML attributes into fields,
 * and initView looks up the four child views. initListeners then applies the fields to those
 * views, so it depends on both having run first. The public setters change the views directly,
 * return this for chaining, and do nothing while the views are still null.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.miretor.stl.ui.R
import com.miretor.stl.ui.layout.BaseLinearLayout

class LabelItemView : BaseLinearLayout {
    private var leftIconView: ImageView? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var rightArrowView: ImageView? = null

    private var leftIconRes: Int = 0
    private var leftIconWidth: Int = 0
    private var leftIconHeight: Int = 0
    private var leftIconSpacing: Int = 0

    private var titleColor: Int = 0
    private var titleColorSet: Boolean = false
    private var titleBold: Boolean = false
    private var titleSize: Float = 0f
    private var title: String? = null

    private var contentString: String? = null
    private var contentColor: Int = 0
    private var contentColorSet: Boolean = false
    private var contentSize: Float = 0f

    private var rightIconRes: Int = 0
    private var hideRightIcon: Boolean = false

    constructor( context: Context ) : super( context ) {}

    constructor( context: Context, attributes: AttributeSet? ) : super( context, attributes ) {}

    constructor( context: Context,
                 attributes: AttributeSet?,
                 defaultAttribute: Int ) : super( context, attributes, defaultAttribute ) {}

    override fun getRootLayoutId(): Int = R.layout.layout_label_item


    /**
     * -1 marks "not set" for icons and sizes; colors are applied only when their attribute is
     * present, and icons and sizes only when above 0. This runs from the base
     * constructor, before the field initializers, so with no AttributeSet the fields keep 0, false
     * and null instead.
     */
    override fun initContext( context: Context, attributeSet: AttributeSet? ) {
        super.initContext( context, attributeSet )

        if ( attributeSet != null ) {
            val typedArray = context.obtainStyledAttributes( attributeSet, R.styleable.LabelItemView )
            leftIconRes = typedArray.getResourceId( R.styleable.LabelItemView_liv_leftIcon, -1 )
            // Icon width and height fall back to 24dp and the spacing to 16dp, all converted with
            // dpToPx.
            leftIconWidth = typedArray.getDimensionPixelSize( R.styleable.LabelItemView_liv_leftIconWidth, dpToPx( 24.0f ) )
            leftIconHeight = typedArray.getDimensionPixelSize( R.styleable.LabelItemView_liv_leftIconHeight, dpToPx( 24.0f ) )
            // The liv_leftIconSplit value becomes the icon's right margin in initListeners.
            leftIconSpacing = typedArray.getDimensionPixelSize( R.styleable.LabelItemView_liv_leftIconSplit, dpToPx( 16.0f ) )
            title = typedArray.getString( R.styleable.LabelItemView_liv_title )
            titleBold = typedArray.getBoolean( R.styleable.LabelItemView_liv_titleBold, false )
            titleColor = typedArray.getColor( R.styleable.LabelItemView_liv_titleColor, -1 )
            // hasValue is needed because -1, the fallback above, is also the valid color white, so
            // the color value alone cannot show whether the attribute was given.
            titleColorSet = typedArray.hasValue( R.styleable.LabelItemView_liv_titleColor )
            // The pixel size is rounded to an int, whereas contentSize below keeps the unrounded
            // float from getDimension.
            titleSize = typedArray.getDimensionPixelSize( R.styleable.LabelItemView_liv_titleSize, -1 ).toFloat()
            contentString = typedArray.getString( R.styleable.LabelItemView_liv_content )
            contentColor = typedArray.getColor( R.styleable.LabelItemView_liv_contentColor, -1 )
            contentColorSet = typedArray.hasValue( R.styleable.LabelItemView_liv_contentColor )
            contentSize = typedArray.getDimension( R.styleable.LabelItemView_liv_contentSize, -1.0f )
            rightIconRes = typedArray.getResourceId( R.styleable.LabelItemView_liv_rightIcon, -1 )
            hideRightIcon = typedArray.getBoolean( R.styleable.LabelItemView_liv_hideRightIcon, false )
            // The TypedArray is recycled once read; the fields keep their own copies of the
            // values.
            typedArray.recycle()
        }
    }

    override fun initView( rootView: View ) {
        // These non-null casts throw if any of the ids is missing from the inflated layout.
        leftIconView = findViewById( R.id.iv_item_left_icon ) as ImageView
        titleView = findViewById( R.id.tv_item_title ) as TextView
        contentView = findViewById( R.id.tv_item_right_content ) as TextView
        rightArrowView = findViewById( R.id.iv_item_right_arrow) as ImageView
    }

    override fun initListeners( view: View ) {
        if ( leftIconRes > 0 ) {
            leftIconView!!.setImageResource( leftIconRes )
            leftIconView!!.visibility = View.VISIBLE
            // Requires the icon's parent in the layout to be a RelativeLayout; the params are
            // written back so the width, height and margin take effect.
            val layoutParms = leftIconView!!.layoutParams as RelativeLayout.LayoutParams
            layoutParms.width = leftIconWidth
            layoutParms.height = leftIconHeight
            layoutParms.rightMargin = leftIconSpacing
            leftIconView!!.layoutParams = layoutParms
        } else {
            leftIconView!!.visibility = View.GONE
        }

        // A null or empty title shows as empty text.
        titleView!!.text = if (TextUtils.isEmpty( title )) "" else title
        titleView!!.typeface = Typeface.defaultFromStyle( if ( titleBold ) Typeface.BOLD else Typeface.NORMAL )

        if ( titleColorSet ) titleView!!.setTextColor( titleColor )

        // The size goes to the paint in pixels, with no unit conversion.
        if ( titleSize > 0f ) titleView!!.paint.textSize = titleSize

        contentView!!.text = if (TextUtils.isEmpty( contentString )) "" else contentString

        if ( contentColorSet ) contentView!!.setTextColor( contentColor )

        if ( contentSize > 0f ) contentView!!.paint.textSize = contentSize

        // Hiding takes priority over a custom icon; with neither set, the arrow keeps the
        // visibility and image the layout gives it.
        if ( hideRightIcon ) {
            rightArrowView!!.visibility = View.GONE
        } else if ( rightIconRes > 0 ) {
            rightArrowView!!.visibility = View.VISIBLE
            rightArrowView!!.setImageResource( rightIconRes )
        }
    }

    /**
     * Shows the icon but leaves the size and spacing from initContext unchanged.
     */
    fun setLeftIcon( iconResId: Int ): LabelItemView {
        leftIconView?.setImageResource(iconResId)
        leftIconView?.setVisibility(VISIBLE)
        return this
    }

    fun setTitleColor( color: Int ): LabelItemView {
        titleView?.setTextColor(color)
        return this
    }

    /**
     * size is in pixels and is written straight to the paint, like the XML sizes.
     */
    fun setTitleSize( size: Int ): LabelItemView {
        titleView?.paint?.textSize = size.toFloat()
        return this
    }

    fun setContentColor( color: Int ): LabelItemView {
        contentView?.setTextColor(color)
        return this
    }

    fun setContentSize( size: Int ): LabelItemView {
        contentView?.paint?.textSize = size.toFloat()
        return this
    }

    /**
     * Changes only the image; visibility is handled by setRightIconVisibility.
     */
    fun setRightIcon( iconResId: Int ): LabelItemView {
        rightArrowView?.setImageResource(iconResId)
        return this
    }

    fun setRightIconVisibility( visibility: Int ): LabelItemView {
        rightArrowView?.setVisibility(visibility)
        return this
    }

    fun setTitle( titleString: String ): LabelItemView {
        titleView?.text = titleString
        return this
    }

    fun setContent( contentString: String ): LabelItemView {
        contentView?.text = contentString
        return this
    }

    /**
     * This overload keeps the styling spans of the Spanned text.
     */
    fun setContent( contentString: Spanned ): LabelItemView {
        contentView?.text = contentString
        return this
    }

    /**
     * Only the content text gets the listener, not the whole row.
     */
    fun setContentClickListener( clickListener: View.OnClickListener ): LabelItemView {
        contentView?.setOnClickListener(clickListener)
        return this
    }

    /**
     * Uses the system display density rather than this view's context; 24dp at density 1.33 is
     * 31.92, and adding 0.5 before truncating gives 32.
     */
    private fun dpToPx( dp: Float ): Int = ( dp * Resources.getSystem().displayMetrics.density + 0.5f ).toInt()

}
