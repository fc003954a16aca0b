/*
 * Draws six labelled, coloured circles in a two-column, three-row grid and reports which one the
 * user taps. The touch handler and onDraw each work out the same centres and radius from the
 * current width and height. The shared index field records the pressed button: touch-down sets it,
 * onDraw shows that circle in its translucent pressed colour, and touch-up reports a click only if
 * the finger lifts inside the same button. A click calls the listener with the button's position
 * and its colour from colors.
 */
package com.zalvefen.bluetoothled.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvefen.bluetoothled.R;

public class SceneView_bak extends View {

	/**
	 * Labels are in button-index order. Field initialisers run after the super constructor
	 * returns, so getResources() is already usable here.
	 */
	private String text[] = { getResources().getString(R.string.reading),
			getResources().getString(R.string.fresh),
			getResources().getString(R.string.sleep),
			getResources().getString(R.string.rhythm),
			getResources().getString(R.string.romantic),
			getResources().getString(R.string.thinking) };

	private Bitmap read;
	private Bitmap fresh;
	private Bitmap sleep;
	private Bitmap rhythm;
	private Bitmap romantic;
	private Bitmap think;

	/**
	 * Normal fill colour of each button, by index. The same value is passed to the listener as the
	 * clicked colour.
	 */
	private int colors[] = { Color.RED, Color.MAGENTA, Color.YELLOW,
			Color.GREEN, Color.CYAN, Color.WHITE };
	/**
	 * Fill colours used while a button is held down. The leading 0x7F alpha byte makes each one
	 * roughly half transparent.
	 */
	private int pressedColors[] = { 0x7FFF0000, 0x7FE9BD10, 0x7FFFFF00,
			0x7F00FF00, 0x7F9A32CD, 0x7F0000FF };

	/**
	 * Index of the button currently pressed, or -1 for none. Touch-down sets it, touch-up and
	 * cancel clear it, and onDraw reads it.
	 */
	private int index = -1;

	private Paint paint;
	private Rect textBound;

	private onIconClickListener listener;

	public SceneView_bak(Context context) {
		this(context, null);
	}

