/*
 * Reacts to the end of a bike reservation search by reading the response the owning fragment holds
 * in data, pruning it in one mode, choosing a default option and compartment, and refreshing the
 * fragment's views. An error clears data instead, so a later result falls through to the empty
 * defaults. The callback receives no result value; all state it reads and writes lives on the
 * owner.
 */
package app.screens;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.ReservationSearchResponse;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.network.DelegatingListener;
import com.peltatec.oneticket.utils.ResultCallback;
import app.utils.BikeReservationUtils;
import kotlin.collections.CollectionsKt;

public final class ReservationSearchCallback2 implements DelegatingListener.ErrorListener,
    ResultCallback<Void> {

  private final BicycleReservationFragment owner;

  public ReservationSearchCallback2(BicycleReservationFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onError(int errorCode, int reservationId, String errorMsg) {
    owner.data = null;
  }

  @Override
  public final void onResult2(Void result) {
    final ReservationSearchResponse response = owner.data;
    // in this mode options offering only luggage compartments are dropped
    if (owner.mode == 1 && response != null) {
      // A set keeps an option listed once even if several of its compartments are luggage, and
      // removal waits until the loop ends so the options list is not changed while it is being
      // walked.
      final Set<ReservationSearchResponse.Option> luggageOptions = new LinkedHashSet<>();
      for (ReservationSearchResponse.Option option : owner.data.getOptions()) {
        for (Number number : (List<Number>) (List) BikeReservationUtils.getCompartments(option, owner.getContext(), owner.getTrain())) {
          // The test is made per compartment, so one luggage compartment is enough to put the
          // option in the set.
          if (ApiService.BikeCompartments.isLuggage(number.intValue())) {
            luggageOptions.add(option);
          }
        }
      }
      owner.data.getOptions().removeAll(luggageOptions);
    }

    // selectedOption is only the response's auto-selected option, possibly null; the first option
    // below serves only to derive a compartment.
    owner.selectedOption = owner.data != null ? owner.data.getAutoSelectedOption() : null;
    if (owner.data != null) {
      final List<ReservationSearchResponse.Option> options = owner.data.getOptions();
      if (!options.isEmpty()) {
        final ReservationSearchResponse.Option autoSelectedOption = owner.data.getAutoSelectedOption();
        final List<ReservationSearchResponse.Option> allOptions = owner.data.getOptions();
        ReservationSearchResponse.Option firstOption = null;
        if (allOptions != null) {
          firstOption = CollectionsKt.firstOrNull(allOptions);
        }
        Objects.requireNonNull(firstOption);
        // Example: no auto-selected option and a first option with compartments [3, 5] give
        // selectedCompartment 3 while selectedOption stays null.
        final List compartments = BikeReservationUtils.getCompartments(
            autoSelectedOption == null ? firstOption : autoSelectedOption, owner.getContext(), owner.getTrain());
        if (!compartments.isEmpty()) {
          owner.selectedCompartment = ((Number) CollectionsKt.first(compartments)).intValue();
        } else {
          // 6 is the fallback compartment whenever none can be derived, here and in both empty
          // branches below.
          owner.selectedCompartment = 6;
        }
      } else {
        owner.selectedOption = null;
        owner.selectedCompartment = 6;
      }
    } else {
      owner.selectedOption = null;
      owner.selectedCompartment = 6;
    }

    // The three refreshes run last, after both selections are final, so each view reads the same
    // settled state.
    owner.refreshOptions();
    owner.refreshCompartments();
    owner.refreshSummary();
  }
}
