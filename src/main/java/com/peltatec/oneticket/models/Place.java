/*
 * Holds a seat as a wagon and place string pair, read from JSON with unknown fields ignored and
 * passed between Android components as a Parcelable. The Parcel constructor and readFromParcel
 * both read the two strings in the same order that writeToParcel writes them.
 */
package com.peltatec.oneticket.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Place implements Parcelable {

	@JsonProperty
	String wagon;
	@JsonProperty
	String place;

	public Place() {
	}

	public String getWagon() {
		return wagon;
	}

	public void setWagon(String wagon) {
		this.wagon = wagon;
	}

	public String getPlace() {
		return place;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.wagon);
		out.writeString(this.place);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Fills an existing instance instead of creating one, so the order must stay in step with
	 * writeToParcel.
	 */
	public void readFromParcel(Parcel in) {
		this.wagon = in.readString();
		this.place = in.readString();
	}

	public static final Creator<Place> CREATOR = new Creator<Place>() {
		public Place createFromParcel(Parcel in) {
			return new Place(in);
		}

		public Place[] newArray(int size) {
			return new Place[size];
		}
	};

	public Place(Parcel in) {
		wagon = in.readString();
		place = in.readString();
	}
}
