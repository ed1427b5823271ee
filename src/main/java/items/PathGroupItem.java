package items;

import com.peltatec.oneticket.models.Path;
import ui.adapter.Row;

import java.util.ArrayList;

/**
 * Open-ticket route cards for the merged paths (OpenTicketsContainer).
 */
public class PathGroupItem extends Row {

    public final ArrayList<Path> paths;

    public PathGroupItem(ArrayList<Path> paths) {
        this.paths = paths;
    }

    @Override
    public int getType() {
        return 17;
    }
}
