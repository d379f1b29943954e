/*
 * Wraps a Swing timer that posts one fixed event to a view on each tick; the other methods pass
 * straight through to the Swing timer. setView must run before start, since the action reads the
 * view field each time it fires.
 */
package nl.ralraro.jazz;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class Timer {

    private javax.swing.Timer timer;
    private View view;
    
    public Timer(final Event event) {
        // Delay 0 sets both the initial and repeat delay to 0 until setDelay or setInitialDelay
        // changes them; javax.swing.Timer runs this action on the event dispatch thread.
        timer = new javax.swing.Timer(0, new AbstractAction() {
            public void actionPerformed(final ActionEvent evt) {
                view.postEvent(event);
            }
        });
    }
    
    void setView(final View view) {
        this.view = view;
    }
    
    public void start() {
        timer.start();
    }
    
    public void restart() {
        timer.restart();
    }
    
    public void stop() {
        timer.stop();
    }
    
    public int getDelay() {
        return timer.getDelay();
    }
    
    public int getInitialDelay() {
        return timer.getInitialDelay();
    }
    
    public boolean isCoalesce() {
        return timer.isCoalesce();
    }
    
    public boolean isRepeats() {
        return timer.isRepeats();
    }
    
    public boolean isRunning() {
        return timer.isRunning();
    }
    
    public void setCoalesce(final boolean coalesce) {
        timer.setCoalesce(coalesce);
    }
    
    public void setDelay(final int delayInMilliseconds) {
        timer.setDelay(delayInMilliseconds);
    }
    
    public void setInitialDelay(final int initialDelayInMilliseconds) {
        timer.setInitialDelay(initialDelayInMilliseconds);
    }
    
    public void setRepeats(final boolean repeats) {
        timer.setRepeats(repeats);
    }
}
