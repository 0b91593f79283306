/*
 * Draws an ImageView whose image, and optionally its background, are wrapped in RoundedDrawable,
 * so that corner radius, border width and color, oval shape and scale type are applied by the
 * drawable itself. Each setter stores its value, reapplies all settings to the image through
 * updateImageDrawable and to the background through updateBackground, and then redraws. An
 * optional label drawable is sized in onMeasure, placed by gravity bits and margins, and painted
 * over the image in onDraw. A non-empty error message turns the border red, draws an error icon
 * and opens a TipPopup on each touch down. An empty message sets a grey border and frees the icon.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.mm.advert.R;
import com.mz.platform.dialog.TipPopup;
import com.mz.platform.util.ResourceUtils;

/** 
 * 带边框和圆角的ImageView
 **/
public class RoundedImageView extends ImageView {
    // 默认的圆角半径
    private static final float COR_RADIUS_DEFAULT = 20.0F;
    // 默认的边框宽度
    private static final float BOR_WITH_DEFAULT = 0.0F;
    /**
     * 圆角半径
     */
    private float cornerRadius = COR_RADIUS_DEFAULT;

    /**
     * 边框宽度
     */
    private float borderWidth = BOR_WITH_DEFAULT;
    
    /**
     * 边框颜色
     */
    private int borderColor = getResources().getColor(R.color.border_color);

    /**
     * 是否是圆
     */
    private boolean oval = false;
    /**
     * 是否对背景应用圆角
     */
    private boolean mutateBackground = false;

    /**
     * Current image as returned by RoundedDrawable.fromBitmap or fromDrawable, so that
     * applyRoundingToDrawable can style it.
     */
    private Drawable imageDrawable;
    /**
     * Resource id of the current image, or 0 when the image came from a bitmap, drawable or URI;
     * setImageResource compares against it to skip reloading the same id.
     */
    private int imageResource;

    /**
     * 缩放模式
     */
    private ScaleType scaleType;

    /**
     * Indexed by the integer read from the scaleType1 attribute in the constructor, so this order
     * fixes which type each attribute value selects; for example, 6 selects CENTER_CROP.
     */
    private static final ScaleType[] scaleTypes = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    /**
     * Background as last set; when mutateBackground is on it is replaced by its RoundedDrawable
     * wrapper, so it gets the same border and corner settings as the image.
     */
    private Drawable backgroundDrawable;

    /**
     * 标签显示的背景色
     */
    private int labelBackgroundColor = 0;
    /**
     * 标签显示的图片
     */
    private Drawable labelDrawable;
    /**
     * 标签可用
     */
    private boolean labelVisible = true;
    /**
     * 标签显示的相对位置
     * 位标志：0x2 左，0x4 上，0x8 右，0x10 下，0x20 水平居中，0x40 垂直居中
     */
    private int labelGravity = 6;
    /**
     * 标签显示的相对位置的左边距
     */
    private int labelMarginLeft;
    /**
     * 标签显示的相对位置的右边距
     */
    private int labelMarginRight;
    /**
     * 标签显示的相对位置的上边距
     */
    private int labelMarginTop;
    /**
     * 标签显示的相对位置的下边距
     */
    private int labelMarginBottom;

    /**
     * 标签显示区域的大小
     */
    private Point drawableSize;
    /**
     * Text of the current error state, set by setErrorMsg and read through getErrorMsg.
     */
    private String errorMsg;
    /**
     * 错误提示框
     */
    private TipPopup errorDialog;
    /**
     * Icon drawn near the top-right corner while an error popup exists; it is recycled when the
     * error is cleared.
     */
    private Bitmap errorIcon;
    /**
     * Left edge of the error icon, computed once in setErrorMsg from the view width at that
     * moment, 10 px inside the right edge.
     */
    private int errorIconX;
    private Paint errorPaint;

    /**
     * 标签显示区域的偏移
     */
    private Point drawableOffset;

    /**
     * Without attributes the field initializers stand: radius 20, no border and label gravity 6,
     * and no scale type is set here.
     */
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The TypedArray is recycled only after every value below has been read from it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

        // A value of -1 marks an absent attribute, which falls back to FIT_CENTER; any other value
        // indexes scaleTypes.
        int index = a.getInt(R.styleable.RoundedImageView_scaleType1, -1);
        if (index >= 0) {
            setScaleType(scaleTypes[index]);
        } else {
            // default scaletype to FIT_CENTER
            setScaleType(ScaleType.FIT_CENTER);
        }