	public SceneView_bak(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SceneView_bak(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		// The size is in raw pixels and is not scaled by screen density.
		paint.setTextSize(30);
		textBound = new Rect();

		read = BitmapFactory.decodeResource(getResources(),
				R.drawable.reading);
		fresh = BitmapFactory.decodeResource(getResources(),
				R.drawable.greenyoung);
		sleep = BitmapFactory.decodeResource(getResources(),
				R.drawable.sleeping);
		rhythm = BitmapFactory.decodeResource(getResources(),
				R.drawable.melody);
		romantic = BitmapFactory.decodeResource(getResources(),
				R.drawable.romantic);
		think = BitmapFactory.decodeResource(getResources(),
				R.drawable.thinking);
	}

	public void setListener(onIconClickListener listener) {
		this.listener = listener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Centres sit at x = width/4 and 3*width/4, and at y = height/6, height/2 and
			// 5*height/6. The radius is the smaller of width/4 and height/6, minus 20. For
			// 1080x1920 that is min(270, 320) - 20 = 250; for 800x1200 both are 200, so the else
			// branch gives 180. The hit test is the square of side 2*radius around each centre, so
			// the corners of that square also count.
			int width = getWidth();
			int height = getHeight();
			int radius = 0;
			if (width / 4 > height / 6) {
				radius = height / 6 - 20;
			} else {
				radius = width / 4 - 20;
			}
			// 第一个按钮
			if (x > width / 4 - radius && x < width / 4 + radius
					&& y > height / 6 - radius && y < height / 6 + radius) {
				index = 0;
				// 第二个按钮
			} else if (x > width / 4 * 3 - radius && x < width / 4 * 3 + radius
					&& y > height / 6 - radius && y < height / 6 + radius) {
				index = 1;
				// 第三个按钮
			} else if (x > width / 4 - radius && x < width / 4 + radius
					&& y > height / 2 - radius && y < height / 2 + radius) {
				index = 2;
				// 第四个按钮
			} else if (x > width / 4 * 3 - radius && x < width / 4 * 3 + radius
					&& y > height / 2 - radius && y < height / 2 + radius) {
				index = 3;
				// 第五个按钮
			} else if (x > width / 4 - radius && x < width / 4 + radius
					&& y > (height / 6) * 5 - radius
					&& y < (height / 6) * 5 + radius) {
				index = 4;
				// 第六个按钮
			} else if (x > width / 4 * 3 - radius && x < width / 4 * 3 + radius
					&& y > (height / 6) * 5 - radius
					&& y < (height / 6) * 5 + radius) {
				index = 5;
			}

			// A touch-down outside every button leaves index unchanged, which is normally -1 after
			// the previous up or cancel.
			break;

		case MotionEvent.ACTION_UP:
			// No move case exists, so the pressed highlight stays while the finger drags. On lift
			// the click fires only if the point is inside the button recorded on touch-down.
			width = getWidth();
			height = getHeight();
			radius = 0;
			if (width / 4 > height / 6) {
				radius = height / 6 - 20;
			} else {
				radius = width / 4 - 20;
			}
			// 第一个按钮
			if (x > width / 4 - radius && x < width / 4 + radius
					&& y > height / 6 - radius && y < height / 6 + radius
					&& index == 0) {
				if (listener != null) {
					listener.onIconClick(index, colors[index]);
				}
				// 第二个按钮
			} else if (x > width / 4 * 3 - radius && x < width / 4 * 3 + radius
					&& y > height / 6 - radius && y < height / 6 + radius
					&& index == 1) {
				if (listener != null) {
					listener.onIconClick(index, colors[index]);
				}
				// 第三个按钮
			} else if (x > width / 4 - radius && x < width / 4 + radius
					&& y > height / 2 - radius && y < height / 2 + radius
					&& index == 2) {
				if (listener != null) {
					listener.onIconClick(index, colors[index]);
				}
				// 第四个按钮
			} else if (x > width / 4 * 3 - radius && x < width / 4 * 3 + radius
					&& y > height / 2 - radius && y < height / 2 + radius
					&& index == 3) {
				if (listener != null) {
					listener.onIconClick(index, colors[index]);
				}
				// 第五个按钮
			} else if (x > width / 4 - radius && x < width / 4 + radius
					&& y > (height / 6) * 5 - radius
					&& y < (height / 6) * 5 + radius && index == 4) {
				if (listener != null) {
					listener.onIconClick(index, colors[index]);
				}
				// 第六个按钮
			} else if (x > width / 4 * 3 - radius && x < width / 4 * 3 + radius
					&& y > (height / 6) * 5 - radius
					&& y < (height / 6) * 5 + radius && index == 5) {
				if (listener != null) {
					listener.onIconClick(index, colors[index]);
				}
			}
			// The press is cleared whether or not a callback fired.
			index = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			index = -1;
			break;
		default:
			break;
		}

		// Redrawing after every event keeps the highlight in step with index. Returning true keeps
		// delivering the rest of the gesture to this view.
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec sizes are taken as given, so the view fills whatever size the parent offers,
		// even for wrap_content.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This is the same radius formula as in onTouchEvent. All three copies must change
		// together, or the drawing and the hit areas drift apart.
		int width = getWidth();
		int height = getHeight();
		int radius = 0;
		if (width / 4 > height / 6) {
			radius = height / 6 - 20;
		} else {
			radius = width / 4 - 20;
		}

		paint.setColor(colors[0]);
		if (index == 0) {
			paint.setColor(pressedColors[0]);
		}
		canvas.drawCircle(width / 4, height / 6, radius, paint);
		// Each label is measured into the shared textBound Rect, which is reused for every button.
		paint.getTextBounds(text[0], 0, text[0].length() - 1, textBound);
		// Text is drawn white over the circle, offset left of the center by the measured width. The
		// sixth circle is white, so its text is black.
		paint.setColor(Color.WHITE);
		canvas.drawText(text[0], width / 4 - textBound.width(),
				height / 6 + textBound.height() / 4, paint);

		paint.setColor(colors[1]);
		if (index == 1) {
			paint.setColor(pressedColors[1]);
		}
		canvas.drawCircle(width / 4 * 3, height / 6, radius, paint);
		paint.getTextBounds(text[1], 0, text[1].length() - 1, textBound);
		paint.setColor(Color.WHITE);
		canvas.drawText(text[1], width / 4 * 3 - textBound.width(),
				height / 6 + textBound.height() / 4, paint);

		paint.setColor(colors[2]);
		if (index == 2) {
			paint.setColor(pressedColors[2]);
		}
		canvas.drawCircle(width / 4, height / 2, radius, paint);
		paint.getTextBounds(text[2], 0, text[2].length() - 1, textBound);
		paint.setColor(Color.WHITE);
		canvas.drawText(text[2], width / 4 - textBound.width(),
				height / 2 + textBound.height() / 4, paint);

		paint.setColor(colors[3]);
		if (index == 3) {
			paint.setColor(pressedColors[3]);
		}
		canvas.drawCircle(width / 4 * 3, height / 2, radius, paint);
		paint.getTextBounds(text[3], 0, text[3].length() - 1, textBound);
		paint.setColor(Color.WHITE);
		canvas.drawText(text[3], width / 4 * 3 - textBound.width(),
				height / 2 + textBound.height() / 4, paint);

		paint.setColor(colors[4]);
		if (index == 4) {
			paint.setColor(pressedColors[4]);
		}
		canvas.drawCircle(width / 4, (height / 6) * 5, radius, paint);
		paint.getTextBounds(text[4], 0, text[4].length() - 1, textBound);
		paint.setColor(Color.WHITE);
		canvas.drawText(text[4], width / 4 - textBound.width(),
				(height / 6) * 5 + textBound.height() / 4, paint);

		paint.setColor(colors[5]);
		if (index == 5) {
			paint.setColor(pressedColors[5]);
		}
		canvas.drawCircle(width / 4 * 3, (height / 6) * 5, radius, paint);
		paint.getTextBounds(text[5], 0, text[5].length() - 1, textBound);
		paint.setColor(Color.BLACK);
		canvas.drawText(text[5], width / 4 * 3 - textBound.width(),
				(height / 6) * 5 + textBound.height() / 4, paint);
	}

	/**
	 * position is the button index 0 to 5, and color is colors[position].
	 */
	public interface onIconClickListener {
		void onIconClick(int position, int color);
	}
}
