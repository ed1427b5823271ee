/*
 * Keeps an app-level stack of screens on top of a FragmentManager. pushFragment adds each fragment
 * to one container and to the platform back stack, and records a BackStackEntry that holds its
 * tag. It also tells the outgoing and incoming fragments of the change. popBackStack undoes one
 * push and tells listeners which screen is exposed again. Each show method packs its arguments
 * into a Bundle under fixed keys and pushes a new screen, sliding from the bottom except for the
 * search screen. fragmentManager must be set before any push or pop.
 */
package com.peltatec.oneticket.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.Train;
import com.fasterxml.jackson.core.JsonProcessingException;

import cz.cendis.oneticket.R;

import app.data.AppTicketMapper;
import logging.ErrorLogger;
import app.screens.BaseTicketFragment;
import app.screens.BikeReservationFragment;
import app.screens.ReservationFragment;
import app.screens.ReservationFragment3;
import com.peltatec.oneticket.models.PassangersCart;
import app.screens.CustomerFragment;
import app.screens.HelpDetailFragment2;
import app.screens.LoginFragment2;
import app.screens.NetworkTicketFragment_;
import app.screens.PathDetailFragment2;
import app.screens.PaymentStatusFragment;
import app.screens.SearchFragment;
import app.screens.SearchResultsFragment;
import app.screens.TicketDetailFragment_;
import app.ui.CollectionUtils;
import app.ui.StringUtils;
import app.ui.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class Navigator {

    /**
     * A class with an empty callback rather than an interface, so subclasses override only what
     * they use. popBackStack calls it once for each registered listener.
     */
    public static class NavigationListener {
        public void onFragmentShown(BaseTicketFragment fragment) {
        }
    }

    /**
     * The defaults mean an animated slide from the left, with the previous screen told it has left
     * the top. fromBottom is also stored in the new BackStackEntry.
     */
    public static final class TransitionOptions {
        public boolean fromBottom;
        public boolean animate;
        public boolean pausePrevious;

        public TransitionOptions() {
            fromBottom = false;
            animate = true;
            pausePrevious = false;
        }
    }

    public enum FlowType {
        RESERVATION,
        DOGS,
        BIKES
    }

    /**
     * A set, so registering the same listener twice still gives one callback per pop.
     */
    public final HashSet<NavigationListener> listeners = new HashSet<>();
    /**
     * The last element is the top screen. pushFragment appends to it and popBackStack removes from
     * it, alongside the FragmentManager's own back stack.
     */
    public final ArrayList<BackStackEntry> backStack = new ArrayList<>();
    public Context context;
    /**
     * Used both to begin transactions and to find stacked fragments by tag, so it must be set
     * before the first push.
     */
    public FragmentManager fragmentManager;

    /**
     * Never removes the last entry: with 0 or 1 entries it returns false and changes nothing. With
     * `ignorePush` true, the newly exposed fragment gets no `onBackToTop` and listeners are
     * not told. Returns true once an entry is removed.
     */
    public final boolean popBackStack(boolean ignorePush) {
        ErrorLogger.logMessage(3, "Navigator", "pop " + backStack.size());
        if (backStack.size() <= 1) {
            return false;
        }
        // Not null here, since the size check above leaves at least two entries. The entry leaves
        // the list before its fragment transaction is popped.
        BackStackEntry lastAndRemove = (BackStackEntry) CollectionUtils.lastOrNull(backStack);
        if (lastAndRemove != null) {
            backStack.remove(lastAndRemove);
            BaseTicketFragment lastFragment = lastAndRemove.findFragment(this.fragmentManager);
            if (lastFragment != null) {
                // The pop goes through the fragment's own manager, which can be null once the
                // fragment is detached. onPoppedFromStack is still called in that case.
                FragmentManager fm = lastFragment.getFragmentManager();
                if (fm != null) {
                    fm.popBackStack();
                }
                lastFragment.onPoppedFromStack();
            }
            final BackStackEntry secondLast = (BackStackEntry) CollectionUtils.lastOrNull(backStack);
            if (secondLast != null && !ignorePush) {
                BaseTicketFragment topFragment = secondLast.findFragment(this.fragmentManager);
                if (topFragment != null) {
                    topFragment.onBackToTop();
                }
                for (NavigationListener listener : listeners) {
                    // The fragment is looked up again for each listener, and a listener can
                    // receive null if no fragment has that tag any more.
                    BaseTicketFragment shownFragment = secondLast.findFragment(this.fragmentManager);
                    listener.onFragmentShown(shownFragment);
                }
            }
        }
        // Returns true even when the removed entry's fragment could not be found.
        return true;
    }

    /**
     * The previous top is notified and its keyboard hidden before the new fragment is committed.
     * The entry is recorded before performBackToTop, so at that call the new fragment is already
     * last in backStack.
     */
    public final void pushFragment(BaseTicketFragment fragment, TransitionOptions options) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BackStackEntry previous = (BackStackEntry) CollectionUtils.lastOrNull(backStack);
        if (previous != null) {
            BaseTicketFragment oldFragment = previous.findFragment(this.fragmentManager);
            if (oldFragment != null) {
                // With pausePrevious set, the old fragment is not told it left the top, but its
                // keyboard is still hidden.
                if (!options.pausePrevious) {
                    oldFragment.onMoveFromStackTop();
                }
                ThemeUtils.hideKeyboard(oldFragment);
            }
        }
        if (options.animate) {
            if (options.fromBottom) {
                // Only the enter and pop-exit slots are set. The exit and pop-enter slots are 0,
                // so the screen underneath does not animate.
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom);
            } else {
                transaction.setCustomAnimations(R.anim.slide_in_from_left, 0, 0, R.anim.slide_out_to_right);
            }
        }
        // Keeps the low 28 bits of the clock. For example, millis 0x18C2A3B4C5D give 0xA3B4C5D,
        // and so a tag such as screentype_SearchFragment_a3b4c5d.
        int random = (int) (System.currentTimeMillis() & 0xFFFFFFF);
        String tag = String.format("screentype_%s_%s", fragment.getClass().getSimpleName(), Integer.toHexString(random));
        // An add, not a replace, so earlier fragments stay in the container under the new one.
        transaction.add(R.id.activity_main_frg_container, fragment, tag);
        // Strips underscores from the class name, so NetworkTicketFragment_ is named
        // NetworkTicketFragment on the back stack.
        String name = fragment.getClass().getSimpleName().replace("_", "");
        transaction.addToBackStack(name);
        // Allows state loss, so a commit after the state is saved does not throw.
        transaction.commitAllowingStateLoss();
        // The entry stores the tag given to add above, which findFragment later uses to look the
        // fragment up.
        backStack.add(new BackStackEntry(fragment, options.fromBottom));
        ErrorLogger.info("Base", "onPushedToStack " + fragment);
        fragment.performBackToTop();
    }

    /**
     * Pushes a BikeReservationFragment from the bottom, with the cart, train and travel class
     * under the keys "cart", "train" and "travelClass".
     */
    public final void showCheckout(Cart checkout, Train train, int travelClass) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("cart", checkout);
        bundle.putParcelable("train", train);
        bundle.putInt("travelClass", travelClass);
        BikeReservationFragment fragment = new BikeReservationFragment();
        fragment.setArguments(bundle);
        TransitionOptions options = new TransitionOptions();
        options.fromBottom = true;
        pushFragment(fragment, options);
    }

    /** The reservation summary of a cart: one row a train, with its seats and bikes buttons. */
    public final void showReservations(Cart cart, int passengersCount, int travelClass) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("cart", cart);
        // The selection mode is always BOTH here, whatever the caller passes.
        bundle.putSerializable("flow", ReservationFragment3.SelectionMode.BOTH);
        bundle.putInt("passengersCount", passengersCount);
        bundle.putInt("travelClass", travelClass);
        // The passengers cart is built from the same cart's tickets, so both Bundle entries
        // describe the same tickets.
        bundle.putParcelable("passangersCart", new PassangersCart().setCart(cart.getTickets()));
        ReservationFragment fragment = new ReservationFragment();
        fragment.setArguments(bundle);
        TransitionOptions options = new TransitionOptions();
        options.fromBottom = true;
        pushFragment(fragment, options);
    }

    public final void showPassengerSummary(boolean hasBirth, float totalPrice) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasBirth", hasBirth);
        bundle.putFloat("totalPrice", totalPrice);
        CustomerFragment fragment = new CustomerFragment();
        fragment.setArguments(bundle);
        TransitionOptions options = new TransitionOptions();
        options.fromBottom = true;
        pushFragment(fragment, options);
    }

    /**
     * The URL goes under "contentUrl" and is shown by HelpDetailFragment2.
     */
    public final void showWebPage(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("contentUrl", url);
        HelpDetailFragment2 fragment = new HelpDetailFragment2();
        fragment.setArguments(bundle);
        TransitionOptions options = new TransitionOptions();
        options.fromBottom = true;
        pushFragment(fragment, options);
    }

    public final void showRelogin(boolean isRelogin) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRelogin", isRelogin);
        LoginFragment2 fragment = new LoginFragment2();
        fragment.setArguments(bundle);
        TransitionOptions options = new TransitionOptions();
        options.fromBottom = true;
        pushFragment(fragment, options);
    }

    /**
     * The type argument is stored under the "travelClass" key, and NetworkTicketFragment_ is the
     * screen pushed.
     */
    public final void showDatePicker(int type, Calendar validFrom) {
        Bundle bundle = new Bundle();
        bundle.putInt("travelClass", type);
        bundle.putSerializable("validFrom", validFrom);
        NetworkTicketFragment_ fragment = new NetworkTicketFragment_();
        fragment.setArguments(bundle);
        TransitionOptions options = new TransitionOptions();
        options.fromBottom = true;
        pushFragment(fragment, options);
    }

    /**
     * showRating is stored under the "isOpen" key, and the caller picks the path colour.
     */
    public final void showPathMap(Path path, int color, boolean showRating, boolean routeMode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("path", path);
        bundle.putInt("pathColor", color);
        bundle.putBoolean("isOpen", showRating);
        bundle.putBoolean("isRouteMode", routeMode);
        PathDetailFragment2 fragment = new PathDetailFragment2();
        fragment.setArguments(bundle);
        TransitionOptions options = new TransitionOptions();
        options.fromBottom = true;
        pushFragment(fragment, options);
    }

    public final void showReservationDetails(ReservationCart cart) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("reservationCart", cart);
        PaymentStatusFragment fragment = new PaymentStatusFragment();
        fragment.setArguments(bundle);
        TransitionOptions options = new TransitionOptions();
        options.fromBottom = true;
        pushFragment(fragment, options);
    }

    /**
     * If path is null, it is parsed from the ticket's paths JSON. A return path is parsed only
     * when its JSON is non-empty, otherwise null is stored. Any JsonProcessingException is logged
     * and no screen is pushed.
     */
    public final void showTicketPaths(Path path, Ticket ticket, boolean showRating, FlowType flow) {
        AppTicketMapper mapper = AppTicketMapper.getInstance(context);
        try {
            int passengers = ticket.getPersonsCount(mapper);
            ArrayList reservations = mapper.getReservations(ticket, true);
            if (path == null) {
                String json = ticket.getPathsJson();
                path = mapper.readValue(json, Path.class);
            }
            Path returnPath = null;
            if (StringUtils.isNotEmpty(ticket.getReturnPathJson())) {
                String json = ticket.getReturnPathJson();
                returnPath = mapper.readValue(json, Path.class);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("path", path);
            bundle.putParcelable("returnPath", returnPath);
            // The colour is fixed here, unlike in showPathMap. Passing null as the theme resolves
            // the colour without a theme.
            bundle.putInt("pathColor", ResourcesCompat.getColor(context.getResources(), R.color.btln_xBlue, null));
            bundle.putString("ticketId", ticket.getTicketId());
            bundle.putBoolean("isOpen", showRating);
            bundle.putSerializable("flow", flow);
            // Ticket paths always open outside route mode.
            bundle.putBoolean("isRouteMode", false);
            bundle.putParcelableArrayList("hardReservations", reservations);
            bundle.putInt("passengersCount", passengers);
            bundle.putInt("travelClass", ticket.getTravelClass());
            PathDetailFragment2 fragment = new PathDetailFragment2();
            fragment.setArguments(bundle);
            TransitionOptions options = new TransitionOptions();
            options.fromBottom = true;
            pushFragment(fragment, options);
        } catch (JsonProcessingException ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * The only show method that slides in from the left. selectedPathPseudo is stored under
     * "forwardPathHash".
     */
    public final void showSearchResults(SearchParams from, int selectedPathPseudo, SearchResultsFragment.SearchMode selectMode, String ticketId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("searchParams", from);
        bundle.putSerializable("selectMode", selectMode);
        bundle.putInt("forwardPathHash", selectedPathPseudo);
        bundle.putString("ticketId", ticketId);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        TransitionOptions options = new TransitionOptions();
        options.fromBottom = false;
        pushFragment(fragment, options);
    }

    /**
     * autoInitSync is stored under the "withSync" key for TicketDetailFragment_.
     */
    public final void showTicketSync(String ticketId, boolean autoInitSync) {
        Bundle bundle = new Bundle();
        bundle.putString("ticketId", ticketId);
        bundle.putBoolean("withSync", autoInitSync);
        TicketDetailFragment_ fragment = new TicketDetailFragment_();
        fragment.setArguments(bundle);
        TransitionOptions options = new TransitionOptions();
        options.fromBottom = true;
        pushFragment(fragment, options);
    }

    /**
     * Identifies a pushed fragment by its tag and id. The shouldReplace field is fed
     * options.fromBottom by pushFragment.
     */
    public static final class BackStackEntry implements Parcelable {
        public final boolean shouldReplace;
        public final String fragmentTag;
        public final int fragmentId;

        public BackStackEntry(BaseTicketFragment fragment, boolean shouldReplace) {
            this.shouldReplace = shouldReplace;
            this.fragmentTag = fragment.getTag();
            this.fragmentId = fragment.getId();
        }

        /**
         * Returns null if no fragment has this tag. A fragment of another type under the tag makes
         * the cast throw ClassCastException.
         */
        public final BaseTicketFragment findFragment(FragmentManager fm) {
            return (BaseTicketFragment) fm.findFragmentByTag(fragmentTag);
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Writes the boolean as byte 1 or 0, and the Parcel constructor reads any non-zero
            // byte as true. Both must keep the order flag, tag, id.
            dest.writeByte(this.shouldReplace ? (byte) 1 : (byte) 0);
            dest.writeString(this.fragmentTag);
            dest.writeInt(this.fragmentId);
        }

        public BackStackEntry(Parcel in) {
            this.shouldReplace = in.readByte() != 0;
            this.fragmentTag = in.readString();
            this.fragmentId = in.readInt();
        }

        public static final Creator<BackStackEntry> CREATOR = new Creator<BackStackEntry>() {
            @Override
            public BackStackEntry createFromParcel(Parcel source) {
                return new BackStackEntry(source);
            }

            @Override
            public BackStackEntry[] newArray(int size) {
                return new BackStackEntry[size];
            }
        };
    }
}
