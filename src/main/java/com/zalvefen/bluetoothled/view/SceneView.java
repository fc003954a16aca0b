/*
 * Lays out six scene icons in a two-column, three-row grid, each with a text label below, and
 * reports a tap on one as its position plus a matching color. onDraw and onTouchEvent each
 * recompute the same cell geometry from the current size, so drawn squares and hit boxes coincide.
 * A DOWN sets index and onDraw fades that icon to half opacity. An UP fires the listener only when
 * released over the same cell, then clears the press.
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvefen.bluetoothled.R;

public class SceneView extends View {
	public SceneView(Context context) {
		this(context, null);
	}
	
	public SceneView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	/**
	 * Labels in grid order, row by row, left column before right; index picks the entry.
	 */
	private String[] text = new String[]{
			getResources().getString(R.string.reading),
			getResources().getString(R.string.fresh),
			getResources().getString(R.string.sleep),
			getResources().getString(R.string.rhythm),
			getResources().getString(R.string.romantic),
			getResources().getString(R.string.thinking)
	};
	/**
	 * One ARGB color per scene, in the same order as text; the listener receives colors[index], so
	 * both arrays need six entries.
	 */
	private int[] colors = new int[]{0xffffffff, 0xff5dff69, 0xffff5b00, 0xff00ff00, 0xffffd105, 0xff7f84ff };
	/**
	 * Half-transparent white, given to circlePaint.
	 */
	private int pressedColor = 0x7fffffff;
	/**
	 * Pressed cell, 0 to 5 in grid order, or -1 when nothing is pressed.
	 */
	private int index = -1;
	private Paint paint;
	private Rect textBound;
	private RectF dst ;
    private Paint circlePaint;
    private Bitmap read;
    private Bitmap fresh;
    private Bitmap sleep;
    private Bitmap rhythm;
    private Bitmap romantic;
    private Bitmap think;
    private float density;
	public SceneView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        density = this.getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		// Text size is in pixels, so multiplying by density keeps labels the same physical size
		// across screens.
		paint.setTextSize(density * 18);
		textBound = new Rect();
		dst = new RectF();
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(pressedColor);
	    read = BitmapFactory.decodeResource(getResources(), R.drawable.reading);
	    fresh = BitmapFactory.decodeResource(getResources(), R.drawable.greenyoung);
	    sleep = BitmapFactory.decodeResource(getResources(), R.drawable.sleeping);
	    rhythm = BitmapFactory.decodeResource(getResources(), R.drawable.melody);
	    romantic = BitmapFactory.decodeResource(getResources(), R.drawable.romantic);
		think = BitmapFactory.decodeResource(getResources(), R.drawable.thinking);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			int width = getWidth();
			int height = getHeight();
			int radius;
			// radius is half the smaller of a column's width (width / 2) and a row's height
			// (height / 3), less 50 px. Example: width 1080 and height 1500 give 270 against 250,
			// so radius is 200.
			if(width / 4 > height / 6){
				radius = height / 6 - 50;
			}else{
				radius = width / 4 - 50;
			}
			
			// Each hit box spans radius either side of its cell centre (x at width / 4 or 3 *
			// width / 4; y at height / 6, height / 2 or 5 * height / 6) and is shifted up 10 *
			// density, the same shift onDraw uses for the bitmaps.
			if(x > width / 4 - radius && x < width / 4 + radius && y > height / 6 - radius - 10 * density  && y < height / 6 + radius - 10 * density){
				index = 0;
			}else if(x > width / 4 * 3 - radius && x < width / 4 * 3 + radius && y > height / 6 - radius - 10 * density && y < height / 6 + radius - 10 * density){
				index = 1;
			}else if(x > width / 4 - radius && x < width / 4 + radius && y > height / 2 - radius - 10 * density && y < height / 2 + radius - 10 * density){
				index = 2;
			}else if(x > width / 4 * 3  - radius && x < width / 4 * 3 + radius&& y > height / 2 - radius - 10 * density && y < height / 2 + radius - 10 * density){
				index = 3;
			}else if(x > width / 4 - radius && x < width / 4 + radius && y > height / 6 * 5 - radius - 10 * density && y < height / 6 * 5 + radius - 10 * density){
				index = 4;
			}else if(x > width / 4 * 3 - radius  && x < width / 4 * 3 + radius && y > height / 6 * 5 - radius - 10 * density && y < height / 6 * 5 + radius - 10 * density){
				index = 5;
			} else {
				index = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
			width = getWidth();
			height = getHeight();
			if(width / 4 > height / 6){
				radius = height / 6 - 50;
			}else{
				radius = width / 4 - 50;
			}
			// Each branch repeats the DOWN test and also checks index, so a press dragged to
			// another cell and released there reports nothing.
			if(x > width / 4 - radius && x < width / 4 + radius && y > height / 6 - radius - 10 * density  && y < height / 6 + radius - 10 * density && index == 0){
				if(listener != null){
					listener.onIconClick(index, colors[index]);
				}
			}else if(x > width / 4 * 3 - radius && x < width / 4 * 3 + radius && y > height / 6 - radius - 10 * density && y < height / 6 + radius - 10 * density && index == 1){
				if(listener != null){
					listener.onIconClick(index, colors[index]);
				}
			}else if(x > width / 4 - radius && x < width / 4 + radius && y > height / 2 - radius - 10 * density && y < height / 2 + radius - 10 * density && index == 2){
				if(listener != null){
					listener.onIconClick(index, colors[index]);
				}
			}else if(x > width / 4 * 3 - radius && x < width / 4 * 3 + radius && y > height / 2 - radius - 10 * density && y < height / 2 + radius - 10 * density && index == 3){
				if(listener != null){
					listener.onIconClick(index, colors[index]);
				}
			}else if(x > width / 4 - radius && x < width / 4 + radius&& y >height / 6 * 5 - radius - 10 * density && y < height / 6 * 5 + radius - 10 * density && index == 4){
				if(listener != null){
					listener.onIconClick(index, colors[index]);
				}
			}else if(x > width / 4 * 3 - radius && x < width / 4 * 3 + radius&& y > height / 6 * 5 - radius - 10 * density && y < height / 6 * 5 + radius - 10 * density && index == 5){
				if(listener != null){
					listener.onIconClick(index, colors[index]);
				}
			}
			// Cleared whether or not a click fired; MOVE is not handled, so the shading stays
			// until UP or CANCEL.
			index = -1;
			break;
		// CANCEL clears the press as UP does, but reports no click.
		case MotionEvent.ACTION_CANCEL:
			index = -1;
			break;
		}
		invalidate();
		// Returning true for every event, including a missed DOWN, keeps the rest of the gesture
		// delivered here.
		return true;
	}
	
	public interface onIconClickListener{
		public void onIconClick(int position, int color);
	}
	
	private onIconClickListener listener;
	
	public void setListener(onIconClickListener listener){
		this.listener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes set next replace what super.onMeasure measured, so the view takes all
		// offered space whatever the mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int radius;
		// Same radius rule as onTouchEvent; both must change together or taps will miss the drawn
		// icons.
		if(width / 4 > height / 6){
			radius = height / 6 - 50;
		}else{
			radius = width / 4 - 50;
		}
		int l = width / 4 - radius;
		int r = l + radius * 2;
		// Example with width 1080, height 1500, density 3 and radius 200: the first square is (70,
		// 20, 470, 420).
		int t = (int) (height / 6 - radius - 10 * density);
		int b = t + radius * 2;
		dst.set(l ,t, r, b);
		if(index == 0){
			// Alpha is set for each icon because setColor(Color.BLACK) below resets it to 255,
			// which also keeps the labels opaque.
			paint.setAlpha(127);
		}else{
			paint.setAlpha(255);
		}
		canvas.drawBitmap(read, null, dst, paint);		
		paint.getTextBounds(text[0], 0, text[0].length() - 1, textBound);
		paint.setColor(Color.BLACK);
		// The label starts one measured width left of the column centre, with its baseline one
		// text height below the square's bottom edge.
		canvas.drawText(text[0], width / 4 - textBound.width(), height / 6 - 10 * density + radius + textBound .height(), paint);
		
		// Right column of the top row, index 1.
		l = width / 4 * 3 - radius;
		r = l + radius * 2;
		t = (int) (height / 6 - radius - 10 * density);
		b = t + radius * 2;
		dst.set(l ,t, r, b);
		if(index == 1){
			paint.setAlpha(127);
		}else{
			paint.setAlpha(255);
		}
		canvas.drawBitmap(fresh, null, dst, paint);		
		paint.getTextBounds(text[1], 0, text[1].length() - 1, textBound);
		paint.setColor(Color.BLACK);
		canvas.drawText(text[1], width / 4 * 3 - textBound.width(), height / 6 - 10 * density + radius + textBound.height(), paint);
		
		
		
		// Middle row, centred at height / 2: index 2 on the left, 3 on the right.
		l = width / 4 - radius;
		r = l + radius * 2;
		t = (int) (height / 2 - radius - 10 * density);
		b = t + radius * 2;
		dst.set(l, t, r, b);
		if(index == 2){
			paint.setAlpha(127);
		}else{
			paint.setAlpha(255);
		}
		canvas.drawBitmap(sleep, null, dst, paint);		
		paint.getTextBounds(text[2], 0, text[2].length() - 1, textBound);
		paint.setColor(Color.BLACK);
		canvas.drawText(text[2], width / 4 - textBound.width(), height / 2 - 10 * density + radius + textBound .height(), paint);
		
		
		l = width / 4 * 3 - radius;
		r = l + radius * 2;
		t = (int) (height / 2 - radius - 10 * density);
		b = t + radius * 2;
		dst.set(l ,t, r, b);
		if(index == 3){
			paint.setAlpha(127);
		}else{
			paint.setAlpha(255);
		}
		canvas.drawBitmap(rhythm, null, dst, paint);		
		paint.getTextBounds(text[3], 0, text[3].length() - 1, textBound);
		paint.setColor(Color.BLACK);
		canvas.drawText(text[3], width / 4 * 3 - textBound.width(), height / 2 - 10 * density + radius + textBound.height(), paint);
		
		
		
		// Bottom row, centred at 5 * height / 6: index 4 on the left, 5 on the right.
		l = width / 4 - radius;
		r = l + radius * 2;
		t = (int) (height / 6 * 5 - radius - 10 * density);
		b = t + radius * 2;
		dst.set(l ,t, r, b);
		if(index == 4){
			paint.setAlpha(127);
		}else{
			paint.setAlpha(255);
		}
		canvas.drawBitmap(romantic, null, dst, paint);				
		paint.getTextBounds(text[4], 0, text[4].length() - 1, textBound);
		paint.setColor(Color.BLACK);
		canvas.drawText(text[4], width / 4 - textBound.width(), height / 6 * 5 - 10 * density +radius + textBound.height() , paint);
		
		
		l = width / 4 * 3 - radius;
		r = l + radius * 2;
		t = (int) (height / 6 * 5 - radius - 10 * density);
		b = t + radius * 2;
		dst.set(l ,t, r, b);
		if(index == 5){
			paint.setAlpha(127);
		}else{
			paint.setAlpha(255);
		}
		canvas.drawBitmap(think, null, dst, paint);			
		paint.getTextBounds(text[5], 0, text[5].length() - 1, textBound);
		paint.setColor(Color.BLACK);
		canvas.drawText(text[5], width / 4 * 3 - textBound.width(), height / 6 * 5 - 10 * density + radius + textBound.height(), paint);	
	}
}
