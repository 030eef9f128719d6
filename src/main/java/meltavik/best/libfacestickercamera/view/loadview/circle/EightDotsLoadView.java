/*
 * Draws eight dots evenly spaced on a ring and pulses each one in size and opacity.
 * createAnimators gives every dot a scale animator and an alpha animator with the same start
 * delay. Their listeners write into scales and alphas at that dot's index and request a redraw,
 * and onDraw reads both arrays to paint each dot.
 */
package meltavik.best.libfacestickercamera.view.loadview.circle;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import meltavik.best.libfacestickercamera.view.loadview.LoadIndicator;

import java.util.ArrayList;

public class EightDotsLoadView extends LoadIndicator {
    float[] scales = {1, 1, 1, 1, 1, 1, 1, 1};
    int[] alphas = {255, 255, 255, 255, 255, 255, 255, 255};

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        // The dot radius is a tenth of the width, and the ring radius is half the width minus
        // that, so a full-size dot touches the edge. For width 100, dots of radius 10 sit 40 from
        // the centre.
        float circleRadius = getWidth() / 10;
        for (int i = 0; i < 8; i++) {
            // save and restore keep each dot's translate and scale from piling onto the next dot.
            canvas.save();
            // Angles step by a quarter pi (45 degrees). Dot 0 sits right of the centre and, since
            // canvas y grows downward, dot 2 sits straight below it.
            CirclePoint point = getPointOnCircle(getWidth(), getHeight(), getWidth() / 2 - circleRadius, i * Math.PI / 4);
            canvas.translate(point.x, point.y);
            // Scaling after the move shrinks the dot around its own centre, where it is drawn at
            // 0, 0.
            canvas.scale(scales[i], scales[i]);
            paint.setColor(Color.parseColor("#ff4569"));
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, circleRadius, paint);
            canvas.restore();
        }
    }

    CirclePoint getPointOnCircle(int w, int h, float r, double a) {
        return new CirclePoint((float) (w / 2 + r * Math.cos(a)), (float) (h / 2 + r * Math.sin(a)));
    }

    final class CirclePoint {
        public float x;
        public float y;

        public CirclePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 780, 840};
        for (int i = 0; i < 8; i++) {
            final int index = i;
            // One cycle goes 1 to 0.4 and back to 1 in 1000 ms, repeating forever.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            // The delays rise from dot to dot, so the shrink travels round the ring instead of all
            // dots pulsing together.
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            scales[index] = (float) animation.getAnimatedValue();
                            postInvalidate();
                        }
                    }
            );
            // Alpha uses the same 1000 ms timing as the scale, so a dot fades to 77 of 255 while
            // it shrinks to 0.4.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delays[i]);
            addUpdateListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            alphas[index] = (int) animation.getAnimatedValue();
                            postInvalidate();
                        }
                    }
            );
            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }
}
