// Stand-in for Play services' Task: an already completed, successful task.
package com.google.android.gms.tasks;

public class Task<TResult> {

    /**
     * Calls the listener at once on the calling thread; a real Task posts it to the main thread.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
