package com.evdarex.datacenter.manager;

import java.util.LinkedList;
import java.util.List;

/**
 * Runs queued tasks one at a time in the order they were added. The next task starts only after
 * the current one calls finish.
 */
public class AsyncTaskManager {
    public interface IAsyncTask {
        void run(Runnable finish);
    }

    private final List<IAsyncTask> mTasks = new LinkedList<>();
    private boolean isRunning;

    public void addTask(IAsyncTask task) {
        mTasks.add(task);
        checkRun();
    }

    private void checkRun() {
        if (isRunning || mTasks.isEmpty()) {
            return;
        }
        IAsyncTask task = mTasks.remove(0);
        isRunning = true;
        // Each task must call finish exactly once. Without the call the queue stalls, and calling
        // it again can start a second task alongside the next.
        task.run(() -> {
            isRunning = false;
            checkRun();
        });
    }
}
