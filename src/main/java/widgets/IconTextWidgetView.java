/*
 * Binds a BTLNIconTextWidget model to a title, a description and an icon. The constructor reads
 * theme attributes and binds the loaded model. bindWidget returns early until titleView is
 * assigned, and updateSeparator rebinds the stored widget. Model styling runs first and the field
 * text, icon and colour are applied after it, so they override the model.
 */
package widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.peltatec.btln_framework.adapter.rows.BTLNIconTextWidget;
import com.peltatec.btln_framework.models.BTLNImage;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.views.TextView;

import util.DimensionUtils;

public class IconTextWidgetView
        extends BtlnWidgetView<BTLNIconTextWidget> {

    public TextView titleView;
    public TextView descriptionView;
    public ImageView iconView;

    public String titleText;
    public String descriptionText;
    @DrawableRes
    public int iconRes;
    @ColorRes
    public int textColorRes;

    public IconTextWidgetView(Context context) {
        super(context);

        int layoutRes;
        // No AttributeSet and zero defaults, so values come from the context's theme only, with 0
        // or null when absent.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                null,
                DimensionUtils.WIDGET_STYLEABLE,
                0, 0
        );

        try {
            layoutRes = a.getResourceId(8, 0);

            iconRes = a.getResourceId(5, 0);
            titleText = a.getString(15);

            // Takes effect only if the views already exist; bindWidget applies the same text once
            // they are assigned.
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

        BTLNIconTextWidget widget = loadWidget(layoutRes, BTLNIconTextWidget.class);
        bindWidget(widget);
    }

    @Override
    public final void updateSeparator() {
        super.updateSeparator();

        bindWidget(widget);
    }

    @Override
    public final void bindWidget(BTLNIconTextWidget data) {
        super.bindWidget(data);

        if (titleView == null)
            return;

        if (data != null) {
            ImageView iconView = this.iconView;
            BTLNImage icon = data.getIcon();
            // Resources and the package name are taken from the icon view's context.
            Context context = iconView.getContext();
            // The icon view keeps its size here. An image name that is missing or not found clears
            // the image, so a rebind does not keep an earlier icon.
            if (icon != null) {
                if (icon.getImageName() != null) {
                    int resId = context.getResources().getIdentifier(icon.getImageName(), "drawable", context.getPackageName());
                    if (resId != 0) {
                        iconView.setImageResource(resId);
                    } else {
                        iconView.setImageDrawable(null);
                    }
                } else {
                    iconView.setImageDrawable(null);
                }

                if (icon.getTintColorName() != null) {
                    @ColorInt int tintColor = StyleSheet.getColorValue(context, icon.getTintColorName());
                    // A colour of 0 counts as unresolved and leaves the tint untouched. Without a
                    // tint name, the tint is not reset either.
                    if (tintColor != 0) {
                        iconView.setImageTintList(ColorStateList.valueOf(tintColor));
                    }
                }
            }

            applyLabelStyle(titleView, data.getTitleLabel(), null, null);
            applyLabelStyle(descriptionView, data.getDescriptionLabel(), null, null);
        }

        if (titleText != null) {
            titleView.setText(titleText);
        }

        if (descriptionText != null) {
            descriptionView.setText(descriptionText);
        }

        // A theme icon resource, when set, replaces the model image.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }

        if (textColorRes != 0) {
            titleView.setTextColorRes(textColorRes);
            descriptionView.setTextColorRes(textColorRes);
        }
    }
}
