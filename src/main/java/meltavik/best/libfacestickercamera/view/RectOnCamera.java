/*
 * Transparent touch overlay that turns gestures into AutoFocusListener callbacks: a tap asks for
 * focus, a long drag reports a horizontal or vertical swipe, and a two-finger gesture reports zoom
 * mode and pinch deltas. onTouchEvent handles two-finger events first and sets the pinching flag;
 * single-finger down, move and up are interpreted only when that flag is clear. Between events it
 * carries the down point, the running drag deltas, the last finger distance and whether the
 * gesture used two fingers. The listener must be set before touches arrive, because every callback
 * is invoked without a null check.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.callscreen.util.ScreenUtils;

public class RectOnCamera extends View {

    private Paint paint;

    private AutoFocusListener autoFocusListener;

    /**
     * Display size in pixels, read only at construction, so it is not updated if the display size
     * changes later. Three quarters of the height minus bottomMargin is the lower limit for zoom
     * mode and horizontal swipes.
     */
    private int screenWidth;
    private int screenHeight;
    private int bottomMargin;
    /**
     * Integer down position; ACTION_MOVE measures the running deltaX and deltaY from it.
     */
    private int downX;
    private int downY;
    private int deltaX;
    private int deltaY;

    private boolean swipeLeft;
    private long focusStartTime = -1;
    private long startDelay = 0;
    private long durationMs = 2000L;

    /**
     * Float down position; ACTION_UP measures total drag from it, and it is reset to the up point
     * after a horizontal swipe.
     */
    private PointF downPoint = new PointF();
    /**
     * Travel in pixels that a drag must exceed along its main axis to count as a swipe rather than
     * a tap.
     */
    private int swipeThreshold = 100;
    /**
     * Straight-line distance between two fingers. previousPinchDistance keeps the value from the
     * last two-finger event, so each move reports only the change since then.
     */
    double pinchDistance = 0.0;
    double previousPinchDistance = 0.0;
    /**
     * pinching is cleared at the start of every event and set only by two-finger down or move.
     * singleTouch stays false after a pinch until the next ACTION_UP consumes it, so lifting the
     * last finger of a pinch is not treated as a tap.
     */
    private boolean pinching = false;
    private boolean singleTouch = true;
    private boolean swiping = false;


    public RectOnCamera(Context context) {
        this(context, null);
    }

    public RectOnCamera(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectOnCamera(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenSize(context);
        initPaint(context);
    }

    /**
     * 初始化屏幕宽高
     */
    private void initScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    /**
     * 初始化对焦框画笔颜色等属性参数
     */
    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        Point point = new Point(screenWidth / 2, screenHeight / 2);
        // The margin is subtracted from three quarters of the screen height. With a 1920 px height
        // and a 180 px margin, for example, touches must be above y = 1260 to count.
        bottomMargin = ScreenUtils.dpToPx(getContext(), 60f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);
        paint.setColor(Color.WHITE);

        Log.i("RectOnCamera", "onDraw");

        // On API levels below 23 the canvas state is saved here and restored at the end.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            canvas.save();
        }

        if (focusStartTime == -1) {
            focusStartTime = SystemClock.uptimeMillis();
        }
        float interpolatedTime = Math.max(0.0F, Math.min((float) (SystemClock.uptimeMillis() -
                focusStartTime - startDelay) / (float) durationMs * 3.0F, 1.0F));
        focusStartTime = -1L;

        // On API levels below 23 this restore matches the save above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // action stays unmasked for the single-finger switch below, so ACTION_POINTER_* events,
        // which carry index bits, never match its cases; the two-finger branches mask it instead.
        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        pinching = false;
        // Second finger down: record the starting distance so the first move reports a delta from
        // here.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && pointerCount == 2) {
            // Get points of the touches.
            for (int s = 0; s < pointerCount; s++) {
                float x = event.getX(s);
                float y = event.getY(s);

                new Point((int) x, (int) y);
            }

            // Compute the distance between the two fingers
            int x0 = (int) event.getX(0);
            int x1 = (int) event.getX(1);
            int xDistance = Math.abs(x0 - x1);
            int y0 = (int) event.getY(0);
            int y1 = (int) event.getY(1);
            int yDistance = Math.abs(y0 - y1);
            // Euclidean distance, e.g. fingers at (100,200) and (400,600) give sqrt(300² + 400²) =
            // 500.
            this.pinchDistance = Math.sqrt((double) xDistance * xDistance + (double) yDistance * yDistance);
            this.previousPinchDistance = this.pinchDistance;
            this.pinching = true;
            this.singleTouch = false;

            // Zoom mode is entered only when both fingers are above the lower limit.
            if (event.getY(0) < ((3f / 4f) * screenHeight) - bottomMargin && event.getY(1) < ((3f / 4f) * screenHeight) - bottomMargin) {
                autoFocusListener.onZoomMode(true);
            }
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && pointerCount == 2) {
            // Get points of the touches.
            for (int s = 0; s < pointerCount; s++) {
                float x = event.getX(s);
                float y = event.getY(s);

                new Point((int) x, (int) y);
            }

            // Compute the distance between the two fingers
            int x0 = (int) event.getX(0);
            int x1 = (int) event.getX(1);
            int xDistance = Math.abs(x0 - x1);
            int y0 = (int) event.getY(0);
            int y1 = (int) event.getY(1);
            int yDistance = Math.abs(y0 - y1);
            double distance = Math.sqrt((double) xDistance * xDistance + (double) yDistance * yDistance);
            double scale = this.previousPinchDistance > distance ? 1.0D : this.previousPinchDistance == distance ? 0.0D : -1.0D;
            // Positive when the fingers spread and negative when they close: going from 500 to 530
            // px apart sends +30. The stored distance then becomes 530, so the next move is
            // measured from there.
            double delta = distance - this.previousPinchDistance;
            autoFocusListener.onPinchZoom(delta);
            this.previousPinchDistance = distance;
            this.pinching = true;
            this.singleTouch = false;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && pointerCount == 2) {
            // Lifting one of two fingers ends zoom mode. The switch below then matches nothing,
            // because the unmasked action is not a plain up.
            autoFocusListener.onZoomMode(false);
        }

        if (!pinching) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.set(event.getX(), event.getY());
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    // A new gesture starts as not swiping; the moves that follow decide.
                    swiping = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Up after a pinch: restore single-touch mode and skip the tap and swipe
                    // handling.
                    if (!singleTouch) {
                        this.singleTouch = true;
                        return true;
                    }
                    if (swiping) {
                        // deltaX here is the field set by the last move, because the local of the
                        // same name is declared further down. For example, 150 means a rightward
                        // swipe.
                        autoFocusListener.onSwipeEnd(event, deltaX > swipeThreshold);
                        return true;
                    }

                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    Point touchPoint = new Point(x, y);

                    float deltaX = event.getX() - downPoint.x;
                    float deltaY = event.getY() - downPoint.y;

                    // A vertical swipe wins when vertical travel exceeds both the threshold and
                    // the horizontal travel. For example, dy = -250 with dx = 40 reports a
                    // vertical swipe.
                    if (Math.abs(deltaY) > swipeThreshold && Math.abs(deltaY) > Math.abs(deltaX)) {
                        autoFocusListener.onSwipeVertical();
                        return true;
                    }
                    if (Math.abs(deltaX) > swipeThreshold) {
                        if (deltaX < 0) {
                            swipeLeft = true;
                        } else {
                            swipeLeft = false;
                        }
                        // Reported only above the lower limit; the flag passed is true for a
                        // rightward drag.
                        if (y < ((3f / 4f) * screenHeight) - bottomMargin) {
                            autoFocusListener.onSwipeHorizontal(!swipeLeft);
                        }
                        downPoint.set(event.getX(), event.getY());
                        return true;
                    }
                    // No swipe matched, so the up is treated as a tap and the raw event goes to
                    // the listener for focusing.
                    autoFocusListener.onTapFocus(event);

                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Running deltas from the down point. The drag counts as a swipe once
                    // horizontal travel exceeds the threshold and beats vertical travel, and it
                    // drops back if the finger returns.
                    this.deltaX = (int) event.getX() - downX;
                    this.deltaY = (int) event.getY() - downY;

                    if (Math.abs(this.deltaX) > swipeThreshold && Math.abs(this.deltaX) > Math.abs(this.deltaY)) {
                        swiping = true;
                    } else swiping = false;
                    break;
            }
        }
        return true;
    }

    // 设置接口
    public void setAutoFocusListener(AutoFocusListener autoFocus) {
        autoFocusListener = autoFocus;
    }

    /**
     * Receives the gesture callbacks from onTouchEvent. onPinchZoom gets the change in finger
     * distance since the last move, not an absolute distance.
     */
    public interface AutoFocusListener {
        void onTapFocus(MotionEvent event);

        void onSwipeHorizontal(boolean right);

        void onSwipeVertical();

        void onSwipeEnd(MotionEvent event, boolean right);

        void onPinchZoom(double distance);

        void onZoomMode(boolean zoom);
    }
}
