/*
 * Binds a BTLNButtonWidget model to a single styled button. The constructor reads the layout
 * resource, label text and text colour resource from theme attributes, then loads the model and
 * binds it. bindWidget does nothing until a subclass has assigned buttonView; after that,
 * updateSeparator rebinds the stored widget. Theme values win over the model: textColorRes picks
 * the text style ahead of the model's override, and labelText replaces the model label after each
 * rebind.
 */
package widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Dimension;

import com.peltatec.btln_framework.adapter.rows.BTLNButtonWidget;
import com.peltatec.btln_framework.models.BTLNButton;
import com.peltatec.btln_framework.views.TextView;

import drawables.DrawableBuilder;
import drawables.DrawableParams;
import util.DimensionUtils;

public class ButtonWidgetView
        extends BtlnWidgetView<BTLNButtonWidget> {

    public TextView buttonView;

    public String labelText;
    @ColorRes
    public int textColorRes;

    public ButtonWidgetView(Context context) {
        super(context);


        int layoutRes;
        // The AttributeSet is null and both defaults are 0, so values come from the context's
        // theme only. getResourceId returns 0 for an absent attribute, and later code treats 0 as
        // unset.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                null,
                DimensionUtils.WIDGET_STYLEABLE,
                0, 0
        );

        try {
            layoutRes = a.getResourceId(8, 0);

            labelText = a.getString(15);
            textColorRes = a.getResourceId(16, 0);

        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }

        BTLNButtonWidget widget = loadWidget(layoutRes, BTLNButtonWidget.class);
        if (widget != null) {
            bindWidget(widget);
        }

    }

    public String getButtonText() {
        return buttonView.getText().toString();
    }

    @Override
    public final void updateSeparator() {
        super.updateSeparator();
        // Rebinds with the inherited widget field. The label override is applied afterwards, so it
        // replaces the model's label text.
        bindWidget(widget);

        if (labelText != null) {
            buttonView.setText(labelText);
        }
    }


    @Override
    public final void bindWidget(BTLNButtonWidget data) {
        super.bindWidget(data);

        // buttonView is still null when the constructor binds, because the layout is not yet
        // inflated. The binding is repeated later from updateSeparator.
        if (buttonView == null)
            return;

        if (data != null) {
            BTLNButton model = data.getButton();

            // background button
            if (model.getBackgroundColorName() != null) {
                @ColorInt int backgroundColor = resolveColor(Color.TRANSPARENT,
                        getContext(), model.getBackgroundColorName());
                @ColorInt int backgroundTapColor = resolveColor(Color.TRANSPARENT,
                        getContext(), model.getBackgroundTapColorName());
                // resolveColor receives the already resolved background colour, instead of
                // Color.TRANSPARENT, as its first argument.
                @ColorInt int backgroundDisabledColor = resolveColor(backgroundColor,
                        getContext(), model.getBackgroundDisabledColorName());

                @Dimension int cornerRadius = DimensionUtils.dpToPxOrDefault(getContext(), model.getRadius(), 0);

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

                buttonView.setBackgroundDrawable(d);
            }

            // text style and disabled text color
            String textStyle = null;
            // Derives a style name by dropping the prefix from the colour's resource entry name;
            // for example, an entry btln_primary gives primary. The theme colour takes precedence
            // over the model's override.
            if (textColorRes != 0) {
                textStyle = getResources().getResourceEntryName(textColorRes).replace("btln_", "");
            } else if (data.getTextColorOverride() != 0) {
                textStyle = getResources().getResourceEntryName(data.getTextColorOverride()).replace("btln_", "");
            }

            applyLabelStyle(buttonView, model.getLabel(), model.getTextDisabledColorName(), textStyle);

            // icon
            if (model.getIcon() != null && model.getIcon().getImageName() != null) {
                int resId = getResources().getIdentifier(model.getIcon().getImageName(), "drawable", getContext().getPackageName());
                // getIdentifier returns 0 when no drawable has that name, and the button then gets
                // no icon. A found icon is placed on the left with 10dp padding.
                if (resId != 0) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                    buttonView.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 10));
                }
            }

        } else {
            if (textColorRes != 0) {
                buttonView.setTextColorRes(textColorRes);
            }
        }

    }

    public void setButtonText(String text) {
        buttonView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.buttonView.setEnabled(enabled);
    }

    /**
     * The listener goes to the inner button only, and super is not called, so the container itself
     * gets no click listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.buttonView.setOnClickListener(l);
    }
}
