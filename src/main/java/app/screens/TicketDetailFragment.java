/*
 * Shows one stored ticket as a full-screen detail card with ticket, route and info tabs, and
 * drives the refund, supplement, discount and complaint sheets opened from it. initApiService
 * loads the ticket by ticketId, detaches a copy, fills the header views and shows the first
 * content. Later tab switches go through showCurrentSection, which reuses soft-cached views or
 * asks ViewInflater to build them, and showView cross-fades them into contentContainer. EventBus
 * handlers open bottom sheets that read the same detached ticket. Screen brightness is raised to
 * full at the end of initApiService and restored in onPause.
 */
package app.screens;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import org.androidannotations.api.UiThreadExecutor;

import org.greenrobot.eventbus.Subscribe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Reservation;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.Supplement;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.utils.PaymentHelperImpl;
import com.peltatec.oneticket.utils.TicketSyncCallback;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.cache.ViewCache;
import util.ConnectionChecker;
import app.data.AppTicketMapper;
import app.events.ComplaintEvent;
import app.events.DiscountRemoveEvent;
import app.events.DiscountRemovedEvent;
import app.events.RefundReservationEvent;
import app.events.RefundTicketEvent;
import app.events.SupplementAddedEvent;
import app.events.SupplementRemovedEvent;
import app.events.SupplementSelectAction;
import logging.ErrorLogger;
import app.main.CallbackAdapter;
import app.map.MapCameraFlag;
import app.network.DelegatingListener;
import app.refund.RefundCallback;
import app.sheets.BackgroundTintTask;
import app.sheets.DeferredRunnable;
import app.sheets.InfoSheet;
import app.sheets.InfoSheetView;
import app.sheets.TicketRefundSheetView;
import app.sheets.TimeSelectorSheet;
import app.sheets.TimeSelectorView;
import app.storage.TicketStore;
import app.ticket.DetailRowLayout;
import app.ticket.ui.SegmentedControl;
import app.tracking.TrackingEvents;
import app.ui.SwitchAdapter;
import app.ui.ViewAnimations;
import app.ui.ViewInflater;
import util.DimensionUtils;
import cz.cendis.oneticket.R;

@SuppressLint("NonConstantResourceId")
public class TicketDetailFragment extends BaseTicketFragment {
  public static final int DEFAULT_INDEX = 0;

  /**
   * Tabs of the segmented control, and also the keys of viewCache, so each section keeps at most
   * one cached view.
   */
  public enum Section {
    TICKET,
    ROUTE,
    INFO
  }

  public TicketStore ticketRepository;

  public PaymentHelperImpl ticketManager;

  /**
   * Supplies the fare breakdown and person count of the ticket, and the reservations and
   * supplements offered for a full refund.
   */
  public AppTicketMapper fareCalculator;

  public View backgroundView;

  public View returnBadge;

  public View routeView;

  public TextView titleView;

  public TextView hintView;

  public TextView personsLabel;

  public TextView priceView;

  public TextView fromView;

  public TextView toView;

  public TextView travelClassView;

  public ViewGroup contentContainer;

  public SegmentedControl<Section> tabBar;

  /**
   * Detached copy of the stored ticket; null until initApiService finds it, and replaced by
   * onTicketChange.
   */
  public Ticket ticket;
  /**
   * Must be set before initApiService runs; an id with no stored ticket pops the screen.
   */
  public String ticketId;
  /**
   * Selected tab, and the key under which showView caches whatever view it shows.
   */
  public Section currentSection = Section.TICKET;
  /**
   * When true, initApiService also requests this ticket from the API once.
   */
  public boolean syncPending;

  /**
   * Maps Section to a SoftReference of its built view, so a view can vanish under memory pressure
   * and is then rebuilt.
   */
  public final ViewCache viewCache = new ViewCache();

  /**
   * Last cross-fade; ended before the next switch so that its old view is removed first.
   */
  private AnimatorSet runningAnimator;

