/*
 * Shows one route: a line view and an itinerary view for each train, one view for each exclusion
 * and exception, and a map of the drawn path. initApiService builds the views and then asks for
 * the map. onMapReady styles the map, draws the path with routeRenderer for selectedIndex, and
 * fits the camera to the drawn points. path must be set before initApiService runs. Without it,
 * the screen pops back and neither the views nor the map are built.
 */
package app.screens;

import android.content.Context;
import android.os.RemoteException;
import android.view.ViewGroup;

import app.tracking.TrackingEvents;

import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainException;
import com.peltatec.oneticket.models.TrainExclusion;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;

import androidx.core.content.ContextCompat;

import cz.cendis.oneticket.R;

import app.map.RouteRenderer;
import app.ui.ThemeUtils;
import util.DimensionUtils;
import app.ticket.ui.TrainLineView;
import app.ticket.ui.ExceptionView;
import app.ticket.ui.TrainItineraryView;

import java.util.Collections;
import java.util.List;

public class RouteFragment extends BaseTicketFragment implements OnMapReadyCallback
{
    /**
     * Route shown on this screen. initApiService and onMapReady both read it.
     */
    public Path path;

    public ViewGroup trainsContainer;
    public ViewGroup exclusionsContainer;
    public SupportMapFragment mapFragment;

    /**
     * Passed to routeRenderer.draw together with path.
     */
    public int selectedIndex;

    public RouteRenderer routeRenderer;

    @Override
    public final void onMapReady(GoogleMap googleMap)
    {
        // The dark style is used only when getNightMode returns 1. Any other value gets the normal
        // style.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(),
                ThemeUtils.getNightMode(getContext()) == 1 ? R.raw.map_style_dark : R.raw.map_style));

        // A result of 0 is PackageManager.PERMISSION_GRANTED. The location layer is enabled only
        // when both the fine and the coarse permission are granted.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == 0
                && ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0)
        {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        /* Left out of the build: the Maps library's own call behind UiSettings.setMapToolbarEnabled, inlined.
        final androidx.lifecycle.o_2 uiSettings = googleMap.d();
        // RemoteException is checked, so it is rethrown wrapped, because this override cannot
        // declare it.
        try {
            ((n5.f_2) uiSettings.b).V();
        } catch (RemoteException e) {
            throw new o5.l_2(e);
        }
        */
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setIndoorEnabled(false);

        final LatLngBounds.Builder boundJson = new LatLngBounds.Builder();
        // The polyline returned by draw supplies the points that the camera is fitted to.
        final Polyline pathView = routeRenderer.draw(googleMap, path, selectedIndex, true);

        /* Left out of the build: the Maps library's own call behind Polyline.getPoints, inlined.
        List points;
        try {
            points = pathView.a.l();
        } catch (RemoteException e) {
            throw new o5.l_2(e);
        }
        */
        List points = pathView.getPoints();

        for (final LatLng point : (List<LatLng>) points)
            boundJson.include(point);

        // LatLngBounds.Builder.build needs at least one included point, so the drawn polyline must
        // not be empty. The bounds are padded by 40 dp, converted to pixels for this context.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundJson.build(), DimensionUtils.dpToPx(getContext(), 40.0f)));
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        // Screen reported for tracking while this fragment is shown.
        return TrackingEvents.Screen.itinerary;
    }

    @Override
    public final void initApiService()
    {
        super.initApiService();
        
        // Without a path, the screen pops back and returns before any view is built or the map is
        // requested.
        if (path == null)
        {
            settings.popBackStack(false);
            return;
        }

        Context context;

        int trainCount = 0;

        final List<Train> trains = path.getTrains();
        // A null train list counts as empty. Each train adds two children in order, its line view
        // and then its itinerary view. Three trains give line0, itin0, line1, itin1, line2, itin2.
        for (Train train : trains == null ? Collections.<Train>emptyList() : trains)
        {
            context = getContext();
            final TrainLineView trainView = new TrainLineView(context);
            trainView.onFinishInflate();
            trainsContainer.addView(trainView);
            trainView.lineNameText.setText(train.getLine().getName());
            trainView.lineAgencyText.setText(train.getLine().getCarrierName());

            context = getContext();
            final TrainItineraryView trainIconView = new TrainItineraryView(context);
            trainIconView.onFinishInflate();
            trainsContainer.addView(trainIconView);
            // trainCount equals the train's position in the list, so bindTrain gets that position
            // along with the whole path.
            trainIconView.bindTrain(trainCount, path);

            trainCount++;
        }

        // The container is cleared once, before the exclusions. Exceptions are then added after
        // the exclusions in the same container.
        exclusionsContainer.removeAllViews();

        final List<TrainExclusion> exclusions = path.getExclusions();
        // A null list of exclusions or exceptions adds no views.
        for (TrainExclusion exclusion : exclusions == null ? Collections.<TrainExclusion>emptyList() : exclusions)
        {
            context = getContext();
            final ExceptionView exclusionView = new ExceptionView(context);
            exclusionView.onFinishInflate();
            exclusionView.setExclusion(exclusion);
            exclusionsContainer.addView(exclusionView);
        }

        final List<TrainException> exceptions = path.getExceptions();
        for (TrainException exception : exceptions == null ? Collections.<TrainException>emptyList() : exceptions)
        {
            context = getContext();
            final ExceptionView exclusionView = new ExceptionView(context);
            exclusionView.onFinishInflate();
            exclusionView.setException(exception);
            exclusionsContainer.addView(exclusionView);
        }

        // The map is requested only after every view is built. onMapReady therefore runs with a
        // non-null path.
        mapFragment.getMapAsync(this);
    }
}
