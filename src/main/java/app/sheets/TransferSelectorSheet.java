/*
 * Inflates the transfers sheet once and binds its five options to maximum-transfer values: not set
 * maps to 5, direct to 0, and the three max buttons to 1, 2 and 3. Each click first moves the
 * check mark, then writes the value into searchParams, then calls applySearchParams, which closes
 * the sheet and starts a new search through the listener's fragment. The max buttons get their
 * numbered labels here, and the title gets a label accessibility delegate.
 */
package app.sheets;

import androidx.core.view.ViewCompat;
import app.ui.LabelAccessibilityDelegate;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import java.util.ArrayList;

public final class TransferSelectorSheet extends TransferSelectorView implements HasViews, OnViewChangedListener {

  public TransferSelectorSheet(Context context) {
    super(context);
    // The listener is registered on this sheet's binder, which onFinishInflate fires after
    // inflating.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.binder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  public final OnViewChangedNotifier binder = new OnViewChangedNotifier();
  public boolean inflated = false;

  @Override
  public final void onViewChanged(HasViews finder) {
    notSetButton = finder.internalFindViewById(R.id.sheet_transfer_not_set_btn);
    directButton = finder.internalFindViewById(R.id.sheet_transfer_direct_btn);
    max1Button = finder.internalFindViewById(R.id.sheet_transfer_max_1_btn);
    max2Button = finder.internalFindViewById(R.id.sheet_transfer_max_2_btn);
    max3Button = finder.internalFindViewById(R.id.sheet_transfer_max_3_btn);

    // Only buttons found in the layout are collected, in the order not set, direct, max 1, max 2,
    // max 3; selectButton walks this list.
    ArrayList<TextView> buttonList = new ArrayList();
    View title = finder.internalFindViewById(R.id.sheet_transfers_title);
    if (this.notSetButton != null) {
      buttonList.add(this.notSetButton);
      this.notSetButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // searchParams must be set before any option is pressed, since each handler writes into
          // it directly.
          selectButton(view);
          // The unset option is expressed as a limit of 5 transfers.
          searchParams.setMaxTransfers(5);
          applySearchParams();
        }
      });
    }


    if (this.directButton != null) {
      buttonList.add(this.directButton);
      this.directButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          selectButton(view);
          searchParams.setMaxTransfers(0);
          applySearchParams();
        }
      });
    }


    if (this.max1Button != null) {
      buttonList.add(this.max1Button);
      this.max1Button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          selectButton(view);
          searchParams.setMaxTransfers(1);
          applySearchParams();
        }
      });
    }


    if (this.max2Button != null) {
      buttonList.add(this.max2Button);
      this.max2Button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          selectButton(view);
          searchParams.setMaxTransfers(2);
          applySearchParams();
        }
      });
    }


    if (this.max3Button != null) {
      buttonList.add(this.max3Button);
      this.max3Button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          selectButton(view);
          searchParams.setMaxTransfers(3);
          applySearchParams();
        }
      });
    }

    // Giving the title a listener makes it clickable, so taps on it stop there instead of reaching
    // the views beneath.
    if (title != null) {
      title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clicks on the title are consumed without action
                }
            });

    }

    this.buttons=buttonList;

    // Each label is formatted from the same string resource with its count of 1, 2 or 3.
    this.max1Button.setText(getResources().getString(R.string.search_results_settings_transfers_max_n, 1));
    this.max2Button.setText(getResources().getString(R.string.search_results_settings_transfers_max_n, 2));
    this.max3Button.setText(getResources().getString(R.string.search_results_settings_transfers_max_n, 3));

    ViewCompat.setAccessibilityDelegate(findViewById(R.id.sheet_transfers_title),
        new LabelAccessibilityDelegate(getResources().getString(R.string.accessibility_label),
            false));
  }

  @Override
  public final <T extends View> T internalFindViewById(int idRes) {
    return findViewById(idRes);
  }

  @Override
  public final void onFinishInflate() {
    // The flag keeps a second call from inflating the layout again.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.sheet_transfers, this);
      binder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
}
