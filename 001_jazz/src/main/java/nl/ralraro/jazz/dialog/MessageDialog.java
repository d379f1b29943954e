package nl.ralraro.jazz.dialog;

import com.sun.awt.AWTUtilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import nl.ralraro.jazz.View;
import nl.ralraro.jazz.i18n.Message;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * The <code>MessageDialog</code> class
 * 
 * See <code>javax.swing.JOptionPane</code>.
 * @see javax.swing.JOptionPane
 */
public class MessageDialog {
    
    private View view;
    
    private JDialog dialog;
    private JOptionPane optionPane;
    
    private String title;
    
    private Dialog.ModalityType modalityType;
    private float opacity;
    
    /**
     * Creates a MessageDialog.
     */
    public MessageDialog() {
        
        this(null);
    }
    
    /**
     * Creates a MessageDialog.
     * 
     * @param   view      view
     */
    public MessageDialog(View view) {
        
        this.view = view;
        
        title = UIManager.getString("OptionPane.messageDialogTitle", Locale.getDefault());
        
        optionPane = new JOptionPane();
        
        modalityType = Dialog.ModalityType.APPLICATION_MODAL;
    }
    
    /**
     * Sets the title of the dialog.
     * 
     * @param   title     title
     */
    public void setTitle(String title) {
        
        this.title = JazzUtil.translate(title);
    }
    
    /**
     * Sets the message of the dialog. A message is specified as a plain string.
     * 
     * @param   message     message
     */
    public void setMessage(String message) {
        
        optionPane.setMessage(JazzUtil.translate(message));
    }
    
    /**
     * Sets the message of the dialog. A message is specified as a Message from the i18n component.
     * This message will be translated to the language the user prefers.
     * 
     * @param   message     message
     */
    public void setMessage(Message message) {
        
        optionPane.setMessage(message.toString());
    }
    
    /**
     * Sets the message type of the dialog.
     * 
     * @param   messageType     message type
     * 
     */
    public void setMessageType(MessageType messageType) {
        
        optionPane.setMessageType(messageType.ordinal() - 1);
    }
    
    /**
     * Sets the button text of the dialog.
     * 
     * @param   text    button text
     */
    public void setOption(String text) {
        
        /* Create mnemonic from text */
        JazzUtil.Mnemonic mnemonic = JazzUtil.createMnemonic(text);
        
        final JButton button = new JButton();
        button.setText(mnemonic.getText());
        button.setMnemonic(mnemonic.getMnemonic());
        button.setDisplayedMnemonicIndex(mnemonic.getIndex());
        button.addActionListener(new AbstractAction() {
            
            public void actionPerformed(ActionEvent evt) {
                
                dialog.dispose();
            }
        });
        
        optionPane.setOptions(new JButton[] { button });
    }
    
    /**
     * Shows the dialog.
     */
    public void show() {
        
        if (view == null) {
            dialog = optionPane.createDialog(null, title);
        } else {
            dialog = optionPane.createDialog(view.getComponent(), title);
        }
        
        dialog.setModalityType(modalityType);
        if (view != null && modalityType == Dialog.ModalityType.DOCUMENT_MODAL) {
            dialog.getRootPane().putClientProperty("apple.awt.documentModalSheet", Boolean.TRUE);
        }
        
        /* Check if translucency is supported and if so apply opacity */
        if (AWTUtilities.isTranslucencySupported(AWTUtilities.Translucency.TRANSLUCENT) && opacity != 0) {
            AWTUtilities.setWindowOpacity(dialog, opacity);
        }
        
        Icon icon = UIManager.getIcon("OptionPane." + MessageType.values()[optionPane.getMessageType() + 1].name().toLowerCase(Locale.ENGLISH) + "Icon");
        if (icon instanceof ImageIcon) {
            dialog.setIconImage(((ImageIcon)icon).getImage());
        }
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
    }
    
    /**
     * Sets the opacity of the dialog.
     * 
     * @param   opacity     opacity
     */
    public void setOpacity(float opacity) {
        
        this.opacity = opacity;
    }
    
    /**
     * Sets the modality type of this window.
     * 
     * @see     java.awt.Dialog.ModalityType
     * 
     * @param   modalityType    modality type
     */
    public void setModalityType(Dialog.ModalityType modalityType) {
        
        this.modalityType = modalityType;
    }
}
