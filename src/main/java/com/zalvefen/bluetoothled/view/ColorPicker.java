/*
 * Draws a color wheel bitmap with a draggable knob and, near the bottom of the view, a rounded bar
 * shaded from white to the wheel's color with its own knob, and reports picks from either. Touches
 * move the knobs: a wheel touch samples the wheel bitmap's pixel under the knob into currentColor,
 * rebuilds the bar's gradient and pushes the bar knob to its full-color end, while a bar touch
 * blends white with currentColor by the knob's fraction along the bar. From a finger down on
 * either control, a java.util.Timer reports that control's color every 350 ms on the timer's own
 * thread, and a lift inside a control sends one more report. setCurrentColor and setRectColor work
 * the other way, placing the knobs from a given color, and read the view's size, so they need the
 * view to be laid out.
 */
package com.zalvefen.bluetoothled.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvefen.bluetoothled.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The wheel is drawn in a square of side width minus 120 whose corner sits at (60, 60); that 60 is
 * repeated in onSizeChanged, onTouchEvent, onDraw, inCircle, inRect, getColorAtPoint and
 * setCurrentColor, so changing it in one place alone misaligns drawing, hit tests and sampling.
 */
public class ColorPicker extends View {

    private int currentColor = Color.RED;  //记录色盘上所选的颜色

    private OnColorChangedListener onColorChangedListener;
    private OnRectColorChangedListener onRectColorChangedListener;

