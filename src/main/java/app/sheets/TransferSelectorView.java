package app.sheets;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;
import app.ui.CheckedAccessibilityDelegate;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.SearchParams;

import app.screens.SearchResultsFragment;
import cz.cendis.oneticket.R;
import widgets.ButtonClickAction;

import java.util.ArrayList;

/**
 * View that allows to select maximum transfers of a search.
 */
public class TransferSelectorView extends RelativeLayout {

  public ArrayList<TextView> buttons;
  public TextView notSetButton;
  public TextView directButton;
  public TextView max1Button;
  public TextView max2Button;
  public TextView max3Button;
  public SearchParams searchParams;
  public TransferSelectorListener listener;

  public TransferSelectorView(Context context) {
    super(context);
  }

  /**
   * Acts only when a listener is set. The listener must be a ButtonClickAction holding a
   * SearchResultsFragment, otherwise the casts throw. The sheet closes before the new params are
   * stored, searched and shown.
   */
  public final void applySearchParams() {
    TransferSelectorListener listener = this.listener;
    if (listener != null) {
      SearchParams searchParams = this.searchParams;
      SearchResultsFragment fragment = (SearchResultsFragment) ((ButtonClickAction) listener).activity;
      fragment.dismissBottomSheet();
      fragment.searchParams = searchParams;
      // The second argument is true only in NORMAL mode.
      fragment.startSearch();
    }
  }

  /**
   * Exactly the clicked button gets the checkbox icon and the checked accessibility delegate; all
   * others are reset. buttons must already be filled by d.
   */
  public final void selectButton(View selectedView) {
    for (TextView view : buttons) {
      view.setCompoundDrawablesWithIntrinsicBounds(
          view == selectedView ? R.drawable.ico_24_checkbox_hollow : R.drawable.ico_24_empty, 0, 0, 0);
      if (view == selectedView) {
        ViewCompat.setAccessibilityDelegate(view, new CheckedAccessibilityDelegate(true));
      } else {
        ViewCompat.setAccessibilityDelegate(view, new AnimationFocusRule());
      }
    }
  }

  public interface TransferSelectorListener {
  }
}
