/*
 * Holds what goes with a START, UPDATE or STOP progress event: a message, a minimum and maximum, a
 * current progress value and an indeterminate flag. Each is a plain field with a getter and
 * setter, and a new event starts determinate, at 0, on a range of 0 to 100.
 */
package nl.ralraro.jazz.event;

import nl.ralraro.jazz.Event;

/**
 * This <code>Event</code> starts, updates or stops the progress shown
 * by a <code>ProgressMonitor</code>.
 */
public class ProgressEvent extends Event<ProgressEvent.ProgressEventType> {

    /**
     * The <code>ProgressEventType</code> enumeration indicates the type of
     * <code>ProgressEvent</code>.
     */
    public enum ProgressEventType { START, UPDATE, STOP };

    private String message;
    /**
     * With these defaults a caller can pass a percentage to setProgress without setting the range
     * first.
     */
    private int minimum = 0;
    private int maximum = 100;
    private int progress = 0;
    private boolean indeterminate = false;

    public ProgressEvent(ProgressEventType type) {
        super(type);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The value is stored as given; nothing here keeps it between minimum and maximum.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

}
