package app.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import app.data.AppTicketMapper;
import app.storage.TicketStoreHolder;
import app.ui.ThemeUtils;
import com.peltatec.oneticket.utils.AppPathRepository;

/**
 * TicketRouteView that inflates its own layout and looks up its own dependencies.
 */
public final class TicketWidget extends TicketRouteView implements oe.a_2, oe.b_2 {
    public boolean inflated = false;

    public final ee.g_2 eventBus2 = new ee.g_2(1);

    public TicketWidget(Context context) {
        super(context);
        // The static field is pointed at this instance's value during setup and restored
        // afterwards, so other views keep the previous value.
        ee.g_2 eventBus2 = ee.g_2.b;
        ee.g_2.b = this.eventBus2;
        ee.g_2.c(this);

        // Dependencies are fetched from their singletons here instead of being set from outside.
        this.eventBus = AppBus.getInstance(getContext());
        this.stationRepository = TicketStoreHolder.getInstance(getContext());
        this.focusHelper = AppPathRepository.getPathRepository(getContext());
        this.jsonMapper = AppTicketMapper.getInstance(getContext());

        ee.g_2.b = eventBus2;


    }

    @Override
    public final void d(oe.a_2 viewFinder) {
        // Runs after inflation. Views missing from the layout come back null, which is why the
        // label listeners are null-checked.
        this.indicatorContainer = (ViewGroup) viewFinder.e(R.id.row_ticket_widget_indicator_container);
        this.fromLabel = (TextView) viewFinder.e(R.id.row_ticket_widget_left_label);
        this.toLabel = (TextView) viewFinder.e(R.id.row_ticket_widget_right_label);
        TextView textView = (TextView) viewFinder.e(R.id.row_ticket_widget_speed);
        TextView textView2 = (TextView) viewFinder.e(R.id.row_ticket_widget_temp);
        this.startLabel = (TextView) viewFinder.e(R.id.row_ticket_widget_start_label);
        this.endLabel = (TextView) viewFinder.e(R.id.row_ticket_widget_end_label);
        this.stationList = (RecyclerView) viewFinder.e(R.id.row_ticket_widget_stations);
        this.progressView = viewFinder.e(R.id.row_ticket_widget_progress);
        View view = this.fromLabel;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    // Tapping the from label scrolls to the first station, and the to label to the
                    // last index reported by ticketCache.
                    TicketWidget.this.stationList.b0(0);
                }
            });
        }
        View view2 = this.toLabel;
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view3) {
                    TicketRouteView ticketRouteView = TicketWidget.this;
                    ticketRouteView.stationList.b0(ticketRouteView.ticketCache.a() - 1);
                }
            });
        }
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        // Orientation 0 is horizontal, not reversed.
        this.stationList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.stationList.setAdapter(this.ticketCache);
        new androidx.recyclerview.widget.u_2().a(this.stationList);
        // The header labels can take focus only while accessibility is enabled.
        if (ThemeUtils.isAccessibilityEnabled(getContext())) {
            this.startLabel.setFocusable(true);
            this.endLabel.setFocusable(true);
            return;
        }
        this.startLabel.setFocusable(false);
        this.endLabel.setFocusable(false);
    }

    @Override
    public final <T extends View> T e(int i) {
        return (T) findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        // Guard so the layout is inflated and set up once; the super call still runs every time.
        if(!this.inflated) {
            this.inflated = true;
            View.inflate(this.getContext(), R.layout.row_ticket_widget, this);
            this.eventBus2.b(this);
        }

        super.onFinishInflate();
    }
}
