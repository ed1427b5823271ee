/*
 * One listener object that serves several screens, and what it does depends on which interface
 * method is called. accept updates a train row's departure time, onClusterClick zooms the home
 * map, and onComplete checks the app version against remote config. onResult2 branches on type to
 * update supplements or tickets in the path detail cart. Each entry point casts target and data to
 * the types it expects, so a caller must build the instance with the target and data that match
 * the method that will fire.
 */
package app.screens;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.ResultCallback;

import logging.ErrorLogger;
import app.network.RequestManager;
import app.ticket.ui.TrainItemView;
import app.ui.NullableUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.peltatec.oneticket.models.StationClusterItem;

public final class DataUpdateCallback<T> implements OnCompleteListener<Boolean>, ClusterManager.OnClusterClickListener<StationClusterItem>, ResultCallback, NullableUtils.NonNullConsumer {
    /**
     * Selects the onResult2 branch: 2 stores supplement prices, 3 removes a supplement, and any
     * other value sets tickets.
     */
    public final int type;
    /**
     * Cast per entry point: TrainItemView, PathDetailFragment, BookingCallback or HomeFragment2.
     */
    public final Object target;
    /**
     * Also cast per entry point: a Train, a List of Train, a Map, a GoogleMap or
     * FirebaseRemoteConfig.
     */
    public final Object data;

    public DataUpdateCallback(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void accept(Object value) {
        TrainItemView trainItemView = (TrainItemView) this.target;
        Train train = (Train) this.data;
        // Example: a delay of 7 adds 7 × 60 × 1000 = 420000 ms to value; a delay of -2 is clamped
        // to 0, so the scheduled time is shown.
        Date date = (Date) value;
        // departure time shifted by the (non-negative) delay in minutes
        trainItemView.departureTimeText.setText(trainItemView.timeFormat.format(Long.valueOf(Math.max(0, train.getDelay()) * 60 * 1000 + date.getTime())));
    }

    @Override
    public final void onResult2(Object value) {
        int type = this.type;
        Object data = this.data;
        Object target = this.target;
        switch (type) {
            case 2: {
                PathDetailFragment pathDetailFragment = (PathDetailFragment) target;
                List<Train> trains = (List<Train>) data;
                List<RequestManager.BatchItem> results = (List<RequestManager.BatchItem>) value;
                pathDetailFragment.getClass();
                int index = 0;
                // Batch results are paired with trains by position, so the i-th result prices
                // trains.get(i); more results than trains would throw IndexOutOfBoundsException.
                for (RequestManager.BatchItem batchItem : results) {
                    pathDetailFragment.cart.putSupplementId(trains.get(index), (PriceResponse) batchItem.data);
                    index++;
                }
                ErrorLogger.log(3, "PathDetail", " supplement done");
                // Rows are redrawn once, after every price is stored.
                pathDetailFragment.updateSupplementRows();
                return;
            }
            case 3: {
                PathDetailFragment pathDetailFragment = (PathDetailFragment) target;
                Train train = (Train) data;
                // value is the user's answer; false leaves the cart and the rows untouched.
                if (((Boolean) value).booleanValue()) {
                    pathDetailFragment.getClass();
                    pathDetailFragment.cart.deleteSupplement(train);
                    pathDetailFragment.updateSupplementRows();
                    // If the last supplement has gone while travelClass is 1, the class drops to 2
                    // and the class options are redrawn to match.
                    if (pathDetailFragment.travelClass == 1 && pathDetailFragment.cart.getTicketsSupplementSize() == 0) {
                        pathDetailFragment.travelClass = 2;
                        pathDetailFragment.updateClassOptions();
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                PathDetailFragment.BookingCallback bookingCallback = (PathDetailFragment.BookingCallback) target;
                Map map = (Map) data;
                PathDetailFragment pathDetailFragment = bookingCallback.fragment;
                // Tickets are replaced before the rows and prices are redrawn, so both read the
                // new map.
                pathDetailFragment.cart.setTickets(map);
                pathDetailFragment.updateTicketRows();
                pathDetailFragment.updatePrices();
                return;
            }
        }
    }

    /**
     * Kind 0, the home map: a tap on a group of stations zooms the camera in on it.
     */
    @Override
    public final boolean onClusterClick(Cluster<StationClusterItem> cluster) {
        GoogleMap googleMap = (GoogleMap) this.data;
        // Example: at zoom 10 the camera animates to zoom 12 centred on the cluster; returning
        // true consumes the click, so ClusterManager does not apply its default handling.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), googleMap.getCameraPosition().zoom + 2));
        return true;
    }

    @Override
    public final void onComplete(Task<Boolean> taskResult) {
        HomeFragment2 homeFragment2 = (HomeFragment2) this.target;
        homeFragment2.getClass();
        // When the fetch fails, only the exception is logged and no version check runs.
        if (taskResult.isSuccessful()) {
            ErrorLogger.log(4, "Home", "Config params updated: " + ((Boolean) taskResult.getResult()).booleanValue());
            long minSupportedVersion = ((FirebaseRemoteConfig) this.data).getLong("min_supported_version_android");
            ErrorLogger.logFormat(4, "Home", "remote:%d", Long.valueOf(minSupportedVersion));
            try {
                PackageInfo packageInfo = homeFragment2.getContext().getPackageManager().getPackageInfo(homeFragment2.getContext().getPackageName(), 0);
                // API 28 added getLongVersionCode; older devices fall back to the int versionCode
                // field.
                if (Build.VERSION.SDK_INT >= 28) {
                    if (packageInfo.getLongVersionCode() < minSupportedVersion) {
                        homeFragment2.showInvalidVersionDialog();
                    }
                } else if (packageInfo.versionCode < minSupportedVersion) {
                    homeFragment2.showInvalidVersionDialog();
                }
            } catch (Exception e) {
                Log.e("Home", "", e);
            }
        } else {
            ErrorLogger.log(4, "Home", "Fetch failed: " + taskResult.getException());
        }
    }
}
