package drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shows one of its children at a time; the children live in a shareable ContainerState.
 */
public abstract class DrawableContainerBase extends Drawable {
    public ContainerState containerState;
    public int curIndex = -1;
    public Drawable currentDrawable;
    public Drawable lastDrawable;

    public void setConstantState(ContainerState constantState) {
        containerState = constantState;
    }

    public abstract ContainerState newConstantState();

    /**
     * Gives a child this drawable's state, level, bounds and visibility before it is shown.
     */
    public void initializeDrawableForDisplay(Drawable drawable) {
        drawable.setState(getState());
        drawable.setLevel(getLevel());
        drawable.setBounds(getBounds());
        drawable.setVisible(isVisible(), true);
    }

    /**
     * Shows child index, or none for an index out of range; true when the shown child changed.
     */
    public boolean selectDrawable(int index) {
        if (index == curIndex) {
            return false;
        }
        lastDrawable = currentDrawable;
        if (index >= 0 && index < containerState.childCount) {
            curIndex = index;
            currentDrawable = containerState.getChild(index);
            if (currentDrawable != null) {
                initializeDrawableForDisplay(currentDrawable);
            }
        } else {
            curIndex = -1;
            currentDrawable = null;
        }
        invalidateSelf();
        return true;
    }

    @Override
    public boolean onStateChange(int[] state) {
        return currentDrawable != null && currentDrawable.setState(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (currentDrawable != null) {
            currentDrawable.setBounds(bounds);
        }
    }

    /**
     * Gives this drawable a state of its own, so changes no longer reach drawables sharing the old
     * one.
     */
    @Override
    public Drawable mutate() {
        setConstantState(newConstantState());
        return this;
    }

    @Override
    public ConstantState getConstantState() {
        return containerState;
    }

    @Override
    public void draw(Canvas canvas) {
        if (currentDrawable != null) {
            currentDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (currentDrawable != null) {
            currentDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (currentDrawable != null) {
            currentDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return currentDrawable != null ? currentDrawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    public abstract static class ContainerState extends ConstantState {
        public final DrawableContainerBase owner;
        public Drawable[] children;
        public int childCount;

        /**
         * Copies the children of orig, or makes room for ten when there is none.
         */
        public ContainerState(ContainerState orig, DrawableContainerBase owner, Resources res) {
            this.owner = owner;
            if (orig != null) {
                children = orig.children.clone();
                childCount = orig.childCount;
            } else {
                children = new Drawable[10];
            }
        }

        public Drawable getChild(int index) {
            return children[index];
        }

        /**
         * Lets a subclass stop sharing its per-child arrays.
         */
        public void cloneStateSets() {
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
