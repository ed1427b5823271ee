/*
 * Defines the tracking vocabulary: a listener interface for screen, checkout and purchase events;
 * a Screen enum with the names sent for each screen; and the Order and OrderItem records that
 * carry purchase data. Orders are filled from a ticket and handed to listeners. Both records can
 * be written to and read back from a Parcel, where integer codes of zero, meaning unset, are
 * stored as -1.
 */
package app.tracking;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.Ticket;

import java.util.ArrayList;
import java.util.Date;

import app.storage.TicketStoreHolder;
import util.ConnectionChecker;

public class TrackingEvents {
    public static final ArrayList<TrackingListener> listeners = new ArrayList();

    /**
     * Implementations may rely on init running before any track call; the Firebase one needs it to
     * obtain its analytics instance.
     */
    public interface TrackingListener {
        void init(Context context);
        void trackBeginCheckout(Order order);
        void trackPurchase(Order order);
        void trackScreenView(Screen screen);
    }

    public enum Screen {
        home,
        searchResults,
        travelPathDetail,
        itinerary,
        ticketDetail,
        tickets,
        result,
        code,
        settings,
        login,
        loginRecovery,
        register,
        passwordReset,
        passwordChange,
        profile,
        webview,
        claim,
        reservation,
        reservationSettings,
        bicycleReservation,
        reservationDetail,
        supplementDetail,
        scanner,
        deleteAccount,
        not_used;

        /**
         * Names are chosen by declaration position, so reordering or inserting constants shifts
         * every later name. For example, travelPathDetail at position 2 returns "Cart" and
         * not_used at 24 returns "Assistance".
         */
        public final String getScreenName() {
            switch (this.ordinal()) {
                case 0:
                    return "Homepage";
                case 1:
                    return "ConnectionList";
                case 2:
                    return "Cart";
                case 3:
                    return "Itinerary";
                case 4:
                    return "TicketDetail";
                case 5:
                    return "TicketList";
                case 6:
                    return "PurchaseResult";
                case 7:
                    return "EnterCode";
                case 8:
                    return "Settings";
                case 9:
                    return "Login";
                case 10:
                    return "LoginRecovery";
                case 11:
                    return "Register";
                case 12:
                    return "ResetPassword";
                case 13:
                    return "ChangePassword";
                case 14:
                    return "Profile";
                case 15:
                    return "Webview";
                case 16:
                    return "TicketClaim";
                case 17:
                    return "ReservationList";
                case 18:
                    return "SeatReservation";
                case 19:
                    return "BicycleReservation";
                case 20:
                    return "ReservationDetail";
                case 21:
                    return "SupplementDetail";
                case 22:
                    return "QRScanner";
                case 23:
                    return "DeleteAccount";
                case 24:
                    return "Assistance";
                default:
                    return "?";
            }
        }
    }

    /**
     * itemType, variant and paymentType use 0 for unset, and that meaning has to survive the
     * parcel round trip.
     */
    public static final class Order implements Parcelable {
        public static final Creator<Order> CREATOR = new Creator<Order>() {
            public final Order createFromParcel(Parcel parcel) {
                return new Order(parcel);
            }

            public final Order[] newArray(int i) {
                return new Order[i];
            }
        };
        public String currency;
        public Station destination;
        public Date endDate;
        /**
         * A raw list expected to hold OrderItem values, as writeTypedList and the FirebaseTracker
         * loop treat it.
         */
        public ArrayList items = new ArrayList();
        public int itemType;
        public Station origin;
        public int paymentType;
        public double price;
        public Date startDate;
        public boolean success;
        public String transactionId;
        public int travelClass;
        public int variant;

        public final int describeContents() {
            return 0;
        }

        public final void addItem(OrderItem orderItem) {
            this.items.add(orderItem);
        }

        /**
         * A null ticket leaves every field unchanged. Otherwise the ticket type becomes an item
         * code: type 1 gives 3, types 5 and 6 both give 6, and any unlisted type gives 1. variant
         * is 2 for a return ticket and 1 otherwise. Currency is fixed to "CZK" and the transaction
         * id to "?"; paymentType, price, success and items are left for the caller to set.
         */
        public final void fillFromTicket(TicketStoreHolder ticketStoreHolder, Ticket ticket) {
            if (ticket != null) {
                int i = 1;
                this.transactionId = "?";
                this.currency = "CZK";
                int ticketType = ticket.getTicketType();
                switch (ticketType) {
                    case 1:
                        this.itemType = 3;
                        break;
                    case 2:
                        this.itemType = 4;
                        break;
                    case 3:
                        this.itemType = 2;
                        break;
                    case 4:
                        this.itemType = 5;
                        break;
                    case 5:
                    case 6:
                        this.itemType = 6;
                        break;
                    case 7:
                        this.itemType = 7;
                        break;
                    default:
                        this.itemType = 1;
                        break;
                }
                if (ticket.isReturn()) {
                    i = 2;
                }
                this.variant = i;
                // Stations are resolved through the holder by their API ids, so the holder must be
                // non-null here.
                this.destination = ticketStoreHolder.findStationByApiId(ticket.getTo());
                this.origin = ticketStoreHolder.findStationByApiId(ticket.getFrom());
                this.startDate = ticket.getValidFrom();
                this.endDate = ticket.getValidTo();
                this.travelClass = ticket.getTravelClass();
            }
        }

