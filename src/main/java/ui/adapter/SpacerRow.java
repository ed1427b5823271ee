package ui.adapter;

public final class SpacerRow extends Row {
	
	/**
	 * Passed to DimensionUtils.dpToPx each time the row is bound.
	 */
	public final float height;
	
	public SpacerRow(float height) {
		this.height = height;
	}
	
	@Override
	public int getType() {
		// Must stay -2 to match the case that creates SpacerRowWidget.
		return -2;
	}
	
}
