package com.norviro.andriod.lib.masterblatser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.norviro.andriod.lib.masterblatser.fonts.FontFaceCode;
import com.norviro.andriod.lib.masterblatser.fonts.FontIconValue;
import com.norviro.andriod.lib.masterblatser.fonts.TypefaceLoader;

/**
 * Draws one font icon, centred in its bounds, e.g. as a menu icon:
 * new FontIconDrawable(context, value, face).colorRes(R.color.white).sizeDp(28).
 */
public class FontIconDrawable extends Drawable {

	private final Context mContext;
	private final String mText;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mTextBounds = new Rect();
	private int mSize = -1;

	public FontIconDrawable(Context context, FontIconValue value, FontFaceCode fontFace) {
		mContext = context;
		mText = String.valueOf(value.character);
		mPaint.setTypeface(TypefaceLoader.getTypeface(fontFace.fontFaceCode()));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public FontIconDrawable colorRes(int colorResId) {
		mPaint.setColor(mContext.getResources().getColor(colorResId));
		invalidateSelf();
		return this;
	}

	/**
	 * Sets the intrinsic width and height, and the bounds, to the given dp.
	 */
	public FontIconDrawable sizeDp(int size) {
		mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
				mContext.getResources().getDisplayMetrics());
		setBounds(0, 0, mSize, mSize);
		invalidateSelf();
		return this;
	}

	@Override
	public int getIntrinsicWidth() {
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		mPaint.setTextSize(bounds.height());
		mPaint.getTextBounds(mText, 0, 1, mTextBounds);
		float y = bounds.exactCenterY() - mTextBounds.exactCenterY();
		canvas.drawText(mText, bounds.exactCenterX(), y, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
