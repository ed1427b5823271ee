// Stand-in for Google Pay's result helper (play-services-wallet is not served): hands a finished task to the activity's onActivityResult; a failed task (every payment here) arrives as RESULT_CANCELED.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public final class AutoResolveHelper {
    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, done -> {
            int resultCode = Activity.RESULT_CANCELED;
            Intent data = null;
            if (done.isSuccessful() && done.getResult() instanceof PaymentData) {
                resultCode = Activity.RESULT_OK;
                data = new Intent().putExtra(PaymentData.EXTRA_KEY, ((PaymentData) done.getResult()).toJson().getBytes(StandardCharsets.UTF_8));
            }
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
