/*
 * Row for one intermediate station on a route path, which inflates R.layout.view_path_via_station
 * into itself. The constructor registers the view on its own OnViewChangedNotifier. The first
 * onFinishInflate inflates the layout and fires the notifier, which calls onViewChanged to fill
 * viaStationName and the stationIcons list. No factory here calls onFinishInflate, so a view made
 * with the constructor has null fields until that method runs.
 */
package app.ticket.ui;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class ViaStationView extends RelativeLayout implements HasViews, OnViewChangedListener {

    public boolean inflated = false;
    
    @NonNull
    public final OnViewChangedNotifier bindingSet;

    public ViaStationView(Context context) {
        super(context);
        bindingSet = new OnViewChangedNotifier();
        // The active notifier is swapped only for the registration and then restored, so this
        // listener goes into bindingSet and any enclosing notifier is kept.
        OnViewChangedNotifier previousBindingSet = OnViewChangedNotifier.replaceNotifier(bindingSet);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousBindingSet);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops the layout from being inflated a second time if onFinishInflate is called
        // again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_path_via_station, this);
            bindingSet.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public TextView viaStationName;
    // Holds the line icon and then the dot icon found in the layout, and stays null until
    // onViewChanged runs.
    public ArrayList<ImageView> stationIcons;

    @Override
    public final void onViewChanged(HasViews finder) {
        this.viaStationName = finder.internalFindViewById(R.id.view_path_via_station_name);
        ArrayList<ImageView> targetCollection = new ArrayList<>();
        ImageView imageView1 = finder.internalFindViewById(R.id.view_path_via_station_line);
        ImageView imageView2 = finder.internalFindViewById(R.id.view_path_via_station_dot);
        // Icons missing from the layout are skipped, so the list holds zero, one or two entries.
        // For example, without the line view, index 0 is the dot.
        if (imageView1 != null) {
            targetCollection.add(imageView1);
        }
        if (imageView2 != null) {
            targetCollection.add(imageView2);
        }
        this.stationIcons = targetCollection;

    }
}
