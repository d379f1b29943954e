package nl.ralraro.jazz.form;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.binding.DataBinding;
import nl.ralraro.jazz.form.binding.SingleValueBinding;
import nl.ralraro.jazz.form.event.FormFieldEvent;
import nl.ralraro.jazz.form.field.LabelField;
import nl.ralraro.jazz.util.JazzConfig;
import nl.ralraro.jazz.util.JazzUtil;
import nl.ralraro.jazz.view.PopupMenu;

/**
 * The base class for all form fields.
 */
public abstract class FormField<V> {

  private static final Logger LOG;
  protected static JazzConfig Config;
  private JComponent component;
  private FormControl parent;
  private FormView form;
  private PopupMenu popup;
  private V value;
  private String bindId;
  private DataBinding<V> dataBinding = new SingleValueBinding<V>(this);
  private boolean readonly;
  private boolean locked;
  private boolean modified;
  private Event focusGainedEvent;
  private Event focusLostEvent;
  static{LOG=Logger.getLogger(FormField.class.getName());Config=JazzConfig.getInstance();}

  ///////////////////////// Public interface methods /////////////////////////

  /**
   * Return the identification string for this field. This is the explicitly
   * set ID, prefixed by the ID of the nearest parent that has one. Returns
   * null when no ID is set.
   * @return the id of this field
   */
  public String getBindID() {
    if (bindId == null) {
      return null;
    } 
    
    if ("".equals(bindId)) {
      return null;
    }
    
    FormControl parent = getParent();
    if (parent == null) {
      return bindId;
    }

    if (bindId.startsWith("/")) {
      return bindId.substring(1);
    }

    while (parent != null) {
      String parentID = parent.getBindID();
      if (parentID != null && !parentID.equals("")) {
        return parentID + "." + bindId;
      }
      parent = parent.getParent();
    }
    return bindId;
  }


  public boolean isBindable() {
    return (getBindID() != null && !getBindID().equals(""));
  }


  /**
   * Set the value of this field to the given value. This method can be used
   * to update the value programmatically and will trigger the valueChanged
   * event when the value changed and the field is neither locked nor readonly.
   * @param value the new value
   */
  public void setValue(V value) {
    boolean valueChanged = isValueChanged(value);
    this.value = value;
    if (valueChanged && !isLocked() && !isReadonly()) {
      setChanged(valueChanged);
      onChange();
    }
  }

  /**
   * Return the value that is currently contained in this form field.
   * @return the field value
   */
  public V getValue() {
    return value;
  }


  public boolean isChanged() {
    return modified;
  }

  public boolean isReadonly() {
    return readonly;
  }

  public void setReadonly(boolean readonly) {
    this.readonly = readonly;
  }

  public boolean hasFocus() {
    return getComponent().hasFocus();
  }

  public boolean isFocusable() {
    return component.isFocusable();
  }

  public void setFocusable(boolean focusable) {
    component.setFocusable(focusable);
  }

  public boolean isEnabled() {
    return component.isEnabled();
  }

  public void setEnabled(boolean enabled) {
    component.setEnabled(enabled);
  }

  public Border getBorder() {
    return component.getBorder();
  }

  public void setBorder(Border border) {
    component.setBorder(border);
  }

  public Cursor getCursor() {
    return component.getCursor();
  }

  public void setCursor(Cursor cursor) {
    component.setCursor(cursor);
  }

  public boolean isOpaque() {
    return component.isOpaque();
  }

  public void setOpaque(boolean opaque) {
    component.setOpaque(opaque);
  }

  public String getToolTipText() {
    return component.getToolTipText();
  }

  public void setToolTipText(String text) {
    component.setToolTipText(translate(text));
  }

  public Dimension getPreferredSize() {
    return component.getPreferredSize();
  }

  public void setPreferredSize(Dimension preferredSize) {
    component.setPreferredSize(preferredSize);
  }

  public Color getBackground() {
    return component.getBackground();
  }

  public void setBackground(Color background) {
    component.setBackground(background);
  }

  public Color getForeground() {
    return component.getForeground();
  }

  public void setForeground(Color foreground) {
    component.setForeground(foreground);
  }

  public boolean isVisible() {
    return component.isVisible();
  }

  public void setVisible(boolean visible) {
    component.setVisible(visible);
  }

