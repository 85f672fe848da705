/*
 * Draws a vertical index strip of 28 labels (a "*" entry, the letters A to Z, and "#") and reports
 * the label under the finger while it is pressed or dragged. onMeasure splits the height into 28
 * equal rows. onDraw paints each label centred in its row, with a filled circle behind the
 * selected one, and onTouchEvent maps the touch Y to a row. setOrderModel must be called before
 * the first draw or touch, because currentWords stays null until it picks the ascending or
 * descending array.
 */
package com.elnovel.beescan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.MyApplication;

public class AZSearchView extends View {

    /**
     * Both arrays hold 28 entries, matching the divisor in onMeasure; only the order of the
     * letters differs.
     */
    public String[] letters =
            {"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"};

    public String[] lettersDesc =
            {"*", "Z", "Y", "X", "W", "V", "U", "T", "S", "R", "Q", "P", "O", "N", "M", "L", "K", "J", "I", "H", "G",
            "F", "E", "D", "C", "B","A",  "#"};

    public Paint textPaint;

    public int viewWidth;

    public int itemHeight;

    public OnWordChangeListener wordChangeListener;

    public Context context;

    public Paint circlePaint;

    /**
     * Row index of the highlighted label; it starts at the first row.
     */
    public int selectedIndex = 0;

    public int textSize = 32;

    public String[] currentWords;

    public AZSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both paints are rebuilt on every draw, so a size passed to setTextSize takes effect on
        // the next invalidate.
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(context.getResources().getColor(R.color.teal_200));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        for (int i = 0; i < currentWords.length; i++) {
            if (selectedIndex == i) {
                // The diameter is the smaller of the width and the row height, so the circle fits
                // its row; for example, width 40 and row 30 give radius 15 centred at y = 30*i +
                // 15.
                int realCiecleWidth = Math.min(viewWidth, itemHeight);
                canvas.drawCircle(viewWidth / 2, itemHeight * i + itemHeight / 2, realCiecleWidth / 2,
                        circlePaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(Color.GRAY);
            }
            String words = currentWords[i];
            float x, y;
            // The "*" entry is drawn as a different glyph string and raised two density-scaled
            // pixels above the usual baseline.
            if (words.equals("*")) {
                words = "\uD83C\uDF1F";
                Rect rectText = new Rect();
                textPaint.getTextBounds(words, 0, words.length(), rectText);
                float wordWidth = textPaint.measureText(words);
                int wordHeight = rectText.height();
                // x and y use integer halves of the width and row height, and y adds half the
                // text-bounds height so the glyph sits around the vertical centre of its row.
                x = viewWidth / 2 - wordWidth / 2;
                y = itemHeight * i + itemHeight / 2 + wordHeight / 2 - 2 * MyApplication.density;
            } else {
                Rect rectText = new Rect();
                textPaint.getTextBounds(words, 0, words.length(), rectText);
                float wordWidth = textPaint.measureText(words);
                int wordHeight = rectText.height();
                x = viewWidth / 2 - wordWidth / 2;
                y = itemHeight * i + itemHeight / 2 + wordHeight / 2;
            }
            canvas.drawText(words, x, y, textPaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        // Integer division drops the remainder: a 1000 px view gives 35 px rows, leaving 20 px
        // below the last row.
        itemHeight = viewHeight / 28;
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float getY = event.getY();
                // Truncating Y divided by the row height gives the row; for example, y = 100 with
                // 35 px rows gives row 2. Rows outside 0..27 are still stored in selectedIndex,
                // but the bounds check below keeps them from reaching the listener.
                int index = (int) (getY / itemHeight);
                if (index != selectedIndex) {
                    selectedIndex = index;
                }
                if (wordChangeListener != null && selectedIndex >= 0 && selectedIndex <= currentWords.length - 1) {
                    wordChangeListener.onWordSelected(currentWords[selectedIndex]);
                }
                invalidate();
                break;
        }
        // Returning true on ACTION_DOWN claims the gesture, so the later MOVE events are delivered
        // here.
        return super.onTouchEvent(event) || action == MotionEvent.ACTION_DOWN;
    }


    public interface OnWordChangeListener {
        void onWordSelected(String word);
    }

    public void setOnWordsChangeListener(OnWordChangeListener listener) {
        this.wordChangeListener = listener;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    /**
     * Highlights the first row whose label equals the given one; an unknown label leaves both the
     * selection and the display unchanged.
     */
    public void setTouchIndex(String letter) {
        for (int i = 0; i < currentWords.length; i++) {
            if (currentWords[i].equals(letter)) {
                selectedIndex = i;
                invalidate();
                return;
            }
        }
    }

    /**
     * 0 selects the ascending array; any other value selects the descending one.
     */
    public void setOrderModel(int orderModel) {
        if (orderModel == 0) { // asc
            currentWords = letters;
        } else { // desc
            currentWords = lettersDesc;
        }
        invalidate();
    }
}
