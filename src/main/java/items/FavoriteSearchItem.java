/*
 * Row pairing a saved search with a source object, both fixed at construction; getType tags it as
 * type 4.
 */
package items;

import com.peltatec.oneticket.models.FavoriteSearch;
import ui.adapter.Row;

/**
 * A saved search to run again (FavoriteSearchRow).
 */
public class FavoriteSearchItem extends Row {

    public final FavoriteSearch favoriteSearch;
    public final Object source;

    public FavoriteSearchItem(FavoriteSearch favoriteSearch, Object source) {
        this.favoriteSearch = favoriteSearch;
        this.source = source;
    }

    @Override
    public int getType() {
        return 4;
    }
}