  public boolean isShowing() {
    return getComponent().isShowing();
  }

  public LabelField getLabel() {
    return (LabelField) getComponent().getClientProperty(LabelField.class.getName());
  }

  public boolean isScrollable() {
    return false;
  }


  /**
   * Set the popup menu which will trigger when the popup menu 
   * trigger gesture is detected. See the javadoc of 
   * {@link java.awt.event.MouseEvent#isPopupTrigger()}.
   * @param popup the popup menu
   */
  public void setPopupMenu(PopupMenu popup) {
    this.popup = popup;
  }

  /**
   * Set the event which will be fired when the input gains
   * focus. 
   */
  public void setOnFocusGainedEvent(Event event) {
    this.focusGainedEvent = event;
  }
  
  
  /**
   * Set the event which will be fired when the input loses
   * focus.
   * @param event the event to fire
   */
  public void setOnFocusLostEvent(Event event) {
    this.focusLostEvent = event;
  }
  
  
  ///////////////////////// Protected interface methods /////////////////////////
  

  /**
   * Set the data binding that will be used.
   * @param binding the data binding
   */
  protected void setDataBinding(DataBinding<V> binding) {
    this.dataBinding = binding;
  }

  /**
   * Return the binding currently used by this field.
   * @return data binding
   */
  protected DataBinding<V> getDataBinding() {
    return dataBinding;
  }

  /**
   * Explicitly set the binding identificator for this form field. This 
   * identifier is used by the form to bind objects. 
   * @param id the binding identifier
   */
  protected void setBindID(String id) {
    this.bindId = id;
  }


