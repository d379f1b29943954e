/*
 * Pairs a Swing component with a callback that receives a File.
 */
package nl.ralraro.jazz.dialog;

import java.io.File;

import javax.swing.JComponent;

public interface Accessory {
    
    public JComponent getComponent();
    
    public void onFileSelect(File file);
}
