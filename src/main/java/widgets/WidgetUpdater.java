/*
 * Runnable that is posted to a view's queue so it changes that view on the main thread; mode picks
 * the job. Mode 0 casts the target to BtlnWidgetView and sets its layout width and height from
 * value and extra. Any other mode casts the target to InfoSheetView and shows an error state,
 * using value and extra as string resource ids for title and message. The target's class must
 * match the mode, or the cast fails.
 */
package widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.sheets.InfoSheetView;
import cz.cendis.oneticket.R;

/**
 * Задача, изменяющая представление виджетов в основном потоке
 */
public final class WidgetUpdater implements Runnable
{
	public final int value;
	public final int extra;
	public final RelativeLayout target;
	
	/*
	 0 - обновление размеров виджета
	 иначе - отображение состояния ошибки
	 */
	public final int mode;
	
	public WidgetUpdater(RelativeLayout target, int value, int extra, int mode)
	{
		this.mode = mode;
		this.target = target;
		this.value = value;
		this.extra = extra;
	}
	
	@Override
	public final void run()
	{
		switch (mode)
		{
		case 0:
			final BtlnWidgetView widget = (BtlnWidgetView)target;
			
			final ViewGroup.LayoutParams params = widget.getLayoutParams();
			
			if (params != null)
			{
				params.width = value;
				params.height = extra;
				widget.requestLayout();
			}
			break;
		default:
			final InfoSheetView info = (InfoSheetView)target;
			info.progressBar.setVisibility(View.GONE);
			info.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_warning, 0, 0, 0);
			info.titleView.setText(value);
			info.messageView.setText(extra);
			info.messageView.setGravity(0x03);
			info.cancelButton.setVisibility(View.VISIBLE);
			info.cancelButton.setText(R.string.gen_ok);
			info.doneButton.setVisibility(View.GONE);
			info.buttonSection.setVisibility(View.GONE);
		}
	}
}