  @Override
  public final View getRootView() {
    return backgroundView;
  }
  @Override
  public final TrackingEvents.Screen getStage() {
    return TrackingEvents.Screen.ticketDetail;
  }

  @Override
  public final void onPause() {
    super.onPause();

    // Releases the keep-screen-on flag and brightness override that initApiService sets, whenever
    // the screen leaves the foreground.
    setBrightnessMax(false);
  }

  /**
   * Adds accessibility text: the title gets a class name appended (travel class 1 gives the
   * first-class string, any other value the second-class one), and the route reads as start and
   * finish hints with station names, but only when both stations resolve.
   */
  @Override
  public final void setupBackButton() {
    super.setupBackButton();
    // The price delegate is set before the null check, so it is in place even while no ticket is
    // loaded.
    ViewCompat.setAccessibilityDelegate(priceView, new AnimationFocusRule());
    // Returns early while ticket is null, so an earlier call leaves the descriptions to the final
    // call in initApiService.
    if (ticket == null) return;
    titleView.setContentDescription(String.format(Locale.US, "%s %s", titleView.getText(),
            getString(ticket.getTravelClass()
                    == 1 ? R.string.classes_1_title : R.string.classes_2_title)));
    Station from = ticketRepository.findStationByApiId(ticket.getFrom());
    Station to = ticketRepository.findStationByApiId(ticket.getTo());
    if (from != null && to != null) {
      routeView.setContentDescription(String.format(Locale.US, "%s %s, %s %s",
              getString(R.string.home_ticket_start_hint), from.getName(), getString(R.string.home_ticket_finish_hint), to.getName()));
    }

  }

