package app.screens;

import android.content.Context;
import android.os.RemoteException;
import android.view.ViewGroup;

import analytics.Analytics;

import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainException;
import com.peltatec.oneticket.models.TrainExclusion;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import cz.cendis.oneticket.R;

import maps.RouteRenderer;
import ui.ThemeHelper;
import units.Dimensions;
import app.ticket.ui.TrainLineView;
import views.TrainNoticeView;
import views.TrainRouteView;

import java.util.Collections;
import java.util.List;

/**
 * Shows one path: its trains, exclusions and exceptions, and the route drawn on a map.
 */
public class RouteFragment extends BaseFragment implements m5.c
{
    public Path path;

    public ViewGroup trainsContainer;
    public ViewGroup exclusionsContainer;
    public SupportMapFragment mapFragment;

    public int selectedIndex;

    public RouteRenderer routeRenderer;

    @Override
    public final void a(m5.a_2 googleMap)
    {
        // The dark map style is used only when ThemeHelper.getNightMode returns 1.
        googleMap.f(o5.e_2.E(this.q(),
                ThemeHelper.getNightMode(this.q()) == 1 ? R.raw.map_style_dark : R.raw.map_style));

        // googleMap.g() is called only when both location checks return 0.
        if (a0.a_2.a(this.q(), "android.permission.ACCESS_FINE_LOCATION") == 0
                && a0.a_2.a(this.q(), "android.permission.ACCESS_COARSE_LOCATION") == 0)
        {
            googleMap.g();
        }

        googleMap.d().c();
        googleMap.d().b();
        final androidx.lifecycle.o_2 uiSettings = googleMap.d();
        // RemoteException is checked, so it is rethrown wrapped, because this override cannot
        // declare it.
        try {
            ((n5.f_2) uiSettings.b).V();
        } catch (RemoteException e) {
            throw new o5.l_2(e);
        }
        googleMap.i();

        final LatLngBounds.Builder boundJson = new LatLngBounds.Builder();
        // The camera bounds cover every point of the drawn route. LatLngBounds.Builder.build
        // throws IllegalStateException if no point was included.
        final o5.i_2 pathView = routeRenderer.draw(googleMap, path, selectedIndex, true);

        List points;
        try {
            points = pathView.a.l();
        } catch (RemoteException e) {
            throw new o5.l_2(e);
        }

        for (final LatLng point : (List<LatLng>) points)
            boundJson.include(point);

        // 40 dp of padding is converted to pixels for the current screen.
        googleMap.e(n8.b_2.T(boundJson.build(), Dimensions.dpToPx(this.q(), 40.0f)));
    }

    @Override
    public final Analytics.Screen getAnalyticsScreen() {
        return Analytics.Screen.itinerary;
    }

    @Override
    public final void afterViews()
    {
        super.afterViews();
        
        // Without a path nothing is built and the screen closes.
        if (path == null)
        {
            navigator.back(false);
            return;
        }

        Context context;

        int trainCount = 0;

        final List<Train> trains = path.getTrains();
        // A null list of trains, exclusions or exceptions is treated as empty.
        for (Train train : trains == null ? Collections.<Train>emptyList() : trains)
        {
            context = q();
            final TrainLineView trainView = new TrainLineView(context);
            trainView.onFinishInflate();
            trainsContainer.addView(trainView);
            trainView.lineName.setText(train.getLine().getName());
            trainView.carrierName.setText(train.getLine().getCarrierName());

            context = q();
            final TrainRouteView trainIconView = new TrainRouteView(context);
            trainIconView.onFinishInflate();
            trainsContainer.addView(trainIconView);
            // trainCount is the train's position in path, passed to bind together with the path.
            trainIconView.bind(trainCount, path);

            trainCount++;
        }

        // Exclusions are listed first, then exceptions, in one container that is cleared first.
        exclusionsContainer.removeAllViews();

        final List<TrainExclusion> exclusions = path.getExclusions();
        for (TrainExclusion exclusion : exclusions == null ? Collections.<TrainExclusion>emptyList() : exclusions)
        {
            context = q();
            final TrainNoticeView exclusionView = new TrainNoticeView(context);
            exclusionView.onFinishInflate();
            exclusionView.bindExclusion(exclusion);
            exclusionsContainer.addView(exclusionView);
        }

        final List<TrainException> exceptions = path.getExceptions();
        for (TrainException exception : exceptions == null ? Collections.<TrainException>emptyList() : exceptions)
        {
            context = q();
            final TrainNoticeView exclusionView = new TrainNoticeView(context);
            exclusionView.onFinishInflate();
            exclusionView.bindException(exception);
            exclusionsContainer.addView(exclusionView);
        }

        // Called last, after path is known to be non-null, because a(...) draws path with
        // selectedIndex.
        mapFragment.b0(this);
    }
}
