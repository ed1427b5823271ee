/*
 * Holds one passenger-assistance request: contact details, the kind of assistance, the wheelchair
 * kind and free-text descriptions. It travels between Android components as a Parcelable. Setters
 * return this, so a request can be built in one chained expression. writeToParcel and the Parcel
 * constructor must read and write the fields in the same order. Both enums are stored as ordinals,
 * with -1 meaning null.
 */
package com.peltatec.oneticket.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Asistence implements Parcelable {
    /**
     * Android looks this field up by name to rebuild instances. It hands each parcel to the
     * Asistence(Parcel) constructor.
     */
    public static final Parcelable.Creator<Asistence> CREATOR = new Parcelable.Creator() {

        public Asistence createFromParcel(Parcel parcel) {
            return new Asistence(parcel);
        }

        public Asistence[] newArray(int i) {
            return new Asistence[i];
        }
    };
    ASIST_TYPE asistType;
    String email;
    String firstName;
    String lastName;
    String otherDesc;
    String phone;
    boolean travelWithGuide;
    WHEEL_CHAIR_TYPE wheelChairType;
    String wheelChairDesc;

    public int describeContents() {
        return 0;
    }

    public ASIST_TYPE getAsistType() {
        return this.asistType;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getOtherDesc() {
        return this.otherDesc;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getWheelChairDesc() {
        return this.wheelChairDesc;
    }

    public WHEEL_CHAIR_TYPE getWheelChairType() {
        return this.wheelChairType;
    }

    public boolean isTravelWithGuide() {
        return this.travelWithGuide;
    }

    /**
     * Like every setter here, it returns this so calls can be chained.
     */
    public Asistence setAsistType(ASIST_TYPE asist_type) {
        this.asistType = asist_type;
        return this;
    }

    public Asistence setEmail(String email) {
        this.email = email;
        return this;
    }

    public Asistence setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public Asistence setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public Asistence setOtherDesc(String otherDesc) {
        this.otherDesc = otherDesc;
        return this;
    }

    public Asistence setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public Asistence setTravelWithGuide(boolean travelWithGuide) {
        this.travelWithGuide = travelWithGuide;
        return this;
    }

    public Asistence setWheelChairDesc(String wheelChairDesc) {
        this.wheelChairDesc = wheelChairDesc;
        return this;
    }

    public Asistence setWheelChairType(WHEEL_CHAIR_TYPE wheel_chair_type) {
        this.wheelChairType = wheel_chair_type;
        return this;
    }

    /**
     * The order is four strings, the assistance int, the wheelchair int, the guide byte, then two
     * strings. Asistence(Parcel) reads in exactly this order, and moving one write shifts every
     * later read.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.email);
        parcel.writeString(this.phone);
        ASIST_TYPE asist_type = this.asistType;
        // Starts at -1 so a null wheelchair type is written as -1. For example, MECHANICAL is
        // written as 1.
        int wheelChairOrdinal = -1;
        parcel.writeInt(asist_type == null ? -1 : asist_type.ordinal());
        WHEEL_CHAIR_TYPE wheel_chair_type = this.wheelChairType;
        if (wheel_chair_type != null) {
            wheelChairOrdinal = wheel_chair_type.ordinal();
        }
        parcel.writeInt(wheelChairOrdinal);
        // The boolean goes out as one byte, 1 or 0. The reader treats any nonzero byte as true.
        parcel.writeByte(this.travelWithGuide ? (byte) 1 : 0);
        parcel.writeString(this.wheelChairDesc);
        parcel.writeString(this.otherDesc);
    }

    /**
     * Parcels carry ordinals, so inserting or reordering constants changes what already-written
     * parcels decode to.
     */
    public enum ASIST_TYPE {
        WHEEL_CHAIR,
        OTHER
    }

    public enum WHEEL_CHAIR_TYPE {
        ELECTRIC,
        MECHANICAL
    }

    /**
     * A new request starts as wheelchair assistance with an electric chair.
     */
    public Asistence() {
        this.wheelChairType = WHEEL_CHAIR_TYPE.ELECTRIC;
        this.asistType = ASIST_TYPE.WHEEL_CHAIR;
    }

    /**
     * The defaults are set first and then overwritten. A -1 in the parcel therefore yields null,
     * not the default. An ordinal past the enum's end throws ArrayIndexOutOfBoundsException.
     */
    public Asistence(Parcel parcel) {
        this.wheelChairType = WHEEL_CHAIR_TYPE.ELECTRIC;
        this.asistType = ASIST_TYPE.WHEEL_CHAIR;
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.email = parcel.readString();
        this.phone = parcel.readString();
        int readInt = parcel.readInt();
        this.asistType = readInt == -1 ? null : ASIST_TYPE.values()[readInt];
        int readInt2 = parcel.readInt();
        this.wheelChairType = readInt2 != -1 ? WHEEL_CHAIR_TYPE.values()[readInt2] : null;
        this.travelWithGuide = parcel.readByte() != 0;
        this.wheelChairDesc = parcel.readString();
        this.otherDesc = parcel.readString();
    }
}
