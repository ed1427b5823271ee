/*
 * Mutable row for one fare, filled field by field after construction; getType tags it as type 8.
 */
package items;

import ui.adapter.Row;

/**
 * One fare with its quantity (PassengerRowView).
 */
public class FareItem extends Row {

    public int type;
    public int quantity;
    public boolean locked;
    public boolean longHint;
    public boolean editable;
    public String priceText;

    @Override
    public int getType() {
        return 8;
    }
}
