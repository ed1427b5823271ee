package wheel;

/**
 * Told when a wheel starts scrolling and when it settles on an item (fromIndex -> toIndex).
 */
public interface OnItemScrollListener {
    void onScrollStarted();

    void onItemScrolled(int fromIndex, int toIndex);
}
