/*
 * Checks form views against rules registered per view and marks failures on the views themselves.
 * addRule groups rules by view and keeps the order in which views were first added. validate walks
 * the views in that order, reads each view's current input (text as a String, or checked state as
 * a Boolean) and runs every rule on it. The first failing rule of a view sets that view's error,
 * every failing rule is collected, and views with no failure have their error cleared. The result
 * lists the failed views and rules and is valid only when no rule failed.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import com.peltatec.btln_framework.views.EditText;
import com.peltatec.btln_framework.views.TextInputEditText;

import app.forms.FieldMatchValidator;
import androidx.core.content.res.ResourcesCompat;
import cz.cendis.oneticket.R;
import widgets.IconTextValueWidgetView;
import widgets.TextInputWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public final class ViewValidator {

    public static final class ValidationResult {

        public final List<View> views;

        public final List<ValidationRule<?>> failedRules;

        public ValidationResult(ArrayList<View> views, ArrayList<ValidationRule<?>> failedRules) {

            this.views = views;

            this.failedRules = failedRules;

        }

        /**
         * True when no rule failed on any view. With no rules registered, the result is valid.
         */
        public final boolean isValid() {

            return failedRules.isEmpty();

        }

    }

    /**
     * Validators receive whatever validate reads from the view, so String rules fit text views
     * only; a CheckBox passes a Boolean, which fails a String cast.
     */
    public interface Validator<T> {

        boolean validate(T input);

    }

    public static class ValidationRule<T> {

        public final int value;

        /**
         * Read by validate as a drawable id for the error icon, where 0 selects errorIconRes.
         */
        public final int messageRes;

        /**
         * Not final, so rules that act as their own validator can assign this after the super
         * call, because a constructor cannot pass this to super.
         */
        public Validator<T> validator;

        public ValidationRule(int value, Validator<T> validator) {

            this.value = value;
            this.messageRes = 0;

            this.validator = validator;

        }

        /**
         * Resolves value as a string resource; 0 means no message and gives null.
         */
        public final String getMessage(Context context) {

            if (value != 0) {

                return context.getString(value);

            }

            return null;

        }


    }


    public static final class RequiredRule extends ValidationRule<String> {

        public RequiredRule(int stringRes) {

            // ParserAdapter.validate passes only when the string's length is above zero, so an
            // empty field fails.
            super(stringRes, new ParserAdapter(0));

        }

    }

    public static final class AgreementRule extends ValidationRule<String> {

        public AgreementRule() {

            // SwitchAdapter.validate passes only for a non-empty string, the same check
            // RequiredRule uses.
            super(R.string.error_input_ageement, new SwitchAdapter(0));

        }

    }

    public static final class PasswordMatchRule extends ValidationRule<String> {

        public PasswordMatchRule(View matchView) {

            super(R.string.error_input_password_match, new FieldMatchValidator(matchView));

        }

    }

    public static final class EmailRule extends ValidationRule<String> {

        public EmailRule() {

            // The whole input must match Android's EMAIL_ADDRESS pattern; an empty string fails.
            super(R.string.error_input_email, input -> android.util.Patterns.EMAIL_ADDRESS.matcher(input).matches());

        }

    }

    public static final class LengthRangeRule extends ValidationRule<String> implements Validator {

        public LengthRangeRule(int message) {

            super(message, null);

            this.validator = this;

        }

        @Override

        public boolean validate(Object input) {

            int length = ((String) input).length();

            // Both ends are inclusive: "abc" fails, while "abcd" and a 10-character string pass.
            return length >= 4 && length <= 10;

        }

    }

    public static final class PasswordMinLengthRule extends ValidationRule<String> implements Validator {

        public PasswordMinLengthRule() {

            super(R.string.error_input_password_low, null);

            this.validator = this;

        }

        @Override

        public boolean validate(Object input) {

            // For example, 11 characters fail and 12 pass.
            return ((String) input).length() >= 12;

        }

    }

    public static final class PasswordMaxLengthRule extends ValidationRule<String> implements Validator {

        public PasswordMaxLengthRule() {

            super(R.string.error_input_password_high, null);

            this.validator = this;

        }

        @Override

        public boolean validate(Object input) {

            // Up to 64 characters pass, and 65 fail.
            return ((String) input).length() <= 64;

        }

    }


    public static final class PasswordCharsRule extends ValidationRule<String> implements Validator {

        public final Pattern pattern;

        public PasswordCharsRule() {

            super(R.string.error_input_password_characters, null);

            this.validator = this;

            // The anchors and the * quantifier make every character of the input fall in the
            // class, and they let an empty string pass.
            pattern = Pattern.compile("^[a-zA-Z0-9!#$%&'*+-=?^_`{|}~@.\\[\\]]*$");

        }

        @Override

        public boolean validate(Object input) {

            return pattern.matcher((String) input).matches();

        }

    }


    public final int errorIconRes = R.drawable.ico_24_warning_small_red;

    public final HashMap<View, List<ValidationRule>> errorViews = new HashMap<>();

    /**
     * Views in first-registration order. errorViews is a HashMap with no stable order, so validate
     * walks this list instead.
     */
    public final ArrayList<View> orderedViews = new ArrayList<>();

    public final void addRule(View view, ValidationRule rule) {

        List<ValidationRule> fields = errorViews.get(view);

        // A view's first rule creates its list and records its position; later rules append to
        // that list, so a view appears once however many rules it has.
        if (fields == null) {

            fields = new ArrayList<>();

            orderedViews.add(view);

        }

        fields.add(rule);

        // Needed for a new list; for an existing list, this stores the same list again.
        errorViews.put(view, fields);

    }

    public final ViewValidator.ValidationResult validate(final Context context) {

        ArrayList<View> failedViews = new ArrayList<>();

        ArrayList<ValidationRule<?>> failedRules = new ArrayList<>();

        for (View view : orderedViews) {

            boolean error = false;

            // Never null, because a view enters orderedViews only together with its rule list.
            List<ValidationRule> rules = errorViews.get(view);

            for (ValidationRule rule : rules) {

                Validator validator = rule.validator;

                boolean isSearchView = view instanceof SearchView;

                boolean failed;

                // Input is read by view type: text views give a String, and checkable views give a
                // Boolean.
                if (isSearchView) {

                    failed = !validator.validate(((SearchView) view).getQuery());

                } else if (view instanceof EditText) {

                    failed = !validator.validate(((EditText) view).getText().toString());

                } else if (view instanceof TextInputWidget) {

                    failed = !validator.validate(((TextInputWidget) view).getText().toString());

                } else if (view instanceof android.widget.EditText) {

                    failed = !validator.validate(((android.widget.EditText) view).getText().toString());

                } else if (view instanceof CheckBox) {

                    failed = !validator.validate(Boolean.valueOf(((CheckBox) view).isChecked()));

                } else if (view instanceof IconTextValueWidgetView) {

                    failed = !validator.validate(Boolean.valueOf(((IconTextValueWidgetView) view).checked));

                } else {

                    // A view of any other type never fails, so its rules have no effect.
                    failed = false;

                }

                if (failed) {

                    //Search input requires its own error management

                    if (!error) {

                        // Only the first failing rule of a view sets the error text and icon;
                        // later failures on the same view are still added to failedRules.
                        Resources resources = context.getResources();

                        // Every rule has messageRes 0, as the constructor sets, so this always
                        // picks errorIconRes.
                        int resId = rule.messageRes == 0 ? errorIconRes : rule.messageRes;

                        Drawable errorIcon = ResourcesCompat.getDrawable(resources, resId, null);

                        // TextView.setError with an icon needs the drawable's bounds set
                        // beforehand; intrinsic size keeps the icon at its natural size.
                        errorIcon.setBounds(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight());

                        // A failing CheckBox or IconTextValueWidgetView shows nothing here but is
                        // still reported in the result.
                        if (isSearchView) {

                            ((SearchView) view).showError();

                        } else if (view instanceof TextInputEditText) {

                            ((TextInputEditText) view).setError(rule.getMessage(context), errorIcon);

                        } else if (view instanceof EditText) {

                            ((EditText) view).setError(rule.getMessage(context), errorIcon);

                        } else if (view instanceof android.widget.EditText) {

                            ((android.widget.EditText) view).setError(rule.getMessage(context), errorIcon);

                        } else if (view instanceof TextInputWidget) {

                            ((TextInputWidget) view).editText.setError(rule.getMessage(context), errorIcon);

                        }

                        error = true;

                    }

                    failedRules.add(rule);

                }

            }

            // Clearing runs for every view that passed, so an error left by an earlier validate
            // call goes away once the input is corrected.
            if (!error) {

                if (view instanceof SearchView) {

                    ((SearchView) view).clearError();

                } else if (view instanceof EditText) {

                    ((EditText) view).setError(null);

                } else if (view instanceof android.widget.EditText) {

                    ((android.widget.EditText) view).setError(null);

                } else if (view instanceof TextInputWidget) {

                    ((TextInputWidget) view).setError(null);

                }

            } else {

                failedViews.add(view);

            }

        }

        return new ViewValidator.ValidationResult(failedViews, failedRules);

    }

}