  @Override
  public final void initApiService() {
    super.initApiService();

    Ticket ticket = ticketRepository.findTicketById(ticketId);
    // Unknown id: leave the screen and skip all setup.
    if (ticket == null) {
      settings.popBackStack(false);
      return;
    }

    // copy the stored ticket out of the realm
    // From here on only this.ticket, the copy, is used, not the stored object.
    this.ticket = ticketRepository.realm.copyFromRealm(ticket);

    // The fetched result goes to TicketDetailCallback with the manager and id; setup below carries
    // on with the local copy.
    if (syncPending) {
      DelegatingListener listener = new DelegatingListener<>();
      listener.successListener = new com.peltatec.oneticket.utils.TicketDetailCallback(ticketManager, ticketId);
      ticketManager.executor.enqueue(ticketManager.api.getTicket(ticketId), listener);
    }

    // Three-tab layout, kept only for type 0 tickets and replaced below for every other type.
    Section[] sectionsArray = {Section.TICKET, Section.ROUTE, Section.INFO};
    int[] titlesArray = {
            R.string.ticket_detail_segment_ticket,
            R.string.ticket_detail_segment_route,
            R.string.ticket_detail_segment_info,
    };

    // Type codes 0 and 3 share the open-ticket texts, with the return variant when isReturn is
    // set; 4 and 7 hide the title and class row; any other code leaves these views as they were.
    switch (this.ticket.getTicketType()) {
      case 0:
      case 3: {
        titleView.setText(
                this.ticket.isReturn() ? R.string.ticket_detail_open_return_ticket : R.string.ticket_detail_open_ticket);
        hintView.setText(R.string.ticket_detail_open_ticket_hint);
      }
      break;
      case 2: {
        titleView.setText(R.string.ticket_detail_network_ticket);
        hintView.setText(R.string.ticket_detail_network_ticket_hint);
      }
      break;
      case 1: {
        titleView.setText(R.string.ticket_detail_route_ticket);
        hintView.setText(R.string.ticket_detail_route_ticket_hint);
      }
      break;
      case 4: {
        titleView.setVisibility(View.GONE);
        hintView.setText(R.string.ticket_detail_sjt25_ticket_hint);
        travelClassView.setVisibility(View.GONE);
      }
      break;
      case 7: {
        titleView.setVisibility(View.GONE);
        hintView.setText(R.string.ticket_detail_discount_hint);
        travelClassView.setVisibility(View.GONE);
      }
      break;
    }

    if (this.ticket.getTicketType() != 0) {
      sectionsArray = new Section[] { Section.TICKET, Section.INFO };
      titlesArray = new int[] {
              R.string.ticket_detail_segment_ticket,
              R.string.ticket_detail_segment_info,
      };
    }

    // The sections array decides which tabs exist; currentSection marks the selected one.
    tabBar.setup(titlesArray, null, sectionsArray, currentSection,
            new CallbackAdapter(this, 7));

    // A station id not found in the store hides its label instead of leaving it empty.
    Station from = ticketRepository.findStationByApiId(this.ticket.getFrom());
    if (from != null) {
      fromView.setText(from.getName());
    } else {
      fromView.setVisibility(View.GONE);
    }

    Station to = ticketRepository.findStationByApiId(this.ticket.getTo());
    if (to != null) {
      toView.setText(to.getName());
    } else {
      toView.setVisibility(View.GONE);
    }

    travelClassView.setText(getString(R.string.frg_ticket_detail_travel_class, this.ticket.getTravelClass()));

    // Fare keys arrive as strings and are parsed into integer keys with the same values; a
    // non-numeric key makes Integer.parseInt throw.
    HashMap<Integer, Integer> fares = new HashMap<>();
    Map<String, Integer> convertedFares = this.ticket.getFares(this.fareCalculator);
    Set<String> keys = convertedFares.keySet();
    for (String key : keys) {
      fares.put(Integer.parseInt(key), convertedFares.get(key));
    }
    // status encodes the fare mix: exactly one key equal to 1 gives 1 and marks full fare, exactly
    // one other key gives 2, and no keys or several keep 3. Example: {"1": 2} gives status 1 and
    // full fare; {"1": 1, "2": 1} gives 3.
    boolean isFullFare = false;
    int status = 3;
    if (fares.keySet().size() == 1) {
      if (fares.keySet().iterator().next() == 1) {
        status = 1;
        isFullFare = true;
      } else {
        status = 2;
      }
    }

    boolean isExpired = this.ticket.isExpired();

    int availablePersons = this.ticket.getPersonsCount(this.fareCalculator);
    String penstionZero;
    // ConnectionChecker.ordinal turns status into the case index; the three cases format the
    // person count with the full, discounted or combined text (2 persons give "2× " plus that
    // text), and any other index leaves the label empty.
    switch (ConnectionChecker.ordinal(status)) {
      case 0: {
        penstionZero =
                String.format(Locale.US, "%d× %s", availablePersons, getString(
                        R.string.ticket_detail_full));
      }
      break;
      case 1: {
        penstionZero =
                String.format(Locale.US, "%d× %s", availablePersons, getString(
                        R.string.ticket_detail_discounted));
      }
      break;
      case 2: {
        penstionZero =
                String.format(Locale.US, "%d× %s", availablePersons, getString(
                        R.string.ticket_detail_combined));
      }
      break;
      default: {
        penstionZero = "";
      }
    }

    // Types 4 and 7 replace the count text with their own label and use the plain text color.
    if (this.ticket.getTicketType() == 4) {
      penstionZero = getString(R.string.ticket_detail_sjt25_ticket);
    } else if (this.ticket.getTicketType() == 7) {
      penstionZero = getString(R.string.ticket_detail_discount);
    }
    personsLabel.setText(penstionZero);

    if (this.ticket.getTicketType() == 4
            || this.ticket.getTicketType() == 7) {
      personsLabel.setTextColorRes(R.color.btln_otText);
    } else {
      personsLabel.setTextColorRes(
              isFullFare ? R.color.btln_otGreenDark : R.color.btln_otGreenBackText);
    }

    // Price color depends only on full fare, not on the ticket type.
    priceView.setTextColorRes(isFullFare ? R.color.btln_otGreenDark : R.color.btln_otGreenBackText);

    boolean isInvalid =
            this.ticket.getState() == 1;
    // Expired tickets or state 1 override the background, both colors and the persons text set
    // above, whatever the fare mix.
    if (isExpired || isInvalid) {
      backgroundView.setBackgroundResource(R.drawable.navbar_modal_bck_r);
      personsLabel.setTextColorRes(R.color.btln_otGreenBackText);
      priceView.setTextColorRes(R.color.btln_otGreenBackText);
      personsLabel.setText(String.format(Locale.US, "%d× %s", availablePersons, getString(
              R.string.ticket_detail_invalid)));
    } else {
      backgroundView.setBackgroundResource(isFullFare ? R.drawable.navbar_modal_bck_w :
              R.drawable.navbar_modal_bck_g);
    }

    returnBadge.setVisibility(this.ticket.isReturn() ? View.VISIBLE : View.GONE);

    // Return tickets indent the route by 22 dp while the return badge is visible; all others have
    // no indent.
    routeView.setPadding(this.ticket.isReturn() ? DimensionUtils.dpToPx(getContext(), 22f) : 0,
            0, 0, 0);

    DetailRowLayout ticketView = new DetailRowLayout(getContext());
    // The row is built in code, so onFinishInflate is called by hand before binding; showView
    // without animation then puts it in the container with no fade.
    ticketView.onFinishInflate();
    ticketView.bindTicket(this.ticket);
    showView(ticketView, false);

    // Types 4 and 7 get no tab bar at all.
    tabBar.setVisibility(this.ticket.getTicketType() == 4
            || this.ticket.getTicketType() == 7 ? View.GONE : View.VISIBLE);

    setBrightnessMax(true);
    // Runs last so the title text and the loaded ticket it reads are already set.
    setupBackButton();
  }

