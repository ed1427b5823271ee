/*
 * Holds one end of a train leg: a station id and name, a line id and times. It is filled by
 * Jackson from JSON, from a train in a ticket detail response, or from a Parcel. The API
 * constructor uses its isFrom flag to fill either the departure side or the arrival side, never
 * both. Dates cross the Parcel as millisecond longs, with -1 standing for null, and the Parcel
 * constructor's read order must mirror writeToParcel.
 */
package com.peltatec.oneticket.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltatec.oneticket.api.responses.TicketDetailResponse;
import com.peltatec.oneticket.utils.ModelsUtils;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import app.storage.TicketStore;

public class TrainItem implements Parcelable {

    /**
     * Sets only the departure station id and the display name; every other field keeps its
     * default.
     */
    public TrainItem(String fromStation, String stationName) {
        this.fromStationId = fromStation;
        this.stationName = stationName;
    }

    public TrainItem() {
    }

    @JsonProperty String fromStationId;
    @JsonProperty String toStationId;

    @JsonProperty String stationName;
    @JsonProperty String lineId;
    @JsonProperty String type;

    @JsonProperty boolean used;

    /**
     * The API constructor fills fromTime with the same value as depTime, and toTime with the same
     * value as arrTime.
     */
    @Deprecated
    public Date getFromTime() {
        return fromTime;
    }

    @Deprecated
    public Date getToTime() {
        return toTime;
    }

    /**
     * Each date field is parsed by the project's own deserializer instead of Jackson's default
     * date handling.
     */
    @JsonProperty @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class) Date fromTime;
    @JsonProperty @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class) Date toTime;
    @JsonProperty @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class) Date arrTime;
    @JsonProperty @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class) Date depTime;

    @JsonProperty float distance;

    /**
     * Only lineId is shared by both sides; when isFrom is false, fromStationId and both departure
     * times stay null.
     */
    public TrainItem(TicketStore store, TicketDetailResponse.Trains.Train t, boolean isFrom){
        lineId = t.getLineServiceNumber();

        if (isFrom){
            fromStationId = t.getStationFrom();
            // Looks the API station id up in the store; an unknown id leaves stationName null
            // instead of failing.
            Station station = store.findStationByApiId(fromStationId);
            stationName = (station != null) ? station.realmGet$name() : null;

            fromTime = t.getDeparture();

            depTime = t.getDeparture();
        }else{
            toStationId = t.getStationTo();
            Station station =  store.findStationByApiId(toStationId);
                                stationName = (station != null) ? station.realmGet$name() : null;

            toTime = t.getArrival();

            arrTime = t.getArrival();
        }
    }

    public String getFromStationId() {
        return fromStationId;
    }

    public String getToStationId() {
        return toStationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getLineId() {
        return lineId;
    }

    public String getType() {
        return type;
    }

    public boolean isUsed() {
        return used;
    }

    public Date getArrTime() {
        return arrTime;
    }

    public Date getDepTime() {
        return depTime;
    }

    public float getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fromStationId);
        dest.writeString(this.stationName);
        dest.writeString(this.toStationId);
        // A null date is written as -1, and the Parcel constructor reads -1 back as null.
        dest.writeLong((fromTime != null) ? fromTime.getTime() : -1);
        dest.writeLong((toTime != null) ? toTime.getTime() : -1);
        dest.writeString(this.lineId);
        dest.writeFloat(this.distance);
        dest.writeString(this.type);
        // used goes into the Parcel as 1 or 0 and reads back as true only for 1.
        dest.writeInt(this.used ? 1 : 0);
        dest.writeLong((arrTime != null) ? arrTime.getTime() : -1);
        dest.writeLong((depTime != null) ? depTime.getTime() : -1);
    }

    /**
     * Reads in exactly the write order: three strings, fromTime, toTime, lineId, distance, type,
     * used, arrTime, depTime; a change on one side must be made on the other.
     */
    public TrainItem(Parcel in) {

        this.fromStationId = in.readString();
        this.stationName = in.readString();
        this.toStationId = in.readString();

        long time = in.readLong();
        this.fromTime = ((time) == -1) ? null : new Date(time);

        time = in.readLong();
        this.toTime = ((time) == -1) ? null : new Date(time);

        this.lineId = in.readString();
        this.distance = in.readFloat();
        this.type = in.readString();

        this.used = (in.readInt() == 1);

        time = in.readLong();
        this.arrTime = ((time) == -1) ? null : new Date(time);
        time = in.readLong();
        this.depTime = ((time) == -1) ? null : new Date(time);
    }

    public static final Creator<TrainItem> CREATOR = new Creator<TrainItem>() {
        public TrainItem createFromParcel(Parcel source) {
            return new TrainItem(source);
        }

        public TrainItem[] newArray(int size) {
            return new TrainItem[size];
        }
    };
}
