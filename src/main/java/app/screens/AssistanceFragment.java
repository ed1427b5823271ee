/*
 * Shows and edits a passenger assistance request and keeps the Asistence model in step with the
 * screen as the user types. initApiService sets up the type selector and fills blank name and
 * email fields from the stored customer. It then writes the model's values into the four contact
 * inputs and gives each input a watcher that copies every edit back into assistance.
 * rebuildAssistanceView then fills container with a detail view for the current type: a wheelchair
 * form or a free-text description, each bound to the same model by its own watcher. initApiService
 * reads assistance and customerStore at once, so both must be set before it runs.
 */
package app.screens;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.peltatec.btln_framework.views.TextInputEditText;
import com.peltatec.oneticket.models.Asistence;
import com.peltatec.oneticket.models.Customer;

import app.callbacks.FragmentCallback;
import app.storage.TicketStoreHolder;
import app.ticket.ui.AsistenceOtherDescView;
import app.ticket.ui.AsistenceOtherDescWatcher;
import app.ticket.ui.SegmentedControl;
import app.ticket.ui.WheelChairDescWatcher;
import app.ticket.ui.WheelChairView;
import app.tracking.TrackingEvents;
import cz.cendis.oneticket.R;

public class AssistanceFragment extends BaseTicketFragment {
    /**
     * The request being edited, which every watcher on this screen writes into directly.
     */
    public Asistence assistance;
    public TicketStoreHolder customerStore;
    public TextInputEditText firstNameInput;
    public TextInputEditText lastNameInput;
    public TextInputEditText emailInput;
    public TextInputEditText phoneInput;
    /**
     * Generic over the assistance type enum, so each segment maps to one ASIST_TYPE value.
     */
    public SegmentedControl<Asistence.ASIST_TYPE> typeSelector;
    /**
     * Holds the type-specific detail section, which rebuildAssistanceView empties and refills.
     */
    public ViewGroup container;
    public View contentView;
    public com.peltatec.btln_framework.views.TextView title;

    @Override
    public final TrackingEvents.Screen getStage() {
        // Reports the not_used tracking screen rather than a stage of its own.
        return TrackingEvents.Screen.not_used;
    }

    @Override
    public final View getRootView() {
        // contentView is the root view reported to the base fragment.
        return contentView;
    }

    @Override
    public final void initApiService() {
        // Base setup runs before any of this screen's views are bound.
        super.initApiService();

        // Selection changes are handled by the shared fragment callback (kind 0).
        typeSelector.setup(new int[]{R.string.assistance_wheelchair, R.string.assistance_other}, null,
                Asistence.ASIST_TYPE.values(), assistance.getAsistType(), new FragmentCallback(this, 0));

        // The stored customer's first name, last name and email fill the ones in assistance that
        // are still empty, so values already held there are kept. The phone is not copied and
        // keeps the value assistance already holds.
        Customer customer = customerStore.getCustomer();
        if (TextUtils.isEmpty(assistance.getFirstName())) {
            assistance.setFirstName(customer.getFirstName());
        }
        if (TextUtils.isEmpty(assistance.getLastName())) {
            assistance.setLastName(customer.getLastName());
        }
        if (TextUtils.isEmpty(assistance.getEmail())) {
            assistance.setEmail(customer.getEmail());
        }

        // The text is filled before the watcher is attached, so this first fill is not written
        // back into assistance.
        firstNameInput.setTextOrEmpty(assistance.getFirstName());
        firstNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every completed edit overwrites the first name in assistance, so clearing the
                // field stores an empty string.
                assistance.setFirstName(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        lastNameInput.setTextOrEmpty(assistance.getLastName());
        lastNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                assistance.setLastName(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        emailInput.setTextOrEmpty(assistance.getEmail());
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                assistance.setEmail(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // The phone follows the same pattern, but it was not prefilled from the customer, so the
        // field shows only what assistance already holds.
        phoneInput.setTextOrEmpty(assistance.getPhone());
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                assistance.setPhone(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // Builds the detail section for the type held now. Calling it again replaces that section
        // rather than adding a second one.
        rebuildAssistanceView();
    }

    /**
     * Chooses the detail view from the current type: WHEEL_CHAIR gets a WheelChairView and any
     * other type gets an AsistenceOtherDescView.
     */
    public final void rebuildAssistanceView() {
        // Clearing first leaves exactly one detail view after each rebuild. For example, switching
        // from wheelchair to other leaves only the description view.
        container.removeAllViews();
        if (assistance.getAsistType() == Asistence.ASIST_TYPE.WHEEL_CHAIR) {
            WheelChairView wheelChairView = new WheelChairView(getContext());
            // onFinishInflate is called directly on this code-built view before its guideLabel and
            // descInput fields are used.
            wheelChairView.onFinishInflate();
            container.addView(wheelChairView);
            // The wheelchair view gets a reference to the same model object the inputs above write
            // into.
            wheelChairView.asistence = assistance;
            // The checkbox icon shows the guide flag, on when travelling with a guide and off
            // otherwise. The three zeros leave the top, right and bottom drawables empty.
            wheelChairView.guideLabel.setCompoundDrawablesWithIntrinsicBounds(assistance.isTravelWithGuide()
                    ? R.drawable.ico_24_checkbox_on
                    : R.drawable.ico_24_checkbox_off, 0, 0, 0);
            // The stored description is set before the watcher is added, so loading it does not
            // fire the watcher.
            wheelChairView.descInput.setText(assistance.getWheelChairDesc());
            wheelChairView.descInput.addTextChangedListener(new WheelChairDescWatcher(assistance));
        } else {
            AsistenceOtherDescView otherDescView = new AsistenceOtherDescView(getContext());
            otherDescView.onFinishInflate();
            container.addView(otherDescView);
            // Same order as the wheelchair branch: load the stored text first, then attach the
            // watcher that writes edits back.
            otherDescView.editText.setText(assistance.getOtherDesc());
            otherDescView.editText.addTextChangedListener(new AsistenceOtherDescWatcher(assistance));
        }
    }
}
