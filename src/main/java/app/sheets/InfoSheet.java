/*
 * Concrete info sheet that inflates its layout, binds the views declared on InfoSheetView and
 * routes its two buttons to the current callback. A sheet built in code gets no framework call to
 * onFinishInflate, so create makes that call itself; the inflated flag makes any later call skip
 * re-inflation.
 */
package app.sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;

/** Sheet showing a general info with two buttons. */
public final class InfoSheet extends InfoSheetView implements HasViews, OnViewChangedListener {

  public static InfoSheet create(Context context) {
    InfoSheet sheet = new InfoSheet(context);
    sheet.onFinishInflate();
    return sheet;
  }

  public InfoSheet(Context context) {
    super(context);
    // Registers this sheet on binder only; the previous global notifier is put back right after.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.binder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  public final OnViewChangedNotifier binder = new OnViewChangedNotifier();
  public boolean inflated = false;

  @Override
  public final void onViewChanged(HasViews finder) {
    titleView = finder.internalFindViewById(R.id.sheet_info_title);
    messageView = finder.internalFindViewById(R.id.sheet_info_msg);
    cancelButton = finder.internalFindViewById(R.id.sheet_info_cancel_btn);
    doneButton = finder.internalFindViewById(R.id.sheet_info_done_btn);
    progressBar = finder.internalFindViewById(R.id.sheet_info_progress);
    buttonSection = finder.internalFindViewById(R.id.sheet_info_button_section);
    // rows and buttonSection refer to the same view group.
    rows = buttonSection;

    // Clicks call the callback field with no null check, so configure, showWithDoneButton or
    // showDelayed must set one before either button can be pressed.
    if (cancelButton != null) {
      cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onCancel();
                }
            });
    }
    if (doneButton != null) {
      doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onDone();
                }
            });
    }
  }

  @Override
  public final <T extends View> T internalFindViewById(int idRes) {
    return findViewById(idRes);
  }

  @Override
  public final void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.sheet_info, this);
      binder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
}
