package nl.ralraro.jazz.util;

/**
 * The licence kinds of the framework. No licence is present here, so
 * {@link JazzConfig#getLicenseType()} gives none of them.
 */
public final class JazzLicense {

    /**
     * The kind of a licence: for running an application, or for developing one.
     */
    public enum Type {
        RUNTIME, DEVELOPER
    }

    private JazzLicense() {
    }

}
