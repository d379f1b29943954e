package nl.ralraro.jazz.dialog;

/**
 * The <code>OptionType</code> of an option dialog: which options it offers.
 * The order follows <code>javax.swing.JOptionPane</code>, whose option type is this
 * type's ordinal.
 * @see javax.swing.JOptionPane
 */
public enum OptionType {
    YES_NO, YES_NO_CANCEL, OK_CANCEL
}
