package app.forms;

import android.view.View;
import android.widget.TextView;

import app.ui.ViewValidator;
import widgets.TextInputWidget;

/**
 * Passes when the input equals the text of matchView (a password typed again).
 */
public final class FieldMatchValidator implements ViewValidator.Validator<String> {
    public final View matchView;

    public FieldMatchValidator(View matchView) {
        this.matchView = matchView;
    }

    @Override
    public boolean validate(String input) {
        CharSequence text = matchView instanceof TextInputWidget ? ((TextInputWidget) matchView).getText()
                : ((TextView) matchView).getText();
        return String.valueOf(text).equals(input);
    }
}