    private Bitmap pad;  //色盘
    private Bitmap knob;  //滑块
    private Paint mPaint;
    private int currentColorX;  //记录当前色块坐标位置
    private int currentColorY;  //记录当前色块坐标位置
    private int rectSelectColor;  //记录底部颜色圆角矩形所选中的颜色
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Center of the wheel knob in view coordinates, so it includes the 60 px offset of the wheel
     * square; it is also the point sampled for currentColor.
     */
    private Point knobPoint;  //记录色盘上滑块所在位置
    /**
     * Center of the bar knob; y is fixed at the bar's vertical middle and x is kept within
     * rectleft..rectright before drawing.
     */
    private Point circlePoint;
    /**
     * Bar bounds, set in onSizeChanged and setCurrentColor: 40 px in from each side, centered on
     * 90% of the view height and one knob tall.
     */
    private float rectbottom;
    private float recttop;
    private RectF roundF;
    private float rectleft;
    private float rectright;
    Rect dst = new Rect();
    private float currentRectPercent; // 记录上次所选点在圆角矩形上的位置百分比
    /**
     * Each timer reports one control while a finger is down; the stop methods cancel and null it
     * so the next press starts a fresh one.
     */
    private Timer circleTimer;
    private Timer rectTimer;
    private Paint roundPaint;
    /**
     * Gradient from white to currentColor across the bar; it must be rebuilt whenever currentColor
     * changes so the drawn bar matches getColorAtRectPoint.
     */
    private Shader mColorShader;

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both bitmaps are decoded once; the ratio of their pixel sizes sets how large the knob is
        // drawn relative to the scaled wheel everywhere below.
        pad = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.pickercolorwheel);
        knob = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.colorpickerknob);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        circlePoint = new Point();
        roundF = new RectF();

        roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        roundPaint.setColor(Color.BLACK);

        knobPoint = new Point();
    }

    public interface OnColorChangedListener {
        void onColorChange(int color);
    }

    public interface OnRectColorChangedListener {
        void onRectColorChange(int color);
    }

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    public void setOnRectColorChangedListener(OnRectColorChangedListener listener) {
        onRectColorChangedListener = listener;
    }

    /**
     * Places the wheel knob from currentColor's hue and saturation and lays out the bar. Hue
     * becomes an angle in radians and saturation a fraction of the usable radius, the half-width
     * less half a knob. Example: width 720, a 600 px wheel bitmap and a 60 px knob give w2 = 600,
     * cX = cY = 300, knobWidth 60 and radius 270; red (hue 0, saturation 1) gives vX 570, vY 300,
     * so knobPoint is (630, 360). The y term is subtracted because screen y grows downward.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int x, y;
        x = 60;
        y = 60;
        float knobWidth, w2;
        w2 = w - 2 * x;
        float knobHeight, h2;
        h2 = w2;
        knobWidth = (w2 / pad.getWidth()) * knob.getWidth();
        knobHeight = (h2 / pad.getHeight()) * knob.getHeight();

        float[] colorHSV = new float[3];
        Color.colorToHSV(currentColor, colorHSV);
        // Only hue and saturation feed the position; the brightness set here is not read again.
        colorHSV[2] = 1;
        double colorA = (colorHSV[0] / 180f) * Math.PI;
        float cX = (w2 / 2);
        float cY = (h2 / 2);
        double fR = (cX - (knobWidth / 2));
        fR = fR * colorHSV[1];

        double vX = (cX + (fR * Math.cos(colorA)));
        double vY = (cY - (fR * Math.sin(colorA)));

        currentColorX = (int) (cX + Math.round(vX - cX));
        currentColorY = (int) (cY + Math.round(vY - cY));
        rectleft = 40;
        rectright = w - 40;
        recttop = (int) (0.9f * getHeight() - knobWidth / 2);
        rectbottom = (int) (0.9f * getHeight() + knobHeight / 2);

        circlePoint.y = (int) ((rectbottom + recttop) / 2);
        knobPoint.set(currentColorX + x, currentColorY + y);
        // The bar knob keeps its stored fraction along the bar across size changes.
        circlePoint.x = (int) (currentRectPercent * (rectright - rectleft) + rectleft);
        if (circlePoint.x > rectright) {
            circlePoint.x -= rectright;
        }
        if (circlePoint.x <= 0) {
            circlePoint.x = (int) (rectleft + knobWidth / 2);
        }
        mColorShader = new LinearGradient(rectleft, recttop, rectright, rectbottom, new int[]{Color.WHITE, currentColor}, null, Shader.TileMode.CLAMP );
    }

    /**
     * Takes both spec sizes as they are, so under wrap_content the view fills the largest size the
     * parent allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Hit tests run on the raw touch point before the switch. Only ACTION_DOWN and ACTION_MOVE
     * fall through to the position update below; lift, cancel and other actions return early. The
     * bar test comes first, so where both hit areas contain a point, the bar wins.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        boolean inRect = inRect(x, y);
        boolean isInCircle = inCircle(x, y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                if (inRect) {
                    // Holding a finger down starts a repeating 350 ms report of whichever control
                    // was touched. The reports stop on ACTION_UP or ACTION_CANCEL.
                    setupSendRectColorTimer();
                }else if (isInCircle) {
                    setupSendCircleColorTimer();
                }
                break;
            case MotionEvent.ACTION_UP:
                stopSendCircleColorTimer();
                stopSendRectColorTimer();
                //处理手指离开屏幕后，再移动，而是否要再次触发色块改变
                if (isInCircle && onColorChangedListener != null) {
                    // The final report samples at the knob, which the last move already clamped,
                    // not at the lift point.
                    currentColor = getColorAtPoint(knobPoint.x, knobPoint.y);
                    onColorChangedListener.onColorChange(currentColor);
                }

                if (inRect && onRectColorChangedListener != null) {
                    rectSelectColor = getColorAtRectPoint(circlePoint.x);
                    onRectColorChangedListener.onRectColorChange(rectSelectColor);
                }

                invalidate();
                return true;
            // A cancelled gesture stops the timers as a lift does, but reports nothing.
            case MotionEvent.ACTION_CANCEL:
                stopSendCircleColorTimer();
                stopSendRectColorTimer();
                invalidate();
                return true;
            // Other actions only redraw.
            default:
                invalidate();
                return true;
        }

        // Bar touch: x is clamped to the bar ends and stored as a fraction; for a bar spanning
        // 40..680, a touch at 360 gives currentRectPercent 0.5.
        if (inRect) {
            circlePoint.x = (int) x;

            if (circlePoint.x < rectleft) {
                circlePoint.x = (int) rectleft;
            }
            if (circlePoint.x > rectright) {
                circlePoint.x = (int) rectright;
            }
            rectSelectColor = getColorAtRectPoint(circlePoint.x);
            currentRectPercent = (circlePoint.x - rectleft) / (rectright - rectleft);
        } else if (isInCircle) {
            float knobWidth, figureWidth;
            int figureX, figureY;
            figureX = 60;
            figureY = 60;
            figureWidth = getWidth() - (2 * figureX);
            float figureHeight = figureWidth;
            knobWidth = (figureWidth / pad.getWidth()) * knob.getWidth();
            // initR is the allowed knob radius, the wheel's half-width less an eighth of a knob;
            // limitX and limitY project the touch onto that circle along the ray from the wheel
            // center.
            float initR = figureWidth / 2 - knobWidth / 8;
            float currentR = (float) Math.sqrt(((y - figureY - figureHeight / 2) * (y - figureY - figureHeight / 2) + (x - figureX - figureWidth / 2) * (x - figureX - figureWidth / 2)));
            float limitX = (x - figureX - figureWidth / 2) * (initR / currentR);
            float limitY = (y - figureY - figureHeight / 2) * (initR / currentR);
            limitX += figureX + figureWidth / 2;
            limitY += figureY + figureHeight / 2;

            //由于色盘不是圆的，所以坐标拖拽时要处理一下越界
            if ((x - figureX - figureWidth / 2) < 0 && x < limitX) {
                x = limitX;
            }
            if ((x - figureX - figureWidth / 2) > 0 && x > limitX) {
                x = limitX;
            }
            if ((y - figureY - figureHeight / 2) < 0 && y < limitY) {
                y = limitY;
            }
            if ((y - figureY - figureHeight / 2) > 0 && y > limitY) {
                y = limitY;
            }

            knobPoint.set((int) x, (int) y);

            // A new wheel color resets the bar: the gradient is rebuilt and its knob moves to the
            // right end, percent 1, where the bar shows the pure wheel color.
            currentColor = getColorAtPoint((int) x, (int) y);
            mColorShader = new LinearGradient(rectleft, recttop, rectright, rectbottom, new int[]{Color.WHITE, currentColor}, null, Shader.TileMode.CLAMP );
            circlePoint.x = (int) rectright;
            rectSelectColor = getColorAtRectPoint(circlePoint.x);
            currentRectPercent = (circlePoint.x - rectleft) / (rectright - rectleft);
        }

        invalidate();

        return true;
    }

    /**
     * Delay 0 with a 350 ms period gives one report at once and then one every 350 ms. The task
     * reads knobPoint, which the touch handler keeps moving, so each report reflects the latest
     * drag position.
     */
    public void setupSendCircleColorTimer() {
        if (circleTimer != null) {
            circleTimer.cancel();
        }
        circleTimer = new Timer();
        circleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentColor = getColorAtPoint(knobPoint.x, knobPoint.y);
                if (onColorChangedListener != null) {
                    onColorChangedListener.onColorChange(currentColor);
                }
            }
        }, 0, 350);
    }

    public void stopSendCircleColorTimer() {
        if (circleTimer != null) {
            circleTimer.cancel();
            circleTimer = null;
        }
    }

    /**
     * Same scheme as the wheel timer, reporting the bar color at circlePoint.x.
     */
    public void setupSendRectColorTimer() {
        if (rectTimer != null) {
            rectTimer.cancel();
            rectTimer = null;
        }
        rectTimer = new Timer();
        rectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                rectSelectColor = getColorAtRectPoint(circlePoint.x);
                if (onRectColorChangedListener != null) {
                    onRectColorChangedListener.onRectColorChange(rectSelectColor);
                }
            }
        }, 0, 350);
    }

    public void stopSendRectColorTimer() {
        if (rectTimer != null) {
            rectTimer.cancel();
            rectTimer = null;
        }
    }

    /**
     * Stopping both timers here ends their threads when the view leaves the window, even if no
     * lift or cancel arrived.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSendCircleColorTimer();
        stopSendRectColorTimer();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int x, y;
        float w, h;
        x = 60;
        y = 60;
        w = getWidth() - (2 * x);
        h = w;
        dst.set(x, y, (int) (x + w), (int) (y + h));
        // The wheel bitmap is scaled into the square, and the knob is scaled by the same factor
        // and centered on knobPoint.
        canvas.drawBitmap(pad, null, dst, mPaint);
        float knobWidth, knobHeight;
        knobWidth = (w / pad.getWidth()) * knob.getWidth();
        knobHeight = (h / pad.getHeight()) * knob.getHeight();
        x = (int) (knobPoint.x - knobWidth / 2);
        y = (int) (knobPoint.y - knobHeight / 2);
        dst.set(x, y, (int) (x + knobWidth), (int) (y + knobHeight));
        canvas.drawBitmap(knob, null, dst, mPaint);

        // The shader supplies the bar's fill, so the red set here is not what shows; corner radii
        // of half a knob make the bar ends round.
        roundPaint.setColor(Color.RED);
        roundPaint.setShader(mColorShader);
        roundF.set(rectleft, recttop, rectright, rectbottom);
        canvas.drawRoundRect(roundF, knobWidth / 2, knobHeight / 2, roundPaint);

        // circlePoint.x is clamped into the bar before drawing, whatever value other methods left
        // in it.
        if (circlePoint.x < rectleft) {
            circlePoint.x = (int) rectleft;
        }
        if (circlePoint.x > rectright) {
            circlePoint.x = (int) rectright;
        }
        dst.set((int) (circlePoint.x - knobWidth / 2), (int) (circlePoint.y - knobHeight / 2),
                (int) (circlePoint.x - knobWidth / 2 + knobWidth), (int) (circlePoint.y + knobHeight / 2));
        canvas.drawBitmap(knob, null, dst, mPaint);

        // rectSelectColor is refreshed on every draw from the knob position, so a value stored by
        // setRectColor is replaced at the next draw.
        rectSelectColor = getColorAtRectPoint(circlePoint.x);
    }

    /**
     * Tests the wheel's bounding square widened by 30 px on each side, not a circle; at width 720
     * it accepts x and y strictly between 30 and 690.
     */
    private boolean inCircle(float x, float y) {
        int occurX, occurY, occurW, occurH;
        occurX = 60;
        occurY = 60;
        occurW = getWidth() - (2 * occurX);
        occurH = occurW;

        return (x > occurX / 2 && x < (occurX + occurW) + occurX / 2 &&
                y > occurY / 2 && y < (occurY + occurH) + occurY / 2);
    }

    /**
     * Accepts the bar widened by one knob width at each end and 40 px above and below, so a touch
     * just outside the bar still grabs its knob.
     */
    private boolean inRect(float x, float y) {
        float knobWidth = ((float) (getWidth() - (2 * 60)) / pad.getWidth()) * knob.getWidth();
        return ((x <= rectright + knobWidth) && (x >= rectleft - knobWidth) &&
                (y <= rectbottom + 40) && (y >= recttop - 40));
    }

    /**
     * Linear blend from white at rectleft to currentColor at rectright, channel by channel.
     * Example: bar 40..680, currentColor opaque red, x 360 gives p 0.5, so green and blue are 255
     * + round(-127.5) = 128 and the result is (255, 255, 128, 128) in ARGB.
     */
    private int getColorAtRectPoint(int x) {
        int a, r, g, b, c0, c1;
        float p;
        x = (int) (x - rectleft);
        if (x < 0) {
            x = 0;
        }
        if (x > (rectright - rectleft)) {
            x = (int) (rectright - rectleft);
        }
        p = x / (rectright - rectleft);
        c0 = Color.WHITE;
        c1 = currentColor;
        a = ave(Color.alpha(c0), Color.alpha(c1), p);
        r = ave(Color.red(c0), Color.red(c1), p);
        g = ave(Color.green(c0), Color.green(c1), p);
        b = ave(Color.blue(c0), Color.blue(c1), p);
        return Color.argb(a, r, g, b);
    }

    /**
     * The interpolated step is rounded, so p of 0 returns s and p of 1 returns d exactly.
     */
    private int ave(int s, int d, float p) {
        return s + java.lang.Math.round(p * (d - s));
    }

    /**
     * Maps a view point back to wheel bitmap pixels by the ratio of bitmap size to drawn size,
     * then keeps it away from the edges before reading the pixel. Example: width 720 and a 600 px
     * bitmap give scale 1, so the point (630, 360) reads pixel (570, 300).
     */
    private int getColorAtPoint(int x, int y) {
        int occurX, occurY;
        float occurW, occurH;
        float scaleX, scaleY;
        occurX = 60;
        occurY = 60;
        occurW = getWidth() - (2 * occurX);
        occurH = occurW;
        scaleX = pad.getWidth() / occurW;
        scaleY = pad.getHeight() / occurH;

        x = (int) ((x - occurX) * scaleX);
        y = (int) ((y - occurY) * scaleY);
        if (x < 2) {
            x = 2;
        }
        if (y < 2) {
            y = 2;
        }
        if (x > pad.getWidth()) {
            x = pad.getWidth() - 2;
        }
        if (y > pad.getHeight()) {
            y = pad.getHeight() - 2;
        }
        return pad.getPixel(x, y);
    }

    /**
     * Inverts getColorAtRectPoint: each channel yields a blend fraction between white and
     * currentColor, or its raw difference from white if both ends share that channel. The first
     * nonzero of alpha, red, green and blue is used. Example: currentColor opaque red and color
     * (255, 255, 128, 128): alpha and red give 0, green gives (128 - 255) / -255 ≈ 0.498, so on a
     * 40..680 bar the knob goes to about 358.
     */
    public void setRectColor(int color) {
        rectSelectColor = color;
        int a = Color.alpha(rectSelectColor);
        int r = Color.red(rectSelectColor);
        int g = Color.green(rectSelectColor);
        int b = Color.blue(rectSelectColor);
        int c0 = Color.WHITE;
        int c1 = currentColor;
        float dpa = Color.alpha(c1) - Color.alpha(c0);
        float dpr = Color.red(c1) - Color.red(c0);
        float dpg = Color.green(c1) - Color.green(c0);
        float dpb = Color.blue(c1) - Color.blue(c0);
        float pa, pr, pg, pb, p = 0F;

        if (dpa == 0) {
            pa = a - Color.alpha(c0);
        } else {
            pa = (a - Color.alpha(c0)) / dpa;
        }

        if (dpr == 0) {
            pr = r - Color.red(c0);
        } else {
            pr = (r - Color.red(c0)) / dpr;
        }

        if (dpg == 0) {
            pg = g - Color.green(c0);
        } else {
            pg = (g - Color.green(c0)) / dpg;
        }

        if (dpb == 0) {
            pb = b - Color.blue(c0);
        } else {
            pb = (b - Color.blue(c0)) / dpb;
        }

        if (pa != 0) {
            p = pa;
        } else if (pr != 0) {
            p = pr;
        } else if (pg != 0) {
            p = pg;
        } else if (pb != 0) {
            p = pb;
        }

        // A fraction of 0, as for white, leaves the knob where it was.
        if (p != 0) {
            currentRectPercent = p;
            circlePoint.x = (int) (p * (rectright - rectleft) + rectleft);
            if (rectright != 0) {
                if (circlePoint.x > rectright) {
                    circlePoint.x -= rectright;
                }
            }
        }
        invalidate();
    }

    /**
     * Same placement as onSizeChanged but with the view's current size, for a color set from
     * outside; the bar knob keeps its stored fraction while the bar's gradient is rebuilt for the
     * new color.
     */
    public void setCurrentColor(int color) {
        currentColor = color;

        int x, y;
        x = 60;
        y = 60;
        float w2 = getWidth() - (2 * x);
        float h2 = w2;
        float knobWidth = (w2 / pad.getWidth()) * knob.getWidth();
        float knobHeight = (h2 / pad.getHeight()) * knob.getHeight();

        float[] colorHSV = new float[3];
        Color.colorToHSV(currentColor, colorHSV);
        colorHSV[2] = 1;
        double colorA = (colorHSV[0] / 180f) * Math.PI;
        float cX = (w2 / 2);
        float cY = (h2 / 2);
        double fR = (cX - (knobWidth / 2));
        fR = fR * colorHSV[1];

        double vX = (cX + (fR * Math.cos(colorA)));
        double vY = (cY - (fR * Math.sin(colorA)));

        currentColorX = (int) (cX + Math.round(vX - cX));
        currentColorY = (int) (cY + Math.round(vY - cY));
        rectleft = 40;
        rectright = getWidth() - 40;
        recttop = (int) (0.9f * getHeight() - knobWidth / 2);
        rectbottom = (int) (0.9f * getHeight() + knobHeight / 2);

        circlePoint.y = (int) ((rectbottom + recttop) / 2);
        knobPoint.set(currentColorX + x, currentColorY + y);
        circlePoint.x = (int) (currentRectPercent * (rectright - rectleft) + rectleft);
        if (circlePoint.x > rectright) {
            circlePoint.x -= rectright;
        }
        if (circlePoint.x <= 0) {
            circlePoint.x = (int) (rectleft + knobWidth / 2);
        }
        mColorShader = new LinearGradient(rectleft, recttop, rectright, rectbottom, new int[]{Color.WHITE, currentColor}, null, Shader.TileMode.CLAMP);
        invalidate();
    }
}
