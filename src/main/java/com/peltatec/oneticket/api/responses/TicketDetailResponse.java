/*
 * Maps a ticket detail JSON response and derives app-side values from it: a Cart of fare
 * quantities, outbound and return Paths built from train legs, and an integer ticket type chosen
 * from the type and passtype codes. Validity dates arrive as strings and are parsed by the setters
 * through ModelsUtils.parseDate. The helpers based on type and passtype switch on those strings or
 * call equals on them, so they need them to be non-null.
 */
package com.peltatec.oneticket.api.responses;

import com.peltatec.oneticket.api.request_params.NewTicketParams;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.ReturnInfo;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.utils.ModelsUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.storage.TicketStore;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TicketDetailResponse {
	@JsonProperty
	List<Station> via = new ArrayList<>();

	@JsonProperty
	List<Fare> fares = new ArrayList<>();

	@JsonProperty
	List<Reservation> reservations = new ArrayList<>();

	/**
	 * Still mapped from JSON, but canBeReturned() ignores it and decides from returnInfo instead.
	 */
	@Deprecated
	@JsonProperty
	boolean canBeReturned;

	@JsonProperty
	float distance;

	Date validFrom;
	Date validTo;

	@JsonProperty
	List<Supplement> supplements = new ArrayList<>();


	@JsonProperty
	Station from;

	@JsonProperty
	Station to;

	@JsonProperty
	Trains trains;


	/**
	 * Returns null for a missing or empty leg list, so callers get null rather than an empty Path.
	 */
	@JsonIgnore
	private Path privatePathReconstruction(TicketStore ticketStore, List<Trains.Train> connection_leg) {
		if (connection_leg == null || connection_leg.isEmpty()) {
			return null;
		}
		else {
			return new Path(ticketStore, connection_leg);
		}
	}

	/**
	 * A ticket without return info counts as returnable; otherwise returnInfo decides.
	 */
	public boolean canBeReturned() {
		if (returnInfo == null)
			return true;
		else
			return returnInfo.isReturnable();
	}

	/**
	 * Builds the fare map keyed by the numeric fare id, e.g. fares {id "3", qty 2} and {id "5",
	 * qty 1} give {3=2, 5=1}; a repeated id keeps the later quantity and a non-numeric id throws
	 * NumberFormatException.
	 */
	@JsonIgnore
	public Cart cartReconstruction() {
		HashMap<Integer, Integer> hashMap = new HashMap<>();

		for (Fare fare : fares) {
			hashMap.put(Integer.parseInt(fare.id), fare.quantity);
		}

		Cart cart = new Cart();
		cart.setTickets(hashMap);
		return cart;
	}

	public float getDistance() {
		return distance;
	}

	public List<Fare> getFares() {
		return fares;
	}

	public NewTicketParams.FirstPassenger getFirstPassenger() {
		return firstPassenger;
	}

	public Station getFrom() {
		return from;
	}

	public int getPassengersQty() {
		return passengersQty;
	}

	public String getPasstype() {
		return passtype;
	}

	public float getPrice() {
		return price;
	}

	public List<Reservation> getReservations() {
		return reservations;
	}

	public ReturnInfo getReturnInfo() {
		return returnInfo;
	}

	/**
	 * Unlike canBeReturned, missing return info yields null here, not a default.
	 */
	public Float getReturnPrice() {
		if (returnInfo == null)
			return null;

		return returnInfo.getReturnPrice();
	}

	@JsonProperty
	String status;

	public String getStatus() {
		return status;
	}

	public List<Supplement> getSupplements() {
		return supplements;
	}

	public String getTicketId() {
		return ticketId;
	}

	/**
	 * Maps the type code to the app's ticket type number; type "6" splits by passtype, so passtype
	 * "3" gives 2 and passtype "6" gives 1.
	 */
	@JsonIgnore
	public int getTicketType() {
		switch (type) {
			case "1":
				return 5;
			case "9":
				return 4;
			case "6":
				if (isNetworkTicket())
					return 2;
				return 1;
			case "7":
				return 6;
			case "10":
				return 7;
			default:
				// types "2", "3" and unknown types depend on whether trains are present
				return trains != null ? 0 : 3;
		}
	}

	public Station getTo() {
		return to;
	}

	public Trains getTrains() {
		return trains;
	}

	public int getTravelClass() {
		return travelClass;
	}

	public String getType() {
		return type;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public List<Station> getVia() {
		return via;
	}

	/**
	 * Passtypes "1" to "5" and "15" count as network tickets, while route passes use "6" to "8",
	 * so no passtype is both.
	 */
	@JsonIgnore
	public boolean isNetworkTicket() {
		switch (passtype) {
			case "1":
			case "2":
			case "3":
			case "4":
			case "5":
			case "15":
				return true;
			default:
				return false;
		}
	}

	@JsonIgnore
	public boolean isReservation() {
		return type.equals("1");
	}

	@JsonIgnore
	public boolean isRoutePassTicket() {
		switch (passtype) {
			case "6":
			case "7":
			case "8":
				return true;
			default:
				return false;
		}
	}

	@JsonIgnore
	public boolean isSupplement() {
		return type.equals("7");
	}

	/**
	 * Builds the outbound Path from connectionThere; returns null when trains is absent or the leg
	 * is empty.
	 */
	@JsonIgnore
	public Path pathReconstruction(TicketStore ticketStore) {
		if (trains == null)
			return null;
		return privatePathReconstruction(ticketStore, trains.connectionThere);
	}

	/**
	 * Same as pathReconstruction but for the connectionBack leg.
	 */
	@JsonIgnore
	public Path returnPathReconstruction(TicketStore ticketStore) {
		if (trains == null)
			return null;
		return privatePathReconstruction(ticketStore, trains.connectionBack);
	}

	@JsonProperty
	int passengersQty;

	/**
	 * The JSON key "class" is a Java keyword, so the field carries a different name.
	 */
	@JsonProperty("class")
	int travelClass;

	@JsonProperty
	String passtype;

	@JsonProperty
	float price;

	@JsonProperty
	String type;

	@JsonProperty
	String verificationCode;

	@JsonProperty
	NewTicketParams.FirstPassenger firstPassenger;

	@JsonProperty("ticket")
	String ticketId;

	@JsonProperty("return")
	ReturnInfo returnInfo;

	@JsonSetter("validFrom")
	public void setValidFrom(String validFrom) {
		this.validFrom = ModelsUtils.parseDate(validFrom);
	}

	public void setValidTo(String validTo) {
		this.validTo = ModelsUtils.parseDate(validTo);
	}


	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Fare {
		@JsonProperty("qty")
		int quantity;

		String id;

		public String getId() {
			return id;
		}

		public int getQuantity() {
			return quantity;
		}
	}


	/**
	 * Holds the outbound and return train legs; both lists start empty, so a missing key leaves an
	 * empty list rather than null.
	 */
	public static class Trains {
		@JsonProperty
		List<Train> connectionThere = new ArrayList<>();

		@JsonProperty
		List<Train> connectionBack = new ArrayList<>();

		public List<Train> getConnectionBack() {
			return connectionBack;
		}

		public List<Train> getConnectionThere() {
			return connectionThere;
		}


		public static class Train {
			@JsonProperty
			Date arrival;
			@JsonProperty
			Date departure;
			@JsonProperty
			String lineServiceNumber;
			@JsonProperty
			String stationFrom;
			@JsonProperty
			String stationTo;

			public Date getArrival() {
				return arrival;
			}

			public Date getDeparture() {
				return departure;
			}

			public String getLineServiceNumber() {
				return lineServiceNumber;
			}

			public String getStationFrom() {
				return stationFrom;
			}

			public String getStationTo() {
				return stationTo;
			}
		}
	}
}
