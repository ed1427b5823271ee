/*
 * Serves as the base layout for a collapsible path-detail block. bindViews finds a switch and a
 * content view by the ids from getSwitchId and getContentId, and it routes switch changes to
 * onSwitchChanged, which subclasses override. The cart, controller and changeCallback fields are
 * shared state that is assigned from outside. animationPending is true while a collapse is still
 * owed: animateContent collapses only then and clears the flag, and subclasses set the flag back
 * after they expand the content.
 */
package app.ui.pathdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.Switch;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.utils.ResultCallback;

import cz.cendis.oneticket.R;

import app.screens.BaseTicketFragment;

import app.ui.ViewAnimations;

public class PathDetailSection<T extends View> extends RelativeLayout {

    public ResultCallback<Void> changeCallback;
    public Cart cart;
    public BaseTicketFragment controller;

    public Switch switchView;
    public T contentView;

    public boolean animationPending = true;

    public PathDetailSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void animateContent(boolean animate) {
        if (animationPending) {
            // With animate false, the duration is 0, so the content collapses at once.
            ViewAnimations.collapse(contentView, animate ? 500 : 0);
            animationPending = false;
        }
    }

    public void bindViews() {
        switchView = findViewById(getSwitchId());
        contentView = findViewById(getContentId());
        switchView.setOnCheckedChangeListener(new DetailSwitchListener(this));
    }

    public void onSwitchChanged(boolean checked) {

    }

    public int getContentId() { return R.id.path_detail_section_content; }

    public int getSwitchId() { return R.id.path_detail_section_switch; }

    public void setCheckedWithoutCheckedEvent(boolean checked) {
        switchView.setCheckedWithoutCheckedEvent(checked);
    }

    /**
     * This replaces the DetailSwitchListener set in bindViews; after that, the callback runs
     * before onSwitchChanged on each change.
     */
    public void setOnChangeSwitchState(ResultCallback<Boolean> callback) {
        switchView.setOnCheckedChangeListener(new SwitchStateListener(this, callback));
    }
}
