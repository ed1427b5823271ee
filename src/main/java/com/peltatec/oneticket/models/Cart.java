/*
 * Collects one booking in progress. It holds the outbound and return Path, ticket quantities keyed
 * by fare id, a ReservationCart of per-train passenger and bike reservations, and a SupplementCart
 * of per-train supplement prices. It also keeps dog and bike supplement prices for each direction,
 * with one count per animal or bike kind. Totals and counts add these parts together, and
 * isOneDirection decides whether the return-direction dog and bike prices are included. The cart
 * is a Parcelable, and deepCopy round-trips it through a Parcel, so writeToParcel, readFromParcel
 * and Cart(Parcel) must agree on field order.
 */
package com.peltatec.oneticket.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.api.responses.ReservationSearchResponse;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;

import app.screens.AdvanceTrainReservationFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Cart implements Parcelable {
    public static final Parcelable.Creator<Cart> CREATOR = new Parcelable.Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel source) {
            return new Cart(source);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };
    /**
     * Null until a route is chosen. The train-list getters build fresh lists, so callers can
     * change those lists without touching the paths.
     */
    Path path;
    Path returnPath;
    private ReservationCart reservationCart = new ReservationCart();
    private SupplementCart supplementCart = new SupplementCart();
    /**
     * Maps fare id to quantity. A null quantity is read as 0 by getPassengersCount and
     * getTicketQuantity.
     */
    private Map<Integer, Integer> tickets = new HashMap<>();
    /**
     * Null means the tickets have not been priced yet. getOverAllTotalPrice then adds nothing for
     * them.
     */
    private Float ticketsTotalPrice = null;
    private boolean isOneDirection = true;
    private boolean isOpen = false;
    /**
     * Each price is the whole price for one direction. dogsCount and bikesCount apply to both
     * directions.
     */
    private PriceResponse dogsSupplement;
    private PriceResponse dogsReturnSupplement;
    private PriceResponse bikesSupplement;
    private PriceResponse bikesReturnSupplement;
    private int dogsCount = 0;
    private int bikesCount = 0;

    public Cart() {
    }

    /**
     * Treats a missing price as 0, so unset supplements add nothing.
     */
    private float getSafe(PriceResponse response) {
        return response == null ? 0.0F : response.getPrice();
    }

    /**
     * Guards against null, because setReservationCart or a parcel read can leave reservationCart
     * null.
     */
    private int getSoftBikeReservationCount() {
        return reservationCart == null ? 0 : reservationCart.getSoftBikeReservationSize();
    }

    private int getSoftPassengersReservationCount() {
        return reservationCart == null ? 0 : reservationCart.getSoftReservationSize();
    }

    /**
     * Checks every train on both paths. It returns true when there are no trains.
     */
    public boolean arePathsBikeCompatible() {
        for (Train t : this.getPathsTrains()) {
            if (!t.getLine().isBicycleAllowed()) {
                return false;
            }
        }
        return true;
    }

    public boolean arePathsDogCompatible() {
        for (Train t : this.getPathsTrains()) {
            if (!t.getLine().isDogAllowed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes into a pooled Parcel and rewinds to position 0 before reading back. Without the
     * rewind, reading would start past the data. recycle returns the parcel to the pool once the
     * copy exists.
     */
    public Cart deepCopy() {
        Parcel parcel = Parcel.obtain();
        this.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Cart createdFromParcel = Cart.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return createdFromParcel;
    }

    public void deleteAllSupplements() {
        getSupplementCart().deleteAll();
    }

    /**
     * Unlike deleteDogsSupplement, this also drops the bike reservation for every train on both
     * paths.
     */
    public void deleteBikesSupplement() {
        this.bikesSupplement = null;
        this.bikesReturnSupplement = null;
        this.bikesCount = 0;
        for (Train train : this.getPathsTrains()) {
            this.reservationCart.deleteBike(train);
        }
    }

    public void deleteDogsSupplement() {
        this.dogsSupplement = null;
        this.dogsReturnSupplement = null;
        this.dogsCount = 0;
    }

    public void deleteSupplement(Train train) {
        getSupplementCart().delete(train);
    }

    /**
     * tickets is a Map, so the int is boxed and used as a fare-id key, not a position.
     */
    public void deleteTicket(int i) {
        getTickets().remove(i);
    }

    public int describeContents() {
        return 0;
    }

    public SoftReservationResponse getBikeSoftReservation(Train train) {
        return getReservationCart().getBikeReservation(train);
    }

    public int getBikesCount() {
        return this.bikesCount;
    }

    public PriceResponse getBikesReturnSupplement() {
        return this.bikesReturnSupplement;
    }

    public PriceResponse getBikesSupplement() {
        return this.bikesSupplement;
    }

    public int getDogsCount() {
        return this.dogsCount;
    }

    public PriceResponse getDogsReturnSupplement() {
        return this.dogsReturnSupplement;
    }

    public PriceResponse getDogsSupplement() {
        return this.dogsSupplement;
    }

    public int getMandatoryReservationCount() {
        return this.getReservationCart().getMandatoryReservationCount();
    }

    public int getMandatoryReservationPassengersCount() {
        return this.getReservationCart().getMandatoryReservationPassengersCount();
    }

    /**
     * Adds the ticket supplement entries, plus one if any dogs and one if any bikes. For example,
     * 2 entries, 3 dogs and 0 bikes gives 3.
     */
    public int getOverAllSupplementsSize() {
        return this.getTicketsSupplementSize() + (this.getDogsCount() > 0 ? 1 : 0) + (this.getBikesCount() > 0 ? 1 : 0);
    }

    /**
     * Adds ticket, reservation and supplement-cart totals plus the forward dog and bike prices,
     * and adds the return prices only on a round trip. Example: tickets 20, reservations 5, dogs 3
     * each way gives 31 for a round trip and 28 one way.
     */
    public Float getOverAllTotalPrice() {
        float f = 0.0F;
        Float f2 = this.ticketsTotalPrice;
        if (f2 != null) {
            f = 0.0F + f2;
        }
        ReservationCart reservationCart = this.reservationCart;
        if (reservationCart != null) {
            f += reservationCart.getTotalPrice();
        }
        SupplementCart supplementCart = this.supplementCart;
        if (supplementCart != null) {
            f += supplementCart.getTotalPrice();
        }
        f += getSafe(dogsSupplement);
        f += getSafe(bikesSupplement);
        if (!isOneDirection) {
            f += getSafe(dogsReturnSupplement);
            f += getSafe(bikesReturnSupplement);
        }
        return f;
    }

    /**
     * Adds up quantities and skips nulls. For example, {1:2, 3:1} gives 3.
     */
    public int getPassengersCount() {
        int n = 0;

        for (Integer quantity : this.getTickets().values()) {
            if (quantity != null) {
                n += quantity;
            }
        }

        return n;
    }

    public SoftReservationResponse getPassengersSoftReservation(Train train) {
        return getReservationCart().getPassengersReservation(train);
    }

    public Path getPath() {
        return path;
    }

    public List<Train> getPathTrains() {
        ArrayList<Train> arrayList = new ArrayList<>();
        Path path = this.path;
        if (path != null && path.getTrains() != null) {
            arrayList.addAll(this.path.getTrains());
        }
        return arrayList;
    }

    /**
     * If a return path exists, its distance is added. Otherwise a round trip counts the outbound
     * distance twice. For example, outbound 120 with no return path on a round trip gives 240.
     */
    public float getPathsDistance() {
        float off = 0.0F;
        Path path = this.path;
        if (path != null) {
            off += path.getDistance();
        }
        Path returnPath = this.returnPath;
        if (returnPath != null) {
            off += returnPath.getDistance();
        } else if (!isOneDirection() && path != null) {
            off += path.getDistance();
        }
        return off;
    }

    /**
     * Outbound trains come first, then return trains. Each compatibility and bike check walks this
     * combined list.
     */
    public List<Train> getPathsTrains() {
        ArrayList<Train> arrayList = new ArrayList<>();
        Path path = this.path;
        if (path != null && path.getTrains() != null) {
            arrayList.addAll(this.path.getTrains());
        }
        Path returnPath = this.returnPath;
        if (returnPath != null && returnPath.getTrains() != null) {
            arrayList.addAll(this.returnPath.getTrains());
        }
        return arrayList;
    }

    /**
     * Returns null when no bike selection is stored for the train.
     */
    public ReservationSearchResponse.Option getReservationBikeOption(Train train) {
        AdvanceTrainReservationFragment.Data bike = this.getReservationCart().getBike(train);
        if (bike != null) {
            return bike.option;
        }
        return null;
    }

    public ReservationCart getReservationCart() {
        return this.reservationCart;
    }

    public ReservationSearchResponse.Option getReservationOption(Train train) {
        AdvanceTrainReservationFragment.Data selectionState = this.getReservationCart().get(train);
        if (selectionState != null) {
            return selectionState.option;
        }
        return null;
    }

    public Path getReturnPath() {
        return this.returnPath;
    }

    public List<Train> getReturnPathTrains() {
        ArrayList<Train> arrayList = new ArrayList<>();
        Path path = this.returnPath;
        if (path != null && path.getTrains() != null) {
            arrayList.addAll(this.returnPath.getTrains());
        }
        return arrayList;
    }

    public int getSoftReservationCount() {
        return this.getSoftPassengersReservationCount() + this.getSoftBikeReservationCount();
    }

    public List<SoftReservationResponse> getSoftReservations() {
        return this.getReservationCart().getSoftReservation();
    }

    public SupplementCart getSupplementCart() {
        return this.supplementCart;
    }

    public PriceResponse getSupplementPrice(Train train) {
        return getSupplementCart().get(train);
    }

    /**
     * Id "5" adds dogsCount once per priced dog direction, and id "6" does the same for bikes. Id
     * "1" counts the supplement cart's ids, and any other id gives 0. For example, 2 dogs priced
     * both ways gives 4.
     */
    public int getSupplementsCount(String id) {
        int size = 0;
        if (Objects.equals(id, "5") && dogsSupplement != null) {
            size += dogsCount;
        }
        if (Objects.equals(id, "5") && dogsReturnSupplement != null) {
            size += dogsCount;
        }
        if (Objects.equals(id, "6") && bikesSupplement != null) {
            size += bikesCount;
        }
        if (Objects.equals(id, "6") && bikesReturnSupplement != null) {
            size += bikesCount;
        }
        if (Objects.equals(id, "1")) {
            size += supplementCart.getSupplementsIds().size();
        }
        return size;
    }

    public Set<String> getSupplementsIds() {
        return this.supplementCart.getSupplementsIds();
    }

    /**
     * Uses the same id branches as getSupplementsCount but adds prices. Id "1" returns the whole
     * supplement-cart total.
     */
    public float getSupplementsPrice(String id) {
        float f = 0.0F;
        if (Objects.equals(id, "5") && dogsSupplement != null) {
            f += dogsSupplement.getPrice();
        }
        if (Objects.equals(id, "5") && dogsReturnSupplement != null) {
            f += dogsReturnSupplement.getPrice();
        }
        if (Objects.equals(id, "6") && bikesSupplement != null) {
            f += bikesSupplement.getPrice();
        }
        if (Objects.equals(id, "6") && bikesReturnSupplement != null) {
            f += bikesReturnSupplement.getPrice();
        }
        if (Objects.equals(id, "1")) {
            f += supplementCart.getTotalPrice();
        }
        return f;
    }

    public Set<Train> getSupplementsTrains() {
        return getSupplementCart().getTrains();
    }

    /**
     * Returns 0 both when the fare is absent and when its stored quantity is null.
     */
    public int getTicketQuantity(int i) {
        if (getTickets().containsKey(i)) {
            Integer num = getTickets().get(i);
            if (num != null) {
                return num;
            }
            return 0;
        }
        return 0;
    }

    public Map<Integer, Integer> getTickets() {
        return this.tickets;
    }

    /**
     * Returns 0 rather than failing when the supplement cart is null.
     */
    public int getTicketsSupplementSize() {
        SupplementCart supplementCart = this.supplementCart;
        return supplementCart == null ? 0 : supplementCart.size();
    }

    public Float getTicketsTotalPrice() {
        return this.ticketsTotalPrice;
    }

    /**
     * Skips trains whose bicycle compartment is optional and requires a bike reservation on every
     * other train. It returns true when there are no trains.
     */
    public boolean hasAllMandatoryBikeReservation() {
        for (Train train : getPathsTrains()) {
            if (ApiService.BikeCompartments.isOptionally(train.getLine().getBicycle())) continue;
            if (this.getReservationCart().getBike(train) != null) continue;
            return false;
        }
        return true;
    }

    public boolean isOneDirection() {
        return this.isOneDirection;
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    /**
     * Also overwrites the shared bikesCount, so whichever direction is set last decides the count
     * for both.
     */
    public void putBackwardBikesSupplement(int bikeCount, PriceResponse pricingResponse) {
        this.bikesReturnSupplement = pricingResponse;
        this.bikesCount = bikeCount;
    }

    /**
     * Passing null as backward clears the return price, which then adds nothing to totals or
     * counts.
     */
    public void putBikesSupplement(int bikeCount, PriceResponse forward, PriceResponse backward) {
        this.bikesSupplement = forward;
        this.bikesReturnSupplement = backward;
        this.bikesCount = bikeCount;
    }

    public void putDogsSupplement(int count, PriceResponse forward, PriceResponse backward) {
        this.dogsSupplement = forward;
        this.dogsReturnSupplement = backward;
        this.dogsCount = count;
    }

    public void putForewardBikesSupplement(int bikeCount, PriceResponse pricingResponse) {
        this.bikesSupplement = pricingResponse;
        this.bikesCount = bikeCount;
    }

    public void putSupplementId(String id) {
        getSupplementCart().put(id);
    }

    /**
     * Replaces any earlier quantity for the fare. A quantity of 0 stays as a key and still appears
     * in ticketsFares.
     */
    public Cart putTicket(int ticketId, int quantity) {
        getTickets().put(ticketId, quantity);
        return this;
    }

    /**
     * Fills this existing object in the same order that writeToParcel writes.
     */
    public void readFromParcel(Parcel parcel) {
        this.reservationCart = (ReservationCart) parcel.readParcelable(ReservationCart.class.getClassLoader());
        this.supplementCart = (SupplementCart) parcel.readParcelable(SupplementCart.class.getClassLoader());
        int ticketCount = parcel.readInt();
        this.tickets = new HashMap<>(ticketCount);
        for (int i = 0; i < ticketCount; i++) {
            // Each key is read before its value, matching the pair order of the writer.
            this.tickets.put((Integer) parcel.readValue(Integer.class.getClassLoader()), (Integer) parcel.readValue(Integer.class.getClassLoader()));
        }
        this.ticketsTotalPrice = (Float) parcel.readValue(Float.class.getClassLoader());
        byte oneDirectionByte = parcel.readByte();
        this.isOneDirection = oneDirectionByte != 0;
        this.isOpen = parcel.readByte() != 0;
        this.dogsSupplement = parcel.readParcelable(PriceResponse.class.getClassLoader());
        this.bikesSupplement = parcel.readParcelable(PriceResponse.class.getClassLoader());
        this.dogsReturnSupplement = parcel.readParcelable(PriceResponse.class.getClassLoader());
        this.bikesReturnSupplement = parcel.readParcelable(PriceResponse.class.getClassLoader());
        this.dogsCount = parcel.readInt();
        this.bikesCount = parcel.readInt();
        this.path = parcel.readParcelable(Path.class.getClassLoader());
        this.returnPath = parcel.readParcelable(Path.class.getClassLoader());
    }

    public Cart setOneDirection(boolean oneDirection) {
        this.isOneDirection = oneDirection;
        return this;
    }

    public Cart setOpen(boolean open) {
        this.isOpen = open;
        return this;
    }

    public Cart setPath(Path journeyPath) {
        this.path = journeyPath;
        return this;
    }

    public Cart setReservationCart(ReservationCart reservationCart) {
        this.reservationCart = reservationCart;
        return this;
    }

    public Cart setReturnPath(Path path) {
        this.returnPath = path;
        return this;
    }

    public Cart setSupplementCart(SupplementCart supplementCart) {
        this.supplementCart = supplementCart;
        return this;
    }

    public Cart setTickets(Map<Integer, Integer> map) {
        this.tickets = map;
        return this;
    }

    public Cart setTicketsTotalPrice(Float f) {
        this.ticketsTotalPrice = f;
        return this;
    }

    /**
     * Returns the map's live key view, so removing a fare here removes its ticket entry too.
     */
    public Set<Integer> ticketsFares() {
        return this.getTickets().keySet();
    }

    /**
     * The order is both carts, the ticket count then key/value pairs, the total, two flag bytes,
     * then the dog, bike, dog-return and bike-return prices, both counts, and both paths. Both
     * readers depend on this exact sequence.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.reservationCart, i);
        parcel.writeParcelable(this.supplementCart, i);
        // The count goes first so readers know how many key/value pairs follow.
        parcel.writeInt(this.tickets.size());
        for (Map.Entry<Integer, Integer> entry : this.tickets.entrySet()) {
            parcel.writeValue(entry.getKey());
            parcel.writeValue(entry.getValue());
        }
        // writeValue is used so a null total survives the round trip.
        parcel.writeValue(this.ticketsTotalPrice);
        parcel.writeByte(this.isOneDirection ? (byte) 1 : 0);
        parcel.writeByte(this.isOpen ? (byte) 1 : 0);
        parcel.writeParcelable(this.dogsSupplement, i);
        parcel.writeParcelable(this.bikesSupplement, i);
        parcel.writeParcelable(this.dogsReturnSupplement, i);
        parcel.writeParcelable(this.bikesReturnSupplement, i);
        parcel.writeInt(this.dogsCount);
        parcel.writeInt(this.bikesCount);
        parcel.writeParcelable(this.path, i);
        parcel.writeParcelable(this.returnPath, i);
    }

    /**
     * This overload stores a price against a train. The String overload stores only a supplement
     * id.
     */
    public void putSupplementId(Train train, PriceResponse pricingResponse) {
        getSupplementCart().put(train, pricingResponse);
    }

    /**
     * Defaults are assigned first and then replaced from the parcel. A null written by
     * writeParcelable reads back as null, so either cart can end up null.
     */
    public Cart(Parcel parcel) {
        boolean open = true;
        this.reservationCart = new ReservationCart();
        this.supplementCart = new SupplementCart();
        this.tickets = new HashMap<>();
        this.ticketsTotalPrice = null;
        this.isOneDirection = true;
        this.isOpen = false;
        this.dogsCount = 0;
        this.bikesCount = 0;
        this.reservationCart = parcel.readParcelable(ReservationCart.class.getClassLoader());
        this.supplementCart = parcel.readParcelable(SupplementCart.class.getClassLoader());
        int size = parcel.readInt();
        this.tickets = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            this.tickets.put((Integer) parcel.readValue(Integer.class.getClassLoader()), (Integer) parcel.readValue(Integer.class.getClassLoader()));
        }
        this.ticketsTotalPrice = (Float) parcel.readValue(Float.class.getClassLoader());
        this.isOneDirection = parcel.readByte() != 0;
        // The open flag follows the other booleans: any nonzero byte means true.
        if (parcel.readByte() == 0) {
            open = false;
        }
        this.isOpen = open;
        this.dogsSupplement = parcel.readParcelable(PriceResponse.class.getClassLoader());
        this.bikesSupplement = parcel.readParcelable(PriceResponse.class.getClassLoader());
        this.dogsReturnSupplement = parcel.readParcelable(PriceResponse.class.getClassLoader());
        this.bikesReturnSupplement = parcel.readParcelable(PriceResponse.class.getClassLoader());
        this.dogsCount = parcel.readInt();
        this.bikesCount = parcel.readInt();
        this.path = parcel.readParcelable(Path.class.getClassLoader());
        this.returnPath = parcel.readParcelable(Path.class.getClassLoader());
    }
}
