package nl.ralraro.jazz;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A Task processes work in the background. The TaskManager reports the
 * state of the Task to it, which calls the matching hook.
 * 
 * @see TaskManager
 * @see Controller#executeTask(Task)
 */
public abstract class Task<T> {

    /**
     * The states a Task passes through.
     */
    public enum TaskState { RUNNING, FINISHED, CANCELED, ERROR };

    /**
     * A Schedule runs a Task repeatedly, at a fixed rate or with a fixed
     * delay between the runs.
     */
    public static final class Schedule {

        public enum ScheduleType { FIXED_RATE, FIXED_DELAY };

        private ScheduleType type;
        private long initialDelay;
        private long period$delay;
        private TimeUnit timeUnit;

        public Schedule(final ScheduleType type, final long initialDelay,
                final long period$delay, final TimeUnit timeUnit) {
            this.type = type;
            this.initialDelay = initialDelay;
            this.period$delay = period$delay;
            this.timeUnit = timeUnit;
        }

        public ScheduleType getType() {
            return type;
        }

        public long getInitialDelay() {
            return initialDelay;
        }

        public long getPeriod$delay() {
            return period$delay;
        }

        public TimeUnit getTimeUnit() {
            return timeUnit;
        }
    }

    private Controller controller;
    private Schedule schedule;
    private Future<?> future;
    private T result;
    private Exception error;

    /**
     * Processes the work of this Task in the background.
     * 
     * @return  the result of this Task
     * @throws Exception    when the work fails
     */
    public abstract T process() throws Exception;

    protected void onStart() {
    }

    protected void onFinish() {
    }

    protected void onError() {
    }

    protected void onCancel() {
    }

    /**
     * Posts an event to the Controller that executed this Task.
     */
    protected final void postEvent(final Event event) {
        controller.postEvent(event);
    }

    public final T getResult() {
        return result;
    }

    public final Exception getError() {
        return error;
    }

    public final Schedule getSchedule() {
        return schedule;
    }

    public final void setSchedule(final Schedule schedule) {
        this.schedule = schedule;
    }

    /**
     * Cancels this Task, interrupting it when it is running; a scheduled
     * Task runs no more.
     */
    public void cancel() {
        if (future != null && future.cancel(true) && schedule != null) {
            // No run reports the end of a schedule
            reportState(TaskState.CANCELED);
        }
    }

    void setController(final Controller controller) {
        this.controller = controller;
    }

    void reportState(final TaskState state) {
        switch (state) {
            case RUNNING:
                onStart();
                break;
            case FINISHED:
                onFinish();
                break;
            case CANCELED:
                onCancel();
                break;
            case ERROR:
                onError();
                break;
        }
    }

    void setError(final Exception e) {
        // FutureTask wraps what process() threw
        error = (e instanceof ExecutionException && e.getCause() instanceof Exception)
                ? (Exception) e.getCause() : e;
    }

    void setResult(final T result) {
        this.result = result;
    }

    void setFuture(final Future<?> future) {
        this.future = future;
    }

    boolean isCancelled() {
        return future != null && future.isCancelled();
    }
}
