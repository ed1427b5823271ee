/*
 * A single-choice picker over TextViews paired by index with values. A click selects the clicked
 * view and redraws every view's left icon as selected or unselected. When a listener is set, the
 * click also writes the matching value as the wheelchair type of the row the listener holds. views
 * and values must line up by index, and selectedIndex starts at 0, so the first view is selected
 * until a click.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import logging.ErrorLogger;
import app.main.CallbackAdapter;
import app.ticket.ui.WheelChairRowBase;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Asistence;

import cz.cendis.oneticket.R;

import java.util.ArrayList;
import java.util.List;

public final class WheelChairSelector<VALUE> implements View.OnClickListener, Parcelable {

    public final int selectedIcon;

    public final int unselectedIcon;

    public ArrayList<TextView> views = new ArrayList<>();

    public List<VALUE> values = new ArrayList<>();

    public CallbackAdapter listener;

    public int selectedIndex = 0;

    public void refreshIcons() {

        for (int i = 0; i < views.size(); i++) {

            TextView picker = views.get(i);

            boolean isSelected = i == this.selectedIndex;

            int icon = isSelected ? this.selectedIcon : this.unselectedIcon;

            // Puts the icon on the left with intrinsic bounds; the zeros leave the other three
            // sides without a drawable.
            picker.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

        }

    }

    @Override

    public int describeContents() {

        return 0;

    }

    @Override

    public void onClick(View view) {

        // indexOf gives -1 for a view not in the list. No view is then drawn as selected, and
        // values.get(-1) throws when a listener is set.
        selectedIndex = views.indexOf(view);

        refreshIcons();

        if (listener != null) {

            VALUE value = values.get(selectedIndex);

            // The listener's target must be a WheelChairRowBase, and VALUE must be
            // Asistence.WHEEL_CHAIR_TYPE, or the casts throw.
            WheelChairRowBase row = (WheelChairRowBase) ((CallbackAdapter) listener).target;

            Asistence.WHEEL_CHAIR_TYPE type = (Asistence.WHEEL_CHAIR_TYPE) value;

            ErrorLogger.log(3, "AsistenceWheelChair", "selected " + type);

            row.asistence.setWheelChairType(type);

        }

    }

    @Override

    public void writeToParcel(Parcel dest, int flags) {

        // Fields are written in the same order the Parcel constructor reads them. values and
        // listener are not written, so a recreated selector has an empty values list and no
        // listener.
        dest.writeList(views);

        dest.writeInt(selectedIcon);

        dest.writeInt(unselectedIcon);

        dest.writeInt(selectedIndex);

    }

    public static final Creator<WheelChairSelector> CREATOR = new Creator<WheelChairSelector>() {

        @Override

        public WheelChairSelector createFromParcel(Parcel in) {

            return new WheelChairSelector(in);

        }

        @Override

        public WheelChairSelector[] newArray(int size) {

            return new WheelChairSelector[size];

        }

    };

    public WheelChairSelector() {

        // The two resource ids drawn for the selected and unselected states by refreshIcons.
        selectedIcon = R.drawable.ico_24_radio_on;

        unselectedIcon = R.drawable.ico_24_checkbox_off;

    }

    public WheelChairSelector(Parcel in) {

        this.views = new ArrayList<>();

        in.readList(this.views, TextView.class.getClassLoader());

        selectedIcon = in.readInt();

        unselectedIcon = in.readInt();

        selectedIndex = in.readInt();

    }

    public interface SelectionListener<VALUE> {
    }

}
