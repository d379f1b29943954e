/*
 * Receives progress events; start, update and stop each get the ProgressEvent for that phase.
 */
package nl.ralraro.jazz;

import nl.ralraro.jazz.event.ProgressEvent;

public interface ProgressMonitor {
    void startProgress(ProgressEvent evt);
    void updateProgress(ProgressEvent evt);
    void stopProgress(ProgressEvent evt);
}
