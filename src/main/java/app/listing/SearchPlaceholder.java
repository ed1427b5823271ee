/*
 * Adds nothing to ListPresenter, so it behaves exactly like its parent.
 */
package app.listing;

public final class SearchPlaceholder extends ListPresenter {}