        public Order() {
        }

        // Unset (zero) values are written as -1.
        public final void writeToParcel(Parcel parcel, int i) {
            // Fields must be written in exactly the order the Parcel constructor reads them;
            // moving a line on one side shifts every later field.
            parcel.writeInt(this.variant == 0 ? -1 : ConnectionChecker.ordinal(this.variant));
            parcel.writeString(this.transactionId);
            parcel.writeString(this.currency);
            parcel.writeParcelable(this.destination, i);
            parcel.writeParcelable(this.origin, i);
            // A missing date is written as -1, with the end date written before the start date.
            long j = -1;
            parcel.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
            if (this.startDate != null) {
                j = this.startDate.getTime();
            }
            parcel.writeLong(j);
            parcel.writeInt(this.paymentType == 0 ? -1 : ConnectionChecker.ordinal(this.paymentType));
            parcel.writeDouble(this.price);
            // travelClass is written raw, so 0 stays 0 and is not turned into -1.
            parcel.writeInt(this.travelClass);
            parcel.writeInt(this.itemType == 0 ? -1 : ConnectionChecker.ordinal(this.itemType));
            // Each item is written through its own writeToParcel.
            parcel.writeTypedList(this.items);
            parcel.writeByte(this.success ? (byte) 1 : (byte) 0);
        }

        public Order(Parcel parcel) {
            int readInt = parcel.readInt();
            // -1 comes back as 0 (unset). Any other value indexes the array that values returns:
            // values(2) here, values(3) for paymentType and values(7) for itemType.
            this.variant = readInt == -1 ? 0 : ConnectionChecker.values(2)[readInt];
            this.transactionId = parcel.readString();
            this.currency = parcel.readString();
            this.destination = (Station) parcel.readParcelable(Station.class.getClassLoader());
            this.origin = (Station) parcel.readParcelable(Station.class.getClassLoader());
            long readLong = parcel.readLong();
            Date date = null;
            // Dates are read in the order they were written, end then start, and -1 gives null.
            this.endDate = readLong == -1 ? null : new Date(readLong);
            readLong = parcel.readLong();
            if (readLong != -1) {
                date = new Date(readLong);
            }
            this.startDate = date;
            int readInt1 = parcel.readInt();
            this.paymentType = readInt1 == -1 ? 0 : ConnectionChecker.values(3)[readInt1];
            this.price = parcel.readDouble();
            this.travelClass = parcel.readInt();
            int readInt2 = parcel.readInt();
            this.itemType = readInt2 == -1 ? 0 : ConnectionChecker.values(7)[readInt2];
            // Items are rebuilt through OrderItem.CREATOR into a new list.
            this.items = parcel.createTypedArrayList(OrderItem.CREATOR);
            // The flag was written as a byte, so any nonzero byte reads as true.
            this.success = parcel.readByte() != (byte) 0;
        }
    }

    public static final class OrderItem implements Parcelable {
        public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
            public final OrderItem createFromParcel(Parcel parcel) {
                return new OrderItem(parcel);
            }

            public final OrderItem[] newArray(int i) {
                return new OrderItem[i];
            }
        };
        public int category;
        public String itemId;
        public String itemName;
        public Double price;
        /**
         * Defaults to one unit when not set.
         */
        public int quantity = 1;

        public final int describeContents() {
            return 0;
        }

        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.itemId);
            parcel.writeString(this.itemName);
            // An unset category of 0 goes out as -1. The reading constructor turns -1 back into 0
            // and any other value into an entry of values(6).
            parcel.writeInt(this.category == 0 ? -1 : ConnectionChecker.ordinal(this.category));
            // writeValue stores a type tag with the value, so a null price survives the round trip
            // and readValue returns null.
            parcel.writeValue(this.price);
            parcel.writeInt(this.quantity);
        }

        public OrderItem() {
        }

        /**
         * Reads in the same order writeToParcel writes: id, name, category, price, quantity.
         */
        public OrderItem(Parcel parcel) {
            this.itemId = parcel.readString();
            this.itemName = parcel.readString();
            int readInt = parcel.readInt();
            this.category = readInt == -1 ? 0 : ConnectionChecker.values(6)[readInt];
            this.price = (Double) parcel.readValue(Double.class.getClassLoader());
            this.quantity = parcel.readInt();
        }
    }
}