  @Subscribe
  public void onComplaintSheetOpen(ComplaintEvent complaintEvent) {
    // Success picks the success title, check icon, hint and close button, failure the error set;
    // both buttons only close the sheet.
    boolean sendSuccess = complaintEvent.success;
    InfoSheetView sheet = InfoSheet.create(getContext());
    showBottomSheet(sheet);
    sheet.configure(sendSuccess ? R.string.claim_success_title : R.string.error_title,
            sendSuccess ? R.drawable.ico_24_checkbox_on : R.drawable.ico_24_warning,
            sendSuccess ? R.string.claim_success_hint : R.string.error_claim,
            sendSuccess ? R.string.gen_close : R.string.gen_ok, sendSuccess,
            new InfoSheetView.InfoSheetCallback() {
              @Override
              public void onDone() { TicketDetailFragment.this.dismissBottomSheet(); }
              @Override
              public void onCancel() {
                TicketDetailFragment.this.dismissBottomSheet();
              }
            });
  }
  @Subscribe
  public void onTicketChange(DiscountRemovedEvent event) {
    // Reloads the ticket after a discount removal and clears every cached section view, so each is
    // rebuilt from the new copy, starting with the current one.
    Ticket storedTicket = ticketRepository.findTicketById(ticketId);
    // copy the stored ticket out of the realm
    ticket = ticketRepository.realm.copyFromRealm(storedTicket);
    viewCache.views.clear();
    showCurrentSection();
  }

