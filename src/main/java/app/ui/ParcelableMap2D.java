/*
 * Stores a two-level HashMap (outer key, inner key, value) and passes it through a Parcel by
 * writing and reading the whole map as one Serializable, so every key and value must be
 * serializable.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ParcelableMap2D<DIM_1_CLS, DIM_2_CLS, VALUE_CLS> implements Parcelable
{
    public static final Parcelable.Creator<ParcelableMap2D> CREATOR = new Parcelable.Creator<ParcelableMap2D>() {
        public ParcelableMap2D createFromParcel(Parcel source) {
            return new ParcelableMap2D(source);
        }

        public ParcelableMap2D[] newArray(int size) {
            return new ParcelableMap2D[size];
        }
    };

    public HashMap<DIM_1_CLS, HashMap<DIM_2_CLS, VALUE_CLS>> map = new HashMap<DIM_1_CLS, HashMap<DIM_2_CLS, VALUE_CLS>>();

    public ParcelableMap2D(){}

    public ParcelableMap2D(Parcel in)
    {
        // CREATOR calls this to rebuild the object; it reads back the single value that
        // writeToParcel writes.
        map = (HashMap<DIM_1_CLS, HashMap<DIM_2_CLS, VALUE_CLS>>) in.readSerializable();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest0, int flags)
    {
        dest0.writeSerializable(map);
    }
}
