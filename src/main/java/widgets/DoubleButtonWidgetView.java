/*
 * Binds a BTLNDoubleButtonWidget model to a left and a right styled button separated by a spacer
 * view. The constructor reads the layout resource, both texts and a text colour resource from
 * theme attributes, then binds the loaded model. bindWidget waits until a subclass has assigned
 * the views, and updateSeparator rebinds the stored widget. bindButton styles one button from its
 * BTLNButton model, and the theme values are applied last, so they win over the model.
 */
package widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Dimension;

import com.peltatec.btln_framework.adapter.rows.BTLNDoubleButtonWidget;
import com.peltatec.btln_framework.models.BTLNButton;
import com.peltatec.btln_framework.views.TextView;

import drawables.DrawableBuilder;
import drawables.DrawableParams;
import util.DimensionUtils;

public class DoubleButtonWidgetView
        extends BtlnWidgetView<BTLNDoubleButtonWidget> {

    public TextView leftButtonView;
    public TextView rightButtonView;
    public View spaceView;

    public String rightText;
    public String leftText;
    @ColorRes
    public int textColorRes;

    public DoubleButtonWidgetView(Context context) {
        super(context);

        int layoutRes;
        // With a null AttributeSet and zero defaults, attributes come from the theme only. Absent
        // resources read as 0 and absent strings as null.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                null,
                DimensionUtils.WIDGET_STYLEABLE,
                0, 0
        );

        try {
            layoutRes = a.getResourceId(8, 0);

            rightText = a.getString(15);
            leftText = a.getString(13);
            textColorRes = a.getResourceId(16, 0);

        } finally {
            a.recycle();
        }

        BTLNDoubleButtonWidget widget = loadWidget(layoutRes, BTLNDoubleButtonWidget.class);
        if (widget != null) {
            bindWidget(widget);
        }
    }

    @Override
    public final void updateSeparator() {
        super.updateSeparator();
        bindWidget(widget);
    }

    @Override
    public final void bindWidget(BTLNDoubleButtonWidget data) {
        super.bindWidget(data);

        // Only leftButtonView is checked; the right button and the spacer are expected to be set
        // together with it.
        if (leftButtonView == null)
            return;

        if (data != null) {

            // The left button is bound with colour resource 0, so only the right button receives
            // the theme-derived text style.
            bindButton(leftButtonView, data.getLeftButton(), 0);
            bindButton(rightButtonView, data.getRightButton(), textColorRes);

            // Gap between the two buttons, converted from dp, with 10 passed as the default.
            int space = DimensionUtils.dpToPxOrDefault(getContext(), data.getButtonSpace(), 10);
            spaceView.getLayoutParams().width = space;
        }

        // Runs even when data is null and after any model styling, so the theme colour and texts
        // override the model.
        if (textColorRes != 0) {
            rightButtonView.setTextColorRes(textColorRes);
        }

        if (rightText != null) {
            rightButtonView.setText(rightText);
        }

        if (leftText != null) {
            leftButtonView.setText(leftText);
        }
    }


    /**
     * model must be non-null, since it is dereferenced at once. A colour resource of 0 means no
     * text style is derived.
     */
    public final void bindButton(TextView view, BTLNButton model, @ColorRes int textColorRes) {

        // background button
        if (model.getBackgroundColorName() != null) {
            @ColorInt int backgroundColor = resolveColor(Color.TRANSPARENT,
                    getContext(), model.getBackgroundColorName());
            @ColorInt int backgroundTapColor = resolveColor(Color.TRANSPARENT,
                    getContext(), model.getBackgroundTapColorName());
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

            view.setBackgroundDrawable(d);
        }

        // text style and disabled text color
        String textStyle = null;
        // For example, a colour entry named btln_accent yields the style name accent.
        if (textColorRes != 0) {
            textStyle = getResources().getResourceEntryName(textColorRes).replace("btln_", "");
        }

        applyLabelStyle(view, model.getLabel(), model.getTextDisabledColorName(), textStyle);

        // icon
        if (model.getIcon() != null && model.getIcon().getImageName() != null) {
            int resId = getResources().getIdentifier(model.getIcon().getImageName(), "drawable", getContext().getPackageName());
            // A drawable name that does not resolve leaves the button without an icon. A found one
            // is placed on the left with 10dp padding.
            if (resId != 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                view.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 10));
            }
        }
    }

    public void setButtonLeftEnabled(boolean enabled) {
        this.leftButtonView.setEnabled(enabled);
    }

    public void setButtonRightEnabled(boolean enabled) {
        this.rightButtonView.setEnabled(enabled);
    }

    public void setOnLeftClickListener(OnClickListener l) {
        this.leftButtonView.setOnClickListener(l);
    }

    public void setOnRightClickListener(OnClickListener l) {
        this.rightButtonView.setOnClickListener(l);
    }

    /**
     * Same effect as setButtonRightEnabled.
     */
    public void setRightEnabled(boolean enabled) {
        rightButtonView.setEnabled(enabled);
    }

}
