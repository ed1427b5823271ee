/*
 * Keeps the RowWidget both as itemView and as a typed field, which spares casts when binding.
 */
package ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

public final class RowViewHolder extends RecyclerView.ViewHolder {
	
	public final RowWidget widget;
	
	public RowViewHolder(RowWidget itemView) {
		super(itemView);
		widget = itemView;
	}
	
}
