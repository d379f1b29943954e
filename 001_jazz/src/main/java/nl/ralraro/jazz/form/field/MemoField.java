package nl.ralraro.jazz.form.field;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.clipboard.ClipboardSupport;
import nl.ralraro.jazz.form.editable.Editable;
import nl.ralraro.jazz.form.event.FormFieldEvent;
import nl.ralraro.jazz.form.field.scrollable.ScrollableField;
import nl.ralraro.jazz.form.validation.Validation;
import nl.ralraro.jazz.form.validation.ValidationError;
import nl.ralraro.jazz.form.validation.ValidationEvent;
import nl.ralraro.jazz.form.validation.ValidationException;
import nl.ralraro.jazz.i18n.Message;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * <p>
 * MemoField is een tekstveld waarin een groter aantal regels tekst kan worden
 * ingevoerd. De breedte van het veld kan worden aangepast met de methoden
 * <tt>setColumns()</tt> en <tt>getColumns()</tt>. De lengte in aantal regels
 * met <tt>setRows()</tt> en <tt>getRows()</tt> en met <tt>setLineWrap()</tt>
 * kunt u bepalen of lange regels worden afgebroken. Via de
 * <tt>setFont()</tt> en <tt>getFont()</tt> methoden worden de visuele
 * eigenschappen van het invoerveld bepaald.
 * </p>
 * <p>
 * Met de <tt>setRequired()</tt> en <tt>isRequired()</tt> methoden bepaalt u
 * of het MemoField verplicht is om in te vullen.
 * </p>
 * <p>
 * Met de <tt>setInputPrompt()</tt> methode kunt u een invoeraanwijzing in het
 * MemoField plaatsen. Deze verdwijnt zodra het veld tekst bevat.
 * </p>
 * <p>
 * Via <tt>setOnChangeAction()</tt> en <tt>setOnChangeEvent()</tt> kunt u
 * actions koppelen die respectievelijk worden uitgevoerd c.q. verzonden als het
 * MemoField wordt gewijzigd.
 * </p>
 */
public class MemoField extends ScrollableField<String> implements Validation, Editable, ClipboardSupport {

    /**
     * <p>Het uiteindelijk tekstveld.</p>
     */
    private JTextArea textArea = null;

    /**
     * <p>Boolean die aangeeft of het tekstveld verplicht is om in te vullen of niet.
     * De standaardwaarde is <tt>false</tt>.</p>
     */
    private boolean required;

    /**
     * <p>De boodschap die getoond wordt als het verplichte veld niet is ingevuld.</p>
     */
    private Message requiredMessage;

    /**
     * <p>Mogelijke validatie fout, null als validatie succesvol is.</p>
     */
    private ValidationError error;

    /**
     * <p>Het document voor het invoerveld. Dit beperkt de lengte van de invoer.</p>
     **/
    private MemoFieldDocument document;

    /**
     * <p>Een JLabel voor de input prompt van het veld.</p>
     */
    private JLabel inputPrompt;

    /**
     * <p>Action die wordt uitgevoerd bij het knippen van een geselecteerde tekst.</p>
     */
    private Action cutAction;

    /**
     * <p>Action die wordt uitgevoerd bij het kopieren van een geselecteerde tekst.</p>
     */
    private Action copyAction;

    /**
     * <p>Action die wordt uitgevoerd bij het plakken van tekst.</p>
     */
    private Action pasteAction;

    /**
     * <p>Action die wordt uitgevoerd bij het wijzigen van de inhoud van het veld.</p>
     */
    private Action onChangeAction;

    /**
     * <p>Event dat wordt verzonden bij het wijzigen van de inhoud van het veld.</p>
     */
    private Event onChangeEvent;

    /**
     * <p>Dit is een border die we visueel gebruiken om het focus weer te geven.
     * Elk veld heeft zijn eigen border, die de oorspronkelijke border van dat veld omvat.</p>
     */
    private JazzUtil.FocusBorder focusBorder;

