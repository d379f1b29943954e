/*
 * Per-value test reporting whether a given value may be edited.
 */
package nl.ralraro.jazz.form.field.selectable;

public interface EditCondition<V> {
    boolean isEditable(V value);
}
