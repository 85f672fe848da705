/*
 * Holds mutable layout state: origin and scale values that turn integer coordinates into relative
 * floats, chain styles, behaviours, a priority and a child widget list. The copy constructor and
 * copyFrom copy field by field, so a copy shares its stack, list, bounds, guideline, barrier and
 * chains objects with its source.
 */
package app.layout;

import geometry.Bounds;

import java.util.ArrayList;
import java.util.Stack;

import style.Behaviour;

public final class LayoutState {
    
    public Bounds bounds;
    
    public Stack<LayoutState> widgetStack;

    public ArrayList<LayoutWidget> children;

    public int originX;
    public int originY;
    
    public float scaleX;
    public float scaleY;

    /**
     * Used as float divisors by toRelativeX and toRelativeY; the default constructor leaves them
     * at 0, which gives infinite or NaN results rather than an exception.
     */
    public int scaleDenominator;
    public int scaleHeight;

    public int horizontalChainStyle = 2;
    public int verticalChainStyle = 1;

    public int left;
    
    public Behaviour horizontalBehaviour = Behaviour.HORIZONTAL;
    public Behaviour verticalBehaviour = Behaviour.VERTICAL;

    public int priority = 1;
    
    public Chains chains;
    
    public BarrierWidget barrier;
    
    public GuidelineWidget guideline;

    // --- ctor ---

    public LayoutState() {
        widgetStack = new Stack<LayoutState>();
        children = new ArrayList<LayoutWidget>();
        bounds = new Bounds(0, 0, 1, 0);
        guideline = new GuidelineWidget();
        barrier = new BarrierWidget();
        chains = new Chains();
    }

    public LayoutState(LayoutState state) {
        // Delegates to copyFrom, so a null state throws NullPointerException.
        this.copyFrom(state);
    }
    
    public final void copyFrom(LayoutState state) {
        this.widgetStack = state.widgetStack;
        this.children = state.children;
        this.bounds = state.bounds;
        this.guideline = state.guideline;
        this.barrier = state.barrier;
        this.chains = state.chains;
        this.horizontalBehaviour = state.horizontalBehaviour;
        this.verticalBehaviour = state.verticalBehaviour;
        this.horizontalChainStyle = state.horizontalChainStyle;
        this.verticalChainStyle = state.verticalChainStyle;
        this.left = state.left;
        this.priority = state.priority;
        
        this.originX = state.originX;
        this.originY = state.originY;
        this.scaleDenominator = state.scaleDenominator;
        this.scaleHeight = state.scaleHeight;
        this.scaleX = state.scaleX;
        this.scaleY = state.scaleY;
    }

    public final float toRelativeX(int coord) {
        // Example: with originX 50, scaleX 2 and scaleDenominator 100, coord 150 maps to (100 * 2)
        // / 100 = 2.0.
        return (((float) coord - originX)* scaleX) / scaleDenominator;
    }

    public final float toRelativeY(int coord) {
        // Flips the Y axis: with originY 0, scaleHeight 100 and scaleY 2, coord 0 gives 2.0, coord
        // 25 gives 1.5 and coord 100 gives 0.
        return (1f - ((float) coord - originY)/scaleHeight)* scaleY;
    }

    // reuses the first free slot before appending
    public final void addWidget(LayoutWidget widget) {
        // For children [a, null, b], the widget lands at index 1 and the size stays 3.
        for (int i=0; i < children.size(); i++) {
            if (children.get(i) == null) {
                children.set(i, widget);
                return;
            }
        }
        children.add(widget);
    }

} // class LayoutState
