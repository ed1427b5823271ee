/*
 * Parses one pipe-separated text record into a time window, a URL and two description strings, and
 * carries the result across Android Parcels. The raw record is kept in origin and is the only
 * basis of equals and hashCode, so two instances built from the same text are equal even when
 * parsing that text failed. The Parcel constructor must read the fields in the order writeToParcel
 * writes them.
 */
package com.peltatec.oneticket.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class TrainException implements Parcelable {
    String origin;
    long   from;
    long   to;
    String url;
    String routeDesc;
    String desc;

    /**
     * The pattern takes a day of one or two digits, a two-digit month, a four-digit year and a
     * 24-hour time, in the default locale and time zone.
     */
    DateFormat dateFormat = new SimpleDateFormat("d.MM.yyyy HH:mm");

    public TrainException(String origin) {
        this.origin = origin;

        try {
            String tokens[] = origin.split("\\|");

            // Field 1 is the route text, 2 the description, 3 and 4 the start and end times, and
            // 12 the URL; with fewer than 13 fields the strings stay null and both times stay 0.
            if (tokens.length >= 13) {
                url = tokens[12];
                from = dateFormat.parse(tokens[3]).getTime();
                to = dateFormat.parse(tokens[4]).getTime();
                routeDesc = tokens[1];
                desc = tokens[2];
            }

        } catch (Exception e) {
            // A failed date parse is only printed; fields assigned before it, such as url, keep
            // their values.
            e.printStackTrace();
        }
    }

    public long getFrom(){ return from; }
    public long getTo(){ return to; }
    public String getUrl() { return url; }

    public String getRouteDesc() {
        return routeDesc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.origin);
        dest.writeLong(from);
        dest.writeLong(to);
        dest.writeString(url);
        dest.writeString(this.routeDesc);
        dest.writeString(this.desc);
    }

    public TrainException(){
    }

    public TrainException(Parcel in) {
        this.origin = in.readString();
        this.from = in.readLong();
        this.to = in.readLong();
        this.url = in.readString();
        this.routeDesc = in.readString();
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<TrainException> CREATOR = new Parcelable.Creator<TrainException>() {
        public TrainException createFromParcel(Parcel source) {
            return new TrainException(source);
        }

        public TrainException[] newArray(int size) {
            return new TrainException[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TrainException trainException = (TrainException) o;
        return Objects.equals(origin, trainException.origin);
    }

    @Override
    public int hashCode() {
        return Objects.hash(origin);
    }
}
