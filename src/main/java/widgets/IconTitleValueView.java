/*
 * Builds a row view with an icon, a title, a value and a switch, styled from a widget definition
 * read as JSON and from XML attributes. Construction reads the attributes, parses the JSON
 * resource they point to, and binds the result. bindWidget first applies the widget's styles, then
 * lays the attribute-level icon, text color, title and value over them, so those fields win.
 * setTitle and setValue store their text in the same fields, so a later rebind keeps it.
 */
package widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.adapter.rows.BTLNIconTitleValueWidget;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.views.Switch;
import com.peltatec.btln_framework.views.TextView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import util.DimensionUtils;
import app.ui.ResourceStrings;

public class IconTitleValueView extends BtlnWidgetView<BTLNIconTitleValueWidget> {

    public ImageView iconView;

    public TextView titleView;

    public TextView valueView;

    public Switch switchView;

    /**
     * Starts as the attribute value, is replaced by a non-zero widget override in bindWidget, and
     * is then applied to both labels.
     */
    public int textColorRes;

    /**
     * Icon drawable from the attributes; when non-zero it replaces any icon the widget set.
     */
    public int iconRes;

    /**
     * Kept so each bindWidget call reapplies it after styling; null leaves the label text
     * unchanged.
     */
    public String titleText;

    public String valueText;

    public IconTitleValueView(Context context) {
        super(context);

        initAttributes(context, null);
    }

    public IconTitleValueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The indices read below are positions in ICON_TITLE_VALUE_VIEW_ATTRS; absent attributes
        // yield 0 or null.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, DimensionUtils.ICON_TITLE_VALUE_VIEW_ATTRS, 0, 0);

        int resId;
        try {
            resId = attributes.getResourceId(8, 0);

            iconRes = attributes.getResourceId(5, 0);
            textColorRes = attributes.getResourceId(16, 0);
            titleText = attributes.getString(15);
            valueText = attributes.getString(1);
        } finally {
            // Recycled in finally, so the TypedArray is released even when a read throws.
            attributes.recycle();
        }

        // The widget definition is stored as JSON in a resource.
        if (resId != 0) {
            String v = ResourceStrings.readResource(getContext(), resId);

            ObjectMapper mapper = new ObjectMapper();
            try {
                // A parse failure is logged and the view is bound with null, which skips widget
                // styling but still applies the attribute values.
                BTLNIconTitleValueWidget widget = mapper.readValue(v, BTLNIconTitleValueWidget.class);
                bindWidget(widget);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
                bindWidget(null);
            }
        } else {
            bindWidget(null);
        }
    }

    @Override
    public final void updateSeparator() {
        super.updateSeparator();

        // Rebinds the current widget after the superclass update. A tap anywhere on the row then
        // acts on the switch through ActionClickListener kind 0.
        bindWidget(widget);
        setOnClickListener(new ActionClickListener(this, 0));
    }

    @Override
    public final void bindWidget(BTLNIconTitleValueWidget widget) {
        super.bindWidget(widget);

        // While titleView is null, only the superclass binding runs and nothing else is applied.
        if (titleView == null) return;

        if (widget != null) {
            if (widget.getTextColorOverrideRes() != 0) {
                textColorRes = widget.getTextColorOverrideRes();
            }

            String overrideTextColor = null;
            if (textColorRes != 0) {
                // The color resource's entry name, with its "btln_" prefix removed, becomes the
                // color name for applyLabelStyle; for example, an entry named btln_primary gives
                // primary.
                overrideTextColor = getResources().getResourceEntryName(this.textColorRes).replace("btln_", "");
            }

            applyLabelStyle(titleView, widget.getTitleLabel(), null, overrideTextColor);
            applyLabelStyle(valueView, widget.getValueLabel(), null, overrideTextColor);

            if (widget.getValueIcon() != null) {
                // Drawables are looked up by name at run time. getIdentifier returns 0 for an
                // unknown name, and in that case the current drawable is left in place.
                int valueIconRes = getResources().getIdentifier(widget.getValueIcon().getImageName(), "drawable", getContext().getPackageName());
                if (valueIconRes != 0) {
                    valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, valueIconRes, 0);
                }
            }

            if (widget.getIcon() != null) {
                iconView.setVisibility(View.VISIBLE);

                if (widget.getIcon().getImageName() != null) {
                    int iconRes = getResources().getIdentifier(widget.getIcon().getImageName(), "drawable", getContext().getPackageName());
                    if (iconRes != 0) {
                        iconView.setImageResource(iconRes);
                    }
                }

                if (widget.getIcon().getTintColorName() != null) {
                    int iconColorRes = StyleSheet.getColorValue(getContext(), widget.getIcon().getTintColorName());
                    if (iconColorRes != 0) {
                        iconView.setImageTintList(ColorStateList.valueOf(iconColorRes));
                    }
                }
            } else {
                iconView.setVisibility(View.GONE);
            }

            if (widget.getSwitchBtn() != null) {
                switchView.setVisibility(View.VISIBLE);
            } else {
                switchView.setVisibility(View.GONE);
            }

            // New layout params replace the old ones. They keep only wrap-content sizing and an
            // end margin of getIconSpace dp converted to pixels.
            ViewGroup.MarginLayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconLayoutParams.setMarginEnd(DimensionUtils.dpToPx(getContext(), widget.getIconSpace()));
            iconView.setLayoutParams(iconLayoutParams);
        }

        if (iconRes != 0 && iconView != null) {
            iconView.setImageResource(iconRes);
        }

        if (textColorRes != 0) {
            titleView.setTextColorRes(textColorRes);
            valueView.setTextColorRes(textColorRes);
        }

        if (titleText != null && titleView != null) {
            titleView.setText(titleText);
        }

        if (valueText != null && valueView != null) {
            valueView.setText(valueText);
        }
    }

    public void setChecked(boolean isChecked) {
        switchView.setChecked(isChecked);
    }

    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setTitle(String text) {
        titleText = text;
        titleView.setText(text);
    }

    public void setValue(String text) {
        valueText = text;
        valueView.setText(text);
    }
}
