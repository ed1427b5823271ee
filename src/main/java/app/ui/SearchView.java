package app.ui;

/**
 * A search input that shows and clears its own validation error.
 */
public interface SearchView {
    String getQuery();

    void showError();

    void clearError();
}
