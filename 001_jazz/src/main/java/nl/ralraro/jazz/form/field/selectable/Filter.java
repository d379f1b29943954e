/*
 * Base for value filters, which start enabled. setEnabled and subclasses notify Observable
 * observers through notifyFilterChanged, whose setChanged call is needed for notifyObservers to
 * reach them.
 */
package nl.ralraro.jazz.form.field.selectable;

import java.util.Observable;

public abstract class Filter<V> extends Observable {
    private boolean enabled;

    public Filter() {
        enabled = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyFilterChanged();
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected void notifyFilterChanged() {
        setChanged();
        notifyObservers();
    }

    public abstract boolean accept(V value);
}
