/*
 * Per-value test reporting whether a given value may be selected.
 */
package nl.ralraro.jazz.form.field.selectable;

public interface SelectCondition<V> {
    boolean isSelectable(V value);
}
