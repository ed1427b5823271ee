package app.extensions

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import app.data.AppTranslationLoader
import com.peltatec.oneticket.api.ApiService

/** Density-independent pixels to pixels, rounded. */
fun View.dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

/** This many dp in pixels for the fragment's resources. */
fun Int.toPx(fragment: Fragment): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), fragment.resources.displayMetrics).toInt()

/**
 * The seating type's name from the translated code list (53), else the text named
 * seating_type_<type>, else the code.
 */
fun seatTypeLabel(context: Context, type: Int): String {
    val resId = context.resources.getIdentifier("seating_type_$type", "string", context.packageName)
    val fallback = if (resId != 0) context.getString(resId) else type.toString()
    return AppTranslationLoader.getInstance(context).localizedName(ApiService.ReservationSeatingType::class.java, type, fallback)
}
