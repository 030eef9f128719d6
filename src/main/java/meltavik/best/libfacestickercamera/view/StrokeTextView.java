/*
 * Text view that draws a second, internal TextView behind its own text to give the text an
 * outline. The inner view's paint is set to a 1 px grey stroke, and each onDraw paints it first
 * and the normal fill on top. Measure, layout and layout params are forwarded to the inner view,
 * and onMeasure copies this view's text into it when the two differ, keeping both in step.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {
    /**
     * Private and never added to a view hierarchy; it is only measured, laid out and drawn by hand
     * through the overrides below.
     */
    private TextView textView = null;

    public StrokeTextView(Context context) {
        super(context);
        textView = new TextView(context);
        initStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context, attrs);
        initStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textView = new TextView(context, attrs, defStyle);
        initStrokeStyle();
    }

    public void initStrokeStyle() {
        TextPaint tp = this.textView.getPaint();
        tp.setStrokeWidth(1f);
        tp.setStyle(Paint.Style.STROKE);
        textView.setTextColor(Color.parseColor("#888888"));
        // Gravity is copied only here, so later gravity changes on this view are not mirrored.
        textView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first, so the fill from super sits on top of it.
        this.textView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The inner view gets the same bounds so its text lines up with the fill.
        textView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence mTextContent = this.textView.getText();
        // The text is synced here because setText on this view is not overridden; the invalidate
        // redraws with the updated outline.
        if (mTextContent == null || !mTextContent.equals(getText())) {
            this.textView.setText(getText());
            postInvalidate();
        }
        // Measured with the same specs so both views wrap the text the same way.
        this.textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }
}
