/*
 * valueOf turns an option index, with -1 for a closed window, into a ReturnOptionType according to
 * the OptionType. These tests fix that -1 always maps to CLOSED, and that index 2 maps to CANCEL
 * for every type tried. Under YES_NO and YES_NO_CANCEL, 0 is YES and 1 is NO, and OK_CANCEL gives
 * OK for 0.
 */
package nl.ralraro.jazz.dialog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Maps JOptionPane results and option indexes to the <code>ReturnOptionType</code>.
 */
public class ReturnOptionTypeTest {
    
    @Test
    public void yesNo() {
        
        assertEquals(ReturnOptionType.CLOSED, ReturnOptionType.valueOf(-1, OptionType.YES_NO));
        assertEquals(ReturnOptionType.YES, ReturnOptionType.valueOf(0, OptionType.YES_NO));
        assertEquals(ReturnOptionType.NO, ReturnOptionType.valueOf(1, OptionType.YES_NO));
        assertEquals(ReturnOptionType.CANCEL, ReturnOptionType.valueOf(2, OptionType.YES_NO));
    }
    
    @Test
    public void yesNoCancel() {
        
        assertEquals(ReturnOptionType.CLOSED, ReturnOptionType.valueOf(-1, OptionType.YES_NO_CANCEL));
        assertEquals(ReturnOptionType.YES, ReturnOptionType.valueOf(0, OptionType.YES_NO_CANCEL));
        assertEquals(ReturnOptionType.NO, ReturnOptionType.valueOf(1, OptionType.YES_NO_CANCEL));
        assertEquals(ReturnOptionType.CANCEL, ReturnOptionType.valueOf(2, OptionType.YES_NO_CANCEL));
    }
    
    @Test
    public void okCancel() {
        
        assertEquals(ReturnOptionType.CLOSED, ReturnOptionType.valueOf(-1, OptionType.OK_CANCEL));
        assertEquals(ReturnOptionType.OK, ReturnOptionType.valueOf(0, OptionType.OK_CANCEL));
        // Under OK_CANCEL both 1 and 2 map to CANCEL, so this type never yields NO.
        assertEquals(ReturnOptionType.CANCEL, ReturnOptionType.valueOf(1, OptionType.OK_CANCEL));
        assertEquals(ReturnOptionType.CANCEL, ReturnOptionType.valueOf(2, OptionType.OK_CANCEL));
    }
    
    @Test
    public void noOptionType() {
        
        // A null OptionType is expected to map the same way as YES_NO and YES_NO_CANCEL.
        assertEquals(ReturnOptionType.CLOSED, ReturnOptionType.valueOf(-1, null));
        assertEquals(ReturnOptionType.YES, ReturnOptionType.valueOf(0, null));
        assertEquals(ReturnOptionType.NO, ReturnOptionType.valueOf(1, null));
        assertEquals(ReturnOptionType.CANCEL, ReturnOptionType.valueOf(2, null));
    }
}
