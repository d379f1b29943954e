package nl.ralraro.jazz.form;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import nl.ralraro.jazz.action.Action;

public abstract class FormControl<V> extends FormField<V> {

  private ArrayList<FormField> fields = new ArrayList<FormField>();

  /**
   * Focus on the given form field. Please note that this method will
   * delegate the focussing to the parent when there is one. Therefore the
   * parent should implement the focus method when used in a nested way.
   * @param field the field to focus
   */
  public void focusField(FormField field) {
    if (getParent() != null) {
      getParent().focusField(field);
      return;
    }

    JComponent target = null;

    if (field instanceof FormControl) {
      FormControl<?> control = (FormControl) field;
      target = control.getFocusComponent();
      if (target == null) {
        return;
      }
      target.requestFocusInWindow();
    } else {
      target = field.getComponent();
      target.requestFocusInWindow();
    }
  }

  public String getBindID() {
    String bindID = super.getBindID();
    if (bindID == null) {
      bindID = "";
    }
    return bindID;
  }

  /**
   * Return the component that receives the focus for this control. By
   * default this is the component of the control itself.
   * @return the focus component
   */
  public JComponent getFocusComponent() {
    return getComponent();
  }

  protected void addField(FormField field, Object constraints) {
  }

  /**
   * Add the given field to this group.
   * 
   * Please note that this method will add the field to the
   * internal list of fields. This list is used for some internal purposes like
   * form data updating. Therefore make sure to also call this method when 
   * extending this class.
   */
  protected void addField(FormField field) {
    fields.add(field);
    if (field != this) {
      field.setParent(this);
    }
  }


  /**
   * Usually controls don't have their own panel but instead add the fields
   * directly to the form or these controls add their fields to some other
   * control. So we override this method to allow only setting the component
   * of the field instead of having to override this method each time.
   * @param field the field whose component is used
   */
  protected void setComponent(FormField field) {
    setComponent(field.getComponent());
    field.setParent(this);
  }


  protected FormLayout setLayout(FormLayout layout) {
    layout.setOwner(this);
    return layout;
  }

  protected List<FormField> getFields() {
    return fields;
  }

  @Override
  public boolean hasFocus() {
    return getFocusComponent().hasFocus();
  }

  @Override
  public void registerKeyboardAction(Action action) {
    getComponent().registerKeyboardAction(new KeyAction(action), action.getAccelerator(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  @Override
  public void focus() {
    if (getParent() != null) {
      getParent().focusField(this);
      return;
    }
    Runnable r = new Runnable() {
      @Override
      public void run() {
        getFocusComponent().requestFocusInWindow();
      }
    };

    SwingUtilities.invokeLater(r);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);

    for (FormField field : fields) {
      field.setEnabled(enabled);
    }
  }

  public void focusNextField(FormField field) {
    if (getParent() != null) {
      getParent().focusNextField(field);
      return;
    }
    getForm().focusNextField(field);
  }

  public void focusPreviousField(FormField field) {
    if (getParent() != null) {
      getParent().focusPreviousField(field);
      return;
    }
    getForm().focusPreviousField(field);
  }
}
