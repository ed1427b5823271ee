/*
 * Shows the time left until departureDate in countdownText, and refreshes it each time a
 * UIInvalidateEvent arrives on the app bus. The view is registered with the bus only while it is
 * attached to a window. Once the computed duration turns negative, the pending task is called a
 * single time and then cleared. Detaching unregisters the view and drops any task that has not yet
 * run.
 */
package app.ticket.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.models.Duration;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.ResultCallback;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import app.data.AppBus;
import app.events.UIInvalidateEvent;

import java.util.Date;
import java.util.Locale;

@EViewGroup()
public class CountdownView extends RelativeLayout {

    @ViewById
    public TextView countdownText;
    @Bean
    public AppBus eventBus;
    public Date departureDate;
    /**
     * One-shot callback: it is invoked with null the first time updateCountdown sees a negative
     * duration, then set to null.
     */
    public ResultCallback<Void> pendingTask;
    @ViewById
    public View headerView;

    public CountdownView(Context context) {
        super(context);
    }

    public final void updateCountdown()
    {
        Duration duration = Duration.diference(departureDate, new Date());
        if(duration.isNegative())
        {
            if(pendingTask != null)
            {
                pendingTask.onResult(null);
                // Clearing the task here makes later ticks past departure skip the call, so it
                // runs at most once per assignment.
                pendingTask = null;
            }
        }

        // With an hour or more left the text shows hours and minutes, for example 1 h 5 min. Below
        // an hour it shows minutes and seconds, for example 4 min 30 s.
        if(duration.getHours() > 0)
            countdownText.setText(String.format(Locale.US, "%d h %d min", duration.getHours(), duration.getMinutes()));
        else
            countdownText.setText(String.format(Locale.US, "%d min %d s", duration.getMinutes(), duration.getSeconds()));
    }

    @Subscribe
	public void onUIInvalidate(UIInvalidateEvent e)
    {
        updateCountdown();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and unregistered on detach, so invalidate events reach this view only
        // while it is on screen.
        eventBus.register(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
        // A task left here would otherwise fire after a later re-attach, so detaching discards it.
        this.pendingTask = null;
    }
}
