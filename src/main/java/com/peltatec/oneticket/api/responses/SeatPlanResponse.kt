/*
 * Holds a seat plan reply with its format, data mode, wagons and optional SVG and PNG selection
 * templates, and writes it to and reads it from an Android Parcel by hand. writeToParcel and
 * createFromParcel must keep one field order: enum names, then a wagon count and the wagons, then
 * for each template list a presence flag and, if present, a count and its items.
 */
package com.peltatec.oneticket.api.responses

import android.os.Parcel
import android.os.Parcelable
import com.peltatec.oneticket.models.seat_plan.SeatPlanDataMode
import com.peltatec.oneticket.models.seat_plan.SeatPlanFormat
import com.peltatec.oneticket.models.seat_plan.SelectionTemplate
import com.peltatec.oneticket.models.seat_plan.WagonApi
import kotlinx.parcelize.parcelableCreator

data class SeatPlanResponse(
    val format: SeatPlanFormat,
    val dataMode: SeatPlanDataMode,
    val wagons: List<WagonApi>,
    val selectionSvgTemplate: List<SelectionTemplate>?,
    val selectionPngTemplate: List<SelectionTemplate>?
) : Parcelable {

    /**
     * Only the list matching the format is returned; with PNG format and only an SVG list, this is
     * null.
     */
    val template: List<SelectionTemplate>?
        get() = when (format) {
            SeatPlanFormat.PNG -> selectionPngTemplate
            SeatPlanFormat.SVG -> selectionSvgTemplate
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(format.name)
        out.writeString(dataMode.name)

        // The count goes before the items so the reader knows how many wagons to read.
        out.writeInt(wagons.size)

        for (wagon in wagons) {
            wagon.writeToParcel(out, flags)
        }

        // Flag 0 marks null; an empty list writes 1 then 0, so null and empty stay distinct.
        if (selectionSvgTemplate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)

            out.writeInt(selectionSvgTemplate.size)
            for (selection in selectionSvgTemplate) {
                selection.writeToParcel(out, flags)
            }
        }

        if (selectionPngTemplate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)

            out.writeInt(selectionPngTemplate.size)
            for (selection in selectionPngTemplate) {
                selection.writeToParcel(out, flags)
            }
        }

    }

    companion object {
        @[JvmField Suppress("unused")]
        val CREATOR: Parcelable.Creator<SeatPlanResponse> = Creator()
    }

    class Creator : Parcelable.Creator<SeatPlanResponse> {
        override fun createFromParcel(parcel: Parcel): SeatPlanResponse {
            // valueOf throws on a name that is not a constant, and !! throws on a null string.
            val format = SeatPlanFormat.valueOf(parcel.readString()!!)
            val dataMode = SeatPlanDataMode.valueOf(parcel.readString()!!)

            val wagonCount = parcel.readInt()
            // Each wagon is read through the creator of WagonApi, in write order.
            val wagons = MutableList(wagonCount) { parcelableCreator<WagonApi>().createFromParcel(parcel) }

            // Flag 0 gives null; any other value reads a count and that many items.
            val selectionSvgTemplate: MutableList<SelectionTemplate>? = if (parcel.readInt() == 0) {
                null
            } else {
                val selectionCount = parcel.readInt()
                MutableList(selectionCount) { parcelableCreator<SelectionTemplate>().createFromParcel(parcel) }
            }

            // The PNG block must be read after the SVG block to match the write order.
            val selectionPngTemplate: MutableList<SelectionTemplate>? = if (parcel.readInt() == 0) {
                null
            } else {
                val selectionCount = parcel.readInt()
                MutableList(selectionCount) { parcelableCreator<SelectionTemplate>().createFromParcel(parcel) }
            }

            return SeatPlanResponse(
                format,
                dataMode,
                wagons,
                selectionSvgTemplate,
                selectionPngTemplate
            )
        }

        /**
         * Gives an array of the requested size with every entry null.
         */
        override fun newArray(size: Int): Array<SeatPlanResponse?> = arrayOfNulls(size)
    }
}
