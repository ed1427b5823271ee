package app.listing;

import ui.adapter.BaseRowAdapter;

/**
 * Common base for list presenters. Each one builds its rows and passes them to setRows.
 */
abstract public class ListPresenter extends BaseRowAdapter {
}
