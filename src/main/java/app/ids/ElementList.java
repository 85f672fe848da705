package app.ids;

/**
 * A styled run of elements with its line spacing.
 */
public class ElementList extends ElementContainer {
    public TextStyle style;
    public float lineSpacing;
    public float lineSpacingFactor;
    public Object extras;

    public ElementList() {
    }

    public ElementList(int capacity) {
        super(capacity);
    }

    public ElementList(Chunk chunk) {
        super.add(chunk);
    }

    /**
     * Takes the elements and the style of list.
     */
    public ElementList(ElementList list) {
        super.addAll(list);
        style = list.style;
        lineSpacing = list.lineSpacing;
        lineSpacingFactor = list.lineSpacingFactor;
        extras = list.extras;
    }

    /**
     * Adds the element as it is.
     */
    public void addNested(Element element) {
        super.add(element);
    }

    public void finish() {
    }

    /**
     * One line of the list is as high as its line spacing.
     */
    public float getHeight() {
        return getLineSpacing();
    }

    public float getLineSpacing() {
        return lineSpacing;
    }
}
