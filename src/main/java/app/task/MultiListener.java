/*
 * A single listener type serves many callbacks: kind selects the behaviour and target holds the
 * object that behaviour casts and acts on, so each kind must be paired with a target of the
 * matching type. Task completions either settle orchestrator jobs (kind 0) or drive the sign-in
 * and code-verification screens. The ResultObserver methods forward to the downstream observer of
 * an ObserverRelay target. A list target supports sorting and remapping detection boxes, and a
 * string-array target (kind 5) prints header lines.
 */
package app.task;

import app.adapter.AppUtils;
import app.adapter.ApiUrls;
import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;
import app.engine.CameraController;
import app.detection.Box;
import app.detection.BoxMapper;
import app.disposable.CancelHandle;
import app.functions.ValueTest;
import app.handles.HandleSlots;
import app.http.HeaderListBuilder;
import app.listeners.ActionListener;
import app.observer.ResultObserver;
import app.relay.ObserverRelay;
import app.misc.ActionTask;
import app.util.ValueHolder;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.app.Activity;

import androidx.appcompat.widget.ApiRequest;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.fennotro.R;
import com.fennotro.CustomerVerifyEmailOTP;
import com.fennotro.ForgotPassword;
import com.fennotro.LoginActivity;
import com.fennotro.MainActivity;
import com.fennotro.UserRegVerifyOTP;
import com.fennotro.UserRegistration;
import com.fennotro.VerifyLoginOTP;
import com.fennotro.VerifyOTP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;

public final class MultiListener implements OnCompleteListener, ActionListener, ValueTest, AbstractDialog.OnClickListener, ResultObserver {
    /**
     * Chooses the branch in onComplete(Task) and toString; the other methods ignore it and depend
     * only on the target's type.
     */
    public final int kind;
    public final Object target;

    /**
     * Copies the builder's alternating names and values into a new array, so later builder changes
     * do not alter what toString prints.
     */
    public MultiListener(HeaderListBuilder builder) {
        this.kind = 5;
        this.target = (String[]) builder.namesAndValues.toArray(new String[builder.namesAndValues.size()]);
    }

    /**
     * Passes completion to the relay's downstream observer, the same forwarding that onError and
     * onSuccess use.
     */
    @Override
    public void onComplete() {
        ((ResultObserver)((ObserverRelay)this.target).downstream).onComplete();
    }



