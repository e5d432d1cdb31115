/*
 * Pairs a producer with a Task: the holder calls setResult or setException once, and the task
 * records the outcome and runs the listeners that were waiting. Completion and registration share
 * one lock, so a listener added near the moment of completion runs exactly once, either from
 * complete or directly in addOnCompleteListener. Listeners run on the completing thread, or on the
 * adding thread if the task is already done.
 */
package com.telteria.wilddogauth.core.result;

import com.telteria.wilddogauth.core.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a Task and completes it, once, with a result or an exception.
 */
public class TaskCompletionSource<T> {

    private final TaskImpl<T> task = new TaskImpl<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    private static final class TaskImpl<T> extends Task<T> {

        private boolean complete;
        private T result;
        private Exception exception;
        private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

        void complete(T result, Exception exception) {
            List<OnCompleteListener<T>> toCall;
            synchronized (this) {
                if (complete) {
                    // A second setResult or setException throws, so the first outcome is never
                    // overwritten.
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                this.result = result;
                this.exception = exception;
                // Copied and cleared under the lock, then called outside it, so slow listeners do
                // not hold the lock against other threads.
                toCall = new ArrayList<>(listeners);
                listeners.clear();
            }
            for (OnCompleteListener<T> listener : toCall) {
                listener.onComplete(this);
            }
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            // Success means no exception was stored, so setResult(null) still counts as
            // successful.
            return complete && exception == null;
        }

        @Override
        public synchronized T getResult() {
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            synchronized (this) {
                if (!complete) {
                    listeners.add(listener);
                    return this;
                }
            }
            listener.onComplete(this);
            return this;
        }
    }
}
