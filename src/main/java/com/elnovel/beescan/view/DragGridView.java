/*
 * A GridView whose items can be reordered by long-pressing and dragging them. dispatchTouchEvent
 * records the pressed item, snapshots it as a bitmap and schedules LongPressRunnable; if the
 * finger stays on the item for dragResponseMs, the runnable hides the item and floats a
 * translucent copy in its own window. onTouchEvent then moves that copy, asks the DragSortListener
 * adapter to move items whenever the finger enters another cell, and runs AutoScrollRunnable near
 * the top or bottom fifth of the grid. On release, the hidden item is shown again and the floating
 * copy is removed.
 */
package com.elnovel.beescan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import app.scan.overlay.DragSortListener;
import drag.SwapPreDrawListener;

import java.lang.reflect.Field;

/**
 * 可以拖拽的GridView
 */
public class DragGridView extends GridView {

    public int numColumns;
    public boolean autoColumns; // 是否已手动设置列数
    public int columnWidth; // 每列宽度
    public int verticalSpacing;
    public int horizontalSpacing;
    public ImageView dragImageView; // 被拖动的Item的截图
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams; // 截图悬浮窗的布局参数
    public int dragPosition; // 正被拖动的position
    public int downX; // 按下位置
    public int downY;
    public int statusBarHeight; // 状态栏高度
    public int itemOffsetX; // 按下点相对item左上角的偏移量
    public int itemOffsetY;
    public int rawOffsetX; // 触点屏幕到可见区域的偏移量
    public int rawOffsetY;
    public int upScrollBound; // GridView自动滑动的边界
    public int downScrollBound;
    public boolean isDragging = false; // 是否处于拖拽状态
    public View dragView = null; // 拖动的Item
    public Bitmap dragBitmap; // 拖动视图的Bitmap
    public Vibrator vibrator;
    public DragSortListener dragAdapter;
    /**
     * Checked before each swap in onTouchEvent; this class never assigns it.
     */
    public boolean canSwap = true;
    /**
     * Set only while dragging, and AutoScrollRunnable compares moveY against the scroll bounds;
     * the locals with the same names in dispatchTouchEvent do not update these fields.
     */
    public int moveX; // 移动的位置
    public int moveY;
    /**
     * A Handler created with no arguments binds to the looper of the thread that builds the view,
     * so both runnables run on that thread.
     */
    public Handler handler = new Handler(); // 处理拖拽动作
    public long dragResponseMs = 300; // 长按进入拖动的时间阀值
    public LongPressRunnable longPressTask = new LongPressRunnable();
    public AutoScrollRunnable autoScrollTask = new AutoScrollRunnable();

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // 生成震动对象
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 获取窗口对象
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // This local shadows the field and is copied into it on both branches below; when the top
        // of the visible frame is 0, the height is read by reflection from the platform's internal
        // dimen resource, and it stays 0 if that fails.
        int statusBarHeight = 0;
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.statusBarHeight = statusBarHeight;
        } else {
            this.statusBarHeight = statusBarHeight;
        }

        // 未手动设置列数时自动计算
        if (!autoColumns) {
            numColumns = -1;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // 按下时 初始化参数
        if (action == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
            
            // A press on empty space returns here, so neither the drag setup nor the long-press
            // timer happens.
            dragPosition = pointToPosition(downX, downY); // 根据按下的X,Y坐标获取所点击item的position
            if (dragPosition == AdapterView.INVALID_POSITION) {
                return super.dispatchTouchEvent(event);
            }
            // 延迟处理长按进入拖动状态
            handler.postDelayed(longPressTask, dragResponseMs);

            // Child indexes count from the first visible item, so the adapter position is shifted
            // by getFirstVisiblePosition.
            dragView = getChildAt(dragPosition - getFirstVisiblePosition());

            // itemOffset is the press point inside the item, and rawOffset is the gap from view to
            // screen coordinates. Example: a press at (120, 300) on an item whose top-left is
            // (100, 250), with raw Y 500, gives offsets (20, 50) and (0, 200), so the copy is
            // placed at x = 100 and y = 450 minus the status bar, keeping it under the finger.
            itemOffsetY = downY - dragView.getTop();
            itemOffsetX = downX - dragView.getLeft();
            rawOffsetY = (int) (event.getRawY() - downY);
            rawOffsetX = (int) (event.getRawX() - downX);
            // 按下时记录Grid顶部边界值和底部边界值
            upScrollBound = getHeight() / 5;
            downScrollBound = getHeight() * 4 / 5;
            // 从View上获取一个Bitmap
            dragView.setDrawingCacheEnabled(true);
            dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());
            dragView.destroyDrawingCache();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Releasing before dragResponseMs cancels the pending long press, so a quick tap never
            // starts a drag.
            handler.removeCallbacks(longPressTask); // 取消长按进入拖动
            handler.removeCallbacks(autoScrollTask); // 取消自动滚动

        } else if (action == MotionEvent.ACTION_MOVE) {
            int moveX = (int) event.getX();
            int moveY = (int) event.getY();
            if (dragView != null) {
                // 如果移除按下点的有效范围内 移除长按进入拖动状态
                int viewLeft = dragView.getLeft();
                int viewTop = dragView.getTop();
                // Sliding outside the pressed item before the delay ends cancels the drag, so
                // normal scrolling can take over.
                boolean inDrag = (moveX >= viewLeft && moveX <= viewLeft + dragView.getWidth()) &&
                        (moveY >= viewTop && moveY <= viewTop + dragView.getHeight());
                if (!inDrag) {
                    handler.removeCallbacks(longPressTask);
                }
            } else {
                handler.removeCallbacks(longPressTask);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Only an active drag with a floating copy takes over touches; otherwise the grid scrolls
        // and clicks as usual.
        if (isDragging && dragImageView != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    // 拖动item
                    windowParams.x = moveX - itemOffsetX + rawOffsetX;
                    windowParams.y = moveY - itemOffsetY + rawOffsetY - statusBarHeight;
                    windowManager.updateViewLayout(dragImageView, windowParams);
                    // 更新item位置
                    int dropPosition = pointToPosition(moveX, moveY);
                    if (dropPosition != dragPosition && dropPosition != INVALID_POSITION && canSwap) {
                        // SwapPreDrawListener moves dragPosition to the drop slot once the new
                        // order is laid out, so the next swap starts from where the item now is.
                        dragAdapter.moveItem(dragPosition, dropPosition);
                        dragAdapter.setHiddenPosition(dropPosition);
                        ViewTreeObserver ov = getViewTreeObserver();
                        ov.addOnPreDrawListener(new SwapPreDrawListener(this, ov, dropPosition));
                    }
                    // Removing before posting keeps a single pending scroll task instead of
                    // stacking one for each move event.
                    handler.removeCallbacks(autoScrollTask);
                    handler.post(autoScrollTask); // 自动滚动
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 显示隐藏的item
                    View view = getChildAt(dragPosition - getFirstVisiblePosition());
                    if (null != view) {
                        view.setVisibility(VISIBLE);
                    }
                    dragAdapter.setHiddenPosition(-1);
                    // remove截图
                    if (dragImageView != null) {
                        windowManager.removeView(dragImageView);
                        dragImageView = null;
                    }
                    // autoScrollTask is not removed here, because dispatchTouchEvent removes it on
                    // UP or CANCEL before passing the event on to this method.
                    isDragging = false;
                    break;
            }
            // Consuming every event during a drag keeps the grid from scrolling or firing clicks.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * GridView是否需要自动计算列数
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: width 1000, padding 40, columnWidth 300 and spacing 20 give gridWidth 960 and
        // colsPlusOne 3, and 900 + 40 = 940 fits, so 3 columns are used. With spacing 40, 900 + 80
        // = 980 does not fit, so 340 is subtracted to reach 640 and 2 columns are used.
        if (numColumns == -1) {
            if (columnWidth > 0) {
                int gridWidth = MeasureSpec.getSize(widthMeasureSpec);
                int horizontalPadding = getPaddingLeft() + getPaddingRight();
                gridWidth = Math.max(gridWidth - horizontalPadding, 0);
                int colsPlusOne = gridWidth / columnWidth;
                if (colsPlusOne > 0) {
                    int withPadding = columnWidth * colsPlusOne + horizontalSpacing * (colsPlusOne - 1);
                    for (int cols = colsPlusOne; ; cols--) {
                        if (cols == 1 || withPadding <= gridWidth) {
                            // Calling the superclass setter bypasses the override, so numColumns
                            // stays -1 and the count is computed again on each measure.
                            super.setNumColumns(cols);
                            break;
                        }
                        withPadding -= columnWidth + horizontalSpacing;
                    }
                } else {
                    super.setNumColumns(1);
                }
            } else {
                // With no column width set, the grid falls back to 2 columns.
                super.setNumColumns(2);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // onTouchEvent calls moveItem and setHiddenPosition on this adapter, which is why it must
        // implement DragSortListener.
        if (!(adapter instanceof DragSortListener)) {
            throw new IllegalStateException("the adapter must be implements DragSortListener");
        }
        dragAdapter = (DragSortListener) adapter;
    }

    /**
     * Runs after the hold delay and reads dragView, dragBitmap and the offsets captured on the
     * press, so it depends on dispatchTouchEvent having handled ACTION_DOWN first.
     */
    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            // 设置拖动状态
            isDragging = true;
            // 震动
            vibrator.vibrate(50);
            // 隐藏Item显示截图
            dragView.setVisibility(INVISIBLE);
            Bitmap bitmap = dragBitmap;
            int x = downX;
            int y = downY;
            windowParams = new WindowManager.LayoutParams();
            windowParams.format = PixelFormat.TRANSLUCENT; // 图片之外其他地方透明
            windowParams.gravity = Gravity.TOP | Gravity.LEFT;
            windowParams.x = x - itemOffsetX + rawOffsetX;
            windowParams.y = y - itemOffsetY + rawOffsetY - statusBarHeight;
            windowParams.alpha = 0.55f; // 透明度
            // 当视图占用空间大小大于父类指定的大小时，它本身的高度起作用
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // NOT_TOUCHABLE lets touches pass through the copy to the grid beneath it, which keeps
            // receiving the MOVE events that move the copy.
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

            dragImageView = new ImageView(getContext());
            dragImageView.setImageBitmap(bitmap);
            windowManager.addView(dragImageView, windowParams);
        }
    }

    /**
     * Reposts itself every 25 ms while the last finger Y is past a scroll bound, scrolling 20 px
     * down or up on each tick.
     */
    private class AutoScrollRunnable implements Runnable {
        @Override
        public void run() {
            int speed = 0;
            // Removing pending posts here does not stop this run; the checks below can still post
            // it again.
            if (getFirstVisiblePosition() == 0 || getLastVisiblePosition() == getCount() - 1) {
                handler.removeCallbacks(autoScrollTask);
            }
            if (moveY > downScrollBound) {
                speed = 20;
                handler.postDelayed(autoScrollTask, 25);
            } else if (moveY < upScrollBound) {
                speed = -20;
                handler.postDelayed(autoScrollTask, 25);
            } else {
                speed = 0;
                handler.removeCallbacks(autoScrollTask);
            }
            smoothScrollBy(speed, 10);
        }
    }

    /**
     * Affects later presses only, since the value is read when the long press is posted.
     */
    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMs = dragResponseMS;
    }

    /**
     * These overrides store width and spacing in fields because onMeasure needs them to compute
     * the column count.
     */
    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        this.columnWidth = columnWidth;
    }

    /**
     * Sets the space between two columns
     */
    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Sets the space between two rows
     */
    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        super.setVerticalSpacing(verticalSpacing);
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Sets the number of columns and marks them as set manually.
     */
    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // A fixed count replaces the -1 marker, so onMeasure stops computing columns.
        autoColumns = true;
        this.numColumns = numColumns;
    }

    // translates the view from (x, y) back to its place, both axes played together
    public static AnimatorSet createTranslationAnimator(View target, float x, float y) {
        // Nothing is started here; the caller must call start() on the returned set.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "translationX", x, 0.0F);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "translationY", y, 0.0F);
        AnimatorSet group = new AnimatorSet();
        group.playTogether(animatorX, animatorY);
        return group;
    }
}
