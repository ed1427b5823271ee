/*
 * Dialog button listener whose target type depends on the mode. With mode 0 the target is a
 * HomeFragment2: its activity stack is finished and then the store listing for this app's package
 * is opened. With any other mode the target is an Activity that is just finished; a target of the
 * wrong type for its mode throws a ClassCastException.
 */
package app.screens;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class StoreLinkClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public StoreLinkClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                final HomeFragment2 hf = (HomeFragment2) this.target;
                hf.getActivity().finishAffinity();
                final Activity activity = hf.getActivity();
                // Falls back to the web store when no store app is installed
                try {
                    // The market scheme is handled by an installed store app, and the package name
                    // selects this app's listing.
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // The same listing on the store website, opened by whichever app handles web
                    // links.
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                break;
            default:
                ((Activity) this.target).finish();
                break;
        }
    }
}
