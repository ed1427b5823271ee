/*
 * Shares one Handler, bound to the looper of the thread that first loads this class.
 */
package app.ui;

import android.os.Handler;

public class MainHandler
{
    public static final Handler handler = new Handler();
}
