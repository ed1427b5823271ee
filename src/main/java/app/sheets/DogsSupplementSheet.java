/*
 * Wires the dogs sheet to its layout and network objects. The constructor creates the Retrofit
 * holder and price loader. onFinishInflate inflates the layout once and, through the notifier,
 * runs onViewChanged, which finds the views, hooks up the buttons and only then builds the api
 * service, so requestPrice needs inflation to have happened first. Done saves the amount and
 * prices to the cart and reports true; cancel reports false.
 */
package app.sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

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
    implements HasViews, OnViewChangedListener {

  public DogsSupplementSheet(Context context) {
    super(context);

    // Makes this sheet's own notifier current so the registration below lands on binder; the
    // previous notifier is restored at the end of the constructor.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.binder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);

    apiHolder = RetrofitFactory.getInstance(getContext());
    priceLoader = new RequestManagerImpl(getContext(), null);

    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  public final OnViewChangedNotifier binder = new OnViewChangedNotifier();
  public boolean inflated = false;

  @Override
  public final void onViewChanged(HasViews finder) {
    header = finder.internalFindViewById(R.id.sheet_supplements_header);
    infoRow = finder.internalFindViewById(R.id.sheet_supplements_info_row);
    amountView = finder.internalFindViewById(R.id.sheet_supplements_amount);
    progressBar = finder.internalFindViewById(R.id.sheet_supplements_progress_bar);
    doneButton = finder.internalFindViewById(R.id.sheet_supplements_done);

    View cancelBtn = finder.internalFindViewById(R.id.sheet_supplements_cancel);
    View doneBtn = doneButton;

    if (doneBtn != null) {
      doneBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The cart is written before the result is reported, so whoever handles the true result
          // already sees the dogs in it.
          storeDogsSupplement(
              amountView.getAmount(),
              departurePrice,
              returnPrice);

          loadingState.onResult(true);
        }
      });
    }
    if (cancelBtn != null) {
      cancelBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          loadingState.onResult(false);
        }
      });
    }
    api = (ApiService) apiHolder.getRetrofit().create(ApiService.class);
  }

  @Override
  public final <T extends View> T internalFindViewById(int idRes) {
    return findViewById(idRes);
  }

  @Override
  public final void onFinishInflate() {
    // The flag keeps the layout from being inflated a second time when this method is called more
    // than once.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.sheet_dogs, this);
      binder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
}
