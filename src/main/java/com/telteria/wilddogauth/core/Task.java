package com.telteria.wilddogauth.core;

/**
 * The outcome of a call of the library, known later: a result, or the exception it failed with.
 * Tasks complete on the main thread.
 */
public abstract class Task<T> {

    public abstract boolean isComplete();

    /** True once the task has completed with a result. */
    public abstract boolean isSuccessful();

    /** The result, or null while the task runs or when it failed. */
    public abstract T getResult();

    /** The exception the task failed with, or null. */
    public abstract Exception getException();

    /**
     * Calls the listener when the task completes, at once if it already has.
     */
    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);

    public interface OnCompleteListener<T> {
        void onComplete(Task<T> task);
    }
}
