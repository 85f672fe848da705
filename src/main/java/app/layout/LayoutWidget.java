package app.layout;

/**
 * The type field tells subclasses apart: 0 base, 1 guideline, 2 barrier.
 */
public class LayoutWidget {
    
    // widget type
    
    public int type = 0;

} // class LayoutWidget
