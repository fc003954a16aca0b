/*
 * Shows six bitmap icons with text labels in a three-by-two grid and reports taps on them.
 * onSizeChanged fixes the left and top margins so the grid fills a centred square. isInBitmap and
 * onDraw both split that square into cells, using gaps scaled by display density. Touch handling
 * tracks the pressed cell in index: down sets it, moving out of the cell clears it, and up inside
 * the same cell calls the listener. canCallListener limits those calls, and onDraw dims the icon
 * whose cell matches index.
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

public class SplashView extends View {

	/**
	 * Labels are in drawing order, left to right along the top row and then the bottom row. This
	 * is not the numbering isInBitmap uses, so text[k] labels drawn slot k, not the icon reported
	 * as position k.
	 */
	private String text[] = { getResources().getString(R.string.bluetooth),
			getResources().getString(R.string.light),
			getResources().getString(R.string.sdcard),
			getResources().getString(R.string.alarm),
			getResources().getString(R.string.scene),
			getResources().getString(R.string.about) };

	private Bitmap light;
	private Bitmap bluetooth;
	private Bitmap sdcard;
	private Bitmap alarm;
	private Bitmap about;
	private Bitmap mode;
	/**
	 * Cell number of the active press, or -1. It uses the isInBitmap numbering, not the drawing
	 * order.
	 */
	private int index = -1;
	private Paint paint;
	private Rect dst;
	/**
	 * left and top are pixel margins set in onSizeChanged. They must be set before any hit test or
	 * draw gives sensible cells.
	 */
	private int left;
	private int top;
	private float density;
	private onIconClickListener listener;

	public SplashView(Context context) {
		this(context, null);
	}

	public SplashView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		dst = new Rect();
		// Scale factor from dp to pixels, used for the text size and for every gap.
		density = getResources().getDisplayMetrics().density;
		light = BitmapFactory.decodeResource(getResources(),
				R.drawable.lightnormalboy);
		bluetooth = BitmapFactory.decodeResource(getResources(),
				R.drawable.bluetoothnormalboy);
		sdcard = BitmapFactory.decodeResource(getResources(),
				R.drawable.tfcardnormalboy);
		alarm = BitmapFactory.decodeResource(getResources(),
				R.drawable.alarmnormalboy);
		about = BitmapFactory.decodeResource(getResources(),
				R.drawable.instructionnormalboy);
		mode = BitmapFactory.decodeResource(getResources(),
				R.drawable.scencenormalboy);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		// 18 dp expressed in pixels.
		paint.setTextSize(18 * density);
	}

	public void setListener(onIconClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		left = 40;
		// The grid area is a square of side w - 2*left, centred vertically. For example, at
		// 1080x1920 the side is 1000 and top = (1920 - 1000) / 2 = 460.
		top = (h - (w - left * 2)) / 2;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// getActionMasked strips any pointer index, so the cases below compare against plain
		// action values.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:

			if (isInBitmap(x, y, 0)) {
				index = 0;
			} else if (isInBitmap(x, y, 1)) {
				index = 1;
			} else if (isInBitmap(x, y, 2)) {
				index = 2;
			} else if (isInBitmap(x, y, 3)) {
				index = 3;
			} else if (isInBitmap(x, y, 4)) {
				index = 4;
			} else if (isInBitmap(x, y, 5)) {
				index = 5;
			}
			break;
		// The press survives only while the finger stays in the cell it started in. Once it
		// leaves, index becomes -1 and is not restored on return, because every branch also
		// requires a matching index.
		case MotionEvent.ACTION_MOVE:
			if (isInBitmap(x, y, 0) && index == 0) {
				index = 0;
			} else if (isInBitmap(x, y, 1) && index == 1) {
				index = 1;
			} else if (isInBitmap(x, y, 2) && index == 2) {
				index = 2;
			} else if (isInBitmap(x, y, 3) && index == 3) {
				index = 3;
			} else if (isInBitmap(x, y, 4) && index == 4) {
				index = 4;
			} else if (isInBitmap(x, y, 5) && index == 5) {
				index = 5;
			} else {
				index = -1;
			}
			break;
		// Lifting inside the pressed cell clears the press even when the throttle suppresses the
		// callback.
		case MotionEvent.ACTION_UP:
			if (isInBitmap(x, y, 0) && index == 0) {
				if (listener != null && canCallListener()) {
					listener.onIconClick(index);
				}
				index = -1;
			} else if (isInBitmap(x, y, 1) && index == 1) {
				if (listener != null && canCallListener()) {
					listener.onIconClick(index);
				}
				index = -1;
			} else if (isInBitmap(x, y, 2) && index == 2) {
				if (listener != null && canCallListener()) {
					listener.onIconClick(index);
				}
				index = -1;
			} else if (isInBitmap(x, y, 3) && index == 3) {
				if (listener != null && canCallListener()) {
					listener.onIconClick(index);
				}
				index = -1;
			} else if (isInBitmap(x, y, 4) && index == 4) {
				if (listener != null && canCallListener()) {
					listener.onIconClick(index);
				}
				index = -1;
			} else if (isInBitmap(x, y, 5) && index == 5) {
				if (listener != null && canCallListener()) {
					listener.onIconClick(index);
				}
				index = -1;
			}
			break;
		// ACTION_OUTSIDE and ACTION_CANCEL cancel any press.
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
			index = -1;
			break;
		default:
			break;
		}

		invalidate();
		return true;
	}

	/**
	 * Time of the last accepted click. It starts at 0, so the first click always passes.
	 */
	private long lastTime;

	// Allows at most one click callback per second
	private boolean canCallListener() {
		boolean ret = false;
		if (System.currentTimeMillis() - lastTime > 1000) {
			// The timestamp moves forward only on success, so rejected taps do not extend the
			// wait.
			lastTime = System.currentTimeMillis();
			ret = true;
		}
		return ret;
	}

	/**
	 * Cells measure w by h. With density 3 at 1080x1920: wGap 60, hGap 120, textH 60, w =
	 * (1000-120)/3 = 293, h = (1000-120-120)/2 = 380. Top row: 1 is left, 0 is middle (l =
	 * 40+293+60 = 393), 3 is right. The bottom row starts at top + h + hGap + textH = 1020, with 2
	 * left, 5 middle and 4 right.
	 */
	private boolean isInBitmap(float x, float y, int i) {
		float width = getWidth() - left * 2;
		float height = getHeight() - top * 2;

		int wGap = (int) (20 * density);
		int hGap = (int) (40 * density);
		int textH = (int) (20 * density);

		int w = (int) ((width - wGap * 2) / 3.0f);
		int h = (int) ((height - hGap - textH * 2) / 2.0f);

		int l = 0;
		int r = 0;
		int t = 0;
		int b = 0;

		if (i == 0) {
			l = left + w + wGap;
			r = l + w;
			t = top;
			b = t + h;
		} else if (i == 1) {
			l = left;
			r = l + w;
			t = top;
			b = t + h;
		} else if (i == 2) {
			l = left;
			r = l + w;
			t = top + h + hGap + textH;
			b = t + h;
		} else if (i == 3) {
			l = left + (w + wGap) * 2;
			r = l + w;
			t = top;
			b = t + h;
		} else if (i == 4) {
			l = left + (w + wGap) * 2;
			r = l + w;
			t = top + h + hGap + textH;
			b = t + h;
		} else if (i == 5) {
			l = left + w + wGap;
			r = l + w;
			t = top + h + hGap + textH;
			b = t + h;
		}
		// The bounds are strict, so the gaps between cells and the edges themselves are not hits.
		// Any i outside 0 to 5 leaves an empty rect and returns false.
		return x > l && x < r && y > t && y < b;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears any press left over from before the view was detached, so no icon starts dimmed.
		index = -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// These cell sizes must match isInBitmap exactly, or the dimmed icon and the hit area
		// disagree.
		float width = getWidth() - left * 2;
		float height = getHeight() - top * 2;

		int wGap = (int) (20 * density);
		int hGap = (int) (40 * density);
		int textH = (int) (20 * density);

		int w = (int) ((width - wGap * 2) / 3.0f);
		int h = (int) ((height - hGap - textH * 2) / 2.0f);
		// Icons are drawn as squares of side min(w, h), centered in their cell by smallGap and
		// smallHGap. Hit tests still use the full w x h cell.
		int iconSize = w;
		if (w > h) {
			iconSize = h;
		}
		int smallGap = (w - iconSize) / 2;
		int smallHGap = (h - iconSize) / 2;

		// Each later slot in a row starts at the previous r + 2*smallGap + wGap. That is one cell
		// width plus the gap, landing at the next cell's inner padding.
		int l = left + smallGap;
		int r = l + iconSize;
		int t = top + smallHGap;
		int b = t + iconSize;

		// 第一个位置
		dst.set(l, t, r, b);

		// Drawn slot k is dimmed for the isInBitmap cell at the same place, so slots map to
		// indices 1, 0, 3, 2, 5, 4.
		if (index == 1) {
			paint.setAlpha(127);
		} else {
			paint.setAlpha(255);
		}

		canvas.drawBitmap(bluetooth, null, dst, paint);

		paint.setColor(Color.BLACK);
		// getTextBounds overwrites dst. This is safe because the icon edges are kept in l, r and
		// b, and dst.set runs again before the next bitmap.
		paint.getTextBounds(text[0], 0, text[0].length(), dst);
		// The label is centred under the icon, with its baseline 20 dp plus half the text height
		// below the icon bottom. setColor above also resets alpha to opaque, so labels are never
		// dimmed.
		canvas.drawText(text[0], (l + r) / 2 - dst.width() / 2, b + 20 * density
				+ dst.height() / 2, paint);

		// 第二个位置
		l = r + smallGap * 2 + wGap;
		r = l + iconSize;
		dst.set(l, t, r, b);

		if (index == 0) {
			paint.setAlpha(127);
		} else {
			paint.setAlpha(255);
		}

		canvas.drawBitmap(light, null, dst, paint);

		paint.setColor(Color.BLACK);
		paint.getTextBounds(text[1], 0, text[1].length(), dst);
		canvas.drawText(text[1], (l + r) / 2 - dst.width() / 2, b + 20 * density
				+ dst.height() / 2, paint);

		// 第三个位置
		l = r + smallGap * 2 + wGap;
		r = l + iconSize;
		dst.set(l, t, r, b);

		if (index == 3) {
			paint.setAlpha(127);
		} else {
			paint.setAlpha(255);
		}

		canvas.drawBitmap(sdcard, null, dst, paint);

		paint.setColor(Color.BLACK);
		paint.getTextBounds(text[2], 0, text[2].length(), dst);
		canvas.drawText(text[2], (l + r) / 2 - dst.width() / 2, b + 20 * density
				+ dst.height() / 2, paint);

		// 第四个位置
		l = left + smallGap;
		r = l + iconSize;
		// The bottom row starts below the top cell, the row gap and the label band, plus the same
		// vertical padding.
		t = top + h + hGap + textH + smallHGap;
		b = t + iconSize;
		dst.set(l, t, r, b);

		if (index == 2) {
			paint.setAlpha(127);
		} else {
			paint.setAlpha(255);
		}

		canvas.drawBitmap(alarm, null, dst, paint);

		paint.setColor(Color.BLACK);
		paint.getTextBounds(text[3], 0, text[3].length(), dst);
		canvas.drawText(text[3], (l + r) / 2 - dst.width() / 2, b + 20 * density
				+ dst.height() / 2, paint);

		// 第五个位置
		l = r + smallGap * 2 + wGap;
		r = l + iconSize;
		dst.set(l, t, r, b);

		if (index == 5) {
			paint.setAlpha(127);
		} else {
			paint.setAlpha(255);
		}

		canvas.drawBitmap(mode, null, dst, paint);

		paint.setColor(Color.BLACK);
		paint.getTextBounds(text[4], 0, text[4].length(), dst);
		canvas.drawText(text[4], (l + r) / 2 - dst.width() / 2, b + 20 * density
				+ dst.height() / 2, paint);

		// 第六个位置
		l = r + smallGap * 2 + wGap;
		r = l + iconSize;
		dst.set(l, t, r, b);

		if (index == 4) {
			paint.setAlpha(127);
		} else {
			paint.setAlpha(255);
		}

		canvas.drawBitmap(about, null, dst, paint);

		paint.setColor(Color.BLACK);
		paint.getTextBounds(text[5], 0, text[5].length(), dst);
		canvas.drawText(text[5], (l + r) / 2 - dst.width() / 2, b + 20 * density
				+ dst.height() / 2, paint);
	}

	/**
	 * position uses the isInBitmap numbering, for example 0 for the top-middle icon and 1 for the
	 * top-left one.
	 */
	public interface onIconClickListener {
		void onIconClick(int position);
	}
}
