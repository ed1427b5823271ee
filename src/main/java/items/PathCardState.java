package items;

import com.peltatec.oneticket.models.Path;
import ui.adapter.Row;

/**
 * One search-result path card (PathCardView).
 */
public class PathCardState extends Row {

    /** The flows of PathCardView's tap, in the order of its cases. */
    public enum Flow {
        MAP, SELECT, RESERVATION, NETWORK_RESERVATION, DOGS, BIKES
    }

    public final Path path;
    public final int pathColor;
    public final String highlightedPathId;
    public final int padding;
    public final boolean compact;
    /** Id of the ticket whose paths are picked (flows 2 to 5). */
    public final String ticketId;
    /** What a tap does, by ordinal: 0 map, 1 select, 2 and 3 reservation, 4 dogs, 5 bikes. */
    public Enum<?> flow;
    public int index;
    public boolean hideTimes;

    public PathCardState(Path path, int pathColor, String highlightedPathId, int padding, boolean compact) {
        this.path = path;
        this.pathColor = pathColor;
        this.highlightedPathId = highlightedPathId;
        this.padding = padding;
        // the results screen's mode sets padding to the flow's ordinal plus one (1 for a plain search)
        this.flow = Flow.values()[padding - 1];
        this.compact = compact;
        this.ticketId = highlightedPathId;
    }

    public PathCardState(Path path, int pathColor, int padding, boolean compact) {
        this(path, pathColor, null, padding, compact);
    }

    @Override
    public int getType() {
        return 3;
    }
}
