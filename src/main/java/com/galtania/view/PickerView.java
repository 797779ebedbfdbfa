package com.galtania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll wheel of strings. The selected item is drawn large in the middle, its neighbours above
 * and below smaller and fainter the farther they are. Dragging moves the items a whole item
 * height at a time, and lifting the finger reports the middle item. The list does not wrap: it
 * stops at the first and the last item.
 */
public class PickerView extends View {
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private List<String> data = new ArrayList<>();
    private int selected;
    private Paint paint;
    private float maxTextSize;
    private float minTextSize;
    /**
     * Distance between two items in pixels, also the drag distance that moves the wheel by one
     * item. It depends on the text size only, not on the size of the view.
     */
    private float itemHeight;
    private float downY;
    private int downIndex;
    private onSelectListener selectListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                context.getResources().getDisplayMetrics());
        minTextSize = maxTextSize / 2;
        itemHeight = maxTextSize * 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(TEXT_COLOR);
    }

    public void setData(List<String> datas) {
        data = datas;
        selected = 0;
        invalidate();
    }

    /**
     * Shows text in the middle. A text that is not in the list leaves the selection as it was.
     */
    public void setSelected(String text) {
        int index = data.indexOf(text);
        if (index >= 0) {
            selected = index;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downIndex = selected;
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getY());
                if (selectListener != null) {
                    selectListener.onSelect(data.get(selected));
                }
                break;
            default:
        }
        return true;
    }

    /**
     * Moving the finger up by one item height brings the next item into the middle, moving it
     * down brings the previous one; the distance is rounded to whole items.
     */
    private void moveTo(float y) {
        int steps = Math.round((downY - y) / itemHeight);
        int index = Math.max(0, Math.min(data.size() - 1, downIndex + steps));
        if (index != selected) {
            selected = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Items on each side of the middle that fit in the view.
        int rows = (int) (centerY / itemHeight) + 1;
        for (int i = -rows; i <= rows; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            // Size and opacity fall off with the distance from the middle, down to half size
            // three items away.
            float scale = Math.max(0f, 1f - Math.abs(i) / 3f);
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            paint.setAlpha((int) (255 * (0.2f + 0.8f * scale)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = centerY + i * itemHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(data.get(index), centerX, baseline, paint);
        }
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
