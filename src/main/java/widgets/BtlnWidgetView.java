/*
 * Base row view that turns a parsed widget model into view settings: padding, size, background
 * color and a separator drawn along the bottom. On construction, theme attributes supply a JSON
 * resource id, a separator height and an enabled flag. The JSON is parsed with the shared mapper
 * into a widget, which is then applied. Later, bindRow and bindWidget store the model as both
 * widget and row and apply it again, while dispatchDraw and setLayoutParams read the row's
 * separator and size. Size changes are deferred by posting a WidgetUpdater to the view's queue,
 * and the static helpers map color and style names onto text views.
 */
package widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltatec.btln_framework.adapter.rows.BTLNWidget;
import com.peltatec.btln_framework.models.BTLNLabel;
import com.peltatec.btln_framework.models.BTLNSeparator;
import com.peltatec.btln_framework.models.Padding;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.models.TextStyle;
import com.peltatec.btln_framework.views.TextView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.atomic.AtomicReference;

import app.ui.CollectionUtils;
import app.ui.NullableUtils;
import app.ui.ResourceStrings;
import app.ui.ThemeUtils;
import logging.ErrorLogger;
import colors.ColorResources;
import drawables.DrawableBuilder;
import ui.adapter.RowWidget;
import util.DimensionUtils;

public abstract class BtlnWidgetView<T extends BTLNWidget> extends RowWidget<T>
{
	public static final ObjectMapper jsonMapper;
	
	static
	{
		jsonMapper = new ObjectMapper();
		// The mapper is shared by all instances and ignores unknown JSON properties, so extra keys
		// in a widget resource don't make parsing fail.
		jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	
	public final Paint separatorPaint = new Paint();
	public final Rect separatorRect = new Rect();
	public boolean enabledState = true;
	/**
	 * Pixel height that overrides the separator model's height when not null; null lets the model
	 * decide.
	 */
	public Integer separatorHeight;
	public View separatorView;
	public T widget;
	
	@SuppressWarnings("unused")
	public BtlnWidgetView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		applyAttributes(context, attrs);
	}
	
	@SuppressWarnings("unused")
	public BtlnWidgetView(@NonNull Context context)
	{
		super(context);
		applyAttributes(context, null);
	}
	
	/**
	 * Looks up the color resource named "btln_" plus the given name in the app package. It prefers
	 * the style sheet's color for that id and falls back to the resource color when the style
	 * sheet yields 0. For example, "primary" looks up btln_primary, and a null name returns
	 * fallbackColor unchanged.
	 */
	public static int resolveColor(int fallbackColor, Context context, String defaultColorName)
	{
		if (defaultColorName == null)
		{
			return fallbackColor;
		}
		
		final Resources resources = context.getResources();
		int defaultColorId = resources.getIdentifier("btln_" + defaultColorName, "color", context.getPackageName());
		@ColorInt int btlnColor = StyleSheet.getColor(context, defaultColorId);
		
		return btlnColor != 0 ? btlnColor : ColorResources.getColor(resources, defaultColorId);
	}
	
