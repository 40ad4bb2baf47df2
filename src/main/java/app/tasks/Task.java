package app.tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents an asynchronous operation.
 * <p/>
 * To await a task, one would usually call one of the ContinueWith methods and
 * attach a Continuation. The continuation can then check if the task is
 * completed, faulted or cancelled and act appropriately.
 * <p/>
 * Task also exposes blocking execution through waitForCompletion, but this
 * should be avoided as much as possible in order to prevent locking up threads
 * in the thread pool and causing starvation.
 */
public class Task {

    /**
     * Shared pool for work passed to callAsync with this executor.
     */
    public static final ExecutorService backgroundExecutor = BackgroundExecutors.forBackground();

    /**
     * Default executor for call, continueWith, onComplete, onSuccess, onError and toVoid when no
     * executor is given.
     */
    private static final Executor immediateExecutor = BackgroundExecutors.forImmediate();

    public static final Executor mainExecutor = MainExecutors.forMain();

    /**
     * Guards completed, cancelled, result, error and continuations. waitForCompletion also waits
     * on this object.
     */
    final Object lock = new Object();

    boolean completed;

    boolean cancelled;

    Object result;

    Exception error;

    /**
     * Continuations queued while the task is pending. notifyCompletion sets this to null.
     * continueWith and onComplete only add to it after seeing isCompleted() false under the same
     * lock.
     */
    private List continuations = new ArrayList<>();

    private Task() {
    }

    /**
     * Creates a task that has completed with an error.
     */
    public static Task forError(Exception error) {
        TaskCompletionSource tcs = create();
        tcs.setError(error);
        return tcs.getTask();
    }

    /**
     * Creates a task that has completed with a result.
     */
    public static Task forResult(Object value) {
        TaskCompletionSource tcs = create();
        tcs.setResult(value);
        return tcs.getTask();
    }

    /**
     * Creates a task that completes when all of the provided tasks complete.
     */
    public static Task whenAll(Collection tasks) {
        // With no tasks, no WhenAllContinuation would ever be attached, so allFinished would never
        // complete. An empty input therefore yields an already completed task with a null result.
        if (tasks.size() == 0) {
            return Task.forResult(null);
        }

        final TaskCompletionSource allFinished = Task.create();
        final ArrayList results = new ArrayList();
        final Object errorLock = new Object();
        // Starts at the number of tasks. Every WhenAllContinuation shares this counter, the
        // results list and the cancel flag.
        final AtomicInteger count = new AtomicInteger(tasks.size());
        final AtomicBoolean isCancelled = new AtomicBoolean(false);

        // Unchecked cast: an element that is not a Task throws ClassCastException part way
        // through, after earlier tasks already have continuations attached.
        for (Task task : (Collection<Task>) tasks) {
            task.continueWith(new WhenAllContinuation(errorLock, results, isCancelled, count, allFinished));
        }
        return allFinished.getTask();
    }

    /**
     * Invokes the callable on the immediate executor, returning a Task to
     * represent the operation.
     */
    public static Task call(Callable function) {
        return callAsync(function, immediateExecutor);
    }

    /**
     * Invokes the callable on the given executor, returning a Task to
     * represent the operation.
     */
    public static Task callAsync(final Callable callable, Executor executor) {
        // The completion source exists before the runnable is handed over. If the executor runs it
        // synchronously, the returned task may already be completed.
        TaskCompletionSource tcs = create();
        Runnable runnable = new CallRunnable(tcs, callable);
        executor.execute(runnable);
        return tcs.getTask();
    }

    public static TaskCompletionSource create() {
        return new TaskCompletionSource(new Task());
    }

    static void scheduleContinuation(TaskCompletionSource completionSource, Continuation continuation, Task task, Executor executor) {
        ContinuationRunnable runnable = new ContinuationRunnable(continuation, task, completionSource);
        executor.execute(runnable);
    }

    static void scheduleFailureContinuation(TaskCompletionSource tcs, Continuation continuation, Task task, Executor executor) {
        Runnable runnable = new FailureRunnable(continuation, task, tcs);
        executor.execute(runnable);
    }

    /**
     * Returns a Task that has completed because it was cancelled.
     */
    public static Task cancelledTask() {
        TaskCompletionSource tcs = create();
        tcs.setCancelled();
        return tcs.getTask();
    }

    /**
     * Runs all pending continuations against this task and clears the list.
     */
    final void notifyCompletion() {
        // Continuations run inline on the completing thread while lock is held. An exception from
        // one escapes here, with checked exceptions wrapped in RuntimeException, and later ones in
        // the list do not run.
        synchronized (lock) {
            for (Continuation cont : (List<Continuation>) continuations) {
                try {
                    cont.then(this);
                } catch (RuntimeException e1) {
                    throw e1;
                } catch (Exception e1) {
                    throw new RuntimeException(e1);
                }
            }
            // Null marks that the queue has been drained. Any continuation attached afterwards
            // must go through the completed branch.
            continuations = null;
        }
    }