    /**
     * <p>Tekent een focus rechthoek om het invoer element.</p>
     */
    protected void setFocusBorderVisible(boolean visible) {
        if (!Config.isFocusBorderEnabled() || !isFocusable()) {
            return;
        }
        if (visible) {
            if (null == focusBorder) {
                focusBorder = new JazzUtil.FocusBorder(getBorder());
            }
            if (isValid()) {
                focusBorder.setColor(Config.getFocusBorderColor());
            } else {
                focusBorder.setColor(Color.RED);
            }
            setBorder(focusBorder);
            getComponent().repaint();
        } else {
            setBorder(focusBorder.getBorder());
            getComponent().repaint();
        }
    }

    /**
     * <p>Valideert het veld en geeft eventuele validatie fouten correct af.</p>
     */
    @Override
    public void validate() throws ValidationException {

        if (!isVisible() || !isEnabled() || !isEditable()) return;

        super.setValue(textArea.getText());
        setValidationError(null);

        try {

            if (isRequired()) {
                checkIsRequired();
            }

        } catch (ValidationException e) {
            setValidationError(new ValidationError(this, e.getMessage()));
            throw e;
        } finally {
            setFocusBorderVisible(true);
            onValidate(); // Event dispatching.
        }

    }

    @Override
    public void setEditable(boolean editable) {
        textArea.setEditable(editable);
        textArea.setFocusable(editable);
        if (editable) {
            textArea.setBackground(UIManager.getColor("TextField.background"));
        } else {
            textArea.setBackground(UIManager.getColor("TextField.inactiveBackground"));
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            textArea.setBackground(UIManager.getColor("TextField.background"));
        } else {
            textArea.setBackground(UIManager.getColor("TextField.inactiveBackground"));
        }
    }

    /**
     * <p>Checks if the object is required but is not filled in so the validator
     * can display a message that the object is required to be filled in.</p>
     **/
    protected void checkIsRequired() throws ValidationException {

        boolean isNull =   (getValue() == null) ? true : false;
        if (isNull || String.valueOf(getValue()).isEmpty()) {
            throw new ValidationException(requiredMessage);
        }

    }

    @Override
    public final boolean isValid() {
        if (error != null) {
            return false;
        }
        return true;
    }

    /**
     * <p>Event dat wordt aangeroepen na wijzigen van de inhoud van het veld, voert instelbare Actions uit.</p>
     */
    @Override
    protected void onChange() {

        if (onChangeAction != null) {
            onChangeAction.setEnabled(isChanged());
        }
        dispatchEvent(onChangeEvent);
    }

