/*
 * Builds the rows of a search results list and hands them to ListPresenter through setItems.
 * buildItems stores its arguments in fields, then assembles spacers, an optional summary row, a
 * group row of deduplicated paths with an optional calendar row when prices are shown, date
 * headers, one card per path, an action row for an empty result and a closing spacer. showLoading
 * swaps in spacers, the optional summary and a banner, and sets loading. Both read context, and
 * buildItems with prices also reads priceRepository, so both must be set first.
 */
package app.listing;

import app.util.DateUtils2;
import android.content.Context;

import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.utils.PaymentHelper;

import cz.cendis.oneticket.R;

import items.BannerItem;
import items.CalendarItem;
import items.ClickState;
import items.DateHeaderItem;
import items.PathCardState;
import items.PathGroupItem;
import items.SearchSummaryItem;

import app.screens.SearchResultsFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.data.RateCache;

import app.ui.StringUtils;

import ui.adapter.SpacerRow;

public class SearchResultsModel extends ListPresenter {
    /**
     * Formats headers for dates other than today and tomorrow in Czech, full weekday followed by
     * day and month name.
     */
    public final static SimpleDateFormat WEEKDAY_DATE_FORMAT = new SimpleDateFormat("EEEE d.MMMM", Locale.forLanguageTag("cs"));
    /**
     * The leading space lets this text follow the today or tomorrow label directly, giving the
     * label then " d.MMMM".
     */
    public final static SimpleDateFormat DAY_MONTH_FORMAT = new SimpleDateFormat(" d.MMMM", Locale.forLanguageTag("cs"));
    public boolean showHeader;
    public boolean showPrices;
    public List<Path> paths;
    public boolean loading = false;
    public SearchParams searchParams;
    public boolean compact = false;
    /**
     * When false, buildItems emits no date headers, only the path cards.
     */
    public boolean showDateHeaders = true;

    public RateCache priceRepository;
    /**
     * When non-null, every card is built with this id through the longer PathCardState
     * constructor.
     */
    public String highlightedPathId;
    public Context context;
    public int padding;

    public SearchResultsModel() {
    }

    @Override
    public final boolean isRowClickable() {
        return false;
    }

    public final void buildItems(SearchParams searchParams, List<Path> paths, boolean showPrices, boolean showHeader) {
        this.searchParams = searchParams;
        this.paths = paths;
        this.showPrices = showPrices;
        this.showHeader = showHeader;

        // The loaded state clears the flag that showLoading sets.
        loading = false;


        List items = new ArrayList<>();

        // These two spacers open the list in both buildItems and showLoading, so the top rows
        // match between the loading and loaded states.
        items.add(new SpacerRow(110));

        items.add(new SpacerRow(221));

        if (showHeader)
            items.add(new SearchSummaryItem(searchParams));

        if (showPrices) {
            if (paths != null) {

                ArrayList<Path> mergedPaths = new ArrayList<>();
                HashSet<Integer> usedPathIds = new HashSet<>();
                // Keeps one entry per path hash in first-seen order, each taken from
                // pickLongestPath over the full list: paths with hashes 7, 7 and 9 give two
                // entries, one for hash 7 and one for hash 9.
                for (Path x : paths) {
                    if (!usedPathIds.contains(x.getPathHash())) {
                        mergedPaths.add(SearchResultsFragment.pickLongestPath(paths, x));
                        usedPathIds.add(x.getPathHash());
                    }
                }

                if (mergedPaths.size() > 0) {

                    items.add(new PathGroupItem(mergedPaths));

                    boolean hasClassNightRate = false;
                    // priceRepository must be set before this point, because it is read whenever
                    // the cutoff check passes and at least one path exists.
                    if (PaymentHelper.isAfterCutoffDate(1))
                    {
                        Double classNightRate = priceRepository.getRate(2, 1, searchParams.getWhen());

                        if (classNightRate != null) {

                            // Starts at 0 and skips paths with no history entry, so with no stored
                            // prices the maximum stays 0 and any rate of 0 or more leaves the flag
                            // false; with rate 150 and stored prices 120 and 200, 150 < 200 sets
                            // it true.
                            float highestClassComfRate = 0;
                            for (Path p : mergedPaths) {
                                PriceResponse price = (PriceResponse) priceRepository.history.get(p.getPseudoId());
                                if (price != null && highestClassComfRate < price.getPrice())
                                    highestClassComfRate = price.getPrice();
                            }

                            hasClassNightRate = classNightRate < highestClassComfRate;
                        }
                    }

                    if (hasClassNightRate)
                    {
                        // The calendar row carries the search time from searchParams, not the
                        // current time.
                        Calendar day = Calendar.getInstance();
                        day.setTimeInMillis(searchParams.getWhen());

                        items.add(new CalendarItem(2, day));
                    }
                }
            }

        }


        // Each header text is added once, before the first path with that date in input order; a
        // later path of an already seen date gets no second header, even if other dates come
        // between.
        Set<String> dateHeaders = new HashSet<>();

        Date todayDate = new Date();
        Date tomorrowDate = new Date();

        // Calendar arithmetic rolls over month and year ends, and both dates keep the current time
        // of day.
        Calendar tomorrowCalendar = Calendar.getInstance();
        tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);

