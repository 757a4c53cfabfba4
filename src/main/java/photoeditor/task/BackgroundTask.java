/*
 * Runs doInBackground on a single worker thread that all tasks share, so tasks run one at a time
 * in the order they are started. onPreExecute runs first on the thread that calls execute, and
 * onPostExecute runs later on the main thread unless the task was cancelled.
 */
package photoeditor.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a worker thread, one task after another, with onPreExecute before it on
 * the calling thread and onPostExecute after it on the main thread (unless cancelled).
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * One thread for the whole process: a slow task holds up every task queued after it.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public volatile Status status = Status.PENDING;
    public volatile boolean cancelled;
    public Future<?> future;

    protected abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        status = Status.RUNNING;
        // Runs on the caller's thread before the work is queued.
        onPreExecute();
        Handler main = new Handler(Looper.getMainLooper());
        future = EXECUTOR.submit(() -> {
            Result result = doInBackground(params);
            main.post(() -> {
                // Status becomes FINISHED on the main thread even for a cancelled task; only
                // onPostExecute is skipped.
                status = Status.FINISHED;
                if (!cancelled) {
                    onPostExecute(result);
                }
            });
        });
        return this;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // Sets the flag first, so a result already posted is still dropped. Returns false if
        // execute was never called or the work has already finished.
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public Status getStatus() {
        return status;
    }
}
