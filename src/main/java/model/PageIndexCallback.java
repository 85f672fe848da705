package model;

/**
 * Follows a snapping page list: scrolling starts, then it settles on a page.
 */
public interface PageIndexCallback {
    void onScrollStarted();

    void onPageChanged(int position);
}
