/*
 * Layout widget of type 2 with a behaviour, horizontal by default, and a margin starting at 0.
 */
package app.layout;

import style.Behaviour;

public final class BarrierWidget extends LayoutWidget {

    public Behaviour behaviour = Behaviour.HORIZONTAL;

    public int margin = 0;

    // --- ctor ---
    
    public BarrierWidget() {
        this.type = 2;
    }

} // class BarrierWidget
