/*
 * Runs a subclass's loading animation as a Drawable. The subclass draws each frame with the shared
 * paint, which carries the alpha and color filter set on the drawable. It also supplies the
 * animators, which are made once on the first start and reused after that. Update listeners
 * registered per animator are attached on each start and all stripped on stop, so a subclass's
 * redraw callbacks survive a stop and start cycle.
 */
package meltavik.best.libfacestickercamera.view.loadview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A loading animation drawn by a subclass: it draws one frame and makes the animators that move
 * it; this drawable runs them while started and redraws on each update.
 */
public abstract class LoadIndicator extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One listener per animator; a second put for the same animator replaces the first, and only
     * animators in the created list ever get theirs attached.
     */
    private final HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();
    /**
     * Null until the first start; createAnimators is called only once, and later starts reuse the
     * same list.
     */
    private ArrayList<ValueAnimator> animators;

    public abstract void onDraw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> createAnimators();

    @Override
    public void draw(Canvas canvas) {
        onDraw(canvas, paint);
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    /**
     * Takes effect at the next start that is not skipped as already running, so register before
     * starting.
     */
    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        listeners.put(animator, listener);
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    @Override
    public void start() {
        if (animators == null) {
            animators = createAnimators();
        }
        // Any started animator counts as running; returning here keeps listeners from being
        // attached twice.
        if (isRunning()) {
            return;
        }
        for (ValueAnimator animator : animators) {
            ValueAnimator.AnimatorUpdateListener listener = listeners.get(animator);
            if (listener != null) {
                animator.addUpdateListener(listener);
            }
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators == null) {
            return;
        }
        for (ValueAnimator animator : animators) {
            // Removes every listener, including ones added outside this class; start re-adds the
            // ones kept in the map.
            animator.removeAllUpdateListeners();
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        for (ValueAnimator animator : animators) {
            if (animator.isStarted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
