package drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elnovel.beescan.view.DragGridView;

/**
 * Runs once, on the first frame after DragGridView moved its dragged item to dropPosition: the
 * cells between the old and the new slot have each shifted by one, so each slides in from the
 * place of its neighbour. No further swap starts until the slide ends, and the drag then goes on
 * from dropPosition.
 */
public final class SwapPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final DragGridView grid;
    public final ViewTreeObserver observer;
    public final int dropPosition;

    public SwapPreDrawListener(DragGridView grid, ViewTreeObserver observer, int dropPosition) {
        this.grid = grid;
        this.observer = observer;
        this.dropPosition = dropPosition;
    }

    @Override
    public boolean onPreDraw() {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        int from = grid.dragPosition;
        int step = from < dropPosition ? 1 : -1;
        int first = grid.getFirstVisiblePosition();
        AnimatorSet slides = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        // The item now at p came from p + step.
        for (int p = from; p != dropPosition; p += step) {
            View cell = grid.getChildAt(p - first);
            View oldPlace = grid.getChildAt(p + step - first);
            if (cell == null || oldPlace == null) {
                continue;
            }
            AnimatorSet slide = DragGridView.createTranslationAnimator(cell,
                    oldPlace.getLeft() - cell.getLeft(), oldPlace.getTop() - cell.getTop());
            builder = builder == null ? slides.play(slide) : builder.with(slide);
        }
        grid.dragPosition = dropPosition;
        if (builder != null) {
            grid.canSwap = false;
            slides.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    grid.canSwap = true;
                }
            });
            slides.start();
        }
        return true;
    }
}
