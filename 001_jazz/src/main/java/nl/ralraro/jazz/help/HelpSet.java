package nl.ralraro.jazz.help;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to configure the help functionality in jazz. The application's helpset
 * resource is provided.
 * <p>
 * Annotations can only contain constant expressions so the annotation values must be in the form of
 * constant at compile time.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Documented
public @interface HelpSet {
  /**
   * Returns the helpSet.
   *
   * This returned String should point to a valid helpset resource file and corresponding map file.
   * If just a file name is provided for this, it should be found on the classpath. A helpset file
   * should be a valid JavaHelp document which in turn refers to a Map file indicating which files
   * should be displayed in the helpbook.
   *
   * @return A String representing the helpset resource needed.
   */
  String value() default "RuntimeVisibleAnnotations";
}
