/*
 * Wires the tickets screen onto TicketsFragment: onCreate creates the screen's helpers and
 * restores the history-mode flag, onCreateView inflates the layout, and onViewCreated triggers
 * onViewChanged, which binds views, attaches the ticket-option handlers and then calls
 * initApiService. The handlers open a route search, a network-ticket date picker, an SJT ticket
 * screen or the discount scanner, pushing screens through the navigator held in settings. View
 * references are cleared in onDestroyView, and list refreshes are moved onto the UI thread.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import app.data.AppBus;
import app.data.QrCardViewModel;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.sheets.InfoSheet;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;
import com.peltatec.oneticket.utils.PaymentHelperImpl;
import cz.cendis.oneticket.R;

public final class TicketsFragment_ extends TicketsFragment implements OnViewChangedListener,
    HasViews {

  public View rootView;
  public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  public TicketsFragment_() {
    new HashMap<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is current only during onCreate, so the registration below
    // attaches to it before the previous notifier is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    sessionManager = RetrofitFactory.getInstance(getActivity());
    dialogHelper = new RequestManagerImpl(getActivity(), this);
    dataStore = TicketStoreHolder.getInstance(getActivity());
    eventBus = AppBus.getInstance(getActivity());
    settings = AppNavigator.getNavigator(getActivity());
    purchaseManager = SharedTracking.getInstance(getActivity());
    tabController = new PaymentHelperImpl(getActivity(), this);
    navigator = new QrCardViewModel(getActivity(), this);

    // showInvalid is saved and restored under the isInHistoryMode key, so the history view
    // survives recreation.
    if (savedInstanceState != null) {
      showInvalid = savedInstanceState.getBoolean("isInHistoryMode");
    }

    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    rootView = null;
    rootView = inflater.inflate(R.layout.frg_tickets, container, false);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    // Cleared so the destroyed view hierarchy can be released and a new view is bound from
    // scratch.
    backButton = null;
    emptyStateView = null;
    filterToggle = null;
    ticketList = null;
    contentView = null;
    scrollView = null;
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    savedInstanceState.putBoolean("isInHistoryMode", showInvalid);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void performBackToTop() {
    // The superclass scroll-to-top runs on the UI thread after a 200 ms delay.
    UiThreadExecutor.runTask("", () -> super.performBackToTop(), 200L);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // Returns null before inflation or after onDestroyView, which turns every lookup below into a
    // null binding.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    backButton = finder.internalFindViewById(R.id.back_btn);
    emptyStateView = finder.internalFindViewById(R.id.frg_tickets_error_view);
    filterToggle = finder.internalFindViewById(R.id.frg_tickets_segment_toggle);
    ticketList = finder.internalFindViewById(R.id.frg_tickets_content);
    contentView = finder.internalFindViewById(R.id.frg_tickets_title);
    scrollView = finder.internalFindViewById(R.id.frg_tickets_scroll_view);

    // These four buttons are kept as locals because they are needed only to attach handlers here.
    final var ticketBtn = finder.internalFindViewById(R.id.frg_tickets_route_ticket);
    final var networkTicketBtn = finder.internalFindViewById(R.id.frg_tickets_network_ticket);
    final var sjt25Btn = finder.internalFindViewById(R.id.frg_tickets_sjt25_ticket);
    final var discountBtn = finder.internalFindViewById(R.id.frg_tickets_discounts);

    if (backButton != null) {
      backButton.setOnClickListener(v -> goBack());
    }

    if (ticketBtn != null) {
      ticketBtn.setOnClickListener(view -> {
        final Bundle bundle = new Bundle();
        // The route search opens in SELECT_ROUTE mode and slides in without the from-bottom
        // transition, unlike the SJT and discount screens.
        bundle.putSerializable("screenMode", HomeFragment2.SearchMode.SELECT_ROUTE);
        final HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        final Navigator.TransitionOptions options = new Navigator.TransitionOptions();
        options.fromBottom = false;
        settings.pushFragment(fragment, options);
      });
    }

    if (networkTicketBtn != null) {
      networkTicketBtn.setOnClickListener((v) -> settings.showDatePicker(2, null));
    }

    if (sjt25Btn != null) {
      sjt25Btn.setOnClickListener(v -> {
        final Bundle bundle = new Bundle();
        final SjtTicketFragment2 fragment = new SjtTicketFragment2();
        fragment.setArguments(bundle);
        final Navigator.TransitionOptions options = new Navigator.TransitionOptions();
        options.fromBottom = true;
        settings.pushFragment(fragment, options);
      });
    }

    if (discountBtn != null) {
      discountBtn.setOnClickListener(v -> {
        // The discount scanner opens only when the store has a user; otherwise a sheet with the
        // login title and hint strings offers cancel and profile buttons, whose handling goes to
        // DialogActionListener.
        if (dataStore.getUser() != null) {
          final Bundle bundle = new Bundle();
          final DiscountScannerFragment fragment = new DiscountScannerFragment();
          fragment.setArguments(bundle);
          final Navigator.TransitionOptions options = new Navigator.TransitionOptions();
          options.fromBottom = true;
          settings.pushFragment(fragment, options);
        } else {
          final var bottomSheetView = InfoSheet.create(getContext());
          bottomSheetView.showWithDoneButton(
              R.string.tickets_bottom_sheet_discount_login_title,
              R.drawable.ico_24_info,
              R.string.tickets_bottom_sheet_discount_login_hint,
              R.string.gen_cancel,
              R.string.tickets_bottom_sheet_discount_login_profile_button, null, new DialogActionListener(this));
          showBottomSheet(bottomSheetView);
        }
      });
    }

    // initApiService runs only after all views are bound and their handlers attached.
    initApiService();
  }

  @Override
  public final void refreshList() {
    // Posts the superclass refresh to the UI thread with no delay, so callers on any thread can
    // request it.
    UiThreadExecutor.runTask("", () -> super.refreshList(), 0L);
  }
}