	/**
	 * Shows and styles the text view from the label, or hides it with GONE when the label is null;
	 * a null text view is ignored. The color name is disabledColorName when one is given,
	 * otherwise the color of the label's first text style.
	 */
	public static void applyLabelStyle(TextView textView, BTLNLabel label, @Nullable String defaultColorName, @Nullable String disabledColorName)
	{
		if (textView == null)
		{
			return;
		}
		
		if (label != null)
		{
			textView.setVisibility(View.VISIBLE);
			
			String textStyleName = CollectionUtils.firstOrNull(label.getTextStylesNames());
			
			if (textStyleName != null)
			{
				textView.setTextStyle(textStyleName);
			}
			
			// AtomicReference lets the lambda below store the color name from inside its body.
			AtomicReference<String> textColorName = new AtomicReference<>();
			
			if (disabledColorName == null)
			{
				TextStyle textStyle = StyleSheet.getTextStyle(textStyleName);
				
				if (textStyle != null)
				{
					NullableUtils.ifNotNull(textStyle.get(textView.getContext(), ThemeUtils.getFontScale(textView.getContext())), style -> textColorName.set(style.getColor()));
				}
			}
			else
			{
				textColorName.set(disabledColorName);
			}
			
			// With both names, builds a two-state list: the enabled state gets textColorName and
			// the disabled state gets defaultColorName.
			if (defaultColorName != null && textColorName.get() != null)
			{
				int[][] states = new int[][]{
						new int[]{android.R.attr.state_enabled}, // enabled
						new int[]{-android.R.attr.state_enabled}, // disabled
				};
				
				@ColorInt
				int[] colors = new int[]{
						resolveColor(0, textView.getContext(), textColorName.get()),
						resolveColor(0, textView.getContext(), defaultColorName)
				};
				
				textView.setTextColor(new ColorStateList(states, colors));
			}
			else if (textColorName.get() != null)
			{
				textView.setTextColor(resolveColor(0, textView.getContext(), textColorName.get()));
			}
			
			// Only "left", "center" and "right" change gravity; any other value keeps the current
			// gravity.
			if (label.getAlignment() != null)
			{
				switch (label.getAlignment())
				{
				case "left":
					textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					break;
				case "center":
					textView.setGravity(Gravity.CENTER);
					break;
				case "right":
					textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					break;
				}
			}
			
			@ColorInt
			int defaultBackgroundColor;
			
			// Without a background name, the existing background stays as it is.
			if (label.getBackgroundColorName() != null)
			{
				defaultBackgroundColor = resolveColor(0, textView.getContext(), label.getBackgroundColorName());
				
				DrawableBuilder builder = new DrawableBuilder();
				builder.params.shape = 0;
				builder.params.color = defaultBackgroundColor;
				
				textView.setBackgroundDrawable(builder.build());
			}
			
			// Only the first text is shown; an empty or null list leaves the current text.
			if (CollectionUtils.isNotEmpty(label.getTexts()))
			{
				textView.setText(CollectionUtils.firstOrNull(label.getTexts()));
			}
		}
		else
		{
			textView.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("ResourceType")
	@Override
	public final void dispatchDraw(@NonNull Canvas canvas)
	{
		// Children are drawn first, so the separator is painted on top of them along the bottom of
		// the measured height.
		super.dispatchDraw(canvas);
		
		final BTLNSeparator separator = row != null ? row.getSeparator() : null;
		
		final int canvasWidth = canvas.getWidth();
		final int canvasHeight = getMeasuredHeight();
		
		final Rect rect = separatorRect;
		final Paint paint = separatorPaint;
		
		if (separator != null)
		{
			@ColorInt int separatorBackgroundColor;
			int separatorStartX = 0;
			int separatorStartY;
			// Height starts at 0, so with no size and no override the rect has zero height and
			// nothing visible is drawn.
			int separatorHeight = 0;
			int separatorEndX = canvasWidth;
			int separatorEndY = canvasHeight;
			
			if (separator.getSize() != null)
			{
				// Converts the size's height from dp, passing 1 as the default.
				separatorHeight = DimensionUtils.dpToPxOrDefault(getContext(), separator.getSize() != null ? separator.getSize().getHeight() : null, 1);
			}
			
			// An explicit height from attributes or setSeparatorHeight wins over the model's
			// height.
			if (this.separatorHeight != null)
			{
				separatorHeight = this.separatorHeight;
			}
			
			// A positive width makes the separator end at that width, clamped to the canvas width;
			// otherwise it spans the full width.
			if (separator.getSize() != null && separator.getSize().getWidth() != null && separator.getSize().getWidth() > 0)
			{
				separatorEndX = Math.min(DimensionUtils.dpToPx(getContext(), separator.getSize().getWidth()), canvasWidth);
			}
			
			// The separator sits on the bottom edge: for example, a measured height of 100 px with
			// a 2 px separator gives top 98 and bottom 100.
			separatorStartY = separatorEndY - separatorHeight;
			
			if (separator.getPadding() != null)
			{
				Padding padding = separator.getPadding();
				
				if (padding.getLeft() != null)
				{
					separatorStartX += DimensionUtils.dpToPx(getContext(), padding.getLeft());
				}
				
				if (padding.getRight() != null)
				{
					separatorEndX -= DimensionUtils.dpToPx(getContext(), padding.getRight());
				}
				
				// Bottom padding lifts both edges by the same amount, so the height is kept: 8 px
				// turns 98..100 into 90..92.
				if (padding.getBottom() != null)
				{
					separatorEndY -= DimensionUtils.dpToPx(getContext(), padding.getBottom());
					separatorStartY -= DimensionUtils.dpToPx(getContext(), padding.getBottom());
				}
			}
			
			rect.set(separatorStartX, separatorStartY, separatorEndX, separatorEndY);
			
			// A failed color lookup is logged and falls back to black, so the draw still
			// completes.
			try
			{
				separatorBackgroundColor = StyleSheet.getColorValue(getContext(), separator.getBackgroundColorName());
			}
			catch (Exception ex)
			{
				ErrorLogger.logException(ex);
				separatorBackgroundColor = Color.BLACK;
			}
			
			paint.setColor(separatorBackgroundColor);
			
			canvas.drawRect(rect, paint);
		}
	}
	
	/**
	 * Applies only the widget's non-null parts. Each padding side given replaces that side,
	 * converted from dp. A size sets the layout params and the minimum height, and a background
	 * color name sets the view color. A null widget does nothing.
	 */
	public final void applyWidget(BTLNWidget widget)
	{
		if (widget == null)
		{
			return;
		}
		
		if (widget.getPadding() != null)
		{
			Context context = getContext();
			Padding padding = widget.getPadding();
			
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int paddingTop = getPaddingTop();
			int paddingBottom = getPaddingBottom();
			
			if (padding.getLeft() != null)
			{
				paddingLeft = DimensionUtils.dpToPx(context, padding.getLeft());
			}
			
			if (padding.getRight() != null)
			{
				paddingRight = DimensionUtils.dpToPx(context, padding.getRight());
			}
			
			if (padding.getTop() != null)
			{
				paddingTop = DimensionUtils.dpToPx(context, padding.getTop());
			}
			
			if (padding.getBottom() != null)
			{
				paddingBottom = DimensionUtils.dpToPx(context, padding.getBottom());
			}
			
			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
		
		if (widget.getSize() != null)
		{
			int width = resolveDimension(ViewGroup.LayoutParams.MATCH_PARENT, widget.getSize().getWidth());
			int height = resolveDimension(ViewGroup.LayoutParams.WRAP_CONTENT, widget.getSize().getHeight());
			
			// Width and height are applied later through the view's queue; WidgetUpdater skips
			// them if the layout params are still null then.
			post(new WidgetUpdater(this, width, height, 0));
			
			setMinimumHeight(height);
		}
		
		if (widget.getBackgroundColorName() != null)
		{
			@ColorInt int backgroundColor = resolveColor(0, getContext(), widget.getBackgroundColorName());
			
			setBackgroundColor(backgroundColor);
		}
	}
	
	@Override
	public void bindRow(T row)
	{
		// Routing through bindWidget means subclass overrides of bindWidget also run on row
		// binding.
		bindWidget(row);
	}
	
	/**
	 * Stores the model as widget and row and applies the common part; subclasses fill their views.
	 */
	public void bindWidget(T widget)
	{
		this.widget = widget;
		this.row = widget;
		applyWidget(widget);
	}
	
	public String getString(int resId)
	{
		return getResources().getString(resId);
	}
	
	/**
	 * Maps a model dimension: null gives the default, -1 gives MATCH_PARENT, 0 gives WRAP_CONTENT,
	 * and any other value is converted from dp with the default passed as fallback.
	 */
	public final int resolveDimension(int defaultDimension, Float value)
	{
		if (value == null)
		{
			return defaultDimension;
		}
		
		return (value == -1) ? ViewGroup.LayoutParams.MATCH_PARENT : (value == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : DimensionUtils.dpToPxOrDefault(getContext(), value, defaultDimension);
	}
	
	public final void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		int customTextStyle;
		// The array is recycled in finally even if a read throws.
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, DimensionUtils.widgetStyleable, 0, 0);
		
		try
		{
			customTextStyle = attributes.getResourceId(8, 0);
			
			// -1 marks the attribute as absent and is stored as null, so dispatchDraw uses the
			// model's height.
			separatorHeight = attributes.getDimensionPixelSize(14, -1);
			
			if (separatorHeight == -1)
			{
				separatorHeight = null;
			}
			
			enabledState = attributes.getBoolean(2, true);
		}
		finally
		{
			attributes.recycle();
		}
		
		// A resource id of 0 yields no widget, so nothing is applied.
		BTLNWidget widget = loadWidget(customTextStyle, BTLNWidget.class);
		
		if (widget != null)
		{
			applyWidget(widget);
		}
	}
	
	/**
	 * Rebinds the current row, then sets a new separatorView's visibility and, when the separator
	 * has a size, its height. The enabled flag from the attributes is applied even without a row.
	 */
	public void updateSeparator()
	{
		separatorView = new View(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		BTLNSeparator separator;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (row != null)
		{
			bindRow(row);
			if ((separator = row.getSeparator()) != null)
			{
				separatorView.setVisibility(VISIBLE);
				separatorView.setBackgroundColor(Color.BLACK);
				if (separator.getSize() != null)
				{
					params.height = DimensionUtils.dpToPxOrDefault(getContext(), separator.getSize().getHeight(), 1);
				}
			}
			else
			{
				separatorView.setVisibility(GONE);
			}
		}
		setEnabled(enabledState);
	}
	
	
	/**
	 * Returns null when the id is 0 or the JSON fails to parse; parse errors are printed, not
	 * thrown.
	 */
	@Nullable
	public final <T extends BTLNWidget> T loadWidget(int widgetStyleId, Class<T> classOfT)
	{
		if (widgetStyleId != 0)
		{
			String widgetJson = ResourceStrings.getString(getContext(), widgetStyleId);
			
			try
			{
				return jsonMapper.readValue(widgetJson, classOfT);
			}
			catch (JsonProcessingException e)
			{
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		super.setLayoutParams(params);
		
		// After the parent stores the params, their width and height are overwritten from the
		// row's size, so the row's size wins over any size a container set.
		if (row != null && row.getSize() != null)
		{
			int width = resolveDimension(ViewGroup.LayoutParams.MATCH_PARENT, row.getSize().getWidth());
			int height = resolveDimension(ViewGroup.LayoutParams.WRAP_CONTENT, row.getSize().getHeight());
			
			if (params != null)
			{
				params.width = width;
				params.height = height;
				requestLayout();
			}
		}
	}
	
	public void setSeparatorHeight(int separatorHeight)
	{
		this.separatorHeight = separatorHeight;
		// Invalidating makes the next dispatchDraw use the new height.
		invalidate();
	}
}
