/*
 * Tests tasks run through executeTask on an application that is never started, whose view has a
 * progress monitor that records the type of each progress event. The hooks of Work record results,
 * errors and cancellations in seen and post progress and message events, which the view's monitor
 * and the framework's error dialog make visible. JUnit builds a new instance for each test, so
 * both lists and the application start empty, and the application is ended after each test.
 */
package nl.ralraro.jazz;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

import nl.ralraro.jazz.JazzTester.PingView;
import nl.ralraro.jazz.event.MessageEvent;
import nl.ralraro.jazz.event.ProgressEvent;

/**
 * Runs tasks from an application whose view has a progress monitor.
 */
public class TaskTest {

    private final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
    private final List<Object> progress = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Not started: the tests only use its view and task manager.
     */
    private final Application app = new JazzTester.App(null, null);

    /** A task that runs the call and records its hooks and results. */
    private class Work extends Task<Object> {
        private final Callable<Object> call;

        Work(Callable<Object> call) {
            this.call = call;
        }

        public Object process() throws Exception {
            return call.call();
        }

        protected void onStart() {
            postEvent(new ProgressEvent(ProgressEvent.ProgressEventType.START));
        }

        protected void onFinish() {
            // Records the result, so a scheduled task gives one "finish n" entry for each run.
            seen.add("finish " + getResult());
            // A finished task posts UPDATE then STOP after the START from onStart, three progress
            // events in all.
            postEvent(new ProgressEvent(ProgressEvent.ProgressEventType.UPDATE));
            postEvent(new ProgressEvent(ProgressEvent.ProgressEventType.STOP));
        }

        protected void onError() {
            seen.add(getError());
            // The ERROR message event is shown as a dialog titled "Jazz" whose message is that of
            // the error.
            MessageEvent message = new MessageEvent(MessageEvent.MessageEventType.ERROR);
            message.setMessage(getError().getMessage());
            postEvent(message);
        }

        protected void onCancel() {
            seen.add("cancel");
        }
    }

    public TaskTest() {
        PingView view = new PingView();
        view.setProgressMonitor(new ProgressMonitor() {
            public void startProgress(ProgressEvent evt) {
                progress.add(evt.getType());
            }

            public void updateProgress(ProgressEvent evt) {
                progress.add(evt.getType());
            }

            public void stopProgress(ProgressEvent evt) {
                progress.add(evt.getType());
            }
        });
        // The view with the monitor becomes the application's view, so events that tasks post
        // reach the monitor.
        app.setView(view);
    }

    @After
    public void exit() throws Exception {
        JazzTester.exit(app);
    }

    @Test(timeout = 10000)
    public void resultAndProgress() throws Exception {
        Work task = new Work(() -> "done");
        app.executeTask(task);
        JazzTester.waitFor(() -> progress.size() == 3);
        // Equals the enum's values() only if START, UPDATE and STOP are declared in that order.
        assertEquals(Arrays.asList(ProgressEvent.ProgressEventType.values()), progress);
        assertEquals(Arrays.asList("finish done"), seen);
    }

    @Test(timeout = 10000)
    public void errorIsWhatProcessThrew() throws Exception {
        IOException error = new IOException("broken");
        app.executeTask(new Work(() -> {
            throw error;
        }));
        assertEquals("broken", JazzTester.closeDialog("Jazz"));
        // The error given to onError is the same object that process threw.
        assertEquals(Arrays.asList(error), seen);
    }

    @Test(timeout = 10000)
    public void cancelStopsARunningTask() throws Exception {
        Work task = new Work(() -> {
            seen.add("running");
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                seen.add("interrupted");
                throw e;
            }
            return null;
        });
        app.executeTask(task);
        JazzTester.waitFor(() -> seen.contains("running"));
        // Cancelling interrupts the sleeping process, which records "interrupted" before onCancel
        // records "cancel"; the order of those two is not checked.
        task.cancel();
        JazzTester.waitFor(() -> seen.size() == 3);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("interrupted", "cancel")));
    }

    @Test(timeout = 10000)
    public void fixedRateUntilCancelled() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        Work task = new Work(() -> runs.incrementAndGet());
        // Runs at once and then every 10 milliseconds until cancelled.
        task.setSchedule(new Task.Schedule(Task.Schedule.ScheduleType.FIXED_RATE, 0, 10, TimeUnit.MILLISECONDS));
        app.executeTask(task);
        JazzTester.waitFor(() -> seen.contains("finish 3"));
        task.cancel();
        // onCancel has already run when cancel returns.
        assertTrue(seen.contains("cancel"));
        // Lets a run that had already started finish, then checks that no run follows in the next
        // 100 milliseconds.
        Thread.sleep(50);
        int done = runs.get();
        Thread.sleep(100);
        assertEquals(done, runs.get());
    }

    @Test(timeout = 10000)
    public void scheduleCancelledWhileRunningReportsNoError() throws Exception {
        Work task = new Work(() -> {
            seen.add("running");
            Thread.sleep(60000);
            return null;
        });
        task.setSchedule(new Task.Schedule(Task.Schedule.ScheduleType.FIXED_RATE, 0, 10, TimeUnit.MILLISECONDS));
        app.executeTask(task);
        JazzTester.waitFor(() -> seen.contains("running"));
        task.cancel();
        Thread.sleep(300);
        // Unlike the unscheduled task, the process here catches nothing, and neither onFinish nor
        // onError runs after the cancel.
        assertEquals(Arrays.asList("running", "cancel"), seen);
        // The InterruptedException that the cancel causes in the sleep is not kept as the task's
        // error.
        assertNull(task.getError());
    }
}
