/*
 * Models one journey option between two stations as a sequence of Train legs. A Path can be filled
 * from JSON by Jackson, rebuilt from a Parcel, or assembled from ticket-detail API legs, with a
 * TicketStore supplying station names. Most derived values are computed on demand by walking the
 * trains and each train's active TrainItems: the joined station line, reservation and bike
 * requirements, class support, exceptions and exclusions, realtime times and duration. Hashes
 * built from station ids, times and rounded distance serve as identity, and equals compares only
 * those hashes. Writing to and reading from a Parcel must keep the same field order.
 */
package com.peltatec.oneticket.models;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.TicketDetailResponse;
import com.peltatec.oneticket.utils.ModelsUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import app.storage.TicketStore;

import app.ui.StringUtils;
import app.ui.CollectionUtils;

/**
 * Unknown JSON properties are dropped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Path implements Parcelable {

	@JsonProperty
	int resultId;
	@JsonProperty
	String pathId;
	@JsonProperty
	@JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class)
	Date startTime;
	@JsonProperty
	@JsonDeserialize(using = ModelsUtils.OneTicketDateTimeDeserializer.class)
	Date finishTime;
	@JsonProperty
	String startStationId;
	// ID of way point stations, if any
	List<String> viaStationIds = new ArrayList<>();

	// accepts either a "|" separated string or a list
	@JsonSetter("viaStationIds")
	public void setViaStationIds(Object viaStationIds) {
		// A string such as "A|B|C" is split on the literal pipe, escaped because split takes a
		// regex, into [A, B, C], and Arrays.asList gives a fixed-size list. Any other value,
		// including null or a JSON array that Jackson has turned into a list, is cast and stored
		// as is.
		if (String.class.isInstance(viaStationIds)) {
			this.viaStationIds = Arrays.asList(((String)viaStationIds).split("\\|"));
		} else {
			this.viaStationIds = (List<String>)viaStationIds;
		}
	}

	public List<String> getViaStationIds() {
		return viaStationIds;
	}

	@JsonProperty
	String finishStationId;
	@JsonProperty
	String startStationName;
	@JsonProperty
	String finishStationName;
	@JsonProperty
	float distance;
	@JsonProperty
	int transfersCount;
	@JsonProperty
	List<Train> trains;
	@JsonProperty
	int startStationAccPlatform;
	@JsonProperty
	int finishStationAccPlatform;

	@JsonProperty
	int pathColor;

	public Path() {
	}

	public float getDistance() {
		return distance;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public Path setPathColor(int pathColor) {
		this.pathColor = pathColor;
		return this;
	}

	public int getPathColor() {
		return pathColor;
	}

	/**
	 * Builds a bare path that holds only the two station ids; times, trains and distance stay
	 * unset.
	 */
	public static Path fake(String startStationId, String finishStationId) {
		Path p = new Path();
		p.startStationId = startStationId;
		p.finishStationId = finishStationId;
		return p;
	}

	/**
	 * Swaps start and finish and keeps distance, so getPathHash of the result equals this one's.
	 * Via stations and trains are not copied.
	 */
	public Path fakeReturn() {
		Path p = new Path();
		p.startStationId = finishStationId;
		p.finishStationId = startStationId;
		p.distance = distance;
		return p;
	}

	@JsonIgnore
	public List<Train> getFakeReverseTrains() {
		// Each train is reversed on its own, then the list order is flipped so the last leg comes
		// first.
		List<Train> lst = new ArrayList<>();
		for (Train t : trains) {
			lst.add(t.getFakeReverse());
		}
		Collections.reverse(lst);
		return lst;
	}

	@JsonIgnore
	public void generateFakeDelay() {
		// Seeded with the clock, each train gets a delay of 0 to 19 because the bound of nextInt
		// is exclusive. The realtime getters read this delay as minutes.
		Random r = new Random(System.currentTimeMillis());
		for(Train t : trains) {
			t.setDelay(r.nextInt(20));
		}
	}

	@JsonIgnore
	public void initFromRouteTicket(Ticket rT) {
		// Via stations come from the ticket as a comma-separated string, unlike the pipe-separated
		// form that setViaStationIds accepts. An empty or missing value leaves an empty list.
		startStationId = rT.realmGet$from();
		finishStationId = rT.realmGet$to();
		viaStationIds = new ArrayList<>();
		if (StringUtils.isNotEmpty(rT.realmGet$via())) {
			viaStationIds.addAll(Arrays.asList(rT.realmGet$via().split(",")));
		}
	}

	@JsonIgnore
	public Path reverse() {
		// Unlike fakeReturn, this copies the via stations in reverse order but leaves distance at
		// 0.
		Path p = new Path();
		p.finishStationId = startStationId;
		p.startStationId = finishStationId;
		p.viaStationIds = new ArrayList<>(this.viaStationIds);
		Collections.reverse(p.viaStationIds);
		return p;
	}

	public String getFinishStationId() {
		return finishStationId;
	}

	public String getFinishStationName() {
		return finishStationName;
	}

	public int getFinishStationAccPlatform() {
		return finishStationAccPlatform;
	}

	public String getStartStationName() {
		return startStationName;
	}

	public int getStartStationAccPlatform() {
		return startStationAccPlatform;
	}

	public int getResultId() {
		return resultId;
	}

	public int getTransfersCount() {
		return transfersCount;
	}

	@JsonIgnore
	public List<TrainException> getExceptions() {
		// Collects distinct exceptions, using equals through contains, while getExceptionsCount
		// counts every train that has one. Two trains sharing one exception give a list of 1 and a
		// count of 2.
		List<TrainException> lst = new ArrayList<>();
		if (trains != null) {
			for (Train t : trains) {
				if (t.exception != null && !lst.contains(t.exception)) {
					lst.add(t.exception);
				}
			}
		}
		return lst;
	}

	@JsonIgnore
	public int getExceptionsCount() {
		int count = 0;
		if (trains != null) {
			for (Train t : trains) {
				if (t.exception != null) {
					count++;
				}
			}
		}
		return count;
	}

	@JsonIgnore
	public List<TrainExclusion> getExclusions() {
		// Uses the same distinct collection as getExceptions, applied to exclusions.
		List<TrainExclusion> lst = new ArrayList<>();
		if (trains != null) {
			for (Train t : trains) {
				if (t.exclusion != null && !lst.contains(t.exclusion)) {
					lst.add(t.exclusion);
				}
			}
		}
		return lst;
	}

	@JsonIgnore
	public int getExclusionsCount() {
		int count = 0;
		if (trains != null) {
			for (Train t : trains) {
				if (t.exclusion != null) {
					count++;
				}
			}
		}
		return count;
	}

	@JsonIgnore
	public String getPathLine() {
		return getPathLine(false);
	}

	@JsonIgnore
	public SpannableStringBuilder getSpannablePathLine(boolean reversePath) {
		String pathLine = getPathLine(reversePath);
		SpannableStringBuilder builder = new SpannableStringBuilder(pathLine);
		// Bold spans run from the start up to the first bullet and from the last bullet to the
		// end, marking the first and last stations: "A • B • C" bolds "A " and "• C". With no
		// bullet, as with a single station, the text stays plain.
		int i1 = pathLine.indexOf("\u2022");
		int i2 = pathLine.lastIndexOf("\u2022");
		if (i1 < 0) {
			return builder;
		}
		Object[] spans = new Object[]{new StyleSpan(Typeface.BOLD), new StyleSpan(Typeface.BOLD)};
		int[] spanStarts = new int[]{0, i2};
		int[] spanEnds = new int[]{i1, pathLine.length()};
		int[] spanFlags = new int[]{Spannable.SPAN_INCLUSIVE_INCLUSIVE, Spannable.SPAN_INCLUSIVE_INCLUSIVE};
		for (int i = 0; i < 2; i++) {
			builder.setSpan(spans[i], spanStarts[i], spanEnds[i], spanFlags[i]);
		}
		return builder;
	}

	@JsonIgnore
	public String getPathLine(boolean reversePath) {
		// Walks every active stop of every train, optionally in reverse, and skips a name equal to
		// the one just seen. A transfer station shared by two legs therefore appears once: legs
		// A,B and B,C give "A • B • C". The separator is left off only after the last stop of the
		// last train.
		StringBuilder builder = new StringBuilder();
		if (getTrains() != null) {
			List<Train> trains = new ArrayList<>(getTrains());
			if (reversePath) {
				Collections.reverse(trains);
			}
			String prevStation = null;
			boolean isLast;
			for (Train t : trains) {
				isLast = CollectionUtils.isLast(t, trains);
				List<TrainItem> stations = new ArrayList<>(t.getActiveItems());
				if (reversePath) {
					Collections.reverse(stations);
				}
				for (TrainItem item : stations) {
					if (!item.getStationName().equals(prevStation)) {
						builder.append(item.getStationName());
						if (!CollectionUtils.isLast(item, stations) || !isLast) {
							builder.append(" \u2022 ");
						}
					}
					prevStation = item.getStationName();
				}
			}
		}
		return builder.toString();
	}

	@JsonIgnore
	public String getReservation() {
		// Returns the last non-null reservation value met, except that "mandatory" sticks once
		// seen. For example, "optional", "mandatory", "none" yields "mandatory", while "optional",
		// "none" yields "none". The result is null when there are no trains or none sets a value.
		String hasRes = null;
		if (getTrains() != null) {
			for (Train t : getTrains()) {
				// we are interested in reservation but avoid it if mandatory found, it is the best it could be
				if (t.getLine().hasReservation != null && !"mandatory".equals(hasRes)) {
					hasRes = t.line.hasReservation;
				}
			}
		}
		return hasRes;
	}

	@JsonIgnore
	public int getMandatoryReservationCount() {
		int count = 0;
		if (trains != null) {
			for (Train t : trains) {
				if ("mandatory".equals(t.line.hasReservation)) {
					count++;
				}
			}
		}
		return count;
	}

	public String getPathId() {
		return pathId;
	}

	@JsonIgnore
	public int getPseudoId() {
		// String concatenation turns null ids or times into "null", so a path lacking times still
		// gets an id.
		return (startStationId + finishStationId + startTime + finishTime).hashCode();
	}

	@JsonIgnore
	private long removeSeconds(long time) {
		// Truncates to whole minutes: 125000 ms becomes 120000.
		return (time / (60 * 1000)) * 60 * 1000;
	}

	@JsonIgnore
	public long getRealtimeStartTime() {
		// Adds the first train's delay in minutes, treating negative delays as 0: a delay of 5
		// adds 300000 ms. With no trains the planned start time is returned.
		Train tStart = CollectionUtils.firstOrNull(trains);
		int delay = tStart != null ? Math.max(0, tStart.getDelay()) : 0;
		return startTime.getTime() + (delay * 60 * 1000);
	}

	@JsonIgnore
	public long getRealtimeFinishTime() {
		// Takes the last active stop of the last train, using its departure when arrival is
		// absent, and adds that train's non-negative delay. With no time found the result is the
		// delay alone, and with no trains it is 0.
		long time = 0;
		int delay = 0;
		Train tFinish = CollectionUtils.lastOrNull(trains);
		if (tFinish != null && tFinish.getActiveItems() != null) {
			TrainItem s = CollectionUtils.lastOrNull(tFinish.getActiveItems());
			Date arrival = s.getArrTime();
			Date departure = s.getDepTime();
			if (arrival == null) {
				arrival = departure;
			}
			if (arrival != null) {
				time = arrival.getTime();
			}
			delay = Math.max(0, tFinish.getDelay());
		}
		return (time + (delay * 60 * 1000));
	}

	@JsonIgnore
	public long getDuration() {
		// Measures from the planned start to the last stop's arrival, or its departure if arrival
		// is unset, with both cut to whole minutes: 10:00:50 to 10:30:10 counts 30 minutes.
		// Returns 0 when either end is missing.
		List<TrainItem> lastItems = CollectionUtils.lastOrNull(trains).getActiveItems();
		TrainItem lastItem = CollectionUtils.lastOrNull(lastItems);
		Date finish = lastItem.getArrTime();
		if (finish == null) {
			finish = lastItem.getDepTime();
		}
		if (finish != null && startTime != null) {
			return removeSeconds(finish.getTime()) - removeSeconds(startTime.getTime());
		} else {
			return 0;
		}
	}

	public String getStartStationId() {
		return startStationId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getFinishTime() {
		return finishTime;
	}

	@JsonIgnore
	public int getStationsCount() {
		// Sums to minus from over all trains; without a train list it counts 2, the start and the
		// finish.
		int s = 2;
		if (this.trains != null) {
			s = 0;
			for (Train t : this.trains) {
				s += t.to - t.from;
			}
		}
		return s;
	}

	// returns how many trains offer a reservation (1 when there are no trains)
	@JsonIgnore
	public int getBookableTrainsCount() {
		// The 1 applies only when the list is null, since an empty list gives 0. Null and "none"
		// reservation values are not counted.
		int s = 1;
		if (this.trains != null) {
			s = 0;
			for (Train t : this.trains) {
				if (t.getLine().hasReservation != null && !"none".equals(t.line.hasReservation)) {
					s++;
				}
			}
		}
		return s;
	}

	public List<Train> getTrains() {
		return trains;
	}

	@JsonIgnore
	public boolean hasBikeMandatoryReservation() {
		// Returns true as soon as any bike compartment code on any line is not optional according
		// to ApiService.BikeCompartments.
		for (Train t : trains) {
			if (t.getLine().getBikeCompartments() != null) {
				for (Integer i : t.getLine().getBikeCompartments()) {
					if (!ApiService.BikeCompartments.isOptionally(i)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public List<Train> getTrainsWithMandatoryBikeReservation() {
		// Unlike hasBikeMandatoryReservation, this checks each line's single bicycle value rather
		// than its compartment list.
		List<Train> res = new ArrayList<>();
		if (trains != null) {
			for (Train t : trains) {
				if (!ApiService.BikeCompartments.isOptionally(t.getLine().getBicycle())) {
					res.add(t);
				}
			}
		}
		return res;
	}

	@JsonIgnore
	public boolean isSupportedOnlySecondClass() {
		// Returns false once any line supports first class. Legs with no line are skipped, and no
		// trains yields true.
		if (trains != null) {
			for (Train t : trains) {
				if (t.getLine() != null && t.getLine().isFirstClassSupported()) {
					return false;
				}
			}
		}
		return true;
	}

	@JsonIgnore
	public boolean isSupportedPureFirstClass() {
		// Mirrors isSupportedOnlySecondClass: returns false once a line lacks first class. With no
		// trains, or no lines, both methods return true.
		if (trains != null) {
			for (Train t : trains) {
				if (t.getLine() != null && !t.getLine().isFirstClassSupported()) {
					return false;
				}
			}
		}
		return true;
	}

	@JsonIgnore
	public static int getPathHash(String startStationId, String finishStationId, float distance) {
		// XOR ignores order, so swapping start and finish gives the same hash. Distance is
		// rounded, so 12.4 and 12.0 match.
		int hash = 0;
		hash ^= startStationId.hashCode();
		hash ^= finishStationId.hashCode();
		hash ^= Math.round(distance);
		return hash;
	}

	@JsonIgnore
	public int getPathHash() {
		return getPathHash(startStationId, finishStationId, getDistance());
	}

	@JsonIgnore
	public int getReversePathHash() {
		// For each leg, XORs the station ids of its first and last active stops, then the distance
		// rounded to an integer. Reversing the lists does not change the result, because XOR
		// ignores order.
		int hash = 0;
		List<Train> trains = getTrains();
		if (trains != null) {
			ArrayList<Train> reverseTrains = new ArrayList<>(trains);
			Collections.reverse(reverseTrains);
			List<TrainItem> items;
			for (Train t : reverseTrains) {
				items = new ArrayList<>(t.getActiveItems());
				Collections.reverse(items);
				hash ^= CollectionUtils.firstOrNull(items).fromStationId.hashCode();
				hash ^= CollectionUtils.lastOrNull(items).fromStationId.hashCode();
			}
		}
		hash ^= Math.round(getDistance());
		return hash;
	}

	@JsonIgnore
	public void writeToParcel(Parcel out, int flags) {
		// The field order here must match Path(Parcel) exactly. Null dates are written as -1 and
		// read back as null.
		out.writeInt(this.resultId);
		out.writeString(this.pathId);
		out.writeLong(this.startTime != null ? this.startTime.getTime() : -1);
		out.writeLong(this.finishTime != null ? this.finishTime.getTime() : -1);
		out.writeString(this.startStationId);
		out.writeStringList(this.viaStationIds);
		out.writeString(this.finishStationId);
		out.writeString(this.startStationName);
		out.writeString(this.finishStationName);
		out.writeFloat(this.distance);
		out.writeInt(this.transfersCount);
		out.writeInt(this.startStationAccPlatform);
		out.writeInt(this.finishStationAccPlatform);
		out.writeTypedList(this.trains);
		out.writeInt(this.pathColor);
	}

	@JsonIgnore
	public int describeContents() {
		return 0;
	}

	public static final Creator<Path> CREATOR = new Creator<Path>() {
		public Path createFromParcel(Parcel in) {
			return new Path(in);
		}

		public Path[] newArray(int size) {
			return new Path[size];
		}
	};

	@JsonIgnore
	@Override
	public int hashCode() {
		// Combines the low 32 bits of both times with getPathHash, so start and finish times must
		// be set. equals relies on this value alone.
		int hash = 0;
		hash ^= (int) startTime.getTime();
		hash ^= (int) finishTime.getTime();
		hash ^= getPathHash();
		return hash;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Path path = (Path) o;

		// Two Paths of the same class count as equal whenever their hash codes match.
		return !(hashCode() != path.hashCode());

	}

	/**
	 * Reads fields in the same order that writeToParcel wrote them; a stored -1 restores a null
	 * date.
	 */
	public Path(Parcel in) {
		this.resultId = in.readInt();
		this.pathId = in.readString();
		long t = in.readLong();
		this.startTime = (t == -1 ? null : new Date(t));
		t = in.readLong();
		this.finishTime = (t == -1 ? null : new Date(t));
		this.startStationId = in.readString();
		this.viaStationIds = in.createStringArrayList();
		this.finishStationId = in.readString();
		this.startStationName = in.readString();
		this.finishStationName = in.readString();
		this.distance = in.readFloat();
		this.transfersCount = in.readInt();
		this.startStationAccPlatform = in.readInt();
		this.finishStationAccPlatform = in.readInt();
		this.trains = in.createTypedArrayList(Train.CREATOR);
		this.pathColor = in.readInt();
	}

	public Path(TicketStore store, List<TicketDetailResponse.Trains.Train> apiRouteDetail) {
		// Each built path gets a fresh random id. The leg list must be non-empty, because start
		// comes from its first leg and finish from its last. Station names stay null when the
		// store finds no match.
		pathId = UUID.randomUUID().toString();

		Station start = store.findStationByApiId(startStationId = CollectionUtils.firstOrNull(apiRouteDetail).getStationFrom());
		startStationName = start == null ? null : start.realmGet$name();
		Station finish = store.findStationByApiId(finishStationId = CollectionUtils.lastOrNull(apiRouteDetail).getStationTo());
		finishStationName = finish == null ? null : finish.realmGet$name();

		trains = new ArrayList<>();
		// Each API leg becomes a Train with from 0 and to 1, so getStationsCount adds 1 per leg.
		// Its two TrainItems are built from the same leg, with the flag true first and then false.
		for (TicketDetailResponse.Trains.Train apiTrain : apiRouteDetail) {
			Train train = new Train();
			train.lineId = apiTrain.getLineServiceNumber();
			train.sjtLineId = apiTrain.getLineServiceNumber();
			train.line = new Line();
			train.line.id = apiTrain.getLineServiceNumber();
			train.from = 0;
			train.to = 1;
			Station from = store.findStationByApiId(apiTrain.getStationFrom());
			train.stationName = from == null ? null : from.realmGet$name();

			train.items = new ArrayList<>();
			train.items.add(new TrainItem(store, apiTrain, true));
			train.items.add(new TrainItem(store, apiTrain, false));
			trains.add(train);
		}

		// Planned times come from the first leg's departure and the last leg's arrival.
		startTime = CollectionUtils.firstOrNull(apiRouteDetail).getDeparture();
		finishTime = CollectionUtils.lastOrNull(apiRouteDetail).getArrival();
	}

}
