/*
 * A text view that forces its compound drawables to one width and height. Both sizes come from XML
 * attributes, and each falls back to a dimension resource. The constructor reads both sizes and
 * then calls setDrawableBounds, which sets those bounds on each non-null side drawable and puts it
 * back. Drawables given in XML are already in place when the constructor runs. Drawables set later
 * keep their own bounds until setDrawableBounds is called again.
 */
package com.pelvovik.driver.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelvovik.driver.R;

/***********************************************************************************************
 * <pre>
 *      简述：解决TextView中Drawable尺寸问题
 * </pre>
 ***********************************************************************************************/
public class CustomDrawableTextView extends AppCompatTextView {

    private Context context;
    private float drawableWidth;
    private float drawableHeight;
    /**
     * Field initialisers run after the super constructor, so getResources is usable here;
     * getDimension returns pixels.
     */
    private final float defaultWidth = getResources().getDimension(R.dimen.dim36);
    private final float defaultHeight = getResources().getDimension(R.dimen.dim36);

    public CustomDrawableTextView(Context context) {
        this(context,null);
    }

    public CustomDrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //控制Drawable尺寸
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomDrawableTextView, defStyleAttr, 0);
        // 下标1为宽度属性，下标0为高度属性
        drawableWidth = typedArray.getDimension(R.styleable.CustomDrawableTextView_drawableWidth,defaultWidth);
        drawableHeight = typedArray.getDimension(R.styleable.CustomDrawableTextView_drawableHeight,defaultHeight);
        // Recycling hands the attribute array back to the framework; both sizes are already copied
        // into fields.
        typedArray.recycle();
        setDrawableBounds();
    }

    public void setDrawableBounds() {
        Drawable[] drawables = this.getCompoundDrawables();//先获取所有的drawableleft,top,right,bottom 4张图片
        if (drawables != null) {
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null) {
                    // The cast drops fractional pixels, so a width of 35.7 becomes 35; every side
                    // gets the same size.
                    drawables[i].setBounds(0, 0, (int) drawableWidth, (int) drawableHeight);
                    switch (i) {
                        case 0:
                            // Each call passes the other three sides on as they are, so every side
                            // keeps its drawable.
                            this.setCompoundDrawables(drawables[i], drawables[1], drawables[2], drawables[3]);
                            break;
                        case 1:
                            // setCompoundDrawables, unlike its intrinsic-bounds variant, draws
                            // each drawable at the bounds set just above.
                            this.setCompoundDrawables(drawables[0], drawables[i], drawables[2], drawables[3]);
                            break;
                        case 2:
                            this.setCompoundDrawables(drawables[0], drawables[1], drawables[i], drawables[3]);
                            break;
                        case 3:
                            this.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[i]);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