    @Override
    public final void onComplete(Task task) {
        // Every kind other than 0, 11, 13 and 14 falls to the default branch, which treats the
        // target as a VerifyOTP screen.
        switch (this.kind) {
            // Here the target is a ValueHolder whose primary is the PendingTask and whose
            // secondary is its StateOrchestrator. The task's outcome is passed to the job's own
            // completion source: an error, a result, or a CancellationException when the task was
            // cancelled.
            case 0: {
                Exception exception = task.getException();
                TaskCompletionSource source;
                if (exception != null) {
                    StateOrchestrator.LOG.log(2, ((PendingTask) ((ValueHolder) this.target).primary).name.toUpperCase(), "- Finished with ERROR.", exception);
                    ValueHolder holder = (ValueHolder) this.target;
                    // Only background jobs also report the error to the camera engine's exception
                    // handler.
                    if (((PendingTask) holder.primary).background) {
                        CameraController.handleException(((StateOrchestrator) holder.secondary).callback.engine, exception, false);
                    }
                    source = ((PendingTask) ((ValueHolder) this.target).primary).completion;
                    // trySetException, like trySetResult, returns false instead of throwing if the
                    // source is already settled.
                    source.trySetException(exception);
                } else if (!task.isCanceled()) {
                    StateOrchestrator.LOG.log(1, ((PendingTask) ((ValueHolder) this.target).primary).name.toUpperCase(), "- Finished.");
                    ((PendingTask) ((ValueHolder) this.target).primary).completion.trySetResult(task.getResult());
                } else {
                    StateOrchestrator.LOG.log(1, ((PendingTask) ((ValueHolder) this.target).primary).name.toUpperCase(), "- Finished because ABORTED.");
                    source = ((PendingTask) ((ValueHolder) this.target).primary).completion;
                    exception = new CancellationException();
                    source.trySetException(exception);
                }
                // The job is removed from the orchestrator under its lock only after its source is
                // settled, whatever the outcome.
                synchronized (((StateOrchestrator) ((ValueHolder) this.target).secondary).lock) {
                    ValueHolder holder = (ValueHolder) this.target;
                    StateOrchestrator.removeJob((StateOrchestrator) holder.secondary, (PendingTask) holder.primary);
                    return;
                }
            }
            // Only a signed-in current user triggers the email login request; a failure is
            // printed and shown to the user.
            case 11:
                if (task.isSuccessful()) {
                    LoginActivity activity = (LoginActivity) this.target;
                    if ((activity.currentUser = activity.firebaseAuth.getCurrentUser()) != null) {
                        // Records REQUEST_GOOGLE_REGISTER as the pending request before sending,
                        // so it is in place before any response arrives.
                        activity.pendingRequest = activity.REQUEST_GOOGLE_REGISTER;
                        HashMap map = new HashMap();
                        map.put("email", AppUtils.encode(activity.currentUser.getEmail()));
                        new ApiRequest(activity, activity, ApiUrls.EMAIL_LOGIN, map, activity, Boolean.TRUE).send();
                    }
                } else {
                    Exception error = task.getException();
                    error.printStackTrace();
                    String message = error.getLocalizedMessage();
                    AppUtils.showMessage((LoginActivity) this.target, message != null ? message : error.toString());
                }
                return;
            // An invalid code shows its message; any other failure shows the error's message.
            case 13: {
                boolean successful = task.isSuccessful();
                UserRegVerifyOTP activity = (UserRegVerifyOTP) this.target;
                if (successful) {
                    // On success the screen reports RESULT_OK with an intent naming
                    // UserRegistration and closes.
                    activity.setResult(Activity.RESULT_OK, new Intent(activity, UserRegistration.class));
                    activity.finish();
                } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                    AppUtils.showMessage(activity, activity.getResources().getString(R.string.invalid_otp));
                } else {
                    AppUtils.showMessage(activity, task.getException().getMessage());
                }
                return;
            }
            // Errors are handled as in case 13. On success the mobile number and password are
            // saved before the follow-up ActionTask runs with this activity.
            case 14: {
                boolean successful = task.isSuccessful();
                VerifyLoginOTP activity = (VerifyLoginOTP) this.target;
                if (successful) {
                    AppUtils.saveLoginCredentials(activity, activity.mobileNumber, activity.password);
                    new ActionTask(Boolean.TRUE, false).execute(activity, activity);
                } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                    AppUtils.showMessage(activity, activity.getResources().getString(R.string.invalid_otp));
                } else {
                    AppUtils.showMessage(activity, task.getException().getMessage());
                }
                return;
            }
            // On success, opens ForgotPassword with the verified mobile number under the
            // MobileNumber extra and closes this screen.
            default: {
                boolean successful = task.isSuccessful();
                VerifyOTP activity = (VerifyOTP) this.target;
                if (successful) {
                    Intent intent = new Intent(activity, ForgotPassword.class);
                    intent.putExtra("MobileNumber", activity.mobileNumber);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                    AppUtils.showMessage(activity, activity.getResources().getString(R.string.invalid_otp));
                } else {
                    AppUtils.showMessage(activity, task.getException().getMessage());
                }
                return;
            }
        }
    }


    @Override
    public void onError(Throwable th) {
        ((ResultObserver)((ObserverRelay)this.target).downstream).onError(th);
    }

    @Override
    public void onSubscribe(CancelHandle handle) {
        HandleSlots.attach((ObserverRelay)this.target, handle);
    }

    @Override
    public void onSuccess(Object obj) {
        ((ResultObserver)((ObserverRelay)this.target).downstream).onSuccess(obj);
    }

    /**
     * General constructor: the caller must pass a target whose type matches what the chosen kind
     * casts it to.
     */
    public MultiListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    /**
     * Sorts the target list in place by the Box natural order, maps every box through
     * mapper.create and returns at most i of them. Example: with 5 boxes, an i of 3 gives the
     * first 3 after sorting and an i of 10 gives all 5. A negative i makes subList throw.
     */
    public List topBoxes(int i, BoxMapper mapper) {
        ArrayList arrayList = new ArrayList();
        List list = (List) this.target;
        Collections.sort(list);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Box box = (Box) it.next();
            arrayList.add(mapper.create(box.bounds, box.score));
        }
        // subList returns a view backed by the new list.
        return arrayList.subList(0, Math.min(i, arrayList.size()));
    }

    /**
     * Builds a new list holding each box's mapped axis-aligned bounds with its score, and wraps it
     * as kind 6 so topBoxes can run on the result.
     */
    public MultiListener transformBounds(BoxMapper mapper) {
        ArrayList arrayList = new ArrayList();
        Iterator it = ((List) this.target).iterator();
        while (it.hasNext()) {
            Box box = (Box) it.next();
            // getClass makes a null element fail here with a NullPointerException before any
            // mapping.
            box.getClass();
            // Grows the rectangle to hold all four mapped corners of the box.
            RectF rectF = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -3.4028235E38f, -3.4028235E38f);
            // The starting rectangle is inverted, with left and top at the largest float and right
            // and bottom at the most negative, so it holds no area until a corner is included.
            PointF pointF = new PointF();
            pointF.set(box.bounds.left, box.bounds.top);
            PointF topLeft = mapper.mapPoint(pointF);
            Box.include(rectF, topLeft);
            // Each next corner is written into the point that the previous mapPoint returned, so
            // the corners pass through the mapper in the order top-left, top-right, bottom-right,
            // bottom-left.
            topLeft.set(box.bounds.right, box.bounds.top);
            PointF topRight = mapper.mapPoint(topLeft);
            Box.include(rectF, topRight);
            topRight.set(box.bounds.right, box.bounds.bottom);
            PointF bottomRight = mapper.mapPoint(topRight);
            Box.include(rectF, bottomRight);
            bottomRight.set(box.bounds.left, box.bounds.bottom);
            PointF bottomLeft = mapper.mapPoint(bottomRight);
            Box.include(rectF, bottomLeft);
            arrayList.add(new Box(rectF, box.score));
        }
        return new MultiListener(arrayList, 6);
    }

    /**
     * Retrying asks the verify-email screen to request a new code.
     */
    @Override
    public void onRetry() {
        ((CustomerVerifyEmailOTP)this.target).requestOtp();
    }

    /**
     * On API 29 and above, the connectivity panel opens and the dialog stays shown. Below that,
     * the dialog is dismissed and wireless settings (API 26 to 28) or general settings open, with
     * the outcome returned to MainActivity under request code 101.
     */
    @Override
    public void onClick(DialogInterface taskResult, int which) {
        Intent intent;
        MainActivity mainActivity = (MainActivity)this.target;
        if (Build.VERSION.SDK_INT >= 29) {
            Intent panelIntent = new Intent("android.settings.panel.action.INTERNET_CONNECTIVITY");
            mainActivity.startActivity(panelIntent);
        } else {
            taskResult.dismiss();
            if (Build.VERSION.SDK_INT >= 26) {
                intent = new Intent("android.settings.WIRELESS_SETTINGS");
            } else {
                intent = new Intent("android.settings.SETTINGS");
            }
            mainActivity.startActivityForResult(intent, 101);
        }
    }

    @Override
    public boolean test(Object obj) {
        // Matches when obj is the target itself or equals it; a null obj matches only a null
        // target, because the identity check comes first.
        Object expected = this.target;
        if (obj == expected) {
            return true;
        }
        if (obj == null || !obj.equals(expected)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 5:
                StringBuilder sb = new StringBuilder();
                String[] pairs = (String[])this.target;
                int length = pairs.length / 2;
                for (int i = 0; i < length; i++) {
                    int nameIndex = i * 2;
                    String value = null;
                    sb.append(nameIndex >= 0 && nameIndex < pairs.length ? pairs[nameIndex] : null);
                    sb.append(": ");
                    int valueIndex = nameIndex + 1;
                    if (valueIndex >= 0 && valueIndex < pairs.length) {
                        value = pairs[valueIndex];
                    }
                    sb.append(value);
                    sb.append("\n");
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

}