        // A default of -1 marks an absent attribute. The radius and border width are then replaced
        // by their defaults below, and the label margins are clamped to 0 by Math.max.
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, -1);
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, -1);
        labelDrawable = a.getDrawable(R.styleable.RoundedImageView_labelDrawable);
        labelMarginLeft = Math.max(0, a.getDimensionPixelOffset(R.styleable.RoundedImageView_labelMarginLeft, -1));
        labelMarginRight = Math.max(0, a.getDimensionPixelOffset(R.styleable.RoundedImageView_labelMarginRight, -1));
        labelMarginTop = Math.max(0, a.getDimensionPixelOffset(R.styleable.RoundedImageView_labelMarginTop, -1));
        labelMarginBottom = Math.max(0, a.getDimensionPixelOffset(R.styleable.RoundedImageView_labelMarginBottom, -1));
        // Gravity defaults to 6, that is 0x2 left plus 0x4 top, which places the label at
        // (labelMarginLeft, labelMarginTop).
        labelGravity = a.getInteger(R.styleable.RoundedImageView_labelGravity, 6);
        // don't allow negative values for radius and border
        if (cornerRadius < 0) {
        	cornerRadius = COR_RADIUS_DEFAULT;
        }
        if (borderWidth < 0) {
        	borderWidth = BOR_WITH_DEFAULT;
        }

        labelBackgroundColor = a.getColor(R.styleable.RoundedImageView_labelBackgroundColor, 0);
        mutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background, false);
        oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
        // When this attribute is absent the label starts hidden, overriding the field initializer;
        // setLabelDrawable later makes it visible.
        labelVisible = a.getBoolean(R.styleable.RoundedImageView_labelVisibility, false);
        borderColor = a.getColor(R.styleable.RoundedImageView_border_color, getResources().getColor(R.color.border_color));
        
        // Styling runs only after all attributes are read, so the drawables get the final radius,
        // border and scale type; updateBackground(true) first wraps the background when
        // mutate_background is set.
        updateImageDrawable();
        updateBackground(true);
        super.setBackgroundDrawable(backgroundDrawable);

        a.recycle();
    }

    /**
     * Loads imageResource and wraps it in RoundedDrawable, returning null when getResources gives
     * null. A failed lookup is logged and resets imageResource to 0, so a later setImageResource
     * with the same id is not skipped and tries again.
     */
    private Drawable loadResourceDrawable() {
        Resources resources = getResources();
        if (resources == null) {
            return null;
        }

        Drawable d = null;

        if (imageResource != 0) {
            try {
                d = resources.getDrawable(imageResource);
            } catch (Exception e) {
                Log.w("RoundedImageView", "Unable to find resource: " + imageResource, e);
                imageResource = 0;
            }
        }

        return RoundedDrawable.fromDrawable(d);
    }

    /**
     * 应用圆角边框
     * @param drawable
     */
    private void applyRoundingToDrawable(Drawable drawable) {
        // A null drawable needs no styling. A RoundedDrawable gets every current setting at once,
        // so a setter can change one field and call this to resync. Each layer of a LayerDrawable
        // is handled recursively, and any other drawable type is left as it is.
        if (drawable == null) {
            return;
        }

        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable)
            		// 图像缩放模式
            		.setScaleType(scaleType)
            		// 边框圆角
                    .setCornerRadius(cornerRadius)
                    // 边框宽度
                    .setBorderWidth(borderWidth)
                    // 边框颜色
                    .setBorderColor(borderColor)
                    // 完整的圆
                    .setOval(oval);

        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            int layers = ld.getNumberOfLayers();

            for (int i = 0; i < layers; i++) {
                applyRoundingToDrawable(ld.getDrawable(i));
            }
        }
    }

    /**
     * 对背景应用圆角边框
     * @param flag 是否先将背景包装为RoundedDrawable
     */
    private void updateBackground(boolean flag) {
        // Without background mutation the background is never wrapped or styled. A flag of true
        // wraps the current background first, which is needed when it is new or mutation was just
        // turned on; setters pass false to restyle the wrapper that already exists.
        if (!mutateBackground) {
            return;
        }
        if (flag) {
            backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
        }
        applyRoundingToDrawable(backgroundDrawable);
    }

    private void updateImageDrawable() {
        applyRoundingToDrawable(imageDrawable);
    }

    /**
     * Fits the label inside the measured view while keeping its aspect ratio, shrinking but never
     * enlarging it. A 300x100 label in a 150x150 view gives a scale of min(0.5, 1.5) = 0.5 and a
     * size of 150x50, while a 40x20 label stays 40x20. The offset is recomputed afterwards because
     * it depends on this size.
     */
    private void computeLabelSize() {
        // The Point is created even without a label, so later readers find it non-null.
        if (drawableSize == null) {
            drawableSize = new Point();
        }
        if (labelDrawable != null) {
            // compute drawable scale
            int widthMax = getMeasuredWidth();
            int heightMax = getMeasuredHeight();

            int width = labelDrawable.getIntrinsicWidth();
            int height = labelDrawable.getIntrinsicHeight();

            float drawableScale = Math.min(widthMax / (float) width, heightMax / (float) height);

            if (drawableScale < 1) {
                drawableSize.x = (int) (width * drawableScale);
                drawableSize.y = (int) (height * drawableScale);
            } else {
                drawableSize.x = width;
                drawableSize.y = height;
            }

            computeLabelOffset();
        }
    }

    /**
     * Turns the labelGravity bits into the label's top-left corner inside the view. Right (0x8) or
     * bottom (0x10) takes effect only when the opposite left (0x2) or top (0x4) bit is absent, and
     * margins apply only on edge-aligned axes, never on centered ones.
     */
    private void computeLabelOffset() {
        if (drawableOffset == null) {
            drawableOffset = new Point();
        }
        if (labelDrawable != null && drawableSize != null) {
            // compute drawable offset

            int viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();

            // Any centering bit takes this branch, and an axis that is not centered still follows
            // the edge bits.
            if ((labelGravity & 0x20) != 0 || (labelGravity & 0x40) != 0) {

                // With both centering flags, the label is centered on both axes. The offset is
                // clamped to 0 when the label is larger than the view.
                if ((labelGravity & 0x60) == 0x60) {
                    // Example: a 200x100 view, a 40x20 label and gravity 0x60 give an offset of
                    // (80, 40).
                    drawableOffset.x = Math.max(0, (viewWidth - drawableSize.x) / 2);
                    drawableOffset.y = Math.max(0, (viewHeight - drawableSize.y) / 2);

                } else if ((labelGravity & 0x20) != 0) {
                    // With horizontal centering only, the label sits at the bottom margin when
                    // 0x10 is set without 0x4, and at the top margin otherwise.
                    drawableOffset.x = Math.max(0, (viewWidth - drawableSize.x) / 2);
                    if ((labelGravity & 0x10) != 0 && (labelGravity & 4) == 0) {
                        drawableOffset.y = viewHeight - labelMarginBottom - drawableSize.y;
                    } else {
                        drawableOffset.y = labelMarginTop;
                    }

                } else {
                    // With vertical centering only, x follows the right or left edge rule and y is
                    // centered.
                    if ((labelGravity & 8) != 0 && (labelGravity & 2) == 0) {
                        drawableOffset.x = viewWidth - labelMarginRight - drawableSize.x;
                    } else {
                        drawableOffset.x = labelMarginLeft;
                    }
                    drawableOffset.y = Math.max(0, (viewHeight - drawableSize.y) / 2);
                }

            } else {
                // Example: gravity 0x18 (right plus bottom), a 200x100 view, a 40x20 label and all
                // margins 10 give x = 200 - 10 - 40 = 150 and y = 100 - 10 - 20 = 70.
                if ((labelGravity & 8) != 0 && (labelGravity & 2) == 0) {
                    drawableOffset.x = viewWidth - labelMarginRight - drawableSize.x;
                } else {
                    drawableOffset.x = labelMarginLeft;
                }

                if ((labelGravity & 0x10) != 0 && (labelGravity & 4) == 0) {
                    drawableOffset.y = viewHeight - labelMarginBottom - drawableSize.y;
                } else {
                    drawableOffset.y = labelMarginTop;
                }
            }
        }
    }

    /**
     * 设置标签相对四边的边距
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setLabelMargins(int left, int top, int right, int bottom) {
        this.labelMarginLeft = left;
        this.labelMarginTop = top;
        this.labelMarginRight = right;
        this.labelMarginBottom = bottom;
        // The new offset is used on the next draw; no redraw is requested here.
        computeLabelOffset();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws after a state change such as pressed, so state-dependent drawables repaint.
        invalidate();
    }

    /**
     * 边框颜色值
     */
    public int getBorderColor() {
        return borderColor;
    }

    // 边框宽度
    public float getBorderWidth() {
        return borderWidth;
    }

    // 边框圆角
    public float getCornerRadius() {
        return cornerRadius;
    }

    public final String getErrorMsg() {
		return errorMsg;
	}

    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// When the popup is showing, hides it and drops the reference, which also stops onDraw
    	// from drawing the error icon.
    	if (errorDialog!=null&&errorDialog.isShowing()) {
    		errorDialog.hide();
    		errorDialog=null;
		}
    	
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base view draws the image and border first, so the error icon and the label paint
        // over them.
        super.onDraw(canvas);
        // 保存当前画布
        canvas.save();
        // The icon is drawn only while a popup object exists, at (errorIconX, 5).
        if (errorDialog!=null&&errorIcon!=null) {
            canvas.drawBitmap(errorIcon,errorIconX,5,errorPaint);
		}

        // 显示标签
        if (labelDrawable != null && labelVisible) {
            // The size comes from computeLabelSize in onMeasure and the translation from
            // computeLabelOffset, so the label is drawn at the origin of the translated canvas.
            labelDrawable.setBounds(0, 0, drawableSize.x, drawableSize.y);
            canvas.translate(drawableOffset.x, drawableOffset.y);
            // 显示标签的背景颜色
            if (labelBackgroundColor != 0) {
                // The clip is limited to the label area, so the color lies only behind the label.
                canvas.clipRect(0, 0, drawableSize.x, drawableSize.y);
                canvas.drawColor(labelBackgroundColor);
            }
            labelDrawable.draw(canvas);
        }

        // 恢复之前保存的画布
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Label size and offset depend on the measured size, so they are recomputed after every
        // measure pass.
        computeLabelSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Each touch down shows the error popup, or updates it when it is already showing; the
    	// event is still passed to the base view, so the return value is unchanged.
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (errorDialog!=null) {
				if (errorDialog.isShowing()) {
					errorDialog.update();
				}else {
					errorDialog.show();
				}
			}
			break;

		default:
			break;
		}
        return super.onTouchEvent(event);
    }

    /**
     * 背景
     */
    @SuppressWarnings("deprecation")
	@Deprecated
    public void setBackgroundDrawable(Drawable background) {
        // Stores the raw background, wraps and styles it when mutation is on, and then gives the
        // result to the base view.
        backgroundDrawable = background;
        updateBackground(true);
        super.setBackgroundDrawable(backgroundDrawable);
    }
    
    /**
     * 设置边框颜色
     */
    public void setBorderColor(int color) {
        // An unchanged color is ignored. Both the image and the background get the new color, but
        // the view is redrawn only when a border of positive width exists.
        if (this.borderColor != color) {
            borderColor = color;
            updateImageDrawable();
            updateBackground(false);

            // 只有边框可见时才需要重绘
            if (borderWidth > 0) {
                invalidate();
            }
        }
    }

    /**
     * 设置边框宽度
     */
    public void setBorderWidth(float width) {
        if (this.borderWidth != width) {
            this.borderWidth = width;
            updateImageDrawable();
            updateBackground(false);
            invalidate();
        }
    }

    /**
     * 边框宽度，使用尺寸资源设置
     */
    public void setBorderWidth(int resId) {
        // Converts a dimension resource to pixels. An int argument, even a literal, selects this
        // overload and is read as a resource id.
        setBorderWidth(getResources().getDimension(resId));
    }

    // 设置边框圆角
    public void setCornerRadius(float radius) {
        if (this.cornerRadius != radius) {
            cornerRadius = radius;
            updateImageDrawable();
            // The view is redrawn, as with the other border setters.
            updateBackground(false);
            invalidate();
        }
    }

    /**
     * 边框圆角，使用尺寸资源设置
     */
    public void setCornerRadius(int resId) {
        setCornerRadius(getResources().getDimension(resId));
    }
    /**
     * 设置错误提示信息
     * @param errorMsg
     */
    public final void setErrorMsg(String errorMsg) {
    	// A null message and an empty one both take the clearing branch.
    	if (!TextUtils.isEmpty(errorMsg)) {
    		// A red border marks the error, and any previous popup is hidden before a new TipPopup
    		// replaces it.
    		setBorderColor(ResourceUtils.getColor(R.color.red_font));
        	this.errorMsg = errorMsg;
        	if (errorDialog!=null) {
        		errorDialog.hide();
        	}
        	errorDialog=new TipPopup(getContext(),this, errorMsg);
        	errorIcon=ResourceUtils.getBitmap(R.drawable.icon_error);
        	errorPaint=new Paint();
        	// Uses the width at this moment, so later size changes do not move the icon.
        	errorIconX=getWidth()-errorIcon.getWidth()-10;
		}else {
			//错误弹框移除
			setBorderColor(ResourceUtils.getColor(R.color.layout_grey3));
			// errorMsg is reset only inside this block, together with the popup.
			if (errorDialog!=null) {
				errorDialog.hide();
		        errorDialog=null;
				this.errorMsg = null;
			}
			//释放引用和Bitmap资源
	        if (errorIcon!=null && !errorIcon.isRecycled()) {
	        	errorIcon.recycle();
	        	
	        }
	        errorPaint=null;
	        errorIcon=null;
		}
	}

    public void setImageBitmap(Bitmap bm) {
        // if we're setting the image as a bitmap, it dosen't come from a
        // resource, so set the resource ID to 0
        imageResource = 0;
        imageDrawable = RoundedDrawable.fromBitmap(bm);
        updateImageDrawable();
        // Styling happens before the drawable reaches the base view, so the first draw is already
        // rounded.
        super.setImageDrawable(imageDrawable);
    }

    public void setImageDrawable(Drawable d) {
        // We are setting the image as a generic drawable, the developer may
        // have done this explicitly or Android may have resolved the resource
        // to a drawable for us, but in any case we don't know what the
        // underlying resource is, if any. So set it to 0.
        imageResource = 0;
        imageDrawable = RoundedDrawable.fromDrawable(d);
        updateImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    public void setImageResource(int resId) {
        // Reloads only for a new id.
        if (imageResource != resId) {
            this.imageResource = resId;
            imageDrawable = loadResourceDrawable();
            updateImageDrawable();
            super.setImageDrawable(imageDrawable);
        }
    }

    @Override
	public void setImageURI(Uri uri) {
		// The base view resolves the URI into a drawable, which then goes through setImageDrawable
		// to be wrapped and styled, with imageResource reset to 0.
		super.setImageURI(uri);
        Drawable d = getDrawable();
		setImageDrawable(d);
	}
    /**
     * 标注显示的图标
     */
    public void setLabelDrawable(int drawableId) {
        // An id of 0 or below hides the label and keeps the old drawable.
        if (drawableId > 0) {
            setLabelDrawable(getContext().getResources().getDrawable(drawableId));

        } else {
            setLabelVisible(false);
        }
    }

    public void setLabelDrawable(Bitmap bitmap) {
        // A null bitmap is ignored and leaves the label unchanged.
        if (bitmap != null) {
            setLabelDrawable(new BitmapDrawable(bitmap));
        }

    }

    public void setLabelDrawable(Drawable drawable) {
        if (drawable != null) {
            // A new drawable always makes the label visible, and its size and offset come from the
            // current measured size.
            labelDrawable = drawable;
            labelVisible = true;
            computeLabelSize();
            postInvalidate();
        }
    }

    public void setLabelGravity(int labelGravity) {
        // Only the offset is recomputed because the size does not depend on gravity; no redraw is
        // requested here.
        this.labelGravity = labelGravity;
        computeLabelOffset();
    }

    public void setLabelVisible(boolean visible) {
        // Returns when the value is unchanged, that is when both are true or both are false.
        if ((labelVisible && visible) || (labelVisible || visible) == false) {
            return;
        }
        labelVisible = visible;
        postInvalidate();
    }

    /**
     * 是否对背景应用圆角
     */
    public void setMutateBackground(boolean mutate) {
        // Turning mutation on wraps and styles the current background; in either direction the
        // base view is given backgroundDrawable again.
        if (mutateBackground != mutate) {
            mutateBackground = mutate;
            updateBackground(true);
            super.setBackgroundDrawable(backgroundDrawable);
            invalidate();
        }
    }

    /**
     * 是圆
     */
    public void setOval(boolean oval) {
        // Unlike the other setters, this one restyles and redraws even when the value is
        // unchanged.
        this.oval = oval;
        updateImageDrawable();
        updateBackground(false);
        invalidate();
    }

    /**
     * 设置图片的缩放模式
     */
    public void setScaleType(ScaleType scaleType) {
        // The assert is checked only when assertions are enabled.
        assert scaleType != null;

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // RoundedDrawable does the scaling for every type except MATRIX, because it receives
            // the requested type in applyRoundingToDrawable. The base view is therefore set to
            // FIT_XY to give the drawable its full bounds, while MATRIX is passed through
            // unchanged.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateImageDrawable();
            updateBackground(false);
            invalidate();
        }
    }

}
