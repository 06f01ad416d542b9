/*
 * Wraps a single registered activity-result launcher whose callback is given with each launch
 * rather than at registration. The constructor registers one result handler that forwards to
 * whichever callback the latest launch() stored. That stored callback is the only state the two
 * share, so a result always goes to the callback current when it arrives.
 */
package com.pelleno.itrackhockey.Presentation.ui;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

/**
 * An activity result launcher that takes its callback at launch time, so one launcher serves
 * several requests. Create it while the caller is being constructed (a field initializer).
 */
public class BetterActivityResult<Input, Result> {

    public static BetterActivityResult<Intent, ActivityResult> registerActivityForResult(ActivityResultCaller caller) {
        return new BetterActivityResult<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    private final ActivityResultLauncher<Input> launcher;
    @Nullable
    private OnActivityResult<Result> onActivityResult;

    private BetterActivityResult(ActivityResultCaller caller,
                                 ActivityResultContract<Input, Result> contract) {
        this.launcher = caller.registerForActivityResult(contract, result -> {
            if (onActivityResult != null) {
                onActivityResult.onActivityResult(result);
            }
        });
    }

    public void launch(Input input, @Nullable OnActivityResult<Result> onActivityResult) {
        // A second launch before the first result arrives replaces this callback, so the first
        // result reaches the second callback.
        this.onActivityResult = onActivityResult;
        launcher.launch(input);
    }
}
