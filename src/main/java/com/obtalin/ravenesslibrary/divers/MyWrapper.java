package com.obtalin.ravenesslibrary.divers;

import android.os.AsyncTask;

import java.util.LinkedList;

/**
 * Paged background loader: tasks run one at a time off the UI thread and answer on it. A task of
 * page <= 1, or of a different action than the last one, is a new query: it drops the queued tasks
 * and the running task's result, so old pages never mix with the new results.
 */
public abstract class MyWrapper {

    public interface MyOnEventLoading {
        void startLoading();
        void endLoading();
    }

    public interface MyOnEvent {
        /** reset: true for page <= 1 (the results replace the old ones) */
        void OnGetData(int page, Object result, boolean reset);
        void OnError(String message, int page);
    }

    public static abstract class MyObjTask {
        public int page;

        public String getPage() {
            return String.valueOf(page);
        }

        public abstract boolean isDifferentAction(MyObjTask obj);
    }

    private final MyOnEventLoading onEventLoading;
    private final MyOnEvent onEvent;
    private final LinkedList<MyObjTask> queue = new LinkedList<>();
    private MyObjTask lastTask = null;
    private TaskAsync running = null;

    public MyWrapper(MyOnEventLoading onEventLoading, MyOnEvent onEvent) {
        this.onEventLoading = onEventLoading;
        this.onEvent = onEvent;
    }

    public abstract Object doInBackGround(MyObjTask obj) throws Exception;

    /** To call on the UI thread. */
    protected void addTask(MyObjTask task) {
        // The first task, a page of 1 or less, or another action starts a new query. Clearing
        // running makes the current task's result ignored, though its background work still runs.
        if (lastTask == null || task.page <= 1 || task.isDifferentAction(lastTask)) {
            queue.clear();
            // With running cleared, next() starts the new task at once, so it can overlap the old
            // task's background work.
            running = null;
        }
        lastTask = task;
        queue.add(task);
        next();
    }

    public boolean isLoading() {
        return running != null || !queue.isEmpty();
    }

    private void next() {
        // Only one task runs at a time. endLoading fires once nothing runs and the queue is empty.
        if (running != null)
            return;
        if (queue.isEmpty()) {
            if (onEventLoading != null)
                onEventLoading.endLoading();
            return;
        }
        running = new TaskAsync(queue.poll());
        if (onEventLoading != null)
            onEventLoading.startLoading();
        running.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class TaskAsync extends AsyncTask<Void, Void, Object> {
        final MyObjTask task;
        Exception error = null;

        TaskAsync(MyObjTask task) {
            this.task = task;
        }

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                return doInBackGround(task);
            } catch (Exception e) {
                // The exception is kept and reported on the UI thread in onPostExecute.
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // replaced by a new query meanwhile: its result is dropped
            if (running != this)
                return;
            // Cleared before the callbacks so a callback may call addTask; the next() below then
            // returns because a task already runs.
            running = null;
            if (onEvent != null) {
                if (error != null)
                    onEvent.OnError(error.getMessage(), task.page);
                else
                    onEvent.OnGetData(task.page, result, task.page <= 1);
            }
            next();
        }
    }
}
