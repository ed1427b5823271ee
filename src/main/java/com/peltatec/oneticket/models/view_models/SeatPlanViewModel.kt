/*
 * Holds the seat selection for a multi-wagon seat plan. The constructor builds the repository from
 * the response and the preselected seats, and keeps its own copy of the initial selection. It also
 * picks the first wagon with free seats as the selected wagon, falling back to the first wagon.
 * onClickSeat toggles a seat and caps the selection at numberOfSeatsToSelect by evicting the
 * oldest seat. onClickWagon and load push a wagon to the onWagonUpdate callback.
 * retrieveSelectedSeats returns copies of the selected seats together with their info strings.
 */
package com.peltatec.oneticket.models.view_models

import com.peltatec.oneticket.api.responses.SeatPlanResponse
import com.peltatec.oneticket.models.repositories.SeatPlanRepository
import com.peltatec.oneticket.models.seat_plan.Place
import com.peltatec.oneticket.models.seat_plan.SeatNumber
import com.peltatec.oneticket.models.seat_plan.SeatPlanFormat
import com.peltatec.oneticket.models.seat_plan.SeatStatus
import com.peltatec.oneticket.models.seat_plan.SelectedSeat
import com.peltatec.oneticket.models.seat_plan.Wagon
import com.peltatec.oneticket.models.seat_plan.WagonId

class SeatPlanViewModel(
    schemaData: SeatPlanResponse,
    numberOfSeatsToSelect: Int,
    private val onWagonUpdate: (Wagon) -> Unit,
    selectedSeats: Set<SelectedSeat>? = null,
) {
    companion object {
        private const val TAG = "MyTag"
    }

    private val repository: SeatPlanRepository
    val format: SeatPlanFormat
    val wagons: List<Wagon>
    private val selectedSeats: MutableSet<SelectedSeat>
    var selectedWagonId: WagonId? = null
        private set

    init {
        repository = SeatPlanRepository(schemaData, selectedSeats.orEmpty(), numberOfSeatsToSelect)
        format = schemaData.format
        wagons = repository.wagons
        // Copies each seat into a new set so that changes to the caller's set don't alter this
        // selection, and changes here don't alter the caller's.
        this.selectedSeats = when (selectedSeats) {
            null -> mutableSetOf()
            else -> selectedSeats.map { it.copy() }.toMutableSet()
        }
        val wagon = repository.wagonsWithFreeSeats.firstOrNull() ?: wagons.firstOrNull()
        selectedWagonId = wagon?.id
    }

    val wagonsWithFreeSeats: List<WagonId>
        get() = repository.wagonsWithFreeSeats.map { wagon -> wagon.id }

    val wagonsWithPreselectedSeats: List<WagonId>
        get() = repository.wagonsWithPreselectedSeats.map { wagon -> wagon.id }

    val wagonsWithSelectedSeats: List<WagonId>
        get() = selectedSeats.mapNotNull { repository.getWagon(it.wagonNumber)?.id }

    fun load() {
        // selectedWagonId is null only when the plan has no wagons at all.
        val id = selectedWagonId ?: return
        val wagon = repository.getWagon(id) ?: return
        onWagonUpdate(wagon)
    }

    fun onClickSeat(wagon: Wagon, seat: Place): Boolean {
        if (seat.status == SeatStatus.OCCUPIED) return false
        val selectedSeat = SelectedSeat(wagon.number, seat.number)
        if (selectedSeats.contains(selectedSeat)) {
            selectedSeats.remove(selectedSeat)
        } else {
            // At the cap, the set's first element is evicted; mutableSetOf and toMutableSet keep
            // insertion order, so this is the earliest-added seat. For example, with a cap of 2
            // and {A,B}, clicking C leaves {B,C}.
            if (selectedSeats.size >= repository.numberOfSeatsToSelect) {
                val firstSeat = selectedSeats.first()
                selectedSeats.remove(firstSeat)
            }
            selectedSeats.add(selectedSeat)
        }
        return true
    }

    fun onClickWagon(wagon: Wagon) {
        onWagonUpdate(wagon)
        selectedWagonId = wagon.id
    }

    fun retrieveSelectedSeats(): Pair<Set<SelectedSeat>, List<String>> {
        val result = selectedSeats.map { it.copy() }.toSet()
        // Each seat's info list is flattened into one list, and a seat the repository can't find
        // contributes nothing.
        val info = result.map { repository.getSeat(it)?.info.orEmpty() }.flatten()
        return Pair(result, info)
    }

    fun selectedSeats(wagon: Wagon): Set<SeatNumber> = selectedSeats
        .filter { it.wagonNumber == wagon.number }
        .map { it.seatNumber }
        .toSet()

    val areAllSeatsSelected: Boolean
        get() = repository.numberOfSeatsToSelect == selectedSeats.size
}
