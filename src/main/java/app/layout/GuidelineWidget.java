/*
 * Layout widget of type 1 with a vertical default behaviour, an orientation of 1 and a position of
 * 0.
 */
package app.layout;

import style.Behaviour;

public final class GuidelineWidget extends LayoutWidget {

    public Behaviour behaviour = Behaviour.VERTICAL;

    public int orientation = 1;

    public int position = 0;

    // --- ctor ---
    
    public GuidelineWidget() {
        this.type = 1;
    }

} // class GuidelineWidget
