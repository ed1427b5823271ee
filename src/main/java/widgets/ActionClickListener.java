/*
 * Runs one of several click actions, chosen by the kind number fixed at construction. The target
 * object is cast to the type that kind expects, so a kind paired with a target of another type
 * throws ClassCastException on click. Kinds 0 to 7 each have their own branch, and every other
 * value reaches the default branch. Most branches only forward to a method of the target; the
 * date, mail and app-link branches build a dialog or intents themselves.
 */
package widgets;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ticket.ui.ViewPlaceholder;
import helpers.IntentBuilder;
import app.screens.HomeFragment2;
import app.screens.MultiDateSetListener;
import app.screens.NetworkTicketFragment;
import app.screens.ProfileFragment;
import app.screens.RegisterFragment;
import app.screens.ScannerFragment;
import app.screens.SjtTicketFragment;
import app.ui.ThemeUtils;

import java.util.Calendar;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; target must be of the type that branch casts to.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int kindValue = this.kind;
        Object targetObject = this.target;

        switch (kindValue) {
            case 0:
                IconTitleValueView iconTitleValueView = (IconTitleValueView) targetObject;
                // Tapping the row acts as a tap on its switch, so the switch toggles and any
                // listener set through setOnCheckedListener runs.
                iconTitleValueView.switchView.performClick();
                break;

            case 1:
                TextInputWidget textInputWidget = (TextInputWidget) targetObject;
                ThemeUtils.showKeyboard(textInputWidget.editText);
                break;

            case 2:
                ProfileFragment profileFragment = (ProfileFragment) targetObject;
                Calendar calendar = profileFragment.birthCalendar;
                // Without a stored birth date the picker opens on the current date.
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The month is
                // zero-based, as DatePickerDialog expects. The chosen date goes to
                // MultiDateSetListener with kind 0.
                DatePickerDialog dateDialog = new DatePickerDialog(
                        profileFragment.requireContext(),
                        new MultiDateSetListener(profileFragment, 0),
                        calendar.get(1),
                        calendar.get(2),
                        calendar.get(5)
                );
                dateDialog.show();
                break;

            case 3:
                ScannerFragment scannerFragment = (ScannerFragment) targetObject;
                int defaultValue = ScannerFragment.defaultValue;

                Context helpContext = scannerFragment.requireContext();
                IntentBuilder intentBuilder = new IntentBuilder(helpContext);
                String[] addresses = {"support@mail.example"};

                // The intent is stored in the builder and cast back from it for each extra. The
                // recipient array holds one address, and the subject and body start empty.
                Intent emailIntent = new Intent("android.intent.action.SEND");
                intentBuilder.intent = emailIntent;
                emailIntent.setType("message/rfc822");

                ((Intent) intentBuilder.intent).putExtra("android.intent.extra.EMAIL", addresses);
                ((Intent) intentBuilder.intent).putExtra("android.intent.extra.SUBJECT", "");
                ((Intent) intentBuilder.intent).putExtra("android.intent.extra.TEXT", "");

                // The mail intent is launched first, then startScanner is called on the same
                // fragment.
                scannerFragment.launchIntent((Intent) intentBuilder.intent);
                scannerFragment.startScanner();
                break;

            case 4:
                HomeFragment2 homeFragment2 = (HomeFragment2) targetObject;
                homeFragment2.editingField = 2;
                // Matches NavClickListener kind 3 except for the editingField value, which is set
                // before switchMode runs.
                homeFragment2.switchMode(2, true, true);
                break;

            case 5:
                NetworkTicketFragment networkTicketFragment = (NetworkTicketFragment) targetObject;
                int i = NetworkTicketFragment.STATE_NONE;
                // Kinds 5 and 7 make the same checkPaymentSecured(false) call on different
                // fragment types.
                networkTicketFragment.checkPaymentSecured(false);
                break;

            case 6:
                RegisterFragment registerFragment = (RegisterFragment) targetObject;
                registerFragment.showDatePicker();
                break;

            case 7:
                SjtTicketFragment sjtTicketFragment = (SjtTicketFragment) targetObject;
                int i3 = SjtTicketFragment.ZERO_VALUE;
                sjtTicketFragment.checkPaymentSecured(false);
                break;

            default:
                ViewPlaceholder viewPlaceholder = (ViewPlaceholder) targetObject;
                int i4 = ViewPlaceholder.DEFAULT_VALUE;

                // Try the ISIC app first, then its store page, then the web store.
                Intent appIntent = new Intent("android.intent.action.VIEW");
                appIntent.setData(Uri.parse("alive-app://--/cards_stack/card_full_screen?type=ISIC"));
                try {
                    // Any exception from the app link falls through to the store link. The store
                    // attempt catches only ActivityNotFoundException, and the web link is not
                    // wrapped, so an error there propagates out of onClick.
                    viewPlaceholder.getContext().startActivity(appIntent);
                } catch (Exception e) {
                    try {
                        viewPlaceholder.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.bootiq2.gtsisic")));
                    } catch (ActivityNotFoundException e2) {
                        viewPlaceholder.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.bootiq2.gtsisic")));
                    }
                }
                break;
        }
    }
}
