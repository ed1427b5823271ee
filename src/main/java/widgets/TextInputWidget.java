/*
 * Builds a text input row: an EditText with a floating label, inline placeholder, description,
 * leading icon, clear and visibility-toggle icons, and a click-blocking overlay. Construction
 * reads theme attributes into fields, then loads a JSON widget model named by a resource id and
 * binds it. Binding skips all view work while editText is null, so updateSeparator re-runs
 * bindWidget once views exist and also installs focus, text, click and accessibility handlers.
 * bindWidget first styles views from the model, then lets attribute-derived fields override text,
 * icons and input settings. The setters update those fields too, so later rebinds keep their
 * values.
 */
package widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.peltatec.btln_framework.adapter.rows.BTLNInputWidget;
import com.peltatec.btln_framework.adapter.widgets.BTLNInputWidgetView_;
import com.peltatec.btln_framework.models.BTLNImage;
import com.peltatec.btln_framework.models.BTLNInput;
import com.peltatec.btln_framework.models.BTLNLabel;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.views.EditText;
import com.peltatec.btln_framework.views.TextView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import util.DimensionUtils;
import androidx.core.view.ViewCompat;
import drawables.DrawableBuilder;
import drawables.DrawableParams;
import app.ui.CollectionUtils;
import app.ui.InputTypeHolder;
import app.ui.ResourceStrings;

/**
 * Layout with EditText, label, placeholder and optional description
 **/
public class TextInputWidget extends BtlnWidgetView<BTLNInputWidget> {
    
    // referenced views
    public EditText editText;
    public TextView labelView;
    public TextView descriptionView;
    public TextView placeholderView;
    public ImageView iconView;
    public ImageView clearIconView;
    public ImageView toggleIconView;
    public View blockOverlay;
    
    // attributed stuff
    public String labelText;
    public String descriptionText;
    public String hintText;
    /**
     * Drawable resource from attributes; 0 means none, and bindWidget then leaves the model's icon
     * in place.
     */
    public int iconResId;
    public BTLNInput.InputType inputType;
    public BTLNInput.KeyboardType keyboardType;
    public BTLNInput.ReturnType returnType;
    public int iconTintColor;
    /**
     * -1 when the attribute is unset; only values above 0 install a length filter.
     */
    public int maxLength;
    public int toggleIconResId;
    public boolean flagUnused = false;
    private boolean hasIconTint;


    /**
     * Passed to setOnIMEDoneListener and setOnIMENextListener to react to the keyboard's action
     * key.
     */
    public interface ActionListener {
        public void onAction();
    }

