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
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.i18n.Message;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * The <code>OptionDialog</code> class
 * 
 * See <code>javax.swing.JOptionPane</code>.
 * @see javax.swing.JOptionPane
 */
public class OptionDialog {
    
    private View view;
    
    private JDialog dialog;
    private JOptionPane optionPane;
    
    private JButton[] optionButtons;
    
    private String title;
    
    private OptionType optionType;
    private Dialog.ModalityType modalityType;
    private float opacity;
    
    /**
     * Creates an OptionDialog.
     */
    public OptionDialog() {
        
        this(null);
    }
    
    /**
     * Creates an OptionDialog.
     * 
     * @param   view      view
     */
    public OptionDialog(View view) {
        
        this.view = view;
        
        title = UIManager.getString("OptionPane.titleText", Locale.getDefault());
        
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
     * Sets the option buttons (text) of the dialog. The first option will be associated with the
     * return option type YES. The second option will be associated with return option type NO.
     * The third option will be associated with return option type CANCEL.
     * 
     * @param   yesOption   yes option
     * @param   noOption    no option
     * @param   cancelOption    cancel option
     */
    public void setOptions(String yesOption, String noOption, String cancelOption) {
        
        if (optionType == OptionType.YES_NO_CANCEL) {
            
            /* Create option buttons */
            optionButtons = new JButton[3];
            optionButtons[0] = createButton(yesOption, ReturnOptionType.YES);
            optionButtons[1] = createButton(noOption, ReturnOptionType.NO);
            optionButtons[2] = createButton(cancelOption, ReturnOptionType.CANCEL);
            optionPane.setOptions(optionButtons);
            
        } else if (optionType == OptionType.YES_NO) {
            
            /* Create option buttons */
            optionButtons = new JButton[2];
            optionButtons[0] = createButton(yesOption, ReturnOptionType.YES);
            optionButtons[1] = createButton(noOption, ReturnOptionType.NO);
            optionPane.setOptions(optionButtons);
            
        } else {
            
            /* Create option buttons */
            optionButtons = new JButton[2];
            optionButtons[0] = createButton(yesOption, ReturnOptionType.OK);
            optionButtons[1] = createButton(cancelOption, ReturnOptionType.CANCEL);
            optionPane.setOptions(optionButtons);
        }
    }
    
    /**
     * Creates a JButton for the dialog.
     * 
     * @param       text            text
     * @param       returnOption    return option
     * @return      button          button
     */
    private JButton createButton(String text, final ReturnOptionType returnOption) {
        
        /* Create mnemonic from text */
        JazzUtil.Mnemonic mnemonic = JazzUtil.createMnemonic(text);
        
        JButton button = new JButton();
        button.setText(mnemonic.getText());
        button.setMnemonic(mnemonic.getMnemonic());
        button.setDisplayedMnemonicIndex(mnemonic.getIndex());
        button.addActionListener(new AbstractAction() {
            
            public void actionPerformed(ActionEvent evt) {
                
                optionPane.setValue(returnOption);
                dialog.dispose();
            }
        });
        
        return button;
    }
    
    /**
     * Sets the options of the dialog. The first option will be associated with the
     * return option type YES. The second option will be associated with return option type NO.
     * The third option will be associated with return option type CANCEL.
     * 
     * @param   yesAction           yes action
     * @param   noAction            no action
     * @param   cancelAction        cancel action
     */
    public void setOptions(Action yesAction, Action noAction, Action cancelAction) {
        
        if (optionType == OptionType.YES_NO_CANCEL) {
            
            /* Create option buttons */
            optionButtons = new JButton[3];
            optionButtons[0] = createActionButton(yesAction, ReturnOptionType.YES);
            optionButtons[1] = createActionButton(noAction, ReturnOptionType.NO);
            optionButtons[2] = createActionButton(cancelAction, ReturnOptionType.CANCEL);
            optionPane.setOptions(optionButtons);
            
        } else if (optionType == OptionType.YES_NO) {
            
            /* Create option buttons */
            optionButtons = new JButton[2];
            optionButtons[0] = createActionButton(yesAction, ReturnOptionType.YES);
            optionButtons[1] = createActionButton(noAction, ReturnOptionType.NO);
            optionPane.setOptions(optionButtons);
            
        } else {
            
            /* Create option buttons */
            optionButtons = new JButton[2];
            optionButtons[0] = createActionButton(yesAction, ReturnOptionType.OK);
            optionButtons[1] = createActionButton(cancelAction, ReturnOptionType.CANCEL);
            optionPane.setOptions(optionButtons);
        }
    }
    
    /**
     * Creates a JButton for the dialog.
     * 
     * @param       action          action
     * @param       returnOption    return option
     * @return      button          button
     */
    private JButton createActionButton(Action action, final ReturnOptionType returnOption) {
        
        JButton button = new JButton(action.getText());
        button.setAction(action);
        button.addActionListener(new AbstractAction() {
            
            public void actionPerformed(ActionEvent evt) {
                
                optionPane.setValue(returnOption);
                dialog.dispose();
            }
        });
        
        return button;
    }
    
    /**
     * Sets the default option of the dialog.
     * 
     * @param   text    default option
     */
    public void setDefaultOption(String text) {
        
        /* If no option buttons are defined */
        if (optionButtons == null) {
            optionPane.setInitialValue(JazzUtil.translate(text));
        } else {
            
            /* Create mnemonic from text */
            JazzUtil.Mnemonic mnemonic = JazzUtil.createMnemonic(text);
            
            for (JButton optionButton : optionButtons) {
                
                /* If text of option button equals text then set option */
                if (optionButton.getText().equals(mnemonic.getText())) {
                    optionPane.setInitialValue(optionButton);
                    break;
                }
            }
        }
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
     * Gets the return option type from the user.
     * 
     * @return      return option type
     */
    public ReturnOptionType getReturnOptionType() {
        
        /* Get return value */
        Object returnValue = optionPane.getValue();
        
        if (returnValue == null) {
        	return ReturnOptionType.CLOSED;
        }
        
        /* If returnValue is an option then find the numerical value */
        if (returnValue instanceof ReturnOptionType) {
            return (ReturnOptionType)returnValue;
        } else if (optionPane.getOptions() != null) {
            
            /* Iterate options and search for returnValue */
            for (int option = 0, optionLimit = optionPane.getOptions().length; option < optionLimit; option++) {
                if (returnValue.equals(optionPane.getOptions()[option])) {
                    
                    returnValue = option;
                    break;
                }
            }
        }
        
        return ReturnOptionType.valueOf((Integer)returnValue, optionType);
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
     * Sets the optionType type of this window.
     * 
     * @param   optionType    optionType type
     */
    public void setOptionType(OptionType optionType) {
        
        this.optionType = optionType;
        
        optionPane.setOptionType(optionType.ordinal());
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
