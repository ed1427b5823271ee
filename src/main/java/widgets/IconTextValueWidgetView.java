/*
 * Binds a BTLNIconTextValueWidget model to a row with an icon, an optional styled button, a title,
 * a description, and top and bottom values; the row can also be made checkable. Both constructors
 * read theme attributes and bind the loaded model. bindWidget does nothing until titleView is
 * assigned, and updateSeparator rebinds the stored widget. Each bind styles from the model first,
 * then applies field texts, iconRes and the text colour, so these override the model. setCheckable
 * and setChecked change iconRes and rebind, so the icon follows the checked state.
 */
package widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

import com.peltatec.btln_framework.adapter.rows.BTLNIconTextValueWidget;
import com.peltatec.btln_framework.adapter.widgets.BTLNIconTextValueWidgetView_;
import com.peltatec.btln_framework.models.BTLNButton;
import com.peltatec.btln_framework.models.BTLNLabel;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;
import drawables.DrawableBuilder;
import drawables.DrawableParams;
import app.ui.CheckboxUtils;
import app.ui.CollectionUtils;
import util.DimensionUtils;

public class IconTextValueWidgetView
        extends BtlnWidgetView<BTLNIconTextValueWidget> {

    public TextView titleView;
    public TextView buttonView;
    public TextView descriptionView;
    public TextView topValueView;
    public TextView bottomValueView;

    public ImageView iconView;

    public String titleText;
    public String descriptionText;
    public String topValueText;
    public String bottomValueText;

    @DrawableRes
    public int iconRes;
    @ColorRes
    public int textColorRes;

    @DrawableRes
    public int checkedIconRes;
    @DrawableRes
    public int uncheckedIconRes;
    /**
     * Flipped by CheckToggleListener and set by setCheckable and setChecked.
     */
    public boolean checked = false;


    public IconTextValueWidgetView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public IconTextValueWidgetView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    /**
     * attributeSet may be null, and values then come from the theme only. Missing resources read
     * as 0 and missing strings as null.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        int layoutRes;
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attributeSet,
                DimensionUtils.WIDGET_STYLEABLE,
                0, 0
        );

        try {
            layoutRes = a.getResourceId(8, 0);

            iconRes = a.getResourceId(5, 0);
            titleText = a.getString(15);

            // The null check lets this run before the views exist; bindWidget sets the same text
            // again once they are assigned.
            if (titleText != null && titleView != null) {
                titleView.setText(titleText);
            }

            descriptionText = a.getString(1);
            if (descriptionText != null && descriptionView != null) {
                descriptionView.setText(descriptionText);
            }

            textColorRes = a.getResourceId(16, 0);

        } finally {
            a.recycle();
        }

        BTLNIconTextValueWidget widget = loadWidget(layoutRes, BTLNIconTextValueWidget.class);
        // Called even with a null model. bindWidget then either returns early or applies only the
        // field and theme values.
        bindWidget(widget);
    }

    /**
     * getDescription and getTitle need the views to be assigned; otherwise they throw
     * NullPointerException.
     */
    public String getDescription() {
        return descriptionView.getText().toString();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public final void updateSeparator() {
        super.updateSeparator();
        bindWidget(widget);
    }

    @Override
    public final void bindWidget(BTLNIconTextValueWidget data) {
        super.bindWidget(data);

        // Only titleView is checked; the other views are expected to be assigned with it.
        if (titleView == null)
            return;

        if (data != null) {
            // A present icon restores wrap-content size. Without one, the icon view is shrunk to 0
            // by 0 so it takes no space.
            if (data.getIcon() != null) {

                iconView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                iconView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                iconView.requestLayout();

                if (data.getIcon().getImageName() != null) {
                    int resId = getResources().getIdentifier(data.getIcon().getImageName(), "drawable", getContext().getPackageName());
                    if (resId != 0) {
                        iconView.setImageResource(resId);
                    }
                }

                if (data.getIcon().getTintColorName() != null) {
                    @ColorInt int tintColor = StyleSheet.getColorValue(getContext(), data.getIcon().getTintColorName());
                    // A resolved colour of 0 is treated as no tint, and the current tint list
                    // stays.
                    if (tintColor != 0) {
                        iconView.setImageTintList(ColorStateList.valueOf(tintColor));
                    }
                }

            } else {
                iconView.getLayoutParams().width = 0;
                iconView.getLayoutParams().height = 0;
                iconView.requestLayout();
            }

            BTLNButton buttonModel = data.getButton();
            if (buttonModel != null) {

                TextView view = buttonView;
                // This local copy shadows the field, so the button uses the theme colour only,
                // with no model override.
                @ColorRes int textColorRes = this.textColorRes;

                // background button
                if (buttonModel.getBackgroundColorName() != null) {
                    @ColorInt int backgroundColor = resolveColor(Color.TRANSPARENT,
                            getContext(), buttonModel.getBackgroundColorName());
                    @ColorInt int backgroundTapColor = resolveColor(Color.TRANSPARENT,
                            getContext(), buttonModel.getBackgroundTapColorName());
                    // resolveColor receives the resolved normal background colour, not
                    // Color.TRANSPARENT, as its first argument.
                    @ColorInt int backgroundDisabledColor = resolveColor(backgroundColor,
                            getContext(), buttonModel.getBackgroundDisabledColorName());

                    @Dimension int cornerRadius = DimensionUtils.dpToPxOrDefault(getContext(), buttonModel.getRadius(), 0);

                    DrawableBuilder builder = new DrawableBuilder();
                    DrawableParams params = builder.params;
                    params.shape = 0;
                    params.color = backgroundColor;
                    params.pressedColor = backgroundTapColor;
                    builder.disabledColor = backgroundDisabledColor;
                    params.topLeftRadius = cornerRadius;
                    params.topRightRadius = cornerRadius;
                    params.bottomLeftRadius = cornerRadius;
                    params.bottomRightRadius = cornerRadius;
                    params.ripple = true;
                    Drawable d = builder.build();

                    view.setBackgroundDrawable(d);
                }

                // text style and disabled text color
                String textStyle = null;
                if (textColorRes != 0) {
                    textStyle = getResources().getResourceEntryName(textColorRes).replace("btln_", "");
                }

                BTLNLabel labelModel = buttonModel.getLabel();
                // When the button has an icon but no label, an empty BTLNLabel is passed, so
                // applyLabelStyle gets an object rather than null.
                if (labelModel == null) {
                    if (buttonModel.getIcon() != null) {
                        labelModel = new BTLNLabel();
                    }
                }

                applyLabelStyle(view, labelModel, buttonModel.getTextDisabledColorName(), textStyle);

                // icon
                if (buttonModel.getIcon() != null && buttonModel.getIcon().getImageName() != null) {
                    int resId = getResources().getIdentifier(buttonModel.getIcon().getImageName(), "drawable", getContext().getPackageName());
                    if (resId != 0) {
                        view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                        // The padding comes from the model's drawable padding in dp, not from a
                        // fixed value.
                        view.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), buttonModel.getDrawablePadding()));
                    }
                }
            }

            @ColorRes int titleColorOverrideRes = 0;
            // The model's title colour wins over the theme colour here, but the final textColorRes
            // block recolours the title. With a model override R1 and a theme colour R2, the title
            // ends up R2, so the model override shows only when textColorRes is 0.
            if (data.getTitleColorOverrideRes() != 0) {
                titleColorOverrideRes = data.getTitleColorOverrideRes();
            } else {
                titleColorOverrideRes = textColorRes;
            }

            // bindLabel sets each view's text style first. applyLabelStyle and the colour
            // overrides run afterwards and take effect on top of it.
            bindLabel(data.getTitleLabel(), titleView);
            bindLabel(data.getDescriptionLabel(), descriptionView);
            bindLabel(data.getTopValueLabel(), topValueView);
            bindLabel(data.getBottomValueLabel(), bottomValueView);

            applyLabelStyle(titleView, data.getTitleLabel(), null, null);
            if (titleColorOverrideRes != 0) {
                titleView.setTextColorRes(titleColorOverrideRes);
            }

            applyLabelStyle(descriptionView, data.getDescriptionLabel(), null, null);
            if (textColorRes != 0) {
                descriptionView.setTextColorRes(textColorRes);
            }

            applyLabelStyle(topValueView, data.getTopValueLabel(), null, null);
            if (textColorRes != 0) {
                topValueView.setTextColorRes(textColorRes);
            }

            applyLabelStyle(bottomValueView, data.getBottomValueLabel(), null, null);
            if (textColorRes != 0) {
                bottomValueView.setTextColorRes(textColorRes);
            }
        }

        // Non-null field texts replace the model's text on every bind.
        if (titleText != null) {
            titleView.setText(titleText);
        }

        if (descriptionText != null) {
            descriptionView.setText(descriptionText);
        }

        if (topValueText != null) {
            topValueView.setText(topValueText);
        }

        if (bottomValueText != null) {
            bottomValueView.setText(bottomValueText);
        }

        // A non-zero iconRes, whether from the theme or the checked state, replaces the model icon
        // and undoes any 0 by 0 collapse.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);

            iconView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            iconView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iconView.requestLayout();
        }

        if (textColorRes != 0) {
            titleView.setTextColorRes(textColorRes);
            descriptionView.setTextColorRes(textColorRes);

            topValueView.setTextColorRes(textColorRes);
            bottomValueView.setTextColorRes(textColorRes);
        }
    }

    /**
     * Installs a CheckToggleListener as the click listener. The cast requires this object to be a
     * BTLNIconTextValueWidgetView_ at runtime; otherwise it throws ClassCastException. Rebinding
     * then shows the icon for the given state.
     */
    public final void setCheckable(boolean checked, CheckboxUtils.CheckListener listener) {
        this.checked = checked;

        this.checkedIconRes = R.drawable.ico_24_radio_on;
        this.uncheckedIconRes = R.drawable.ico_24_checkbox_off;

        this.iconRes = checked ? checkedIconRes : this.uncheckedIconRes;

        setOnClickListener(
                new CheckToggleListener((BTLNIconTextValueWidgetView_)this, listener)
        );

        bindWidget(this.widget);
    }

    /**
     * Uses the first text style name; for example, bold looks up the style btln_ts_bold. A null
     * label, or a null result from firstOrNull, leaves the view as it is. An unknown name yields
     * 0, which is passed to setTextStyle unchanged.
     */
    public final void bindLabel(BTLNLabel label, TextView view) {
        if (label == null)
            return;

        String labelStyle = CollectionUtils.firstOrNull(label.getTextStylesNames());
        if (labelStyle != null) {
            @StyleRes int styleRes = getResources().getIdentifier(("btln_ts_" + labelStyle), "style", getContext().getPackageName());
            view.setTextStyle(styleRes);
        }
    }

    /**
     * Relies on setCheckable having set the two icon resources. Before that both are 0, so iconRes
     * becomes 0 and bindWidget leaves the icon unchanged.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;

        this.iconRes = checked ? checkedIconRes : uncheckedIconRes;
        bindWidget(this.widget);
    }
}
