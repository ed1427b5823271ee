package app.screens;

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

/**
 * Shows the ticket overview and routes each ticket button to its screen; the history toggle state
 * survives recreation.
 */
public final class TicketsFragment2 extends TicketsFragment implements oe.b_2,
    oe.a_2 {

  public View rootView;
  public final ee.g_2 viewNotifier = new ee.g_2(1);

  public TicketsFragment2() {
    new HashMap<>();
  }

  @Override
  public void F(Bundle savedInstanceState) {
    // The previous static ee.g_2.b is kept and restored after super.F; until then it holds this
    // fragment's viewNotifier.
    final ee.g_2 previousNotifier = ee.g_2.b;
    ee.g_2.b = viewNotifier;
    ee.g_2.c(this);
    // All collaborators are set before super.F runs, so anything it reaches already sees them.
    retrofitFactory = RetrofitFactory.getInstance(o());
    requestManager = new RequestManagerImpl(o(), this);
    ticketStore = TicketStoreHolder.getInstance(o());
    eventBus = AppBus.getInstance(o());
    appNavigator = AppNavigator.getNavigator(o());
    tracking = SharedTracking.getInstance(o());
    tabController = new PaymentHelperImpl(o(), this);
    navigator = new QrCardViewModel(o(), this);

    // History mode is read back only on recreation, under the same "isInHistoryMode" key that P
    // writes.
    if (savedInstanceState != null) {
      showInvalid = savedInstanceState.getBoolean("isInHistoryMode");
    }

    super.F(savedInstanceState);
    ee.g_2.b = previousNotifier;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    rootView = null;
    rootView = inflater.inflate(R.layout.frg_tickets, container, false);
    return rootView;
  }

  @Override
  public void I() {
    super.I();
    // View references are dropped after super.I so the destroyed hierarchy is not retained.
    rootView = null;
    backButton = null;
    emptyStateView = null;
    filterToggle = null;
    ticketList = null;
    contentView = null;
    scrollView = null;
  }

  @Override
  public void P(Bundle savedInstanceState) {
    savedInstanceState.putBoolean("isInHistoryMode", showInvalid);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewNotifier.b(this);
  }

  @Override
  public void performBackToTop() {
    me.b_2.a(() -> super.performBackToTop(), 200L);
  }

  @Override
  public final <T extends View> T e(int id) {
    // Returns null before onCreateView and after I(); each view looked up in d() is null-checked
    // for that reason.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public void d(oe.a_2 finder) {
    backButton = finder.e(R.id.back_btn);
    emptyStateView = finder.e(R.id.frg_tickets_error_view);
    filterToggle = finder.e(R.id.frg_tickets_segment_toggle);
    ticketList = finder.e(R.id.frg_tickets_content);
    contentView = finder.e(R.id.frg_tickets_title);
    scrollView = finder.e(R.id.frg_tickets_scroll_view);

    // These buttons are kept only as locals, since they are needed just for their click listeners.
    final var ticketBtn = finder.e(R.id.frg_tickets_route_ticket);
    final var networkTicketBtn = finder.e(R.id.frg_tickets_network_ticket);
    final var sjt25Btn = finder.e(R.id.frg_tickets_sjt25_ticket);
    final var discountBtn = finder.e(R.id.frg_tickets_discounts);

    if (backButton != null) {
      backButton.setOnClickListener(v -> goBack());
    }

    if (ticketBtn != null) {
      ticketBtn.setOnClickListener(view -> {
        final Bundle bundle = new Bundle();
        // The route screen opens in SELECT_ROUTE mode and is not added to the back stack, so going
        // back skips it. The other ticket screens are added to the back stack.
        bundle.putSerializable("screenMode", HomeFragment2.SearchMode.SELECT_ROUTE);
        final HomeScreenFragment fragment = new HomeScreenFragment();
        fragment.a0(bundle);
        final Navigator.Options options = new Navigator.Options();
        options.addToBackStack = false;
        appNavigator.navigateTo(fragment, options);
      });
    }

    if (networkTicketBtn != null) {
      networkTicketBtn.setOnClickListener((v) -> appNavigator.showDatePicker(2, null));
    }

    if (sjt25Btn != null) {
      sjt25Btn.setOnClickListener(v -> {
        final Bundle bundle = new Bundle();
        final Sjt25Fragment fragment = new Sjt25Fragment();
        fragment.a0(bundle);
        final Navigator.Options options = new Navigator.Options();
        options.addToBackStack = true;
        appNavigator.navigateTo(fragment, options);
      });
    }

    if (discountBtn != null) {
      discountBtn.setOnClickListener(v -> {
        // Discounts require a signed-in user. Without one, an info sheet offers cancel or a
        // profile button, handled by DialogActionListener.
        if (ticketStore.getUser() != null) {
          final Bundle bundle = new Bundle();
          final ScannerFragment2 fragment = new ScannerFragment2();
          fragment.a0(bundle);
          final Navigator.Options options = new Navigator.Options();
          options.addToBackStack = true;
          appNavigator.navigateTo(fragment, options);
        } else {
          final var bottomSheetView = InfoSheet.create(q());
          bottomSheetView.showWithDoneButton(
              R.string.tickets_bottom_sheet_discount_login_title,
              R.drawable.ico_24_info,
              R.string.tickets_bottom_sheet_discount_login_hint,
              R.string.gen_cancel,
              R.string.tickets_bottom_sheet_discount_login_profile_button, null, new DialogActionListener(this));
          showInfoSheet(bottomSheetView);
        }
      });
    }

    initApiService();
  }

  @Override
  public final void refreshList() {
    // The refresh is passed through me.b_2.a with a zero delay instead of calling super directly.
    me.b_2.a(() -> super.refreshList(), 0L);
  }
}