        tomorrowDate.setTime(tomorrowCalendar.getTimeInMillis());

        if (paths != null) {
            for (Path path : paths) {

                if (showDateHeaders && path.getStartTime() != null) {

                    boolean isToday = DateUtils2.isSameDay(path.getStartTime(), todayDate);
                    boolean isTomorrow = DateUtils2.isSameDay(path.getStartTime(), tomorrowDate);

                    String shortDate = null;

                    // Today and tomorrow get the localized label plus day and month; any other
                    // date gets the weekday form.
                    if (isToday)
                        shortDate = context.getResources().getString(R.string.gen_today);
                    else if (isTomorrow)
                        shortDate = context.getResources().getString(R.string.gen_tomorrow);

                    String dateHeader = null;
                    if (shortDate != null) {
                        // Locale.US only affects number formatting, which the two %s fields do not
                        // use.
                        dateHeader = String.format(Locale.US, "%s%s", shortDate, DAY_MONTH_FORMAT.format(path.getStartTime()));
                    } else {
                        dateHeader = WEEKDAY_DATE_FORMAT.format(path.getStartTime());
                    }

                    if (!dateHeaders.contains(dateHeader)) {

                        DateHeaderItem headerItem = new DateHeaderItem(dateHeader);
                        headerItem.textStyle = R.style.btln_ts_Headline2;
                        headerItem.contentDescription = StringUtils.getFormattedString(context, R.string.accessibility_search_results_date, dateHeader);
                        items.add(headerItem);

                        dateHeaders.add(dateHeader);
                    }
                }

                int pathColor = path.getPathColor();

                // Each path in the input gets its own card, including those merged into a single
                // entry of the group row above.
                if (highlightedPathId != null)
                    items.add(new PathCardState(path, pathColor, highlightedPathId, padding, compact));

                else

                    items.add(new PathCardState(path, pathColor, padding, compact));


            }

            // Only a non-null empty list gets this action row; null paths get neither cards nor
            // this row.
            if (paths.size() == 0) {
                ClickState clickState = new ClickState();
                clickState.height = 200;
                clickState.hint = context.getResources().getString(R.string.search_results_no_result_hint);
                clickState.buttonText = context.getResources().getString(R.string.search_results_no_result_button);
                clickState.actionId = 654152;
                items.add(clickState);
            }

        }

        // The closing spacer is always added, and setItems replaces the whole previous list.
        items.add(new SpacerRow(80));
        setItems(items);
    }

    public final void showLoading(SearchParams searchParams, boolean showHeader) {

        List items = new ArrayList<>();

        // paths and showPrices keep the values from the last buildItems call.
        loading = true;
        this.searchParams = searchParams;
        this.showHeader = showHeader;

        items.add(new SpacerRow(110));

        items.add(new SpacerRow(221));

        if (showHeader)
            items.add(new SearchSummaryItem(searchParams));

        items.BannerItem bannerItem = new BannerItem();
        bannerItem.dimensionRatio = "355:180";
        items.add(bannerItem);

        setItems(items);
    }
}
