package nl.ralraro.jazz.help;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation can be added to a class using the help functionality of jazz. The value put in
 * between the parentheses is used as the helpID for a Swing Component.
 * <p>
 * The ID should match for an ID given in a helpSet.
 * <p>
 * Annotations can only contain constant expressions so the annotation values must be in the form of
 * constant at compile time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
@Documented
public @interface HelpID {
  /**
   * Returns the helpID.
   *
   * This returned String should correspond to the helpID given to a help topic in the helpSet
   * related to the application, @see HelpSet
   *
   * @return A String representing a helpID, usually in the form of <code>Mytopic1RefID</code> as
   *         defined in a helpSet, indicating a specific page in the helpbook.
   */
  String value();
}