    public TextInputWidget(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public TextInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Reads styleable values by index into DimensionUtils.STYLEABLE, then binds either the parsed
     * widget model or null.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        // With attrs null, only theme defaults are read, as for the one-argument constructor.
        TypedArray attributes = theme.obtainStyledAttributes(attrs, DimensionUtils.STYLEABLE, 0, 0);

        int widgetId;
        try {

            // read widget resource id
            widgetId = attributes.getResourceId(8, 0);

            labelText = attributes.getString(15);
            if (labelText != null && editText != null) {
                editText.setText(labelText);
            }

            hintText = attributes.getString(3);
            descriptionText = attributes.getString(11);

            iconResId = attributes.getResourceId(5, 0);

            // The enum fields stay null unless their attribute exists, and null makes bindWidget
            // skip setInputType, setKeyboardType and setReturnType.
            if (attributes.hasValue(7)) {
                int value = attributes.getInt(7, 1);
                inputType = BTLNInput.InputType.fromId(value);
            }

            if (attributes.hasValue(9)) {
                int value = attributes.getInt(9, 1);
                keyboardType = BTLNInput.KeyboardType.fromId(value);
            }

            if (attributes.hasValue(12)) {
                int value = attributes.getInt(12, 1);
                returnType = BTLNInput.ReturnType.fromId(value);
            }

            // -1 marks "no tint" for bindWidget unless the attribute is set. Any other value is
            // applied as a tint.
            hasIconTint = attributes.hasValue(6);
            iconTintColor = attributes.getColor(6, -1);
            maxLength = attributes.getInt(10, -1);

        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            attributes.recycle();
        }

        // load widget
        if (widgetId != 0) {
            // The string resource holds JSON that Jackson maps onto BTLNInputWidget; on a parse
            // error the trace is printed and bindWidget is not called at all, unlike the widgetId
            // 0 case, which binds null.
            String widgetJson = ResourceStrings.getString(getContext(), widgetId);
            ObjectMapper om = new ObjectMapper();

            try {
                bindWidget(om.readValue(widgetJson, BTLNInputWidget.class));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        } else {
            bindWidget(null);
        }

    }



    @Override
    public final void updateSeparator() {
        // Runs once views are found; rebinding the stored row now reaches the view code that
        // bindWidget skipped while editText was null.
        super.updateSeparator();

        // refresh existing data
        bindWidget(row);

        // addTextChangedListener appends rather than replaces, so each call of this method adds
        // another TextChangeWatcher.
        editText.setOnFocusChangeListener(new FocusChangeListener(this, 0));
        editText.addTextChangedListener(new TextChangeWatcher((BTLNInputWidgetView_) this));

        setOnClickListener(new NavClickListener(this, 0));

        placeholderView.setOnClickListener(new ActionClickListener(this, 1));

        // Sets the initial label, placeholder and clear-icon state before any user input.
        updateVisibility();

        // Read after bindWidget so the accessibility delegate sees the input type left by
        // setInputType and setKeyboardType.
        int inputType = editText.getInputType();
        ViewCompat.setAccessibilityDelegate(this, new InputTypeHolder(inputType));

        // The three child views are hidden from accessibility so only this container, whose
        // content description updateVisibility maintains, is announced.
        labelView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        placeholderView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        editText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }



    @Override
    public final void bindWidget(BTLNInputWidget row) {
        // Model styling runs only when editText is bound and the model has an input; the attribute
        // values later in the method override it.
        super.bindWidget(row);

        if (editText != null) {
            BTLNInput input = row != null ? row.getInput() : null;

            if (input != null) {

                // background
                if (input.getBackgroundColorName() != null) {
                    // The background is a rectangle with the same radius on all four corners; the
                    // radius is input.getRadius() converted from dp, or 0 by default.
                    int backgroundColor = resolveColor(0, getContext(), input.getBackgroundColorName());
                    int radius = DimensionUtils.dpToPxOrDefault(getContext(), input.getRadius(), 0);
                    DrawableBuilder builder = new DrawableBuilder();
                    DrawableParams params = builder.params;
                    params.shape = GradientDrawable.RECTANGLE;
                    params.color = backgroundColor;
                    params.bottomRightRadius = radius;
                    params.bottomLeftRadius = radius;
                    params.topLeftRadius = radius;
                    params.topRightRadius = radius;
                    Drawable background = builder.build();
                    editText.setBackgroundDrawable(background);
                }

                // label
                BTLNLabel label = input.getLabel();
                if (label != null) {
                    // Only the first text style name is used, looked up as a style resource named
                    // btln_ts_ plus that name, so "body" gives btln_ts_body.
                    String textStyleName = CollectionUtils.firstOrNull(label.getTextStylesNames());
                    if (textStyleName != null) {
                        int styleResId = getResources()
                                .getIdentifier("btln_ts_" + textStyleName, "style", getContext().getPackageName());
                        editText.setTextStyle(styleResId);
                    }
                }

                // description
                applyLabelStyle(descriptionView, label, null, null);

                // placeholder
                BTLNLabel placeholder = row.getInput().getPlaceholder();
                // The input's label styles descriptionView, the input's placeholder styles
                // labelView, and the row's own placeholder styles placeholderView.
                applyLabelStyle(labelView, placeholder, null, null);

                // input placeholder
                BTLNLabel inlinePlaceholder = row.getPlaceholder();
                applyLabelStyle(placeholderView, inlinePlaceholder, null, null);

                // icon
                loadIcon(iconView, row.getIcon());
                // The model icon's tint applies only when the resolved color is nonzero; the clear
                // and toggle tints below have no such check.
                if (row.getIcon() != null && row.getIcon().getTintColorName() != null) {
                    int tintColor = StyleSheet.getColorValue(getContext(), row.getIcon().getTintColorName());
                    if (tintColor != 0) {
                        iconView.setImageTintList(ColorStateList.valueOf(tintColor));
                    }
                }

                // clear icon
                if (input.getClearIcon() != null && input.getClearIcon().getImageName() != null) {
                    // Without a named clear icon the drawable is cleared, so an image from an
                    // earlier bind does not remain.
                    BTLNImage clearIcon = input.getClearIcon();

                    loadIcon(clearIconView, clearIcon);
                    if (clearIcon.getTintColorName() != null) {
                        int color = StyleSheet.getColorValue(getContext(), clearIcon.getTintColorName());
                        clearIconView.setImageTintList(ColorStateList.valueOf(color));
                    }
                } else {
                    clearIconView.setImageDrawable(null);
                }

                // toggle icon
                if (input.getToggleVisibilityIcon() != null && input.getToggleVisibilityIcon().getImageName() != null) {
                    // Errors while loading or wiring the toggle are swallowed and the tint is
                    // still attempted afterwards; when a toggle is present the clear icon's
                    // drawable is removed.
                    BTLNImage toggleIcon = input.getToggleVisibilityIcon();
                    try {
                        if (toggleIconView != null && editText != null) {
                            loadIcon(toggleIconView, toggleIcon);
                            toggleIconView.setVisibility(View.VISIBLE);
                            toggleIconView.setOnClickListener(new ClickRouter(0, this, row));
                        }
                    } catch (Exception ignore) {}
                    if (toggleIcon.getTintColorName() != null) {
                        int color = StyleSheet.getColorValue(getContext(), toggleIcon.getTintColorName());
                        toggleIconView.setImageTintList(ColorStateList.valueOf(color));
                    }
                    clearIconView.setImageDrawable(null);
                } else {
                    // With no toggle in the model the view is emptied and set GONE so it takes no
                    // space.
                    toggleIconView.setImageDrawable(null);
                    toggleIconView.setVisibility(View.GONE);
                }
            }

            // descriptionView shows only when descriptionText exists; otherwise it is hidden even
            // if the model styled it.
            if (descriptionText != null && descriptionView != null) {
                descriptionView.setVisibility(VISIBLE);
                descriptionView.setText(descriptionText);
            } else {
                descriptionView.setVisibility(GONE);
            }

            // labelText is the field's text content, not its label; re-applying it on every bind
            // restores text set through setText.
            if (labelText != null && editText != null) {
                editText.setText(labelText);
            }

            // hintText fills both the floating label and the inline placeholder, and starts the
            // content description.
            if (hintText != null && placeholderView != null) {
                placeholderView.setText(hintText);
                labelView.setText(hintText);
                updateContentDescription(hintText);
            }

            if (iconResId != 0) {
                iconView.setImageResource(iconResId);
            }

            // Worked case: attribute absent gives -1 with hasIconTint false, so no tint; attribute
            // set to a color equal to -1 gives hasIconTint true, so -1 is applied.
            if (iconTintColor != -1 || hasIconTint) {
                iconView.setImageTintList(ColorStateList.valueOf(iconTintColor));
            }

            // Order matters: setInputType runs before setKeyboardType, which replaces the input
            // class, so a PASSWORD type with a NUMERIC keyboard ends as a numeric password field.
            if (inputType != null) {
                setInputType(inputType);
            }

            if (keyboardType != null) {
                setKeyboardType(keyboardType);
            }

            if (returnType != null) {
                setReturnType(returnType);
            }

            // A nonzero toggleIconResId overrides whatever the model loaded into toggleIconView.
            if (toggleIconResId != 0) {
                toggleIconView.setImageResource(toggleIconResId);
            }

            // The length filter replaces any filters already on editText; 0 or the -1 default
            // leaves them untouched.
            if (maxLength > 0) {
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
            }
        }

        // Runs even when editText is null, since updateVisibility checks that itself.
        updateVisibility();
    }

    private void setReturnType(BTLNInput.ReturnType returnType) {
        // Return types not listed here leave the IME options as they were.
        switch (returnType) {
            case DONE:
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;

            case NEXT:
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;

            case SEARCH:
                editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                break;

            case GO:
                editText.setImeOptions(EditorInfo.IME_ACTION_GO);
                break;
        }
    }

    /**
     * A non-null listener blocks editing: the overlay takes clicks and editText loses
     * focusability; null undoes both.
     */
    public void setBlockedOnClickListener(final View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            // 1 << 24 is an ARGB color with alpha 1 and black RGB, so the overlay is nearly
            // transparent yet still drawn.
            blockOverlay.setBackgroundColor(1 << 24);
            blockOverlay.setClickable(true);
            blockOverlay.setOnClickListener(onClickListener);
            blockOverlay.setVisibility(View.VISIBLE);

            editText.setFocusable(false);
        } else {
            blockOverlay.setBackgroundColor(0);
            blockOverlay.setClickable(false);
            blockOverlay.setOnClickListener(null);
            blockOverlay.setVisibility(View.GONE);

            // Both flags are restored because setFocusable(false) also clears focusability in
            // touch mode.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        }
    }

    public void setError(final String message) {
        this.editText.setError(message);
    }

    public void setHint(final int stringResId) {
        setHint(getString(stringResId));
    }

    public void setInputType(final BTLNInput.InputType type) {
        // Captured before the switch so FIRST_NAME and LAST_NAME can add CAP_WORDS to the existing
        // type rather than replace it.
        int curInputType = editText.getInputType();
        
        switch (type) {

            // PASSWORD replaces the whole input type, dropping any flags set earlier.
            case PASSWORD:
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("password");
                }
                break;

            // USERNAME and the ADDRESS cases only set autofill hints and leave the input type
            // unchanged; hints are set only on API 26 (O) or later.
            case USERNAME:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("username");
                }
                break;

            case EMAIL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("emailAddress");
                }
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        | InputType.TYPE_CLASS_TEXT);
                break;

            case PHONE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("phone");
                }
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;

            case FIRST_NAME:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("personGivenName");
                }
                // Example: a CLASS_TEXT field (0x1) becomes 0x2001 once TYPE_TEXT_FLAG_CAP_WORDS
                // (0x2000) is added.
                editText.setInputType(curInputType | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                break;

            case LAST_NAME:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("personFamilyName");
                }
                editText.setInputType(curInputType | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                break;

            case ADDRESS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("postalAddress");
                }

                break;

            case ADDRESS_STREET:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("streetAddress");
                }
                break;

            case ADDRESS_COUNTRY:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("addressCountry");
                }
                break;

            case ADDRESS_CITY:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("addressLocality");
                }
                break;

            case ADDRESS_ZIP:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editText.setAutofillHints("postalCode");
                }
                break;
        }
    }

    public void setKeyboardType(final BTLNInput.KeyboardType type) {
        // This is true if the field has a password variation. ALPHANUMERIC, NUMERIC and
        // NUMERIC_WITH_DASH keep masking when the class changes; EMAIL and ZIP drop it.
        boolean isPassword = isPasswordInputType(editText.getInputType());

        switch (type) {

            // Example: from CLASS_TEXT with TEXT_VARIATION_PASSWORD (0x81), ALPHANUMERIC keeps
            // 0x81, while EMAIL sets CLASS_TEXT with EMAIL_ADDRESS (0x21) and masking is lost.
            case ALPHANUMERIC:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | (isPassword ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
                break;

            case NUMERIC:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | (isPassword ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
                break;

            case EMAIL:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;

            case ZIP:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
                break;

            case NUMERIC_WITH_DASH:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | (isPassword ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
                // Set after setInputType because setInputType installs its own key listener, which
                // would otherwise replace this one; only digits and '-' can be typed.
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
                break;
        }
    }

    public void setOnEditorActionListener(final android.widget.TextView.OnEditorActionListener actionListener) {
        this.editText.setOnEditorActionListener(actionListener);
    }

    /**
     * Set listener to our EditText View.
     */
    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener focusChangeListener) {
        // Redirects the View method to editText, so a listener passed here replaces the
        // FocusChangeListener that updateSeparator installed.
        this.editText.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Set action for IME Done Click (onEditorActionListener)
     */
    public void setOnIMEDoneListener(final ActionListener actionListener) {
        // Shares editText's single editor-action slot with setOnIMENextListener and
        // setOnEditorActionListener; the last call wins.
        this.editText.setOnEditorActionListener(new DoneEditorListener(actionListener));
    }

    /**
     * Set action for IME Next Click (onEditorActionListener)
     */
    public void setOnIMENextListener(final ActionListener actionListener) {
        this.editText.setOnEditorActionListener(new NextEditorListener(actionListener));
    }

    public void setSelection(final int index) {
        this.editText.setSelection(index);
    }

    public void setText(final String text) {
        // Clears any error and stores the text in labelText so the next bindWidget re-applies it
        // instead of an older value.
        this.editText.setText(text);
        this.editText.setError(null);

        this.labelText = text;
        setContentDescription(labelView.getText() + " " + accessibleText());
    }

    private static boolean isPasswordInputType(int type) {
        // Keeps only the class and variation bits, dropping flags; CLASS_TEXT with
        // TEXT_VARIATION_PASSWORD and TEXT_FLAG_CAP_WORDS (0x2081) masks to 0x81 and counts as a
        // password.
        int variation = type & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    private CharSequence accessibleText() {
        // Password text is left out of content descriptions so it is not read aloud.
        return isPasswordInputType(editText.getInputType()) ? "" : editText.getText();
    }


    public void setHint(final String hint) {
        this.labelView.setText(hint);
        this.placeholderView.setText(hint);

        // Stored so later binds repeat this hint instead of the attribute value.
        this.hintText = hint;
        updateContentDescription(hint);
    }

    /**
     * Called after every text change through TextChangeWatcher, at the end of each bind, and from
     * updateSeparator.
     */
    public final void updateVisibility() {
        if (this.editText != null) {
            // While focused or filled the inline placeholder replaces the label; when empty and
            // unfocused the label shows instead.
            boolean isFocused = editText.hasFocus();
            boolean hasText = editText.getText().length() > 0;

            // Without a row placeholder, placeholderView's visibility is never changed here.
            boolean hasPlaceholder = row != null && row.getPlaceholder() != null;

            // label / placeholder
            if (isFocused || hasText) {
                if (hasPlaceholder) {
                    placeholderView.setVisibility(VISIBLE);
                }
                labelView.setVisibility(GONE);
            } else {
                if (hasPlaceholder) {
                    placeholderView.setVisibility(GONE);
                }
                labelView.setVisibility(VISIBLE);
            }

            // clear button
            if (isFocused && hasText) {
                clearIconView.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row's layout does not
                // shift as it appears and hides.
                clearIconView.setVisibility(INVISIBLE);
            }

            setContentDescription(labelView.getText() + " " + accessibleText());
        }
    }

    /**
     * Joins hint and text with a space, so hint "Code" with text "42" gives "Code 42"; a password
     * field contributes empty text, giving "Code ".
     */
    public final void updateContentDescription(String hint) {
        StringBuilder contentDescBuilder = new StringBuilder();
        contentDescBuilder.append(hint);
        contentDescBuilder.append(" ");
        contentDescBuilder.append(accessibleText());
        setContentDescription(contentDescBuilder.toString());
    }

    /**
     * Looks up a drawable by resource name in this app's package; a name with no match (id 0)
     * leaves the current image, and any exception is ignored.
     */
    public final void loadIcon(ImageView view, BTLNImage icon) {
        try {
            if (view != null && icon != null && icon.getImageName() != null) {
                int imageResource = getResources()
                                            .getIdentifier(icon.getImageName(), "drawable", getContext().getPackageName());
                if (imageResource != 0) {
                    view.setImageResource(imageResource);
                }
            }
        } catch (Exception ignore) {}
    }

    /**
     * Returns editText's live Editable, so changes made to it change the field.
     */
    public Editable getText() {
        return this.editText.getText();
    }
}
