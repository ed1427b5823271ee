/*
 * Shows a title and a hint label for one model row. The constructor reads label and hint text and
 * color resources from theme attributes, loads a BTLNSimpleTextWidget by resource id and binds it.
 * bindWidget does nothing to views until titleView is set, so updateSeparator rebinds the stored
 * row once views exist. Attribute and setter values are applied after model styling, so they
 * override it.
 */
package widgets;

import android.content.Context;
import android.content.res.TypedArray;

import com.peltatec.btln_framework.adapter.rows.BTLNSimpleTextWidget;
import com.peltatec.btln_framework.models.BTLNLabel;
import com.peltatec.btln_framework.views.TextView;

import util.DimensionUtils;

public class SimpleTextWidget extends BtlnWidgetView<BTLNSimpleTextWidget> {

    public String labelText;
    public int labelColorRes;
    public String hintText;
    public int hintColorRes;

    // referenced views
    public TextView titleView;
    public TextView hintView;

    public SimpleTextWidget(Context context) {
        super(context);

        // Passing null attrs reads only theme defaults; the indices point into
        // DimensionUtils.STYLEABLE.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(null, DimensionUtils.STYLEABLE, 0, 0);

        int widgetId = 0;
        try {
            widgetId = attributes.getResourceId(8, 0);

            labelText = attributes.getString(15);
            hintText = attributes.getString(3);

            labelColorRes = attributes.getResourceId(16, 0);
            hintColorRes = attributes.getResourceId(4, 0);

        } finally {
            attributes.recycle();
        }

        // widget load and bind
        BTLNSimpleTextWidget widget = loadWidget(widgetId, BTLNSimpleTextWidget.class);
        // If views are not yet bound, only the base bindWidget runs here.
        bindWidget(widget);

    }

    @Override
    public final void updateSeparator() {
        super.updateSeparator();

        // refresh existing data
        bindWidget(row);
    }

    @Override
    public final void bindWidget(BTLNSimpleTextWidget row) {
        super.bindWidget(row);

        // skip until the views are bound
        if (titleView != null) {
            // styling
            if (row != null) {

                // label
                BTLNLabel titleLabel = row.getTitleLabel();
                applyLabelStyle(titleView, titleLabel, null, null);

                // hint
                BTLNLabel hintLabel = row.getHintLabel();
                applyLabelStyle(hintView, hintLabel, null, null);
            }


            // A 0 color resource or null text means unset, and the view keeps the model's styling.
            if (labelColorRes != 0) {
                titleView.setTextColorRes(labelColorRes);
            }

            if (labelText != null) {
                titleView.setText(labelText);
            }

            if (hintColorRes != 0) {
                hintView.setTextColorRes(hintColorRes);
            }

            if (hintText != null) {
                hintView.setText(hintText);
            }
        }
    }

    /**
     * Unlike bindWidget, this assumes titleView is bound; null text keeps the view's current text,
     * and because null is stored, later binds skip the text too.
     */
    public void setLabel(final String labelText) {
        this.labelText = labelText;

        if (labelColorRes != 0) {
            titleView.setTextColorRes(labelColorRes);
        }

        if (labelText != null) {
            titleView.setText(labelText);
        }
    }

    public void setLabel(final int stringResId) {
        setLabel(getString(stringResId));
    }

    public void setHint(final String hintText) {
        this.hintText = hintText;

        if (hintColorRes != 0) {
            hintView.setTextColorRes(hintColorRes);
        }

        if (hintText != null) {
            hintView.setText(hintText);
        }
    }
}
