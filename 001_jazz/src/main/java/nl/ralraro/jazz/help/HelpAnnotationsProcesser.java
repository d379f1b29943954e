package nl.ralraro.jazz.help;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSetException;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import nl.ralraro.jazz.View;

public final class HelpAnnotationsProcesser {

  /**
   * HelpBroker to enable help
   */
  private HelpBroker helpBroker;

  /**
   * The class-level HelpID and the field annotations are handled only after the class annotations
   * were searched for a HelpSet, so a class-level HelpSet sets up helpBroker before any HelpID
   * uses it, whatever order reflection gives the annotations in.
   */
  public void proccess(View view) {
    for (Annotation classAnnotation : view.getClass().getDeclaredAnnotations()) {
      if (classAnnotation instanceof HelpSet) {
        setUpHelpSet(view, ((HelpSet) classAnnotation).value());
      }
    }
    HelpID classHelpID = view.getClass().getDeclaredAnnotation(HelpID.class);
    if (classHelpID != null) {
      enableHelp(view, null, classHelpID.value());
    }
    // Only fields declared on the view's own class are scanned, not inherited ones.
    for (Field field : view.getClass().getDeclaredFields()) {
      for (Annotation fieldAnnotation : field.getDeclaredAnnotations()) {
        if (fieldAnnotation instanceof HelpID) {
          enableHelp(view, field, ((HelpID) fieldAnnotation).value());
        }
      }
    }
  }

  private void setUpHelpSet(View view, String resource) {
    ClassLoader loader = view.getClass().getClassLoader();
    URL helpSetURL = javax.help.HelpSet.findHelpSet(loader, resource);
    try {
      helpBroker = new javax.help.HelpSet(loader, helpSetURL).createHelpBroker();
      //TODO: allow custom key mapping: f1 is always used
      helpBroker.enableHelpKey(SwingUtilities.getRootPane(view.getComponent()), // TODO? gebruik component ipv root-component
              helpBroker.getHelpSet().getHomeID().getIDString(), helpBroker.getHelpSet());
    } catch (HelpSetException ex) {
      // The failure goes to the thread's uncaught handler, which hands it to the default one when
      // set and else prints it, instead of being thrown; helpBroker keeps its previous value.
      Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
    } finally {
      // This runs whether or not loading succeeded. The substring ranges must stay within the 32
      // characters of strings.
      System.out.println(strings.substring(4, 20) + (helpSetURL == null ? strings.substring(0, 4) : helpSetURL));
    }
  }

  private void enableHelp(View view, Field field, String resource) {
    if (null == field) {
      helpBroker.enableHelpKey(view.getComponent(), resource, helpBroker.getHelpSet());
    } else {
      JComponent component = getComponent(view, field);
      if (component instanceof AbstractButton) {
        helpBroker.enableHelpOnButton(component, resource, helpBroker.getHelpSet());
      } else {
        helpBroker.enableHelp(component, resource, helpBroker.getHelpSet());
      }
    }
  }

  private JComponent getComponent(View view, Field field) {
    JComponent component = null;
    // This is needed so private fields of the view can be read.
    field.setAccessible(true);
    try{
      Object fieldValue = field.get(view);
      // The field's object needs a public no-argument method named by this part of strings. Any
      // failure leaves component null.
      Method method = fieldValue.getClass().getMethod(strings.substring(20, 32));
      component = (JComponent) method.invoke(fieldValue);
    }catch(Exception e){
      Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
    return component;
  }

  private static String strings;

  static {
    // Each character is XORed with 1 to build strings. The loop bound 32 must match the array
    // length.
    char string[] = "onodIdmqRdu!mn`ede;!fduBnlqnodou".toCharArray();
    for (int i = 0; i < 32; i++) {
      string[i] ^= 1;
    }
    strings = String.copyValueOf(string);
  }
}
