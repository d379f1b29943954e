package nl.ralraro.jazz.form.field.selectable;

/**
 * The direction in which {@link SelectableField#search} walks the values:
 * from the first towards the last, or from the last towards the first.
 */
public enum SearchDirection {
    FORWARD, BACKWARD
}
