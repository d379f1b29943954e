package nl.ralraro.jazz;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A TaskManager executes Tasks.
 *
 */
public final class TaskManager {
    
    /**
     * A ScheduledExecutorService executes timed Tasks.
     * 
     * @see ScheduledExecutorService
     */
    private ScheduledExecutorService scheduledExecutor;
    
    /**
     * An ExecutorService executes Tasks.
     * 
     * @see ExecutorService
     */
    private ExecutorService executor;
    
    /**
     * Constructs a TaskManager.
     */
    TaskManager() {
        scheduledExecutor = Executors.newScheduledThreadPool(1);
        executor = Executors.newCachedThreadPool();
    }
    
    /**
     * Schedules the specified Task, or executes it directly
     * when it has no Schedule.
     * 
     * @param   task    the task to schedule
     */
    <T> void schedule(final Task<T> task) {
        Task.Schedule schedule = task.getSchedule();
        if (null == schedule) {
            FutureTask<T> futureTask = createFutureTask(task);
            task.setFuture(futureTask);
            executor.execute(futureTask);
        }
        else {
            switch (schedule.getType()) {
                case FIXED_RATE:
                    task.setFuture(scheduledExecutor.scheduleAtFixedRate(
                            this.<T>createFutureTask(task), 
                            schedule.getInitialDelay(), 
                                schedule.getPeriod$delay(), 
                                schedule.getTimeUnit()));
                    break;
                default:
                    task.setFuture(scheduledExecutor.scheduleWithFixedDelay(
                            this.<T>createFutureTask(task), 
                            schedule.getInitialDelay(), 
                                schedule.getPeriod$delay(), 
                                schedule.getTimeUnit()));
                    break;
            }
        }
    }
    
    /**
     * Shuts down the Executors without reissuing Tasks.
     * This method also attempts to stop currently running Tasks.
     */
    void shutdown() {
        scheduledExecutor.shutdownNow();
        executor.shutdownNow();
    }
    
    /**
     * Cancels a Task.
     * 
     * @param   task    the task to cancel
     * @see Task#cancel()
     */
    void cancelTask(final Task task) {
        task.cancel();
    }
    
    /**
     * Creates a FutureTask to process the specified 
     * Task and report its state and result to it.
     * 
     * @param   task    the task to create a FutureTask for
     * @return  the created FutureTask
     */
    private <T> FutureTask<T> createFutureTask(final Task<T> task) {
        return new FutureTask<T>(new Callable<T>() {
                    public T call() throws Exception {
                        return task.process();
                    }
                }) {
            private boolean ran;
            public void run() {
                task.reportState(Task.TaskState.RUNNING);
                super.run();
                try {
                    if (!ran) {
                        task.setResult(get());
                    }
                    else {
                        // A completed FutureTask does not run again,
                        // so repeated runs process the task directly
                        task.setResult(task.process());
                    }
                    task.reportState(Task.TaskState.FINISHED);
                }
                catch (CancellationException e) {
                    task.reportState(Task.TaskState.CANCELED);
                }
                catch (Exception e) {
                    // The run that a cancelled schedule interrupted reports nothing
                    if (!task.isCancelled()) {
                        task.setError(e);
                        task.reportState(Task.TaskState.ERROR);
                    }
                }
                finally {
                    ran = true;
                }
            }
        };
    }
}
