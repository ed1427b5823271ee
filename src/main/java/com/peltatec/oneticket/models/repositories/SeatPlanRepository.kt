/*
 * Builds fixed seat-plan wagon models from a seat plan response and answers lookups over them. The
 * constructor hands the response's format, data mode and wagons, plus the already selected seats,
 * to Transform, which picks one of three converters. Each converter gives every wagon an id equal
 * to its list position and reports a seat as FREE when it is in the selected set, whatever the
 * response said. The getters and filters then only search this list, and the two filtered
 * properties are recomputed on each read.
 */
package com.peltatec.oneticket.models.repositories

import com.peltatec.oneticket.api.responses.SeatPlanResponse
import com.peltatec.oneticket.models.seat_plan.Place
import com.peltatec.oneticket.models.seat_plan.PlaceBitmap
import com.peltatec.oneticket.models.seat_plan.PlaceSvg
import com.peltatec.oneticket.models.seat_plan.SeatNumber
import com.peltatec.oneticket.models.seat_plan.SeatPlanDataMode
import com.peltatec.oneticket.models.seat_plan.SeatPlanFormat
import com.peltatec.oneticket.models.seat_plan.SeatStatus
import com.peltatec.oneticket.models.seat_plan.SelectedSeat
import com.peltatec.oneticket.models.seat_plan.Wagon
import com.peltatec.oneticket.models.seat_plan.WagonApi
import com.peltatec.oneticket.models.seat_plan.WagonBitmap
import com.peltatec.oneticket.models.seat_plan.WagonId
import com.peltatec.oneticket.models.seat_plan.WagonNumber
import com.peltatec.oneticket.models.seat_plan.WagonSvg
import com.peltatec.oneticket.models.seat_plan.WagonSvgBase64
import com.peltatec.oneticket.models.seat_plan.WagonSvgUrl

/**
 * @param schemaData seat plan data the wagons are built from
 * @param numberOfSeatsToSelect number of seats to select
 */
class SeatPlanRepository(
    schemaData: SeatPlanResponse,
    private val selectedSeats: Set<SelectedSeat>,
    val numberOfSeatsToSelect: Int
) {
    val wagons: List<Wagon>

    init {
        // Construction fails with NotImplementedError for any format and data mode pair other than
        // PNG/BASE64, SVG/LINK or SVG/BASE64.
        wagons = Transform.wagons(
            format = schemaData.format,
            dataMode = schemaData.dataMode,
            wagons = schemaData.wagons,
            selectedSeats = selectedSeats
        )
    }

    /**
     * Looks up the wagon by number first, then the seat by number inside it, returning null if
     * either is missing; with repeated numbers the first match wins.
     */
    fun getSeat(selectedSeat: SelectedSeat): Place? {
        val wagon = wagons.firstOrNull { it.number == selectedSeat.wagonNumber } ?: return null
        return wagon.places.firstOrNull { it.number == selectedSeat.seatNumber }
    }

    /**
     * Ids are list indexes assigned by Transform, so WagonId(2) finds the third wagon.
     */
    fun getWagon(wagonId: WagonId) = wagons.firstOrNull { it.id == wagonId }

    fun getWagon(wagonNumber: WagonNumber) = wagons.firstOrNull { it.number == wagonNumber }

    val wagonsWithFreeSeats: List<Wagon> get() = wagons.filter { wagon ->
        wagon.places.any { it.status == SeatStatus.FREE }
    }

    val wagonsWithPreselectedSeats: List<Wagon> get() = wagons.filter { wagon ->
        wagon.places.any {
            // Matches only seats that are both FREE and equal to an entry in selectedSeats; since
            // Transform already reported selected seats as FREE, the status check rarely excludes
            // them.
            it.status == SeatStatus.FREE && selectedSeats.contains(SelectedSeat(wagon, it))
        }
    }

    object Transform {
        /**
         * Converter for PNG images sent as base64; wagon.data is kept as the image, and each
         * wagon's id is its index in the response list.
         */
        private fun wagonsBitmapBase64(wagons: List<WagonApi>, selectedSeats: Set<SelectedSeat>) = wagons.mapIndexed { index, wagon ->
            WagonBitmap(
                WagonNumber(wagon.number),
                direction = wagon.direction,
                places = wagon.places.mapNotNull { place ->
                    val isSelected = selectedSeats.contains(SelectedSeat(wagon, place))
                    // The elvis return@mapNotNull drops a seat with null coordinates, e.g. a wagon
                    // of 10 seats where 2 lack coordinates yields 8 places; null info becomes an
                    // empty list.
                    PlaceBitmap(
                        number = SeatNumber(place.number),
                        status = if (isSelected) SeatStatus.FREE else place.status,
                        classPlace = place.classPlace,
                        info = place.info ?: emptyList(),
                        coordinates = place.coordinates ?: return@mapNotNull null
                    )
                },
                base64bitmap = wagon.data,
                id = WagonId(index)
            )
        }

        /**
         * Same mapping as the bitmap converter but keeps every seat, with no coordinates, and
         * stores wagon.data as base64 SVG.
         */
        private fun wagonsSvgBase64(wagons: List<WagonApi>, selectedSeats: Set<SelectedSeat>) = wagons.mapIndexed { index, wagon ->
            WagonSvgBase64(
                number = WagonNumber(wagon.number),
                direction = wagon.direction,
                places = wagon.places.map { place ->
                    val isSelected = selectedSeats.contains(SelectedSeat(wagon, place))
                    PlaceSvg(
                        number = SeatNumber(place.number),
                        status = if (isSelected) SeatStatus.FREE else place.status,
                        classPlace = place.classPlace,
                        info = place.info ?: emptyList()
                    )
                },
                base64svg = wagon.data,
                id = WagonId(index)
            )
        }

        /**
         * Same mapping as the SVG base64 converter, except wagon.data is stored as the URL of the
         * SVG.
         */
        private fun wagonsSvgUrl(wagons: List<WagonApi>, selectedSeats: Set<SelectedSeat>): List<WagonSvg> = wagons.mapIndexed { index, wagon ->
            WagonSvgUrl(
                number = WagonNumber(wagon.number),
                direction = wagon.direction,
                places = wagon.places.map { place ->
                    val isSelected = selectedSeats.contains(SelectedSeat(wagon, place))
                    PlaceSvg(
                        number = SeatNumber(place.number),
                        status = if (isSelected) SeatStatus.FREE else place.status,
                        classPlace = place.classPlace,
                        info = place.info ?: emptyList()
                    )
                },
                url = wagon.data,
                id = WagonId(index)
            )
        }

        /**
         * Chooses the converter from the format and data mode pair; PNG with LINK falls to the
         * else branch.
         */
        fun wagons(format: SeatPlanFormat, dataMode: SeatPlanDataMode, wagons: List<WagonApi>, selectedSeats: Set<SelectedSeat>): List<Wagon> {
            return when {
                format == SeatPlanFormat.PNG && dataMode == SeatPlanDataMode.BASE64 -> {
                    wagonsBitmapBase64(wagons, selectedSeats)
                }
                format == SeatPlanFormat.SVG && dataMode == SeatPlanDataMode.LINK -> {
                    wagonsSvgUrl(wagons, selectedSeats)
                }
                format == SeatPlanFormat.SVG && dataMode == SeatPlanDataMode.BASE64 -> {
                    wagonsSvgBase64(wagons, selectedSeats)
                }
                else -> {
                    throw NotImplementedError("Wagon response format:$format, mode:$dataMode was not implemented.")
                }
            }
        }
    }

}
