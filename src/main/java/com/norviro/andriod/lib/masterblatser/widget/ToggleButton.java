package com.norviro.andriod.lib.masterblatser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norviro.andriod.lib.awesomeutils.R;

/**
 * An on/off switch: a rounded track with a round spot, right and in onColor when on, left on an
 * offColor track with an offBorderColor border when off.
 * A tap on an enabled toggle flips it and reports the new state to OnToggleChanged.
 * setToggleOn/setToggleOff only set the state and redraw; they do not call the listener.
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private boolean toggleOn;
	private OnToggleChanged listener;

	private int onColor = Color.parseColor("#FF4EBB7F");
	private int offBorderColor = Color.parseColor("#FFDADBDA");
	private int offColor = Color.parseColor("#FFFFFFFF");
	private int spotColor = Color.parseColor("#FFFFFFFF");
	private float borderWidth;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context) {
		super(context);
		setup(null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(attrs);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(attrs);
	}

	private void setup(AttributeSet attrs) {
		setClickable(true);
		borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButton);
			borderWidth = ta.getDimension(R.styleable.ToggleButton_borderWidth, borderWidth);
			offBorderColor = ta.getColor(R.styleable.ToggleButton_offBorderColor, offBorderColor);
			offColor = ta.getColor(R.styleable.ToggleButton_offColor, offColor);
			onColor = ta.getColor(R.styleable.ToggleButton_onColor, onColor);
			spotColor = ta.getColor(R.styleable.ToggleButton_spotColor, spotColor);
			ta.recycle();
		}
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		listener = onToggleChanged;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	/**
	 * A tap flips the state and tells the listener; a disabled toggle keeps its state.
	 */
	@Override
	public boolean performClick() {
		if (isEnabled()) {
			toggleOn = !toggleOn;
			invalidate();
			if (listener != null) {
				listener.onToggle(toggleOn);
			}
		}
		return super.performClick();
	}

	/**
	 * wrap_content gets 50 x 30 dp.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2;
		paint.setStyle(Paint.Style.FILL);

		rect.set(0, 0, width, height);
		paint.setColor(toggleOn ? onColor : offBorderColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (!toggleOn) {
			rect.set(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, radius - borderWidth, radius - borderWidth, paint);
		}

		float spotX = toggleOn ? width - radius : radius;
		paint.setColor(toggleOn ? onColor : offBorderColor);
		canvas.drawCircle(spotX, radius, radius, paint);
		paint.setColor(spotColor);
		canvas.drawCircle(spotX, radius, radius - borderWidth, paint);
	}
}
