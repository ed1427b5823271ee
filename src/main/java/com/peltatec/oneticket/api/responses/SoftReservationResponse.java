/*
 * Holds a soft reservation offer read from JSON and lets it travel between Android components as a
 * Parcelable. Jackson fills the annotated fields and skips unknown keys. writeToParcel flattens
 * the same eleven fields in a fixed order, and both the Parcel constructor and readFromParcel read
 * them back in exactly that order, so adding, removing or reordering a field must change all three
 * together. Dates travel as epoch millis with a sentinel, and nullable Floats go through
 * writeValue so that null survives the trip.
 */
package com.peltatec.oneticket.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltatec.oneticket.models.Place;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SoftReservationResponse implements Parcelable {

	@JsonProperty
	String reservationId;

	@JsonProperty
	Float price;

	@JsonProperty
	List<Place> places;

	@JsonProperty
	String textNote;

	@JsonProperty
	Date availability;

	@JsonProperty
	Date cancelBy;

	@JsonProperty
	Date expires;

	@JsonProperty
	String returnConditions;

	@JsonProperty
	Float returnFee;

	@JsonProperty
	String label;

	@JsonProperty
	List<String> remarks;

	/**
	 * No-argument constructor so Jackson can create the instance before it sets the fields.
	 */
	public SoftReservationResponse() {
	}

	/**
	 * Android uses this to rebuild instances from a Parcel, delegating to the Parcel constructor.
	 */
	public static final Creator<SoftReservationResponse> CREATOR = new Creator<SoftReservationResponse>() {
		@Override
		public SoftReservationResponse createFromParcel(Parcel in) {
			return new SoftReservationResponse(in);
		}

		@Override
		public SoftReservationResponse[] newArray(int size) {
			return new SoftReservationResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public Date getAvailability() {
		return availability;
	}

	public Date getCancelBy() {
		return cancelBy;
	}

	public Date getExpires() {
		return expires;
	}

	public String getLabel() {
		return label;
	}

	public List<Place> getPlaces() {
		return places;
	}

	public Float getPrice() {
		return price;
	}

	public List<String> getRemarks() {
		return remarks;
	}

	public String getReservationId() {
		return reservationId;
	}

	public String getReturnConditions() {
		return returnConditions;
	}

	public Float getReturnFee() {
		return returnFee;
	}

	public String getTextNote() {
		return textNote;
	}

	/**
	 * Refills an existing instance with the same read sequence as the Parcel constructor; the
	 * Parcel must have been written by writeToParcel, otherwise values land in the wrong fields.
	 */
	public void readFromParcel(Parcel in) {
		reservationId = in.readString();
		// readValue pairs with writeValue, which stores a type tag, so a null price is restored as
		// null rather than zero.
		price = (Float) in.readValue(Float.class.getClassLoader());
		places = in.createTypedArrayList(Place.CREATOR);
		textNote = in.readString();
		long tmpAvailability = in.readLong();
		// -1 maps back to null; any other value, e.g. 1700000000000, becomes a Date at that
		// millisecond.
		availability = tmpAvailability == -1 ? null : new Date(tmpAvailability);
		long tmpCancelBy = in.readLong();
		cancelBy = tmpCancelBy == -1 ? null : new Date(tmpCancelBy);
		long tmpExpires = in.readLong();
		expires = tmpExpires == -1 ? null : new Date(tmpExpires);
		returnConditions = in.readString();
		returnFee = (Float) in.readValue(Float.class.getClassLoader());
		label = in.readString();
		remarks = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(reservationId);
		dest.writeValue(price);
		dest.writeTypedList(places);
		dest.writeString(textNote);
		// dates are written as epoch millis, -1 stands for null
		dest.writeLong(availability != null ? availability.getTime() : -1);
		dest.writeLong(cancelBy != null ? cancelBy.getTime() : -1);
		dest.writeLong(expires != null ? expires.getTime() : -1);
		dest.writeString(returnConditions);
		dest.writeValue(returnFee);
		dest.writeString(label);
		dest.writeStringList(remarks);
	}

	public SoftReservationResponse(Parcel in) {
		reservationId = in.readString();
		price = (Float) in.readValue(Float.class.getClassLoader());
		places = in.createTypedArrayList(Place.CREATOR);
		textNote = in.readString();
		long tmpAvailability = in.readLong();
		availability = tmpAvailability == -1 ? null : new Date(tmpAvailability);
		long tmpCancelBy = in.readLong();
		cancelBy = tmpCancelBy == -1 ? null : new Date(tmpCancelBy);
		long tmpExpires = in.readLong();
		expires = tmpExpires == -1 ? null : new Date(tmpExpires);
		returnConditions = in.readString();
		returnFee = (Float) in.readValue(Float.class.getClassLoader());
		label = in.readString();
		remarks = in.createStringArrayList();
	}
}