  @Subscribe
  public void onRefundConfirmationReservationSheetOpen(SupplementAddedEvent event) {

    // Confirming posts SupplementRemovedEvent with the same reservation and supplement, which
    // onRefundSupplementSheetOpen below handles by opening the refund sheet; cancelling only
    // closes.
    InfoSheetView sheet = InfoSheet.create(getContext());
    showBottomSheet(sheet);
    sheet.showWithDoneButton(R.string.return_supplement_reservation_title,
            R.drawable.ico_24_warning, R.string.return_supplement_reservation_hint,
            R.string.gen_cancel, R.string.gen_ok, "", new InfoSheetView.InfoSheetCallback() {
              @Override
              public void onDone() {
                TicketDetailFragment.this.dismissBottomSheet();
                eventBus.post(new SupplementRemovedEvent(event.reservation, event.supplement));
              }

              @Override
              public void onCancel() {
                TicketDetailFragment.this.dismissBottomSheet();
              }
            });
  }
  @Subscribe
  public void onClickRemoveDiscountBtn(DiscountRemoveEvent event) {

    InfoSheet sheet = InfoSheet.create(getContext());
    // Confirming closes the sheet and sends the disconnect request for this ticket's id through
    // dialogHelper; onTicketChange reloads the ticket when a DiscountRemovedEvent arrives.
    sheet.showWithDoneButton(R.string.ticket_detail_bottom_sheet_remove_discount_title,
            R.drawable.ico_24_info, R.string.ticket_detail_bottom_sheet_remove_discount_hint,
            R.string.gen_cancel, R.string.ticket_detail_bottom_sheet_remove_discount_button, null, new InfoSheetView.InfoSheetCallback() {
              @Override
              public void onDone() {
                TicketDetailFragment.this.dismissBottomSheet();
                dialogHelper.enqueue(apiService.disconnectDiscountCard(ticket.getTicketId()),
                        new DiscountRemoveCallback(TicketDetailFragment.this));
              }

              @Override
              public void onCancel() {
                TicketDetailFragment.this.dismissBottomSheet();
              }
            });


    // The red tint is queued through UiThreadExecutor with no delay instead of being applied
    // inline, and the sheet is shown right after queuing.
    BackgroundTintTask tintTask = new BackgroundTintTask(sheet, androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.btln_xRed, null));
    UiThreadExecutor.runTask("", new DeferredRunnable(sheet, tintTask), 0L);
    showBottomSheet(sheet);
  }


  @Subscribe
  public void onRefundSupplementSheetOpen(SupplementRemovedEvent event) {
    // Refund of one supplement: no ticket is passed to loadRefundPrice, and the reservation list
    // is null when the event carries no reservation.
    TicketRefundSheetView sheet = new TicketRefundSheetView(getContext());
    // Called directly because the sheet is constructed in code rather than inflated, and before
    // any of its child views are touched.
    sheet.onFinishInflate();
    showBottomSheet(sheet);
    Ticket ticket = this.ticket;
    Supplement supplement = event.supplement;
    TicketDetailCallback callback = new TicketDetailCallback(this, 2);
    sheet.titleView.setText(R.string.return_supplement_title);
    sheet.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_seat_storno, 0, 0, 0);
    sheet.messageView.setText(R.string.return_supplement_hint);
    sheet.refundButton.setVisibility(View.VISIBLE);
    sheet.refundButton.setEnabled(true);
    sheet.refundButton.setText(R.string.return_supplement_return_button);
    sheet.cancelButton.setText(R.string.gen_cancel);
    sheet.container.setVisibility(View.VISIBLE);
    sheet.reservationTicket = ticket;
    sheet.callback = callback;
    Reservation reservation = event.reservation;
    sheet.reservation = reservation;
    sheet.supplement = supplement;
    supplement.getPrice();
    if (reservation != null) {
      reservation.getPrice().floatValue();
    }
    sheet.loadRefundPrice(null, reservation == null ? null : Collections.singletonList(reservation),
            Collections.singletonList(supplement));
  }

  @Subscribe
  public void onRefundSheetOpen(RefundTicketEvent refundTicketEvent) {
    // Full refund: the ticket is priced together with the reservations and supplements that
    // fareCalculator returns for it, and MapCardCallback receives the outcome.
    TicketRefundSheetView sheet = new TicketRefundSheetView(getContext());
    sheet.onFinishInflate();
    showBottomSheet(sheet);
    Ticket ticket = this.ticket;
    MapCardCallback callback = new MapCardCallback(TicketDetailFragment.this);
    ArrayList reservations = this.fareCalculator.getReservations(ticket, true);
    ArrayList supplements = this.fareCalculator.getSupplements(this.ticket, true);
    sheet.titleView.setText(R.string.return_ticket_title);
    sheet.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_seat_storno, 0, 0, 0);
    sheet.messageView.setText(R.string.return_ticket_hint);
    sheet.refundButton.setVisibility(View.VISIBLE);
    sheet.refundButton.setEnabled(true);
    sheet.refundButton.setText(R.string.return_ticket_return_button);
    sheet.cancelButton.setText(R.string.gen_cancel);
    sheet.container.setVisibility(View.VISIBLE);
    sheet.callback = callback;
    sheet.ticket = ticket;
    ticket.getPrice();
    sheet.getReservationsAndSupplementsTotalPrice();
    sheet.loadRefundPrice(ticket, reservations, supplements);
  }

  @Subscribe
  public void onRefundReservationSheetOpen(RefundReservationEvent event) {
    // Refund of one reservation; event.reservation must be non-null since its price is read, while
    // the event's supplement is passed on as given.
    TicketRefundSheetView sheet = new TicketRefundSheetView(getContext());
    sheet.onFinishInflate();
    showBottomSheet(sheet);
    Ticket ticket = this.ticket;
    Reservation reservation = event.reservation;
    RefundCallback callback = new RefundCallback(this, 3);
    sheet.titleView.setText(R.string.return_reservation_title);
    sheet.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_seat_storno, 0, 0, 0);
    sheet.messageView.setText(R.string.return_reservation_hint);
    sheet.refundButton.setVisibility(View.VISIBLE);
    sheet.refundButton.setEnabled(true);
    sheet.refundButton.setText(R.string.return_reservation_return_button);
    sheet.cancelButton.setText(R.string.gen_cancel);
    sheet.container.setVisibility(View.VISIBLE);
    sheet.callback = callback;
    sheet.supplement = event.supplement;
    sheet.reservation = reservation;
    sheet.reservationTicket = ticket;
    reservation.getPrice().floatValue();
    sheet.loadRefundPrice(null, Collections.singletonList(reservation), null);
  }

  @Subscribe
  public void onOpenTimePickerBeforeAddSupplements(SupplementSelectAction action) {
    // Opens a time picker that starts now and is limited to the ticket's validity window, before
    // searching connections for a supplement or reservation.
    TimeSelectorSheet sheet = new TimeSelectorSheet(getContext());
    sheet.onFinishInflate();
    showBottomSheet(sheet);
    sheet.configure(
            new SearchParams().setWhen(System.currentTimeMillis()),
            this.ticket.getValidFrom(),
            this.ticket.getValidTo()
    );
    sheet.listener = new TimeSelectorView.TimeSelectorListener() {
      @Override
      public void onSearch(SearchParams searchParams) {
        // Stations swap for a return trip, so a ticket from A to B searches B to A; only the time
        // comes from the picker.
        SearchParams interventionParams = new SearchParams();
        interventionParams.setFrom(ticketRepository.findStationByApiId(
                action.returnTrip ? ticket.getTo() : ticket.getFrom()));
        interventionParams.setTo(ticketRepository.findStationByApiId
                (action.returnTrip ? ticket.getFrom() : ticket.getTo()));
        interventionParams.setWhen(searchParams.getWhen());

        dismissBottomSheet();

        SearchFragment.SearchMode searchMode = null;
        // An action.type ordinal of 2 selects bikes, 1 dogs, and 0 a forward or return
        // reservation; any other ordinal passes a null mode.
        switch (action.type.ordinal()) {
          case 2:
            searchMode = SearchFragment.SearchMode.SELECT_BIKES_SUPPLEMENT;
            break;
          case 1:
            searchMode = SearchFragment.SearchMode.SELECT_DOGS_SUPPLEMENT;
            break;
          case 0:
            if (action.returnTrip) {
              searchMode = SearchFragment.SearchMode.SELECT_RETURN_RESERVATION;
            } else {
              searchMode = SearchFragment.SearchMode.SELECT_FORWARD_RESERVATION;
            }
        }

        // The path hash built from the ticket's stations and distance, plus its id, tie the
        // results back to this ticket.
        settings.showSearchResults(
            interventionParams,
            Path.getPathHash(ticket.getFrom(), ticket.getTo(), ticket.getDistance()),
            searchMode,
            ticket.getTicketId());
      }

      @Override
      public void onCancel() {
        dismissBottomSheet();
      }
    };
  }

  /**
   * Shows the current tab from the cache, with a fade, when its soft reference still holds a view;
   * otherwise hands building to ViewInflater with a section-specific adapter and a callback bound
   * to this fragment.
   */
  public final void showCurrentSection () {
    ErrorLogger.debug("TicketDetail", "notifyContent " + Thread.currentThread().getId());

    View view;

    SoftReference<View> viewReference =
            (SoftReference<View>) ((HashMap<?, ?>) viewCache.views).get(currentSection);
    if (viewReference != null) {
      view = viewReference.get();
    } else {
      view = null;
    }
    if (view != null) {
      showView(view, true);
    } else {
      switch (currentSection) {
        case TICKET: {
          ViewInflater.inflate(getContext(), new SwitchAdapter(3), new TicketDetailCallback(this, 0));
        }
        break;

        case ROUTE: {
          ViewInflater.inflate(getContext(), new SwitchAdapter(4), new TicketDetailCallback(TicketDetailFragment.this, 1));
        }
        break;

        case INFO: {
          ViewInflater.inflate(getContext(), new MapCameraFlag(1), new MapCardCallback(TicketDetailFragment.this));
        }
        break;
      }
    }
  }
  /**
   * true keeps the screen on and sets window brightness to 1, which is full; false clears the flag
   * and sets -1, which returns control to the system brightness setting.
   */
  public final void setBrightnessMax(boolean maxBrightness) {
    if (maxBrightness) {
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
      layoutParams.screenBrightness = 1;
      getActivity().getWindow().setAttributes(layoutParams);
    } else {
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
      layoutParams.screenBrightness = -1f;
      getActivity().getWindow().setAttributes(layoutParams);
    }
  }

  /**
   * Caches the view first, even when it turns out to be shown already.
   */
  public final void showView(View view, boolean animated) {
    ((HashMap<Section, SoftReference<View>>) viewCache.views).put(currentSection, new SoftReference<>(view));

    // Ending the previous fade runs its end listener, which removes that fade's old view now.
    if (runningAnimator != null && runningAnimator.isStarted()) {
      runningAnimator.end();
    }

    // New views are appended, so child 0 is the oldest; a running fade was ended above.
    View oldView = contentContainer.getChildCount() == 0 ? null : contentContainer.getChildAt(0);

    // Already the visible child, so there is nothing to fade.
    if (oldView == view) {
      return;
    }

    // A cached view may still be attached; only detached views are added, appended after the old
    // one.
    if (view.getParent() == null) {
      contentContainer.addView(view);
    }

    // Cross-fade of 300 ms: the old view goes from 1 to 0 and the new one from 0 to 1 together;
    // without animation the old view is removed at once.
    if (animated) {
      ArrayList<Animator> animators = new ArrayList<>();

      if (oldView != null) {
        animators.add(ViewAnimations.fadeAnimator(oldView, 1, 0, false));
      }

      view.setAlpha(0);
      animators.add(ViewAnimations.fadeAnimator(view, 0, 1, false));

      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setDuration(300);
      animatorSet.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);

          // Removal waits for the end so that both views are drawn during the fade.
          if (oldView != null) {
            contentContainer.removeView(oldView);
          }
        }
      });
      animatorSet.playTogether(animators);

      runningAnimator = animatorSet;
      animatorSet.start();
    } else {
      if (oldView != null) {
        contentContainer.removeView(oldView);
      }
    }
  }
}
