package items;

import com.peltatec.oneticket.models.Station;
import ui.adapter.Row;

/**
 * A station to pick (StationRowView_).
 */
public class SearchBarParams extends Row {

    public final Object owner;
    public Station station;
    public int iconRes;
    public boolean showIcon;
    public int position;
    /** 1 for the from field, else the to field. */
    public int direction;
    public boolean visible = true;

    public SearchBarParams(Object owner) {
        this.owner = owner;
    }

    @Override
    public int getType() {
        return 1;
    }
}
