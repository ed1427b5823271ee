package app.sheets;

import android.content.Context;
import android.view.View;

import com.peltatec.oneticket.api.ApiService;

import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import cz.cendis.oneticket.R;

/**
 * Implementation for {@link DogsSupplementBase}.
 */
public final class DogsSupplementSheet extends DogsSupplementBase
    implements oe.a_2, oe.b_2 {

  public DogsSupplementSheet(Context context) {
    super(context);

    // The static ee.g_2.b points at this sheet's binder only during ee.g_2.c and is then restored.
    // The field initializer has already run after super(context), so binder is not null here.
    final ee.g_2 previousInjector = ee.g_2.b;
    ee.g_2.b = this.binder;
    ee.g_2.c(this);

    apiHolder = RetrofitFactory.getInstance(getContext());
    priceLoader = new RequestManagerImpl(getContext(), null);

    ee.g_2.b = previousInjector;
  }

  public final ee.g_2 binder = new ee.g_2(1);
  public boolean inflated = false;

  @Override
  public final void d(oe.a_2 finder) {
    header = finder.e(R.id.sheet_supplements_header);
    infoRow = finder.e(R.id.sheet_supplements_info_row);
    amountView = finder.e(R.id.sheet_supplements_amount);
    progressBar = finder.e(R.id.sheet_supplements_progress_bar);
    doneButton = finder.e(R.id.sheet_supplements_done);

    View cancelBtn = finder.e(R.id.sheet_supplements_cancel);
    View doneBtn = doneButton;

    // Listeners are attached only to views found in the layout.
    if (doneBtn != null) {
      doneBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Stores the chosen count with the sheet's departure and return prices, then emits true.
          // Cancel emits false.
          storeDogsSupplement(
              amountView.getAmount(),
              departurePrice,
              returnPrice);

          loadingState.emit(true);
        }
      });
    }
    if (cancelBtn != null) {
      cancelBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          loadingState.emit(false);
        }
      });
    }
    // Uses the apiHolder set in the constructor, so this must run after construction.
    api = (ApiService) apiHolder.getRetrofit().getService();
  }

  @Override
  public final <T extends View> T e(int idRes) {
    return findViewById(idRes);
  }

  @Override
  public final void onFinishInflate() {
    // The inflated flag makes inflation and binding happen once, even if onFinishInflate is called
    // again.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.sheet_dogs, this);
      binder.b(this);
    }
    super.onFinishInflate();
  }
}
