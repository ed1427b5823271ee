package app.listing;

import ui.adapter.BaseRowAdapter;

/**
 * Common base for list presenters. Each one builds its rows and passes them to setRows.
 */
abstract public class ListPresenter extends BaseRowAdapter {

    /** The builders collect their rows in a List; the adapter keeps an ArrayList. */
    public final void setItems(java.util.List rows) {
        setRows(rows instanceof java.util.ArrayList ? (java.util.ArrayList) rows : new java.util.ArrayList(rows));
    }
}