  /**
   * Set the component of this form field. When the component is focusable,
   * focus and mouse listeners are attached. Key strokes to move the focus
   * to the next and previous field are registered as well.
   * @param component the component
   */
  protected void setComponent(JComponent component) {
    this.component = component;
    if (isFocusable()) {
      FieldListener listener = new FieldListener();
      this.component.addFocusListener(listener);
      this.component.addMouseListener(listener);
      this.component.setFocusTraversalKeysEnabled(false);
    }
    component.registerKeyboardAction(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        focusNextField();
      }
    }, KeyStroke.getKeyStroke("TAB"), JComponent.WHEN_FOCUSED);

    component.registerKeyboardAction(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        focusPreviousField();
      }
    }, KeyStroke.getKeyStroke("shift TAB"), JComponent.WHEN_FOCUSED);
  }

  /**
   * This method may be called by the form field to update the modified
   * flag of this field which will also trigger a valuechanged event.
   * @param changed the modified flag
   */
  protected void setChanged(boolean changed) {
    this.modified = changed;
    if (changed && !isLocked()) {
      dispatchEvent(new FormFieldEvent(FormFieldEvent.FormFieldEventType.VALUE_CHANGED, this));
    }
  }

  /**
   * Return the text component for this form field. Typically this would be a JTextField
   * or JCheckBox or some other component that contains the text value for this field.
   * @return the text component
   */
  public JComponent getComponent() {
    return component;
  }

  /**
   * Get the parent of this field.
   * @return the parent
   */
  protected final FormControl getParent() {
    return parent;
  }

  /**
   * Set the parent of this field.
   * @param parent the parent of this field
   */
  void setParent(FormControl parent) {
    this.parent = parent;
  }

  /**
   * Return the form containing this field.
   * @return the form
   */
  protected final FormView getForm() {
    return this.form;
  }

  /**
   * Set the form containing this field.
   * @param form the form
   */
  void setForm(FormView form) {
    this.form = form;
  }

  
  /**
   * Set the locked flag. When the fields are locked the valueChanged
   * events will not be fired.
   * @param locked the locked flag
   */
  void setLocked(boolean locked) {
    this.locked = locked;
  }

  /**
   * Check the locked state of this field. A field is locked when it or
   * any of its parents is locked.
   * @return true if the field is locked
   */
  protected boolean isLocked() {
    if (parent != null) {
      if (locked || parent.isLocked()) {
        return true;
      }
    }
    return locked;
  }

  
  /**
   * Check if the given value object differs from the current value of
   * this field.
   * @param value the new value
   * @return true if the value is changed, false otherwise
   */
  protected boolean isValueChanged(V value) {
    if (this.value != null) {
      return !(this.value.equals(value));
    } else if (value != null) {
      return !value.equals(this.value);
    }
    return false;
  }
  
  protected String translate(String text) {
    return JazzUtil.translate(text);
  }

  protected void onFocusGained() {
    dispatchEvent(new FormFieldEvent(FormFieldEvent.FormFieldEventType.FOCUS_GAINED, this));
    dispatchEvent(focusGainedEvent);
  }


  protected void onMouseEnter() {}


  protected void onMouseLeave() {}


  protected void onClick() {}


  protected void onDoubleClick() {}

  protected void onFocusLost() {
    dispatchEvent(new FormFieldEvent(FormFieldEvent.FormFieldEventType.FOCUS_LOST, this));
    dispatchEvent(focusLostEvent);
  }

  
  protected void onPopup(Point point) {
    JPopupMenu popup = this.popup.getComponent();
    popup.setVisible(true);
    popup.show(getComponent(), point.x,  point.y+popup.getHeight());
  }

  protected void onChange() {}

  protected void dispose() {}
  
  /**
   * Dispatch the given form event to the parent of this field
   * or to the form itself when there is no parent. Nothing is dispatched
   * when the field is disabled or not showing.
   * @param event the event to dispatch
   */
  protected final void dispatchEvent(final Event event) {
    if (event == null || !isEnabled()) {
      return;
    }

    if (isShowing()) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          propagateEvent(event);
        }
      });
    }
  }

  /**
   * Register a key listener on this field. The action will be performed when
   * the key stroke for that action is typed while the field is focused.
   * @param action the action to register into this field
   */
  public void registerKeyboardAction(Action action) {
    getComponent().registerKeyboardAction(new KeyAction(action), action.getAccelerator(), JComponent.WHEN_FOCUSED);
  }

  public void focus() {
    if (getParent() != null) {
      getParent().focusField(this);
    } else {
      Runnable r = new Runnable() {
        @Override
        public void run() {
          getComponent().requestFocusInWindow();
        }
      };

      SwingUtilities.invokeLater(r);
    }
  }

  public void focusNextField() {
    if (getParent() != null) {
      getParent().focusNextField(this);
    } else {
      form.focusNextField(this);
    }
  }

  public void focusPreviousField() {
    if (getParent() != null) {
      getParent().focusPreviousField(this);
    } else {
      form.focusPreviousField(this);
    }
  }
  
  
  ///////////////////////// Private helper methods /////////////////////////

  private void propagateEvent(Event event) {
    LOG.logp(Level.INFO, toString(), "propagateEvent", "{0} ({1})", new Object[] { event, event.getType()});
    if (event instanceof FormFieldEvent || parent == null) {
      if (parent != null) {
        parent.dispatchEvent(event);
        return;
      } 

      if (form != null) {
        form.postEvent(event);
        return;
      } 
      
      LOG.logp(Level.WARNING, toString(), "propagateEvent", "No parent or form for the event");
      return;
    }

    // Let the parent handle the event through a matching handler method when it has one
    try {
      Method m = parent.getClass().getMethod("handleEvent", event.getClass());
      m.invoke(parent, event);
    } catch (NoSuchMethodException e) {
      parent.dispatchEvent(event);
    } catch (Exception e) {
      Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
  }
  
  private class FieldListener extends MouseAdapter implements FocusListener {

    @Override
    public void focusGained(FocusEvent e) {
      onFocusGained();
    }

    @Override
    public void focusLost(FocusEvent e) {
      onFocusLost();
    }

    @Override
    public void mousePressed(MouseEvent e) {
      mouseReleased(e);
      if (SwingUtilities.isLeftMouseButton(e)) {
        if (e.getClickCount() == 1) {
          onClick();
        } else {
          onDoubleClick();
        }
      }
    }


    @Override
    public void mouseReleased(MouseEvent e) {
      if (popup == null || !isEnabled()) {
        return;
      }

      if (e.isPopupTrigger()) {
        onPopup(e.getPoint());
      }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      onMouseEnter();
    }

    @Override
    public void mouseExited(MouseEvent e) {
      onMouseLeave();
    }
  }

  class KeyAction extends AbstractAction {

    private Action action;

    public KeyAction(Action action) {
      this.action = action;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (!action.isEnabled()) {
        return;
      }

      FormField.this.dispatchEvent(action.getEvent());
    }

  }

}
