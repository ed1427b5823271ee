/*
 * Builds one TrainItem2 row per train of a path plus a closing row flagged true that reuses the
 * last train, all tagged with pathId.
 */
package app.listing;

import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Train;

import app.ui.CollectionUtils;

import items.TrainItem2;

import java.util.ArrayList;
import java.util.List;

public final class TrainListBuilder extends ListPresenter {
    public final void buildTrainItems(String pathId, Path path) {

        List items = new ArrayList<>();

        // count includes the closing row: with 3 trains, rows get indexes 0 to 2 and the closing
        // row index 3, each with count 4.
        int count = path.getTrains().size() + 1;
        int i = 0;
        for (Train train : path.getTrains()) {
            items.add(new TrainItem2(pathId, train, false, count, i++));
        }
        Train lastTrain = CollectionUtils.lastOrNull(path.getTrains());
        items.add(new TrainItem2(pathId, lastTrain, true, count, i));
        setItems(items);
    }
}
