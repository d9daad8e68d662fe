package com.evvelix.mlbluetoothsdk.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SDK work off the calling thread on a shared pool. A job built with AsyncJobBuilder runs its
 * doWhenFinished action on the same background thread right after doInBackground, so that action
 * may itself query the database or the network (neither may run on the main thread).
 */
public class AsyncJob<JobResult> {
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "MLBluetoothSDK-AsyncJob");
        thread.setDaemon(true);
        return thread;
    });

    public interface OnBackgroundJob {
        void doOnBackground();
    }

    public interface AsyncAction<ActionResult> {
        ActionResult doAsync();
    }

    public interface AsyncResultAction<ActionResult> {
        void onResult(ActionResult result);
    }

    private final AsyncAction<JobResult> action;
    private final AsyncResultAction<JobResult> resultAction;

    private AsyncJob(AsyncAction<JobResult> action, AsyncResultAction<JobResult> resultAction) {
        this.action = action;
        this.resultAction = resultAction;
    }

    public static void doInBackground(OnBackgroundJob job) {
        executor.execute(job::doOnBackground);
    }

    public void start() {
        executor.execute(() -> {
            JobResult result = action.doAsync();
            if (resultAction != null) {
                resultAction.onResult(result);
            }
        });
    }

    public static class AsyncJobBuilder<JobResult> {
        private AsyncAction<JobResult> action;
        private AsyncResultAction<JobResult> resultAction;

        public AsyncJobBuilder<JobResult> doInBackground(AsyncAction<JobResult> action) {
            this.action = action;
            return this;
        }

        public AsyncJobBuilder<JobResult> doWhenFinished(AsyncResultAction<JobResult> resultAction) {
            this.resultAction = resultAction;
            return this;
        }

        public AsyncJob<JobResult> create() {
            return new AsyncJob<>(action, resultAction);
        }
    }
}
