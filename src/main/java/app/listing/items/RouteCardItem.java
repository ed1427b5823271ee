/*
 * List row model holding a path, a width and height, and a number, all fixed at construction and
 * identified by row type 18.
 */
package app.listing.items;

import com.peltatec.oneticket.models.Path;
import ui.adapter.Row;

/**
 * One open-ticket route card (OpenTicketCardRowView_).
 */
public class RouteCardItem extends Row {

    public final Path path;
    public final int width;
    public final int height;
    public final int number;

    public RouteCardItem(Path path, int width, int height, int number) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.number = number;
    }

    @Override
    public int getType() {
        // Fixed row type; TicketItem returns 14, so each class keeps its own value.
        return 18;
    }
}
