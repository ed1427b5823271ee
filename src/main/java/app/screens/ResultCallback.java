package app.screens;

import android.util.Log;
import android.util.Pair;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.api.responses.RawJson;
import com.peltatec.oneticket.api.responses.ReservationSearchResponse;
import app.data.ApiHelper;

import cz.cendis.oneticket.R;

import app.events.PricesUpdatedEvent;
import app.network.RequestManager;
/* Imports of the parts left out of the build below:
import dialogs.BottomSheet;
import managers.CodelistRepository;
import managers.CodelistStorage;
*/

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * kind selects how primary and secondary are read: 0 reservation options, 1 codelists, 2 price
 * table, anything else the network pass prices of a SearchResultsFragment.
 */
public final class ResultCallback implements com.peltatec.oneticket.utils.ResultCallback /* , ApiHelper.ResultListener,
    u5.a_2 */
{
    public final Object secondary;

    public final int kind;
    public final Object primary;

    public ResultCallback(
        int kind, Object primary, Object secondary)
    {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /* Left out of the build: these parts have no caller in the first commit and need classes that
       exist nowhere (a discount-confirm sheet, Firebase Remote Config internals), like kinds 0 to 2
       below (a reservation search screen, the code-list stores, a price table).
    @Override
    public final void onResult(Object obj)
    {
        TicketsFragment fragment = (TicketsFragment) primary;
        BottomSheet bottomSheet = (BottomSheet) secondary;
        String key = (String)obj;

        bottomSheet.show(R.string.scanner_bottom_sheet_discount_valid_title,
            R.drawable.ico_24_checkbox_on,
            R.string.scanner_bottom_sheet_discount_valid_hint,
            R.string.gen_ok,
            null,
            new DiscountConfirmCallback(fragment));
    }

    @Override
    public final Object f(u5.i_2 payload) {
        return ((com.google.firebase.remoteconfig.internal.b_2)primary).b(0L, payload, (Map)secondary);
    }
    */

    @Override
    public final void onResult2(Object o)
    {
        // Shared position counter. Batch results must come in the same order as the list they are
        // paired with.
        int index = 0;
        switch (kind)
        {
            /* Kinds 0 to 2, left out of the build (see above):
            case 0:
            {
                final ReservationSearchResponse data = (ReservationSearchResponse)primary;
                final ReservationSearchFragment context = (ReservationSearchFragment)secondary;
                final List<RequestManager.BatchItem> responses = (List<RequestManager.BatchItem>)o;

                for (final RequestManager.BatchItem response : responses)
                {
                    // A result without data is skipped, but index still advances so later results
                    // stay on their own option. Example: [r0, null, r2] stores option0→r0 and
                    // option2→r2.
                    if (response.data != null) {
                        final ReservationSearchResponse.Option option = (ReservationSearchResponse.Option)data.getOptions().get(index);
                        final HashMap map = context.optionResults;
                        map.put(option, response.data);
                    }

                    index++;
                }

                context.showResults();

                return;
            }

            case 1:
            {
                final BaseHomeFragment fragment = (BaseHomeFragment)primary;
                final List codelists = (List)secondary;
                for (final RequestManager.BatchItem response : (List<RequestManager.BatchItem>)o) {
                    // A failed write is only logged, and the loop goes on with the next codelist.
                    try {
                        File file = CodelistStorage.getFile(fragment.o(), ((ApiService.Codelist)codelists.get(index)).getClass());
                        FileOutputStream stream = new FileOutputStream(file);
                        stream.write(((RawJson)response.data).getPayload().getBytes());
                        stream.close();
                        Log.i("Home", "save codelist " + file.getName());
                    } catch (Exception e) {
                        Log.e("Home", "", e);
                    }
                    index++;
                }
                // The stores are reloaded once, after every file has been written.
                final CodelistStorage codelistStorage = fragment.codelistStorage;
                codelistStorage.reload(ApiService.FareType.class);
                codelistStorage.reload(ApiService.BikeCompartments.class);
                final CodelistRepository codelistRepository = fragment.codelistRepository;
                codelistRepository.reload(ApiService.BikeTypes.class);
                codelistRepository.reload(ApiService.BikeCompartments.class);
                codelistRepository.reload(ApiService.BikeCompartmentGroups.class);
                codelistRepository.reload(ApiService.FareType.class);

                return;
            }

            case 2:
            {
                final SearchResultsFragment fragment = (SearchResultsFragment)this.primary;
                final Map map = (Map)this.secondary;
                for (final RequestManager.BatchItem response : (List<RequestManager.BatchItem>)o) {
                    // Each result's tag maps to a (row, column) pair. For example, a tag mapped to
                    // (3, 1) stores its response at prices[3][1].
                    final Pair pair = (Pair)map.get(response.tag);
                    final Integer n = (Integer)pair.first;
                    final Integer n2 = (Integer)pair.second;
                    final PriceResponse data2 = (PriceResponse)response.data;
                    final HashMap<Integer, HashMap<Integer, PriceResponse>> n3 = fragment.priceTable.prices;
                    HashMap<Integer, PriceResponse> value;
                    // The inner map for a row is created on its first price.
                    if ((value = n3.get(n)) == null) {
                        value = new HashMap<Integer, PriceResponse>();
                        n3.put(n, value);
                    }
                    // Stored even when data2 is null.
                    value.put(n2, data2);
                }
                fragment.updatePrices();

                return;
            }
            */

            default:
            {
                final SearchResultsFragment fragment = (SearchResultsFragment)this.primary;
                final List priceTypes = (List)this.secondary;
                for (final RequestManager.BatchItem response2 : (List<RequestManager.BatchItem>)o) {
                    if (response2.data != null) {
                        // Only results with data are cached. index still advances so each price
                        // stays aligned with its price type.
                        fragment.networkPassRepository.putRate((Integer)priceTypes.get(index), 1, fragment.searchParams.getWhen(), ((PriceResponse)response2.data).getPrice());
                    }
                    ++index;
                }
                // Posted once after the loop, even if nothing was cached.
                fragment.eventBus.post(new PricesUpdatedEvent());
                return;
            }
        }
    }
}
