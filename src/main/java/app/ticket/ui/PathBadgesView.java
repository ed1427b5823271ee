/*
 * Shows exclusion and exception badges for a search result path; a null path leaves both labels as
 * they were.
 */
package app.ticket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Path;

import cz.cendis.oneticket.R;

public class PathBadgesView extends RelativeLayout {
	public TextView exclusionsLabel;
	public TextView exceptionsLabel;

	public PathBadgesView(Context context) {
		super(context);
	}

	public PathBadgesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void bindPath(Path path) {
		if (path != null) {
			exclusionsLabel.setVisibility(path.getExclusionsCount() > 0 ? VISIBLE : GONE);
			// Only a count of exactly one uses the singular string. For example, 3 exclusions show
			// the label with the plural string, while 0 hides the label even though the plural
			// text is still set.
			exclusionsLabel.setText(path.getExclusionsCount() == 1 ? R.string.search_results_exclusion_1
					: R.string.search_results_exclusion_N);

			exceptionsLabel.setVisibility(path.getExceptionsCount() > 0 ? VISIBLE : GONE);
			exceptionsLabel.setText(path.getExceptionsCount() == 1 ? R.string.search_results_exception_1
					: R.string.search_results_exception_N);
		}
	}
}
