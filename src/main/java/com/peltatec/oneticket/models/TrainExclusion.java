/*
 * Parses a pipe-separated text record into a single day's timestamp, a URL and a route
 * description, and carries them across Android Parcels. Equality and hashing use only the raw
 * record, and the Parcel constructor reads the four fields in the order writeToParcel writes them.
 */
package com.peltatec.oneticket.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class TrainExclusion implements Parcelable {
    String origin;
    long   timestamp;
    String url;
    String routeDesc;

    /**
     * The pattern has no time part, so the timestamp is the start of that day in the default time
     * zone.
     */
    DateFormat dateFormat = new SimpleDateFormat("d.MM.yyyy");

    public TrainExclusion(String origin) {
        this.origin = origin;

        try {
            String tokens[] = origin.split("\\|");

            // Field 1 is the route text and field 8 the URL; with fewer than nine fields the
            // strings stay null and the timestamp stays 0.
            if (tokens.length >= 9) {
                url = tokens[8];
                // Field 5 is itself comma-separated, and its third item holds the date; with fewer
                // than three items the index throws, the catch prints it, url stays set and
                // routeDesc stays null.
                String d[] = tokens[5].split(",");
                timestamp = dateFormat.parse(d[2]).getTime();

                routeDesc = tokens[1];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getTimestamp(){ return timestamp; }
    public String getUrl() { return url; }
    public String getRouteDesc() {
        return routeDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.origin);
        dest.writeLong(timestamp);
        dest.writeString(url);
        dest.writeString(this.routeDesc);
    }

    public TrainExclusion(){
    }

    public TrainExclusion(Parcel in) {
        this.origin = in.readString();
        this.timestamp = in.readLong();
        this.url = in.readString();
        this.routeDesc = in.readString();
    }

    public static final Parcelable.Creator<TrainExclusion> CREATOR = new Parcelable.Creator<TrainExclusion>() {
        public TrainExclusion createFromParcel(Parcel source) {
            return new TrainExclusion(source);
        }

        public TrainExclusion[] newArray(int size) {
            return new TrainExclusion[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TrainExclusion that = (TrainExclusion) o;
        return Objects.equals(origin, that.origin);
    }

    @Override
    public int hashCode() {
        return Objects.hash(origin);
    }
}
