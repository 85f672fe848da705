package app.ids;

/**
 * A chunk drawn as a symbol.
 */
public class Symbol extends Chunk {
    public Symbol(String content) {
        super(content);
    }
}
