package items;

import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;
import app.ui.CollectionUtils;
import ui.adapter.Row;

/**
 * One train of a path, or the closing row after the last (TransferStationRow).
 */
public class TrainItem2 extends Row {

    public final String ticketId;
    public final Train train;
    public final boolean last;
    public final int stationCount;
    public TrainItem trainItem;
    public final int index;

    public TrainItem2(String ticketId, Train train, boolean last, int count, int index) {
        this.ticketId = ticketId;
        this.train = train;
        this.last = last;
        this.stationCount = count;
        this.index = index;
        // The stop this row shows: where the train is boarded, or, on the closing row, where it ends.
        this.trainItem = last ? CollectionUtils.lastOrNull(train.getActiveItems()) : CollectionUtils.firstOrNull(train.getActiveItems());
    }

    @Override
    public int getType() {
        return 15;
    }
}
