package com.bumptech.glide;

import android.app.Activity;

import app.adapter.AppUtils;
import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;
import app.task.StateTransitionTask;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Written for this project: the app's own multi-kind callback that the code names under Glide's
 * package (it is no Glide class). kind picks the job and the type of payload:
 * 4 continues a camera state change (payload a StateTransitionTask); 15 and 16 are confirm-dialog
 * buttons (payload the Activity): 15 "continue to login" on the PIN screen, 16 "exit" on login.
 */
public final class ContinueOrCloseListener implements Continuation, AbstractDialog.OnClickListener {
    public final Object payload;
    public final int kind;

    public ContinueOrCloseListener(Object payload, int kind) {
        this.payload = payload;
        this.kind = kind;
    }

    /**
     * The target state is entered when the work succeeded, or whatever its outcome when the
     * transition is forced; the work's own task is handed on unchanged.
     */
    @Override
    public Object then(Task task) {
        StateTransitionTask transition = (StateTransitionTask) this.payload;
        if (task.isSuccessful() || transition.forceRun) {
            transition.owner.currentState = transition.to;
        }
        return task;
    }

    @Override
    public void onClick(DialogInterface result, int which) {
        result.dismiss();
        Activity activity = (Activity) this.payload;
        // 15: the saved session ends and the login screen opens; both kinds close the screen.
        if (this.kind == 15) {
            AppUtils.endSession(activity);
        }
        activity.finish();
    }
}