    /**
     * Adds a continuation that will be scheduled for execution using
     * immediateExecutor when the current {@code Task} completes.
     */
    public Task continueWith(Continuation continuation) {
        return continueWith(continuation, immediateExecutor);
    }

    /**
     * Appends a Continuation to the task that will be executed on the Executor
     * once the Task's execution has completed.
     */
    public Task continueWith(final Continuation continuation, final Executor executor) {
        boolean completed;
        TaskCompletionSource completionSource = create();
        // The completion check and the add happen under one lock. Each continuation is then either
        // queued or scheduled below, never both and never lost.
        synchronized (lock) {
            completed = isCompleted();
            if (!completed) {
                continuations.add(new SyncContinuation(this, completionSource, continuation, executor));
            }
        }

        // Scheduled outside the lock, so the continuation does not run while this task's lock is
        // held.
        if (completed) {
            scheduleContinuation(completionSource, continuation, this, executor);
        }

        return completionSource.getTask();
    }

    /**
     * Builds a continuation from the callable and the given continuation and
     * chains it after this task, using the immediate executor.
     */
    public Task callThen(Callable callableContinuation, Continuation continuation) {
        return callThen(callableContinuation, continuation, immediateExecutor);
    }

    /**
     * Builds a continuation from the callable and the given continuation and
     * chains it after this task on the given executor.
     */
    public Task callThen(Callable callableContinuation, Continuation continuation, Executor executor) {
        // The CallableContinuation receives the holder that will contain it, so it can reach
        // itself. The holder must be set before get() is called.
        ContinuationHolder continuationHolder = new ContinuationHolder();
        continuationHolder.set(new CallableContinuation(this, callableContinuation, continuation, executor, continuationHolder));
        // Chained after toVoid(), not directly after this task.
        return toVoid().onComplete((Continuation) continuationHolder.get(), executor);
    }

    /**
     * Adds a continuation that is scheduled on the immediate executor once
     * this Task completes.
     */
    public Task onComplete(final Continuation continuation) {
        return onComplete(continuation, immediateExecutor);
    }

    /**
     * Adds a continuation that is scheduled on the given executor once this
     * Task completes.
     */
    public Task onComplete(final Continuation continuation, Executor executor) {
        boolean completed;

        TaskCompletionSource tcs = create();
        // Same check-then-add pattern as continueWith, but queues a failure-aware continuation.
        synchronized (lock) {
            completed = isCompleted();
            if (!completed) {
                continuations.add(new SyncFailureContinuation(this, tcs, continuation, executor));
            }
        }
        if (completed) {
            scheduleFailureContinuation(tcs, continuation, this, executor);
        }
        return tcs.getTask();
    }

    /**
     * Determines whether this task has been completed.
     */
    public boolean isCompleted() {
        synchronized (lock) {
            return completed;
        }
    }

    /**
     * Wraps the continuation in a SuccessContinuation and chains it with
     * onComplete on the immediate executor.
     */
    public Task onSuccess(Continuation successContinuation) {
        return onSuccess(successContinuation, immediateExecutor);
    }

    /**
     * Wraps the continuation in a SuccessContinuation and chains it with
     * onComplete on the given executor.
     */
    public Task onSuccess(Continuation successContinuation, Executor executor) {
        return onComplete(new SuccessContinuation(this, successContinuation), executor);
    }

    /**
     * Determines whether this task was cancelled.
     */
    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    /**
     * Wraps the continuation in an ErrorContinuation and chains it with
     * onComplete on the immediate executor.
     */
    public Task onError(Continuation errorContinuation) {
        return onError(errorContinuation, immediateExecutor);
    }

    /**
     * Wraps the continuation in an ErrorContinuation and chains it with
     * onComplete on the given executor.
     */
    public Task onError(Continuation errorContinuation, Executor executor) {
        return onComplete(new ErrorContinuation(this, errorContinuation), executor);
    }

    /**
     * Determines whether this task failed.
     */
    public boolean isFaulted() {
        synchronized (lock) {
            return error != null;
        }
    }

    /**
     * Gets the result of this task.
     */
    public Object getResult() {
        synchronized (lock) {
            return result;
        }
    }

    /**
     * Gets the exception for this task. If it was successful, returns null.
     */
    public Exception getError() {
        synchronized (lock) {
            return error;
        }
    }

    /**
     * Blocks until the task is complete.
     */
    public void waitForCompletion() throws InterruptedException {
        // Returns at once if already completed. Otherwise wait() releases lock until woken by a
        // notify on it, and waits again until the task has completed.
        synchronized (lock) {
            while (!isCompleted()) {
                lock.wait();
            }
        }
    }

    /**
     * A Task acts as its own task handle.
     */
    public Task getTask() {
        return this;
    }

    /**
     * Chains a ToVoidContinuation after this task.
     */
    public Task toVoid() {
        return onComplete(new ToVoidContinuation(this));
    }

}
