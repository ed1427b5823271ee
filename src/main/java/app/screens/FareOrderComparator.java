/*
 * Supplies the sort key for fare type items: each item is cast to ApiService.FareType.Item and its
 * own order value is returned.
 */
package app.screens;

import com.peltatec.oneticket.api.ApiService;

import java.util.function.ToIntFunction;

public final class FareOrderComparator implements ToIntFunction {
    @Override
    public final int applyAsInt(Object obj) {
        ApiService.FareType.Item item = (ApiService.FareType.Item) obj;
        int defaultIndex = PathDetailFragment.DEFAULT_INDEX;
        return item.getOrder();
    }
}
