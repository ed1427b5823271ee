package ui.adapter;

/**
 * getType selects which widget BaseRowAdapter.onCreateViewHolder builds for this row.
 */
public abstract class Row {
	
	/**
	 * @return The view type of this row
	 */
	public abstract int getType();
	
}
