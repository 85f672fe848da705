package app.ids;

/**
 * A chunk placed at an offset.
 */
public class Text extends Chunk {
    public float offsetX;
    public float offsetY;

    public Text(String content) {
        super(content);
    }
}
