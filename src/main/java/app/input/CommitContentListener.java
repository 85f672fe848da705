package app.input;

/**
 * Takes content that an input method commits.
 */
public interface CommitContentListener {
}