    /**
     * <p>Toont de focusrand en werkt de plak-action bij op basis van de inhoud van het klembord.</p>
     */
    @Override
    protected void onFocusGained() {
        super.onFocusGained();
        setFocusBorderVisible(true);
        if (pasteAction == null) {
            return;
        }
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        pasteAction.setEnabled(clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor));
    }

    /**
     * <p>Verbergt de focusrand en schakelt de plak-action uit.</p>
     */
    @Override
    protected void onFocusLost() {
        super.onFocusLost();
        setFocusBorderVisible(false);
        if (pasteAction == null) {
            return;
        }
        pasteAction.setEnabled(false);
    }

    /**
     * <p>Instantieert een nieuw tekstveld.</p>
     */
    public MemoField() {

        setComponent(textArea = createField());

        document = new MemoFieldDocument();
        textArea.setDocument(document);
        textArea.setInputVerifier(new FieldInputVerifier());

        FieldChangeListener listener = new FieldChangeListener();
        textArea.addKeyListener(listener);
        textArea.addCaretListener(listener);

        setWrapStyleWord(true);
        setLineWrap(true);

        inputPrompt = new JLabel();
        inputPrompt.setForeground(Color.LIGHT_GRAY);
        textArea.setLayout(new BorderLayout());
        textArea.add(inputPrompt);
        requiredMessage = new Message(Config.getValidationRequiredMessage());

        // Add flavour listener to enable/disable the paste button automatically, while the field is shown.
        JazzUtil.listenToClipboard(textArea, new FlavorListener() {
            @Override
            public void flavorsChanged(FlavorEvent event) {
                if (null == pasteAction) return;
                pasteAction.setEnabled(((Clipboard)event.getSource()).isDataFlavorAvailable(DataFlavor.stringFlavor));
            }
        });

    }

    /**
     * <p>Instantieert een nieuw field met de opgegeven <tt>bindID</tt>.</p>
     *
     * @param bindID the bind id
     */
    public MemoField(final String bindID) {
        this();
        setBindID(bindID);
    }

    /**
     * <p>Factory methode voor het maken van het juiste veld.
     * Deze methode wordt één keer aangeroepen tijdens het opbouwen
     * van het field.</p>
     *
     * @return het tekstveld
     */
    protected JTextArea createField() {
        return new JTextArea();
    }

    /**
     * <p>Getter methode voor het verkrijgen van het uiteindelijke tekstveld.</p>
     *
     * @return het uiteindelijke tekstveld
     */
    protected JTextArea getField() {
        return textArea;
    }

    @Override
    protected Dimension getPreferredViewportSize() {
        return textArea.getPreferredScrollableViewportSize();
    }

    /**
     * <p>Stelt een nieuwe waarde binnen voor de tekst.</p>
     */
    @Override
    public void setValue(String value) {
        textArea.setText(null);
        textArea.setText(value);
        textArea.setCaretPosition(0);
        super.setValue(value);
    }

    /**
     * <p>Plaatst een invoeraanwijzing in het memoveld.
     * Deze verdwijnt zodra het veld tekst bevat.</p>
     */
    public void setInputPrompt(String text) {
        inputPrompt.setText(translate(text));
    }

    /**
     * <p>Methode om de locatie van de caret op te vragen in de tekst.
     * De caret locatie wordt per rij en kolom geretourneerd. Dit is een
     * Point object waarin de x staat voor de kolom en de y voor de rij.
     * De counting start bij <tt>1</tt> in plaats van bij <tt>0</tt>.</p>
     *
     * @return caret locatie
     */
    public Point getCaretPosition() {

        Element rootElement = textArea.getDocument().getRootElements()[0];
        int row = rootElement.getElementIndex(textArea.getCaretPosition());
        int column = textArea.getCaretPosition() -rootElement.getElement(row).getStartOffset();
        return new Point(column + 1, row + 1);
    }

    /**
     * @return aantal kolommen breedte van het tekstveld
     */
    public int getColumns() {
        return textArea.getColumns();
    }

    /**
     * <p>Kolomaanduiding waarmee de breedte van het tekstveld wordt aangegeven.</p>
     *
     * @param columns
     * 	aantal kolommen breedte van het tekstveld
     */
    public void setColumns(int columns) {
        textArea.setColumns(columns);
    }

    /**
     * @return regels hoogte van het tekstveld
     */
    public int getRows() {
        return textArea.getRows();
    }

    /**
     * Regelaanduiding waarmee de hoogte van het tekstveld wordt aangegeven.
     *
     * @param rows regels hoogte van het tekstveld
     */
    public void setRows(int rows) {
        textArea.setRows(rows);
        // De hoogte volgt uit het aantal regels maal de regelhoogte van het font.
        Dimension size = textArea.getPreferredSize();
        size.height = rows * textArea.getFontMetrics(textArea.getFont()).getHeight();
        setPreferredSize(size);
    }

    /**
     * <p>Geeft aan of lange regels worden afgebroken.</p>
     *
     * @return <tt>true</tt> indien lange regels worden afgebroken,
     * 	anders <tt>false</tt>
     */
    public boolean getLineWrap() {
        return textArea.getLineWrap();
    }

    /**
     * <p>Stelt in of lange regels worden afgebroken.</p>
     *
     * @param enable <tt>true</tt> om lange regels af te breken, anders <tt>false</tt>
     */
    public void setLineWrap(boolean enable) {
        textArea.setLineWrap(enable);
    }

    /**
     * <p>Geeft aan of regels tussen woorden worden afgebroken (<i>true</i>)
     * of midden in een woord (<i>false</i>).</p>
     *
     * @return <tt>true</tt> indien regels worden afgebroken tussen woorden,
     * 	<tt>false</tt> als deze worden afgebroken binnen een woord
     */
    public boolean getWrapStyleWord() {
        return textArea.getWrapStyleWord();
    }

    /**
     * <p>Stelt in of regels tussen woorden worden afgebroken (<i>true</i>)
     * of midden in een woord (<i>false</i>).</p>
     *
     * @param wrap <tt>true</tt> om tussen woorden af te breken
     */
    public void setWrapStyleWord(boolean wrap) {
        textArea.setWrapStyleWord(wrap);
    }

    /**
     * <p>Geeft aan of het veld aangepast kan worden of niet.</p>
     *
     * @return <tt>true</tt> indien het veld aangepast kan worden, anders <tt>false</tt>.
     */
    @Override
    public boolean isEditable() {
        return textArea.isEditable();
    }

    /**
     * <p>Getter methode voor het verkrijgen van de font van het tekstveld.</p>
     *
     * @return font van het tekstveld
     */
    public Font getFont() {
        return textArea.getFont();
    }

    /**
     * <p>Setter methode voor het instellen van de font van het tekstveld.</p>
     *
     * @param font
     * 	nieuwe font van het tekstveld
     */
    public void setFont(Font font) {
        textArea.setFont(font);
    }

    /**
     * <p>Getter methode voor het verkrijgen van de maximale lengte van de tekst.</p>
     *
     * @return maximale lengte van de tekst
     */
    public int getMaxLength() {
        return document.getMaxLength();
    }

    /**
     * <p>Setter methode voor het instellen van de maximale lengte van de tekst.</p>
     *
     * @param maxLength
     * 	nieuwe maximale lengte van de tekst
     */
    public void setMaxLength(int maxLength) {
        document.setMaxLength(maxLength);
    }

    @Override
    public void copy() {
        textArea.copy();
    }

    @Override
    public void cut() {
        textArea.cut();
    }

    /**
     * <p>Pastes the content on the clipboard into the input field.</p>
     */
    @Override
    public void paste() {
        textArea.paste();
    }

    /**
     * <p>Stelt een action in die wordt uitgevoerd bij het kopieren van een geselecteerde tekst.</p>
     *
     * @param action nieuwe action
     */
    public void setCopyAction(Action action) {
        copyAction = action;
        copyAction.setEnabled(false);
    }

    /**
     * <p>Stelt een action in die wordt uitgevoerd bij het knippen van een geselecteerde tekst.</p>
     *
     * @param action nieuwe action
     */
    public void setCutAction(Action action) {
        cutAction = action;
        cutAction.setEnabled(false);
    }

    /**
     * <p>Stelt een action in die wordt uitgevoerd bij het plakken van tekst.</p>
     *
     * @param action nieuwe action
     */
    public void setPasteAction(Action action) {
        pasteAction = action;
        pasteAction.setEnabled(false);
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
     * <p>Geeft aan of het veld verplicht is om in te vullen (<tt>true</tt>) of als het
     * veld optioneel is om in te vullen (<tt>false</tt>). De standaard is het veld
     * optioneel.</p>
     *
     * @return Geeft <tt>true</tt> weer als het veld verplicht is om in te vullen,
     * anders <tt>false</tt>.
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * <p>Stelt in of het veld verplicht is om in te vullen (<tt>true</tt>) of als
     * het veld optioneel is om in te vullen (<tt>false</tt>). De standaard is het
     * veld optioneel.</p>
     *
     * @param required <tt>true</tt> als het veld verplicht is om in te vullen,
     * <tt>false</tt> als dit optioneel is.
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * <p>Stelt in welke boodschap moet worden getoond op het moment dat het
     * veld verplicht is om in te vullen maar niet tenminste één karakter bevat.</p>
     */
    public void setRequiredMessage(Message message) {
        this.requiredMessage = message;
    }

    /**
     * <p>Geeft de validatie fout weer die is opgetreden bij het valideren.
     * Als er geen fout is wordt <tt>null</tt> teruggestuurd.</p>
     *
     * @return De {@link ValidationError} dat aan het veld gekoppeld is om
     * de reden te achterhalen van de fout .
     */
    @Override
    public ValidationError getError() {
        return error;
    }

    /**
     * <p>Stelt de mogelijke validatie fout van dit veld in.</p>
     *
     * @param error a possible error for this field
     */
    private void setValidationError(ValidationError error) {
        this.error = error;
    }

    /**
     * <p>This method is being called when the field is being validated.
     * Override this method in order to intercept the validation request.</p>
     **/
    protected void onValidate() {
        dispatchValidationEvents();
    }

    /**
     * <p>Deze methode wordt gebruikt om de verschillende validatie events (die het veld verzend)
     * naar de luisteraars van de events te verzenden.</p>
     **/
    private void dispatchValidationEvents() {

        // First dispatch the validation event regarding the validation correctness.
        ValidationEvent event = new ValidationEvent(isValid() ? ValidationEvent.ValidationEventType.VALID
                : ValidationEvent.ValidationEventType.ERROR);
        event.setError(error);
        dispatchEvent(event);

        // Now dispatch the signal that could change the state of any form affected by this field that is being validated.
        final FormFieldEvent.FormFieldEventType eventType =
                isValid() ? FormFieldEvent.FormFieldEventType.VALIDATION_SUCCESS
                        : FormFieldEvent.FormFieldEventType.VALIDATION_ERROR;
        dispatchEvent(new FormFieldEvent(eventType, this));
    }

    /**
     * Default handler for the key event.
     *
     * @param event
     *          The event that has been received by the listener.
     */
    protected void onKeyTyped(final KeyEvent event) {
    }

    /**
     * Houdt bij of de inhoud van het veld door de gebruiker is gewijzigd en werkt
     * de knip- en kopieer-actions en de invoeraanwijzing bij.
     **/
    private class FieldChangeListener extends KeyAdapter implements CaretListener {

        @Override
        public void keyPressed(KeyEvent event) {

            // Check for the field have been changed.
            {
                // Pass on the key event to the listeners that are using the key events from the field.
                onKeyTyped(event);

                if (isChanged()) {
                    return;   // Already marked as changed, no need to check further.
                }

                // Check for what type of keyChar have been typed by the user and is considered a change to the field.
                char keyChar = event.getKeyChar();
                String currentString = textArea.getText().trim();
                if (currentString.length() != getMaxLength() && keyChar == KeyEvent.VK_SPACE) {
                    setChanged(true);
                } else if (currentString.length() != 0 && keyChar == KeyEvent.VK_BACK_SPACE) {
                    setChanged(true);
                } else if (currentString.length() != 0 && keyChar == KeyEvent.VK_DELETE) {
                    setChanged(true);
                } else if (currentString.length() != getMaxLength() && keyChar != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(keyChar)) {
                    setChanged(true);    // Set the property to changed.
                }
            }

        }

        /**
         * <p>Listens to when the user selects or deselects the text in the input
         * field from the MemoField.</p>
         *
         * @param event the event that has fired at the MemoField
         **/
        @Override
        public void caretUpdate(CaretEvent event) {
            String selectedText = textArea.getSelectedText();
            final boolean hasSelection = selectedText!=null && !selectedText.isEmpty();

            if (cutAction != null) cutAction.setEnabled(hasSelection);
            if (null!=copyAction) copyAction.setEnabled(hasSelection);

            // Disable the prompter when a text exists in the MemoField.
            String text = MemoField.this.textArea.getText();
            inputPrompt.setVisible(text==null || text.isEmpty());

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

    /**
     * <p>Document voor het MemoField dat de lengte van de invoer beperkt.</p>
     **/
    private static class MemoFieldDocument extends PlainDocument {

        /**
         * The maximum length that can be inserted in the field.
         */
        private int maxLength = Integer.MAX_VALUE;

        /**
         * @see PlainDocument#insertString
         */
        @Override
        public void insertString ( int offset, String string, AttributeSet attr) throws BadLocationException {
            if (string!=null && !string.isEmpty()) {
                if ( string.length() >= maxLength) {
                    string = string.substring(0, maxLength - getLength());
                } else if (getLength() + string.length() > maxLength) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
            super.insertString(offset, string, null);
        }

        @Override
        public void replace(int offset, int length, String string, AttributeSet attributeSet) throws BadLocationException {
            if (string!=null && !string.isEmpty()) {
                if ( string.length() >= maxLength) {
                    string = string.substring(0, maxLength - getLength() + length);
                } else if (getLength() - length + string.length() > maxLength) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
            super.replace(offset, length, string, null);
        }

        /**
         * <p>Getter methode voor het verkrijgen van de maximale lengte van de tekst.</p>
         *
         * @return maximale lengte van de tekst
         */
        public int getMaxLength() {
            return maxLength;
        }

        /**
         * <p>Setter methode voor het instellen van de maximale lengte van de tekst.</p>
         *
         * @param maxLength
         * 	nieuwe maximale lengte van de tekst
         */
        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

    }

}
