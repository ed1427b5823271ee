/*
 * Turns tracking callbacks into Firebase Analytics events. init must run first to obtain the
 * analytics instance. After that, screen views log a screen_view event, and checkout or purchase
 * orders are flattened by buildBundle into a bundle of named parameters. Integer codes of zero are
 * treated as unset and left out, other codes become text labels, and each order item becomes a
 * nested bundle in an items array.
 */
package app.tracking;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.peltatec.oneticket.models.Station;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import util.ConnectionChecker;

public final class FirebaseTracker implements TrackingEvents.TrackingListener {
    public FirebaseAnalytics analytics;
    /**
     * Dates are sent as year-month-day text with no time part.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override // app.tracking.TrackingEvents.TrackingListener
    public final void trackScreenView(TrackingEvents.Screen screen) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screen.getScreenName());
        analytics.logEvent("screen_view", bundle);
        Log.i("FirebaseTracker", "trackScreenView:".concat(screen.getScreenName()));
    }

    @Override // app.tracking.TrackingEvents.TrackingListener
    public final void trackPurchase(TrackingEvents.Order order) {
        Bundle bundle = buildBundle(order);
        analytics.logEvent("purchase", bundle);
    }

    @Override // app.tracking.TrackingEvents.TrackingListener
    public final void trackBeginCheckout(TrackingEvents.Order order) {
        // Checkout and purchase send the same parameter set; only the event name differs.
        Bundle bundle = buildBundle(order);
        analytics.logEvent("begin_checkout", bundle);
    }

    @Override // app.tracking.TrackingEvents.TrackingListener
    public final void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
        analytics.setAnalyticsCollectionEnabled(true);
    }

    /**
     * Null stations and dates are skipped, and itemType, variant and paymentType are skipped when
     * zero. Price, success, transaction id, travel class, items and screen name are written for
     * every order.
     */
    public final Bundle buildBundle(TrackingEvents.Order order) {
        Bundle bundle = new Bundle();
        bundle.putString("currency", order.currency);
        Station station = order.destination;
        if (station != null) {
            bundle.putString("destination", station.getName());
        }
        Station station2 = order.origin;
        if (station2 != null) {
            bundle.putString("origin", station2.getName());
        }
        Date date = order.startDate;
        if (date != null) {
            bundle.putString("start_date", dateFormat.format(date));
        }
        Date date2 = order.endDate;
        if (date2 != null) {
            bundle.putString("end_date", dateFormat.format(date2));
        }
        int i = order.itemType;
        if (i != 0) {
            String str = "?";
            // The helper's result picks the label: for example, 1 gives "OpenTicket" and 0 gives
            // "OpenTicketForRoute". Any result outside 0 to 6 keeps "?".
            switch (ConnectionChecker.ordinal(i)) {
                case 1:
                    str = "OpenTicket";
                    break;
                case 2:
                    str = "RouteTicket";
                    break;
                case 3:
                    str = "NetworkTicket";
                    break;
                case 4:
                    str = "SJT25";
                    break;
                case 5:
                    str = "AdditionalPayment";
                    break;
                case 6:
                    str = "DiscountCard";
                    break;
                case 0:
                    str = "OpenTicketForRoute";
                    break;
                default:
                    str = "?";
                    break;
            }
            bundle.putString("item_name", str);
        }
        int i2 = order.variant;
        if (i2 != 0) {
            String str2 = "?";
            // Only results 0 ("Normal") and 1 ("Return") get a name; anything else is sent as "?".
            int c10 = ConnectionChecker.ordinal(i2);
            if (c10 == 0) {
                str2 = "Normal";
            } else if (c10 == 1) {
                str2 = "Return";
            }
            bundle.putString("item_variant", str2);
        }
        int i3 = order.paymentType;
        if (i3 != 0) {
            String str3 = "?";
            int c11 = ConnectionChecker.ordinal(i3);
            if (c11 == 0) {
                str3 = "PaymentGateway";
            } else if (c11 == 1) {
                str3 = "ApplePay";
            } else if (c11 == 2) {
                str3 = "GooglePay";
            }
            bundle.putString("payment_type", str3);
        }
        bundle.putDouble("price", order.price);
        // The boolean goes out as an int, 1 for true and 0 for false.
        bundle.putInt("success", order.success ? 1 : 0);
        bundle.putString("transaction_id", order.transactionId);
        // The class number is sent as text, so 2 becomes "2".
        bundle.putString("travel_class", "" + order.travelClass);
        // The array is sized from the list, so an order with no items still sends an empty items
        // array.
        Parcelable[] parcelableArr = new Parcelable[order.items.size()];
        int i4 = 0;
        for (TrackingEvents.OrderItem orderItem : (List<TrackingEvents.OrderItem>) order.items) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("item_id", orderItem.itemId);
            bundle2.putString("item_name", orderItem.itemName);
            String str4 = "?";
            // Unlike the order-level codes, the category is not checked for zero before the helper
            // maps it. Results 0 to 5 get a label and anything else gives "?".
            int c12 = ConnectionChecker.ordinal(orderItem.category);
            if (c12 == 0) {
                str4 = "Fare";
            } else if (c12 == 1) {
                str4 = "SeatReservation";
            } else if (c12 == 2) {
                str4 = "BicycleReservation";
            } else if (c12 == 3) {
                str4 = "SeatSupplement";
            } else if (c12 == 4) {
                str4 = "BicycleSupplement";
            } else if (c12 == 5) {
                str4 = "DogSupplement";
            }
            bundle2.putString("item_category", str4);
            Double d = orderItem.price;
            // Price is optional per item and is left out when null, while quantity is written for
            // every item.
            if (d != null) {
                bundle2.putDouble("price", d);
            }
            bundle2.putLong("quantity", orderItem.quantity);
            parcelableArr[i4] = bundle2;
            i4++;
        }
        bundle.putParcelableArray("items", parcelableArr);
        // travelPathDetail maps to "Cart" in getScreenName, so every order bundle carries that
        // screen name.
        bundle.putString("screen_name", TrackingEvents.Screen.travelPathDetail.getScreenName());
        return bundle;
    }
}
