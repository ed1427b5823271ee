package app.screens;

import android.hardware.Camera;
import android.os.Process;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;

/* Left out of the build with the branches below that use them:
import com.peltatec.oneticket.api.responses.SeatPlanResponse;
import com.peltatec.oneticket.models.seat_plan.SelectionTemplate;
import com.peltatec.oneticket.models.seat_plan.Wagon;
import com.peltatec.oneticket.models.view_models.SeatPlanViewModel;

*/
import cz.cendis.oneticket.R;

/* Left out of the build with the branches below that use them:
import i7.TaskRunner;
import i7.TaskRunnerErrorHandler;
import i7.ThreadSettings;
import ia.CameraPreview;
import ia.PreviewController;
import ia.PreviewFrameListener;
*/
import app.sheets.InfoSheetView;
/* Left out of the build with the branch below that uses it:
import q2.SeatPlanDelegate;
*/

import java.util.List;

/**
 * Runs one of several actions chosen by kind. first and second must have the types that kind casts
 * them to, or the cast throws. Any kind above 3 takes the camera branch.
 */
public final class ActionRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public ActionRunnable(int kind, Object first, Object second) {

        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {

        switch (this.kind) {

            /* Left out of the build: the compiled form of the lambda that SeatPlanFragment.onWagonUpdate
               posts; its Kotlin source is built (SeatPlanFragment.kt).
            case 0: {
                SeatPlanFragment fragment = (SeatPlanFragment) this.first;
                Wagon wagon = (Wagon) this.second;
                SeatPlanDelegate<Wagon> delegate = fragment.seatPlanDelegate;
                // Without a delegate nothing is drawn or selected, but wagonLoaded is still set
                // below.
                if (delegate != null) {
                    SeatClickListener clickListener = new SeatClickListener(fragment, wagon);
                    SeatPlanResponse schemaData = fragment.schemaData;
                    List<SelectionTemplate> templates = schemaData.getTemplate();
                    delegate.setOnClickSeat(clickListener);
                    delegate.templates = templates;
                    delegate.showWagon(wagon);
                }
                SeatPlanDelegate<Wagon> selectionDelegate = fragment.seatPlanDelegate;
                if (selectionDelegate != null) {
                    SeatPlanViewModel viewModel = fragment.viewModel;
                    selectionDelegate.setSelectedSeats(viewModel.selectedSeats(wagon));
                }
                // the change callback fires only after the first wagon was shown
                if (fragment.wagonLoaded) {
                    fragment.onWagonChanged.invoke();
                }
                fragment.wagonLoaded = true;
                return;
            }
            */
            case 1: {
                // Turns the sheet into an error notice: progress hidden, warning icon, message
                // left-aligned and a single OK button.
                InfoSheetView sheet = (InfoSheetView) this.first;
                String message = (String) this.second;
                sheet.progressBar.setVisibility(View.GONE);
                sheet.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_warning, 0, 0, 0);
                sheet.titleView.setText(R.string.error_title);
                sheet.messageView.setText(message);
                sheet.messageView.setGravity(Gravity.LEFT);
                sheet.cancelButton.setVisibility(View.VISIBLE);
                sheet.cancelButton.setText(R.string.gen_ok);
                sheet.doneButton.setVisibility(View.GONE);
                sheet.buttonSection.setVisibility(View.GONE);
                return;
            }
            /* Left out of the build: library code merged into this class (Firebase's thread factory,
               a task runner's error handler and the barcode scanner's camera preview request), with no
               app caller; the libraries build their own.
            case 2: {
                ThreadSettings settings = (ThreadSettings) this.first;
                Runnable runnable = (Runnable) this.second;
                // Priority and the optional StrictMode policy apply to the thread this runs on,
                // before the task starts.
                Process.setThreadPriority(settings.priority);
                StrictMode.ThreadPolicy threadPolicy = settings.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            }
            case 3: {
                Runnable runnable = (Runnable) this.first;
                TaskRunner.ErrorHandler handler = (TaskRunner.ErrorHandler) this.second;
                // Any Exception from the task goes to the handler instead of the caller, and the
                // handler must be a TaskRunnerErrorHandler. Errors are not caught.
                try {
                    runnable.run();
                } catch (Exception e) {
                    ((TaskRunnerErrorHandler) handler).onError(e);
                }
                return;
            }
            default: {
                PreviewController controller = (PreviewController) this.first;
                PreviewFrameListener listener = (PreviewFrameListener) this.second;
                CameraPreview preview = controller.cameraPreview;
                Camera camera = preview.camera;
                // A frame is requested only while the camera is open and previewing. Being
                // one-shot, each run delivers at most one frame to the listener.
                if (camera != null && preview.previewing) {
                    CameraPreview.FrameCallback frameCallback = preview.frameCallback;
                    frameCallback.listener = listener;
                    camera.setOneShotPreviewCallback(frameCallback);
                }
            }
            */
        }
    }
}
