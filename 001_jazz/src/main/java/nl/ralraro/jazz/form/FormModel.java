package nl.ralraro.jazz.form;

import nl.ralraro.jazz.Model;
import nl.ralraro.jazz.form.event.FormModelEvent;

/**
 * This class can be extended by form models. It serves as base for form models
 * and provides small enhancements opposed to model model class that can
 * be helpful in forms. For example, it provides convenience method to fire 
 * the most used events without the need to construct a FormModelEvent.
 */
public abstract class FormModel extends Model {
  
  /**
   * Fire an onValueChanged event when you update the field at the
   * given path with the given value.
   * @param path the path to the field
   * @param value the new value of the field
   */
  public final void notifyValueChanged(String path, Object value) {
    notifyModelChanged(new FormModelEvent(FormModelEvent.FormModelEventType.VALUE_CHANGED, path, value));
  }
  
  /**
   * Fire an onValueInserted event when you insert into the field at the
   * given path with the given value.
   * @param path the path to the field
   * @param value the new value of the field
   */
  public final void notifyValueInserted(String path, Object value) {
    notifyModelChanged(new FormModelEvent(FormModelEvent.FormModelEventType.VALUE_INSERTED, path, value));
  }
  
  /**
   * Fire an onValueUpdated event when you update the field at the
   * given path with the given value.
   * @param path the path to the field
   * @param value the new value of the field
   */
  public final void notifyValueUpdated(String path, Object value) {
    notifyModelChanged(new FormModelEvent(FormModelEvent.FormModelEventType.VALUE_UPDATED, path, value));
  }
  
  /**
   * Fire an onValueDeleted event when you delete from the field at the
   * given path with the given value.
   * @param path the path to the field
   * @param value the new value of the field
   */
  public final void notifyValueDeleted(String path, Object value) {
    notifyModelChanged(new FormModelEvent(FormModelEvent.FormModelEventType.VALUE_DELETED, path, value));
  }
}
