/*
 * Builds a list of seat-preference choices from the seating types and seat positions in
 * `selectedOption`, and keeps the chosen values in a parcelable `Preference`. `refreshOptions`
 * clears `optionContainer` and adds, for each non-empty list, a section title and one option row
 * per allowed value. Clicking a row writes that value into `preference`. When a list is empty, its
 * field is reset to 0 and `onPreferenceChanged` receives the preference. `optionContainer` and
 * `selectedOption` must be set before `refreshOptions`, or nothing is shown.
 */
package app.screens

import android.os.Parcel
import android.os.Parcelable
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.extensions.seatTypeLabel
import app.row.ClickDispatcher
import app.ticket.ui.OptionItemView
import com.peltatec.btln_framework.adapter.rows.BTLNSimpleTextWidget
import com.peltatec.btln_framework.models.BTLNLabel
import com.peltatec.btln_framework.models.BTLNSeparator
import com.peltatec.btln_framework.models.Padding
import com.peltatec.btln_framework.models.Size
import com.peltatec.oneticket.api.responses.ReservationSearchResponse
import cz.cendis.oneticket.R
import widgets.SimpleTextWidgetView

open class ReservationSettingsFragment : Fragment() {

    @JvmField
    var selectedOption: ReservationSearchResponse.Option? = null
    @JvmField
    var optionContainer: ViewGroup? = null
    @JvmField
    var preference = Preference()
    /**
     * Called from `refreshOptions` only, when a list is empty and its field was reset. The default
     * does nothing.
     */
    var onPreferenceChanged: (Preference) -> Unit = { _ -> }

    /**
     * Adds two rows: first a padded row that holds only a separator of height 1, then a headline
     * row of height 40 with the `titleRes` text. If `optionContainer` is null, both views are
     * built but never attached.
     */
    fun addSectionTitle(titleRes: Int) {
        SimpleTextWidgetView(requireContext()).apply {
            // The view is created in code rather than inflated from XML, so the inflation callback
            // is called here directly, before binding.
            onFinishInflate()
            bindWidget(BTLNSimpleTextWidget()
                    .setPadding(Padding(10f, 10f, 10f, 10f))
                    .setSeparator(BTLNSeparator()
                            .setSize(Size(-1f, 1f))
                            .setBackgroundColorName("otGrayBack")
                            .setPadding(Padding.horizontal(10f, 10f))) as BTLNSimpleTextWidget
            )
            optionContainer?.addView(this)
        }
        SimpleTextWidgetView(requireContext()).apply {
            onFinishInflate()
            bindWidget(BTLNSimpleTextWidget()
                    .setTitleLabel(BTLNLabel().setText(this@ReservationSettingsFragment.resources.getString(titleRes), "Headline2"))
                    .setSize(Size(-1f, 40f))
                    .setPadding(Padding(20f, 20f, 20f, 0.0f)) as BTLNSimpleTextWidget
            )
            optionContainer?.addView(this)
        }
    }

    /**
     * `selected` decides whether the row starts out marked. Clicks go through a `ClickDispatcher`
     * built with `listener` and this fragment.
     */
    fun addOption(text: String, selected: Boolean, listener: () -> Unit) {
        OptionItemView.create(requireContext()).apply {
            setName(text)
            setSelected(selected)
            setOnClickListener(ClickDispatcher(1, listener, this@ReservationSettingsFragment))
            optionContainer?.addView(this)
        }
    }

    /**
     * Returns with no change if there is no container. The container is cleared before
     * `selectedOption` is checked, so a null option leaves it empty.
     */
    fun refreshOptions() {
        val container = optionContainer ?: return

        container.removeAllViews()

        when (val currentOption = selectedOption) {
            null -> return

            else -> {
                if (currentOption.seatingType.isNotEmpty()) {
                    addSectionTitle(R.string.reservation_settings_seating_type_title)
                } else {
                    // A stored seat type the option no longer offers is dropped. Example: the
                    // stored type is 3 and the new option has no seating types, so `seatType`
                    // becomes 0 and the callback fires.
                    preference.seatType = 0
                    onPreferenceChanged(preference)
                }

                for (type in currentOption.seatingType) {
                    // A row starts selected when its value equals the stored preference. Its click
                    // only stores the new value.
                    addOption(seatTypeLabel(container.context, type), preference.seatType == type) {
                        preference.seatType = type
                    }
                }

                if (currentOption.seatPosition.isNotEmpty()) {
                    addSectionTitle(R.string.reservation_settings_seat_position_title)
                } else {
                    preference.seatPosition = 0
                    onPreferenceChanged(preference)
                }

                for (position in currentOption.seatPosition) {
                    // A position with no label of its own, such as 4, shows the label for 0, but
                    // clicking it still stores 4.
                    val nameRes = when (position) {
                        0 -> R.string.seat_position_0
                        1 -> R.string.seat_position_1
                        2 -> R.string.seat_position_2
                        6 -> R.string.seat_position_6

                        else -> R.string.seat_position_0
                    }

                    addOption(resources.getString(nameRes), preference.seatPosition == position) {
                        preference.seatPosition = position
                    }
                }
            }
        }
    }

    /**
     * Parcel layout: `seatType`, `seatPosition`, the feature count, then each feature string.
     * `createFromParcel` reads in this same order, so the two must change together.
     */
    data class Preference(var seatType: Int = 0,
                          var seatPosition: Int = 0,
                          val seatFeatures: MutableSet<String> = HashSet()) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(seatType)
            out.writeInt(seatPosition)
            out.writeInt(seatFeatures.size)

            for (feature in seatFeatures) {
                out.writeString(feature)
            }
        }

        class PreferenceCreator : Parcelable.Creator<Preference> {
            override fun newArray(size: Int): Array<Preference?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): Preference {
                val seatType = parcel.readInt()
                val seatPreference = parcel.readInt()
                val size = parcel.readInt()
                // `LinkedHashSet` keeps the order of the parcel. `readString` returns a nullable
                // `String`, so the set is typed as `String?` and cast on return.
                val features = LinkedHashSet<String?>(size)

                for (i in 0 until size) {
                    features.add(parcel.readString())
                }

                @Suppress("UNCHECKED_CAST")
                return Preference(seatType, seatPreference, features as MutableSet<String>)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Preference> = PreferenceCreator()
        }
    }

    companion object {

        const val DEFAULT_INDEX = 0
    }

}
