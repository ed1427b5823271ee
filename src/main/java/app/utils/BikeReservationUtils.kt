package app.utils

import android.content.Context
import com.peltatec.oneticket.api.responses.ReservationSearchResponse
import com.peltatec.oneticket.models.Train

object BikeReservationUtils {

    /**
     * The bicycle compartments an option offers on this train: the option's own compartments
     * that the train's line also has (all of them when the line tells none), without NO_BIKE.
     */
    @JvmStatic
    fun getCompartments(option: ReservationSearchResponse.Option, context: Context?, train: Train?): List<Int> {
        val lineCompartments = train?.line?.bikeCompartments.orEmpty()
        return option.bikeCompartments.orEmpty().filter {
            it != com.peltatec.oneticket.api.ApiService.BikeCompartments.NO_BIKE &&
                    (lineCompartments.isEmpty() || lineCompartments.contains(it))
        }
    }
}
