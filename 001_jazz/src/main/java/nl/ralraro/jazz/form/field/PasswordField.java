package nl.ralraro.jazz.form.field;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.field.validatable.ValidatableField;
import nl.ralraro.jazz.form.validation.ValidationException;

/**
 * <p>
 * PasswordField is een tekstveld dat zich specifiek richt op het invoeren van wachtwoorden.
 * </p>
 * <p>
 * Ook hier wordt gebruik gemaakt van de <tt>setColumns()</tt> methode om de lengte van het veld te
 * bepalen.
 * </p>
 * <p>
 * Via de <tt>setEchoChar()</tt> methode kunt u een ander karakter laten weergeven voor een
 * ingevoerd teken. Met de <tt>isCapsLockOn()</tt> methode kunt u controleren of
 * CapsLock actief is.
 * </p>
 * <p>
 * Verder zijn er <tt>setOnChangeAction()</tt> en <tt>setOnChangeEvent()</tt> voor een password veld.
 * </p>
 */
public class PasswordField extends ValidatableField<char[]> {

    /**
     * <p>Het uiteindelijke component.</p>
     */
    private JPasswordField passwordField = null;

    /**
     * <p>Action die wordt uitgevoerd bij het wijzigen van de inhoud van het veld.</p>
     */
    private Action onChangeAction;

    /**
     * <p>Event dat wordt verzonden bij het wijzigen van de inhoud van het veld.</p>
     */
    private Event onChangeEvent;

    /**
     * Test is Passwords Different.
     *
     * @param newValue
     * 				  waarde
     * @return TRUE if both are not the same
     */
    @Override
    protected boolean isValueChanged(final char[] newValue) {
        char[] oldValue = getValue();

        if (oldValue != null && Arrays.equals(oldValue, new char[0])) {
            oldValue = null;
        }
        if (newValue != null && Arrays.equals(newValue, new char[0])) {
            return !(null == oldValue);
        }
        return !Arrays.equals(oldValue, newValue);
    }

    @Override
    public void validate() throws ValidationException {

        if (!isVisible() || !isEnabled() || !isEditable()) return;
        super.setValue(passwordField.getPassword());
        super.validate();

    }

    @Override
    public void setValue(final char[] value) {
        if (value == null) {
            passwordField.setText(null);
            super.setValue(value);
            return;
        }

        passwordField.setText(String.valueOf(value));
        super.setValue(value);
    }

    @Override
    protected void checkIsRequired() throws ValidationException {

        boolean isNull = (getValue() == null || getValue().length == 0) ? true : false;
        if (isNull) {
            throw new ValidationException(Config.getValidationRequiredMessage());
        }

    }

	/*
     * Werkt de onChange action bij en verzendt het onChange event.
	 */
    @Override
    protected void onChange() {

        if (onChangeAction != null) {
            onChangeAction.setEnabled(isChanged());
        }
        dispatchEvent(onChangeEvent);
    }


	/*
	 * ====================================================================================================
	 * Constructors
	 * ====================================================================================================
	 */

    protected PasswordField() {

        setComponent(passwordField = createField());
        passwordField.getInputMap(JComponent.WHEN_FOCUSED)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "none");
        passwordField.setInputVerifier(new FieldInputVerifier());
        passwordField.addKeyListener(new PasswordField.FieldChangeListener());

    }

    /**
     * <p>Instantieert een nieuwe wachtwoordveld met de opgegeven <tt>bindID</tt> en breedte.</p>
     *
     * @param bindID the bind id
     * @param columns the columns
     */
    public PasswordField(final String bindID, final int columns) {
        this();
        setBindID(bindID);
        setColumns(columns);
    }

    protected JPasswordField createField() {
        return new JPasswordField();
    }

    protected JPasswordField getField() {
        return passwordField;
    }


	/*
	 * ====================================================================================================
	 * Accessor Servicing
	 * ====================================================================================================
	 */

    /**
     * @return <tt>true</tt> wanneer het veld aangepast kan worden en anders <tt>false</tt>.
     **/
    @Override
    public boolean isEditable() {
        return passwordField.isEditable();
    }

    /**
     * @param enable
     *          Geef aan dan of het veld is aanpasbaar of niet.
     **/
    @Override
    public void setEditable(boolean enable) {
        passwordField.setEditable(enable);
    }

    /**
     * @param columns
     *          Het aantal Columns voor het veld.
     **/
    public void setColumns (int columns) {
        passwordField.setColumns(columns);
    }

    /**
     * Getter methode voor het verkrijgen van het teken dat in plaats van de tekst wordt weergegeven.
     *
     * @return het teken dat wordt getoond
     */
    public char getEchoChar() {
        return passwordField.getEchoChar();
    }

    /**
     * <p>Setter methode voor het instellen van de nieuwe teken dat getoond moet
     * worden voor de verborgen invoer.</p>
     *
     * @param echo
     * 	nieuwe tekenwaarde
     */
    public void setEchoChar(char echo) {
        passwordField.setEchoChar(echo);
    }

    /**
     * <p>Geeft aan of CapsLock is ingeschakeld (<b>true</b>)
     * of uitgeschakeld (<b>false</b>).</p>
     *
     * @return <b>true</b> wanneer CapsLock is ingeschakeld en anders <b>false</b>
     *
     * @see Toolkit#getLockingKeyState(int)
     */
    public boolean isCapsLockOn() {
        return Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
    }

    /**
     * <p>Stelt een event in dat wordt verzonden bij het wijzigen van de inhoud van het veld.</p>
     *
     * @param event nieuwe event
     */
    public void setOnChangeEvent(Event event) {
        onChangeEvent = event;
    }

    /**
     * <p>Stelt een action in die wordt uitgevoerd bij het wijzigen van de inhoud van het veld.</p>
     *
     * @param action nieuwe action
     */
    public void setOnChangeAction(Action action) {
        onChangeAction = action;
        onChangeAction.setEnabled(false);
    }

    /**
     * Default handler for the key event.
     *
     * @param event
     *          The event that has been received by the listener.
     */
    protected void onKeyTyped(KeyEvent event) {
    }

	/*
	 * ====================================================================================================
	 * private inner classes
	 * ====================================================================================================
	 */

    /**
     * Valideert het veld bij Enter en houdt bij of de inhoud van het veld door de
     * gebruiker is gewijzigd.
     **/
    private class FieldChangeListener extends KeyAdapter {

        @Override
        public void keyPressed(final KeyEvent event) {

            // Pass on the key event to the listeners that are using the key events from the field.
            onKeyTyped(event);

            // Enter valideert het veld.
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                try {
                    validate();
                } catch (ValidationException e) {
                    // ignore
                }
                return;
            }

            if (isChanged()) return;

            // Check which typed key counts as a change to the field.
            final char keyChar = event.getKeyChar();
            if (keyChar == KeyEvent.VK_SPACE) {
                setChanged(true);
            } else if (keyChar == KeyEvent.VK_BACK_SPACE) {
                setChanged(true);
            } else if (keyChar == KeyEvent.VK_DELETE) {
                setChanged(true);    // Set the property to changed.
            } else if (Character.isLetterOrDigit(keyChar)) {
                setChanged(true);    // Set the property to changed.
            }
        }

    }

    /**
     * De validatie functionaliteit voor het field.
     **/
    private class FieldInputVerifier extends InputVerifier {

        @Override
        public boolean verify(JComponent input) {

            try {
                validate();
            } catch (ValidationException e) {
                // ignore
            }

            // er was misschien een fout dit keer, maar we laten het lopen volgende keer is het wellicht OK tijd om te focussen.
            return true;

        }

    }

}
