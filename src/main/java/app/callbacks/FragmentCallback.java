package app.callbacks;

import com.peltatec.oneticket.models.Asistence;

import app.screens.AssistanceFragment;
import app.ticket.ui.SegmentedControl;

/**
 * Selection callback of the assistance screen. Kind 0 is the assistance-type toggle: the chosen
 * type is stored in the assistance and its editor is rebuilt.
 */
public final class FragmentCallback implements SegmentedControl.OnSelectionListener<Asistence.ASIST_TYPE> {
    public final AssistanceFragment fragment;
    public final int kind;

    public FragmentCallback(AssistanceFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(Asistence.ASIST_TYPE type) {
        if (kind == 0) {
            fragment.assistance.setAsistType(type);
            fragment.rebuildAssistanceView();
        }
    }
}
