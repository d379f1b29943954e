/*
 * Per-value test reporting whether a value matches a search.
 */
package nl.ralraro.jazz.form.field.selectable;

public interface SearchCriteria<V> {
    boolean match(V value);
}
