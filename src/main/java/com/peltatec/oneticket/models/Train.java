/*
 * Describes one boarded segment of a route, read from JSON with Jackson and passed between Android
 * components as a Parcelable. The items list holds every stop of the train, and the from and to
 * indices pick out the part actually travelled: both at -1 means the whole list, and from greater
 * than to means the segment runs backwards. The exception and exclusion values appear in JSON as
 * plain origin strings and are wrapped into objects by their setters. Static builders make
 * two-item trains that span the first and last stops of a Path.
 */
package com.peltatec.oneticket.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.CollectionUtils;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Train implements Parcelable {
    @JsonProperty
    int transfer;

    @JsonProperty
    String stationName;

    @JsonProperty
    String lineId;

    @JsonProperty
    String sjtLineId;

    @JsonProperty
    float distance;

    @JsonProperty("station_accessibility")
    int stationAccessibility;

    @JsonProperty
    Line line;

    /**
     * The field initializers keep -1 when the JSON omits these keys, and -1 on both selects the
     * whole item list in getActiveItems.
     */
    @JsonProperty(defaultValue = "-1")
    int from = -1;

    @JsonProperty(defaultValue = "-1")
    int to = -1;

    TrainException exception;

    TrainExclusion exclusion;

    @JsonProperty
    int delay;

    @JsonProperty
    List<TrainItem> items = new ArrayList<>();

    public Train() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to either method
     * must be mirrored in the other.
     */
    public Train(Parcel in) {
        this.transfer = in.readInt();
        this.stationName = in.readString();
        this.lineId = in.readString();
        this.sjtLineId = in.readString();
        this.distance = in.readFloat();
        this.stationAccessibility = in.readInt();
        this.line = in.readParcelable(Line.class.getClassLoader());
        this.items = in.createTypedArrayList(TrainItem.CREATOR);
        this.from = in.readInt();
        this.to = in.readInt();
        this.exception = in.readParcelable(TrainException.class.getClassLoader());
        this.exclusion = in.readParcelable(TrainExclusion.class.getClassLoader());
        this.delay = in.readInt();
    }

    public static final Parcelable.Creator<Train> CREATOR = new Parcelable.Creator<Train>() {

        public Train createFromParcel(Parcel in) {
            return new Train(in);
        }

        public Train[] newArray(int size) {
            return new Train[size];
        }

    };

    @JsonIgnore
    public List<TrainItem> getActiveItems() {
        return getActiveItems(false);
    }

    @JsonIgnore
    public List<TrainItem> getActiveItems(boolean full) {
        List<TrainItem> activeItems = new ArrayList<>();
        if (this.from == -1 && this.to == -1) {
            activeItems.addAll(this.items);
        } else if (this.from > this.to) {
            // copy so that reversing does not reorder the train's own items
            List<TrainItem> subList = new ArrayList<>(this.items.subList(this.to + 1, this.from));
            Collections.reverse(subList);
            activeItems.addAll(subList);
        } else if (this.from == this.to) {
            activeItems.addAll(this.items.subList(this.from, this.to));
        } else {
            activeItems.addAll(this.items.subList(this.from, this.to + 1));
        }
        return activeItems;
    }

    @JsonIgnore
    public List<TrainItem> getAllItems() {
        return this.items;
    }

    public int getTransfer() {
        return this.transfer;
    }

    public String getStationName() {
        return this.stationName;
    }

    public String getLineId() {
        return this.lineId;
    }

    public String getSjtLineId() {
        return this.sjtLineId;
    }

    public float getDistance() {
        return this.distance;
    }

    public int getStationAccessibility() {
        return this.stationAccessibility;
    }

    public Line getLine() {
        return line;
    }

    public int getFrom() {
        return this.from;
    }

    /**
     * Requires from to be a real index into items; at the default -1 the list lookup throws.
     */
    public String getFromStationId() {
        return this.items.get(this.from).fromStationId;
    }

    public int getTo() {
        return this.to;
    }

    public String getToStationId() {
        return this.items.get(this.to).toStationId;
    }

    public TrainException getException() {
        return exception;
    }

    /**
     * Sends the exception back to JSON as its origin string, or null when none was set.
     */
    @JsonGetter("exception")
    public String getExceptionString() {
        return exception == null ? null : exception.origin;
    }

    /**
     * A null origin leaves any existing exception untouched rather than clearing it.
     */
    @JsonSetter
    public void setException(String origin) {
        if (origin != null) {
            exception = new TrainException(origin);
        }
    }

    public TrainExclusion getExclusion() {
        return exclusion;
    }

    @JsonGetter("exclusion")
    public String getExclusionString() {
        return exclusion == null ? null : exclusion.origin;
    }

    @JsonSetter
    public void setExclusion(String origin) {
        if (origin != null) {
            exclusion = new TrainExclusion(origin);
        }
    }

    public int getDelay() {
        return delay;
    }

    public Train setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Equality rests only on sjtLineId and the from and to indices, so trains whose items, delay
     * or line differ can still be equal; hashCode uses the same three fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Train train = (Train) o;
        return Objects.equals(sjtLineId, train.sjtLineId) && from == train.from && to == train.to;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sjtLineId, from, to);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.transfer);
        dest.writeString(this.stationName);
        dest.writeString(this.lineId);
        dest.writeString(this.sjtLineId);
        dest.writeFloat(this.distance);
        dest.writeInt(this.stationAccessibility);
        dest.writeParcelable(this.line, flags);
        dest.writeTypedList(this.items);
        dest.writeInt(this.from);
        dest.writeInt(this.to);
        dest.writeParcelable(this.exception, flags);
        dest.writeParcelable(this.exclusion, flags);
        dest.writeInt(this.delay);
    }

    /**
     * Clears the line name and every item's times on the objects themselves, so anything sharing
     * these items or this line sees the change.
     */
    public void removeDatesAndLinesInfo() {
        if (line != null) {
            line.name = null;
        }
        for (TrainItem item : items) {
            item.depTime = null;
            item.arrTime = null;
        }
    }

    /**
     * Returns -1 when no line is attached.
     */
    public int getTransferTime() {
        return line != null ? line.transferTime : -1;
    }

    @JsonIgnore
    public Train getFakeReverse() {
        Train newTrain = new Train();
        newTrain.distance = this.distance;
        newTrain.items = new ArrayList<>(this.items);
        Collections.reverse(newTrain.items);
        newTrain.from = this.to;
        newTrain.to = this.from;
        newTrain.line = this.line;
        return newTrain;
    }

    /**
     * Makes a two-item train whose items are the first active stop of the path's first train and
     * the last active stop of its last train; from 0 and to 1 make getActiveItems return both.
     */
    public static Train buildFakeOverAll(Path path) {
        Train train = new Train();

        Train start = CollectionUtils.firstOrNull(path.getTrains());
        Train end = CollectionUtils.lastOrNull(path.getTrains());

        train.from = 0;
        train.to = 1;

        if (start == null || !CollectionUtils.isNotEmpty(start.items)) {
            start = new Train();
            start.items.add(new TrainItem(path.startStationId, path.startStationName));
        }
        if (end == null || !CollectionUtils.isNotEmpty(end.items)) {
            end = new Train();
            end.items.add(new TrainItem(path.finishStationId, path.finishStationName));
        }

        train.items = Arrays.asList(
                CollectionUtils.firstOrNull(start.getActiveItems()),
                CollectionUtils.lastOrNull(end.getActiveItems())
        );

        return train;
    }

    /**
     * Same shape as buildFakeOverAll but with the ends swapped, last stop first; there is no
     * fallback, so the path must contain at least one train whose active items are non-empty.
     */
    public static Train buildFakeOverAllReturn(Path path) {
        Train train = new Train();

        Train start = CollectionUtils.firstOrNull(path.getTrains());
        Train end = CollectionUtils.lastOrNull(path.getTrains());

        train.from = 0;
        train.to = 1;

        train.items = Arrays.asList(
                CollectionUtils.lastOrNull(end.getActiveItems()),
                CollectionUtils.firstOrNull(start.getActiveItems())
        );

        return train;
    }
}
