// Stand-in for the Android-PickerView wheel (com.contrarywind, com.bigkoo.pickerview), which no
// registry here serves: a small working wheel. A View with the items and a current index; a
// vertical drag moves it one row per row height, and lifting the finger reports the new index
// through onItemSelected.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    public enum DividerType { FILL }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private float lineSpacingMultiplier = 1.5f;
    private int itemsVisibleCount = 3;
    private int gravity = Gravity.CENTER;
    private float downY;
    private int downItem;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(40);
        dividerPaint.setColor(Color.parseColor("#cccccc"));
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        currentItem = clamp(index);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Takes pixels as given; the library's WheelView multiplies the size by the screen density.
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
    }

    public void setDividerWidth(int width) {
        dividerPaint.setStrokeWidth(width);
    }

    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = count;
    }

    /**
     * Ignored: both dividers span the full width, where the library's WheelView can also draw them
     * only as wide as the text.
     */
    public void setDividerType(DividerType type) {
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    private float itemHeight() {
        return textPaint.getTextSize() * lineSpacingMultiplier;
    }

    private int clamp(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        return Math.max(0, Math.min(index, count - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Unlike the library's WheelView, there is no fling or smooth scroll: 40 px text ×
                // 1.5 gives 60 px rows, so a 130 px upward drag moves round(2.17) = 2 rows.
                setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight()));
                if (event.getActionMasked() == MotionEvent.ACTION_UP && currentItem != downItem && listener != null) {
                    listener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float rowHeight = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, dividerPaint);
        int half = itemsVisibleCount / 2;
        for (int row = -half; row <= half; row++) {
            int index = currentItem + row;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            String text = String.valueOf(adapter.getItem(index));
            float width = textPaint.measureText(text);
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            float x = horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.RIGHT ? getWidth() - width : (getWidth() - width) / 2;
            textPaint.setAlpha(row == 0 ? 255 : 120);
            canvas.drawText(text, x, centerY + row * rowHeight + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
