/*
 * Holds one supplement record that Jackson fills from JSON and that Android passes between
 * components as a Parcelable. Dates go through a custom deserializer, and unknown JSON keys are
 * dropped. Derived checks such as expiry, refund state and returnability are marked @JsonIgnore,
 * so they are not treated as JSON properties. writeToParcel and readFromParcel must keep the same
 * field order. getTrain turns the from and to station ids into a two-stop Train by looking them up
 * in a TicketStore.
 */
package com.peltatec.oneticket.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.storage.TicketStore;
import com.peltatec.oneticket.utils.ModelsUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Supplement implements Parcelable {
    @JsonProperty String supplementId;
    @JsonProperty String type;
    @JsonProperty String status;
    @JsonProperty @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class) Date issued;
    @JsonProperty @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class) Date fromTime;
    @JsonProperty @JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class) Date toTime;
    @JsonProperty int quantity;
    /**
     * Mapped to the JSON key "return", which cannot be a Java field name; canBeReturn reads a null
     * value here as returnable.
     */
    @JsonProperty("return") ReturnInfo returnInfo;
    /**
     * Boxed so that a missing price stays null through JSON and the parcel; getPrice turns null
     * into 0.
     */
    @JsonProperty Float price;
    /**
     * Mapped to the JSON key "class", which is a reserved word in Java and cannot be a field name.
     */
    @JsonProperty("class") String travelClass;
    @JsonProperty float distance;
    @JsonProperty int passengers;
    @JsonProperty String from;
    @JsonProperty String to;
    @JsonProperty String sellpoint;

    public Supplement() {}

    public String getSupplementId() {
        return supplementId;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public Date getIssued() {
        return issued;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public Date getToTime() {
        return toTime;
    }

    public int getQuantity() {
        return quantity;
    }

    public ReturnInfo getReturnInfo() {
        return returnInfo;
    }

    public float getPrice() {
        return price != null ? price : 0f;
    }

    public String getTravelClass() {
        return travelClass;
    }

    public float getDistance() {
        return distance;
    }

    public int getPassengers() {
        return passengers;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    @JsonIgnore
    public boolean isExpired() {
        // A missing end time never counts as expired; otherwise the end time is compared with the
        // clock on every call, so the result can change over the object's life.
        return getToTime() != null && getToTime().before(new Date());
    }

    @JsonIgnore
    public boolean isRefunded() {
        // Calling equals on the constant means a null status gives false instead of throwing.
        return "2".equals(getStatus());
    }

    @JsonIgnore
    public boolean isRefundedOrExpired() {
        return isExpired() || isRefunded();
    }

    @JsonIgnore
    public boolean canBeReturn() {
        // Absent return info is treated as returnable, so only an explicit false flag forbids a
        // return.
        if (returnInfo == null) return true;
        return returnInfo.isReturnable;
    }

    public String getSellpoint() {
        return sellpoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Supplement that = (Supplement) o;
        return supplementId.equals(that.supplementId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(supplementId, status, returnInfo);
    }

    @JsonIgnore
    public static File getQRFile(Context ctx, String id) {
        return getQRFile(ctx.getFilesDir(), id);
    }

    @JsonIgnore
    public static File getQRFile(File dir, String id) {
        // For example, id "A1" gives the file supplement-A1.qr inside dir; the Context overloads
        // pass the app's private files directory.
        return new File(dir, "supplement-" + id + ".qr");
    }

    @JsonIgnore
    public File getQRFile(Context ctx) {
        return getQRFile(ctx.getFilesDir(), supplementId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns this so the call can be chained.
     */
    public Supplement setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side without the other shifts every later value.
     */
    public void readFromParcel(Parcel in) {
        supplementId = in.readString();
        type = in.readString();
        travelClass = in.readString();
        passengers = in.readInt();
        distance = in.readFloat();
        from = in.readString();
        to = in.readString();
        quantity = in.readInt();
        // A long of -1 stands for a null date, matching the encoding in writeToParcel; fromTime
        // and toTime below use the same encoding.
        long l = in.readLong();
        issued = l == -1 ? null : new Date(l);
        sellpoint = in.readString();
        status = in.readString();
        // readValue pairs with writeValue, so a null price comes back as null instead of 0.
        price = (Float) in.readValue(Float.class.getClassLoader());
        long l0 = in.readLong();
        fromTime = l0 == -1 ? null : new Date(l0);

        long l1 = in.readLong();
        toTime = l1 == -1 ? null : new Date(l1);

        returnInfo = in.readParcelable(ReturnInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(supplementId);
        dest.writeString(type);
        dest.writeString(travelClass);
        dest.writeInt(passengers);
        dest.writeFloat(distance);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeInt(quantity);
        dest.writeLong(issued != null ? issued.getTime() : -1);
        dest.writeString(sellpoint);
        dest.writeString(status);
        dest.writeValue(price);
        dest.writeLong(fromTime != null ? fromTime.getTime() : -1);
        dest.writeLong(toTime != null ? toTime.getTime() : -1);
        dest.writeParcelable(returnInfo, flags);
    }

    public static final Creator<Supplement> CREATOR = new Creator<Supplement>() {
        @Override
        public Supplement createFromParcel(Parcel source) {
            return new Supplement(source);
        }

        @Override
        public Supplement[] newArray(int size) {
            return new Supplement[size];
        }
    };

    public Supplement(Parcel in) {
        readFromParcel(in);
    }

    @JsonIgnore
    public boolean isFirstClassSupplement() {
        return type.equals("1");
    }
    @JsonIgnore
    public boolean isDogSupplement() {
        return type.equals("5");
    }
    @JsonIgnore
    public boolean isBikeSupplement() {
        return type.equals("6");
    }

    @JsonIgnore
    public Train getTrain(final TicketStore ts) {
        Train t = new Train();

        // Both indices are -1 and both items are marked used, so the route runs from the
        // supplement's from station to its to station with no departure or arrival time.
        t.from = -1; t.to = -1;

        t.items = new ArrayList<>();

        TrainItem i0 = new TrainItem();
        // Station names come from the store by API id, while the raw ids are kept in fromStationId
        // on both items, including the destination.
        i0.stationName = ts.findStationByApiId(from).realmGet$name();
        i0.fromStationId = from;
        i0.used = true;
        i0.depTime = null;
        t.items.add(i0);

        TrainItem i1 = new TrainItem();
        i1.stationName = ts.findStationByApiId(to).realmGet$name();
        i1.fromStationId = to;
        i1.arrTime = null;
        i1.used = true;
        t.items.add(i1);

        return t;
    }
}
