/*
 * Draws a circular menu, a background circle bitmap with five icon bitmaps on its rim and a grey
 * label for each, and turns taps on those icons into callbacks. onSizeChanged fixes the square the
 * circle occupies. onDraw and the two hit-test helpers each rebuild the same icon rectangles from
 * that square. onTouchEvent stores the pressed icon in index, and onDraw shades that icon. A press
 * counts as a click only if the finger goes down, stays and lifts on one icon, and clicks reaching
 * the listener are throttled to one per second.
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

public class CopyOfSplashView extends  View {
	public CopyOfSplashView(Context context) {
		this(context, null);
	}
	
	public CopyOfSplashView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	/**
	 * Horizontal inset of the circle's square; set in onSizeChanged and read by drawing and hit
	 * tests.
	 */
	private int left;
	/**
	 * Vertical offset that centres a square of side width minus twice left; it goes negative when
	 * the height is less than that side.
	 */
	private int top;
	
	public CopyOfSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
		// Field initializers, including paint and the bitmaps, run after super returns, so
		// getResources() works in them and paint already exists here.
		super(context, attrs, defStyleAttr);
		paint.setAntiAlias(true);
		// Raw pixels, not scaled by density as the icon sizes are.
		paint.setTextSize(22);
		density = this.getResources().getDisplayMetrics().density;
	}
	
	private Bitmap circle = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
	/**
	 * Pressed icon: 0 at the top, 1 at 20 degrees, 2 at 230, 3 at 160, 4 at 310, or -1 when
	 * nothing is pressed.
	 */
	private int index = -1;
	/**
	 * Scratch rectangle shared by every draw step; getTextBounds also writes into it, so each icon
	 * placement sets it again before drawing.
	 */
	private Rect dst = new Rect();
	private Bitmap light = BitmapFactory.decodeResource(getResources(), R.drawable.lightnormalboy);
	private Bitmap bluetooth = BitmapFactory.decodeResource(getResources(), R.drawable.bluetoothnormalboy);
	private Bitmap sdcard = BitmapFactory.decodeResource(getResources(), R.drawable.tfcardnormalboy);
	private Bitmap alarm = BitmapFactory.decodeResource(getResources(), R.drawable.alarmnormalboy);
	private Bitmap about = BitmapFactory.decodeResource(getResources(), R.drawable.instructiontarbarboy);

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;
	private String[] text = new String[]{"灯光", "蓝牙", "说明", "闹钟", "音乐"};
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the offered sizes whatever the spec mode, so the view fills all the space its
		// parent allows.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		left = 80;
		// Example: w=720 and h=1280 give left 80, square side 560 and top (1280 - 560) / 2 = 360,
		// so the circle is drawn into (80, 360, 640, 920).
		top = (h - (w - left * 2)) / 2;
	}



	@Override
	protected void onDraw(Canvas canvas) {
		// circleHeight equals circleWidth because top centres a square; sx and sy scale a 100-unit
		// icon by how much the circle bitmap is stretched.
		float circleWidth = getWidth() - left * 2;
		float circleHeight = getHeight() - top * 2;
		dst.set(left, top, getWidth() - left, getHeight() - top);
		canvas.drawBitmap(circle, null, dst, paint);
		//light
		float sx = circleWidth / circle.getWidth();
		float sy = circleHeight / circle.getHeight();
		int imgWidth = 100;
		int imgHeight = 100;
		// Example: a circle bitmap 280 px wide drawn 560 wide gives sx 2, so with density 1.5 the
		// icon is 100 * 2 * 1.5 = 300 px square.
		float widthReal = imgWidth * sx * density;
		float heightReal = imgHeight * sy * density;
		// The first icon is centred on the top edge of the circle's square, half above it and half
		// inside.
		int l = (int)(left + circleWidth / 2.0F - widthReal / 2.0F);
		int r = (int)(l + widthReal);
		int t = (int) (top - heightReal / 2.0F);
		int b = (int)(t + heightReal);
		dst.set(l, t, r ,b);
		canvas.drawBitmap(light, null, dst, paint);
		if(index == 0){
			paint.setColor(Color.argb(127, 127, 127, 127));
			// A half-transparent grey disc over the icon marks it as pressed.
			canvas.drawCircle((l + r) / 2, (t + b) / 2, widthReal / 2.0F, paint);
		}
		paint.setColor(Color.GRAY);
		paint.getTextBounds(text[0], 0, text[0].length(), dst);
		// The label is centred under the icon, 20 * density below its bottom edge.
		canvas.drawText(text[0], (l + r) / 2 - dst.width() / 2, b + 20 * density + dst.height() / 2, paint);
		//蓝牙
		int radius = (getWidth() - left * 2) / 2 ;
		// Angles run anticlockwise from the right, and by is subtracted below because screen y
		// grows downward, so 20 degrees sits just above centre on the right. With radius 280, bx
		// is 263 and by is 95 after truncation.
		int bx = (int) (radius * Math.cos(20 / 180.0F * Math.PI));
		int by = (int) (radius * Math.sin(20 / 180.0F * Math.PI));
		widthReal = imgWidth * sx * density;
		heightReal = imgHeight * sy * density;
		l = (int)(left + radius + bx - widthReal / 2.0F);
		r = (int)(l + widthReal);
		t = (int) (top + radius - by - heightReal / 2.0F);
		b = (int)(t + heightReal);
		dst.set(l, t, r ,b);
		canvas.drawBitmap(bluetooth, null, dst, paint);
		if(index == 1){
			paint.setColor(Color.argb(127, 127, 127, 127));
			canvas.drawCircle((l + r) / 2, (t + b) / 2, widthReal / 2.0F, paint);
		}
		paint.setColor(Color.GRAY);
		paint.getTextBounds(text[1], 0, text[1].length(), dst);
		canvas.drawText(text[1], l - dst.width() / 2 *3, (t + b) / 2 + dst.height() / 2, paint);
		
		// 310 degrees is lower right; this icon is shaded when index is 4, matching the touch
		// tests.
		bx = (int) (radius * Math.cos(310 / 180.0F * Math.PI));
		by = (int) (radius * Math.sin(310 / 180.0F * Math.PI));
		widthReal = imgWidth * sx * density;
		heightReal = imgHeight * sy * density;
		l = (int)(left + radius + bx - widthReal / 2.0F );
		r =  (int)(l + widthReal);
		t = (int) (top + radius - by - heightReal / 2.0F);
		b =  (int)(t + heightReal);
		dst.set(l, t, r ,b);
		canvas.drawBitmap(about, null, dst, paint);
		if(index == 4){
			paint.setColor(Color.argb(127, 127, 127, 127));
			canvas.drawCircle((l + r) / 2, (t + b) / 2, widthReal / 2.0F, paint);
		}
		paint.setColor(Color.GRAY);
		paint.getTextBounds(text[2], 0, text[2].length(), dst);
		canvas.drawText(text[2], l - dst.width() / 2, t - dst.height() / 2, paint);
		
		// 230 degrees is lower left; shaded when index is 2.
		bx = (int) (radius * Math.cos(230 / 180.0F * Math.PI));
		by = (int) (radius * Math.sin(230 / 180.0F * Math.PI));
		widthReal = imgWidth * sx * density;
		heightReal = imgHeight * sy * density;
		l = (int)(left + radius + bx - widthReal / 2.0F );
		r =  (int)(l + widthReal);
		t = (int) (top + radius - by - heightReal / 2.0F);
		b =  (int)(t + heightReal);
		dst.set(l, t, r ,b);
		canvas.drawBitmap(alarm, null, dst, paint);
		if(index == 2){
			paint.setColor(Color.argb(127, 127, 127, 127));
			canvas.drawCircle((l + r) / 2, (t + b) / 2, widthReal / 2.0F, paint);
		}
		paint.setColor(Color.GRAY);
		paint.getTextBounds(text[3], 0, text[3].length(), dst);
		canvas.drawText(text[3], r - dst.width() / 2, t - dst.height() / 2 , paint);
		// 160 degrees mirrors the 20-degree icon on the left; shaded when index is 3.
		bx = (int) (radius * Math.cos(160 / 180.0F * Math.PI));
		by = (int) (radius * Math.sin(160 / 180.0F * Math.PI));
		widthReal = imgWidth * sx * density;
		heightReal = imgHeight * sy * density;
		l = (int)(left + radius + bx - widthReal / 2.0F);
		r =  (int)(l + widthReal);
		t = (int) (top + radius - by - heightReal / 2.0F);
		b =  (int)(t + heightReal);
		dst.set(l, t, r ,b);
		canvas.drawBitmap(sdcard, null, dst, paint);
		if(index == 3){
			paint.setColor(Color.argb(127, 127, 127, 127));
			canvas.drawCircle((l + r) / 2, (t + b) / 2, widthReal / 2.0F, paint);
		}
		paint.setColor(Color.GRAY);
		paint.getTextBounds(text[4], 0, text[4].length(), dst);
		canvas.drawText(text[4], dst.width() / 2 + r, (t + b) / 2 + dst.height() / 2, paint);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Every branch falls through to invalidate, so the shading follows index.
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_MOVE:
			// A move keeps index only while the finger stays on the icon it pressed; sliding off
			// clears it, and sliding onto another icon never selects that icon.
			if(isInBitmap(x, y) && index == 0){
				index = 0;
			}else if(isInBitmap2(20, x, y) && index == 1){
				index = 1;
			}else if(isInBitmap2(230, x, y) && index == 2){
				index = 2;
			}else if(isInBitmap2(160, x, y) && index == 3 ){
				index = 3;
			}else if( isInBitmap2(310, x, y) && index == 4 ){
				index = 4;
			}else{
				index = -1;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// The top icon is tested first, so it wins where rectangles overlap; a miss leaves
			// index unchanged.
			if(isInBitmap(x, y)){
				index = 0;
			}else if(isInBitmap2(20, x, y)){
				index = 1;
			}else if(isInBitmap2(230, x, y)){
				index = 2;
			}else if(isInBitmap2(160, x, y)){
				index = 3;
			}else if( isInBitmap2(310, x, y)){
				index = 4;
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
			index = -1;
			break;
		case MotionEvent.ACTION_UP:
			// Fires only when the finger lifts on the icon it went down on; listener is checked
			// first, so with no listener the throttle timestamp is not spent.
			if(isInBitmap(x, y) && index == 0){
				if(listener != null && canCallListener()){
					listener.onIconClick(index);
				}
				index = -1;
			}else if(isInBitmap2(20, x, y) && index == 1){
				if(listener != null && canCallListener()){
					listener.onIconClick(index);
				}
				index = -1;
			}else if(isInBitmap2(230, x, y) && index == 2){
				if(listener != null && canCallListener()){
					listener.onIconClick(index);
				}
				index = -1;
			}else if(isInBitmap2(160, x, y) && index == 3 ){
				if(listener != null && canCallListener()){
					listener.onIconClick(index);
				}
				index = -1;
			}else if( isInBitmap2(310, x, y) && index == 4 ){
				if(listener != null && canCallListener()){
					listener.onIconClick(index);
				}
				index = -1;
			}
			break;
		}
		invalidate();
		// Consuming every event, including a DOWN that hits nothing, keeps MOVE and UP events
		// coming to this view.
		return true;
	}
	
	private long lastTime;
	
	/**
	 * True only when more than 1000 ms have passed since the last accepted call, and then it
	 * restarts the window. A click 600 ms after an accepted one is dropped, yet the press is still
	 * cleared.
	 */
	private boolean canCallListener(){
		boolean flag = false;
		if(System.currentTimeMillis() - lastTime > 1000){
			lastTime = System.currentTimeMillis();
			flag = true;
		}
		return flag;
	}
	
	public interface onIconClickListener{
		public void onIconClick(int position);
	}
	
	private onIconClickListener listener;
	
	public void setListener(onIconClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Rebuilds the top icon's rectangle exactly as onDraw places it; the strict comparisons
	 * exclude its edges. Any change to the drawing layout must be repeated here.
	 */
	private boolean isInBitmap(float x, float y){
		float circleWidth = getWidth() - left * 2;
		float circleHeight = getHeight() - top * 2;

		float sx = circleWidth / circle.getWidth();
		float sy = circleHeight / circle.getHeight();
		int imgWidth = 100;
		int imgHeight = 100;
		float widthReal = imgWidth * sx * density;
		float heightReal = imgHeight * sy * density;
		int leftX = (int)(left + circleWidth / 2.0F - widthReal / 2.0F);
		int rightX = (int)(leftX + widthReal);
		int topY = (int) (top - heightReal / 2.0F);
		int bottomY = (int)(topY + heightReal);
		return (x > leftX && x < rightX && y > topY && y < bottomY);
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears a press left over from before the view was detached.
		index = -1;

	
	}
	
	/**
	 * Places the rim icon for an angle in degrees the same way onDraw does, including the int
	 * truncation of bx and by, so hit areas line up with the drawn icons.
	 */
	private boolean isInBitmap2(float degree, float x, float y){
		float circleWidth = getWidth() - left * 2;
		float circleHeight = getHeight() - top * 2;
		float sx = circleWidth / circle.getWidth();
		float sy = circleHeight / circle.getHeight();
		int imgWidth = 100;
		int imgHeight = 100;
		float widthReal = imgWidth * sx * density;
		float heightReal = imgHeight * sy * density;
		int radius = (getWidth() - left * 2) / 2 ;
		int bx = (int) (radius * Math.cos((degree / 180.0F) * Math.PI));
		int by = (int) (radius * Math.sin((degree / 180.0F) * Math.PI));
		
		int l = (int)(left + radius + bx - widthReal / 2.0F);
		int r =  (int)(l + widthReal);
		int t = (int) (top + radius - by - heightReal / 2.0F);
		int b =  (int)(t + heightReal);
		return (x > l && x < r && y > t && y < b);
	}
	
}
