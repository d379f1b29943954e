package nl.ralraro.jazz.dialog;

/**
 * The <code>ReturnOptionType</code> class: the option the user chose in a dialog,
 * or CLOSED when the dialog was closed without a choice.
 * @see javax.swing.JOptionPane
 */
public enum ReturnOptionType {
    YES, NO, CANCEL, OK, CLOSED;
    
    /**
     * Gets the return option type for a <code>JOptionPane</code> result or an option index:
     * -1 closed, 0 yes (ok under OK_CANCEL), 1 no (cancel under OK_CANCEL), 2 cancel.
     * 
     * @param   option          JOptionPane result or option index
     * @param   optionType      option type of the dialog, may be null
     * @return  return option type
     */
    public static ReturnOptionType valueOf(int option, OptionType optionType) {
        
        switch (option) {
            case 0:
                return optionType == OptionType.OK_CANCEL ? OK : YES;
            case 1:
                return optionType == OptionType.OK_CANCEL ? CANCEL : NO;
            case 2:
                return CANCEL;
            default:
                return CLOSED;
        }
    }
}
