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
import javax.swing.plaf.basic.BasicOptionPaneUI;

import nl.ralraro.jazz.View;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.i18n.Message;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * The <code>InputDialog</code> class
 * 
 * See <code>javax.swing.JOptionPane</code>.
 * @see javax.swing.JOptionPane
 */
public class InputDialog {
    
    private View view;
    
    private JDialog dialog;
    private JOptionPane optionPane;
    
    private String title;
    
    private Dialog.ModalityType modalityType;
    private float opacity;
    
    /**
     * Creates an <code>InputDialog</code>.
     */
    public InputDialog() {
        
        this(null);
    }
    
    /**
     * Creates an <code>InputDialog</code>.
     * 
     * @param   view      view
     */
    public InputDialog(View view) {
        
        this.view = view;
        
        title = UIManager.getString("OptionPane.inputDialogTitle", Locale.getDefault());
        
        optionPane = new JOptionPane();
        optionPane.setWantsInput(true);
        
        modalityType = Dialog.ModalityType.APPLICATION_MODAL;
    }
    
    /**
     * Sets the title of the dialog.
     * 
     * @param   title         title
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
     * Sets the options of the dialog. The first option will be associated with ReturnOptionType OK.
     * The second option will be associated with ReturnOptionType CANCEL.
     * 
     * @param   okOption        ok option
     * @param   cancelOption    cancel option
     */
    public void setOptions(String okOption, String cancelOption) {
        
        JButton[] optionButtons = new JButton[2];
        
        optionButtons[0] = createButton(okOption, ReturnOptionType.OK);
        optionButtons[1] = createButton(cancelOption, ReturnOptionType.CANCEL);
        
        optionPane.setOptions(optionButtons);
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
                
                /* The option pane stores the input only for buttons of its own, so let its button listener do it */
                ((BasicOptionPaneUI)optionPane.getUI()).new ButtonActionListener(returnOption == ReturnOptionType.OK ? 0 : 1).actionPerformed(evt);
                optionPane.setValue(returnOption);
                dialog.dispose();
            }
        });
        
        return button;
    }
    
    /**
     * Sets the options of the dialog. The first action will be associated with ReturnOptionType OK.
     * The second action will be associated with ReturnOptionType CANCEL.
     * 
     * @param   okAction        ok action
     * @param   cancelAction    cancel action
     */
    public void setOptions(Action okAction, Action cancelAction) {
        
        JButton[] optionButtons = new JButton[2];
        
        optionButtons[0] = createActionButton(okAction, ReturnOptionType.OK);
        optionButtons[1] = createActionButton(cancelAction, ReturnOptionType.CANCEL);
        
        optionPane.setOptions(optionButtons);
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
                
                /* The option pane stores the input only for buttons of its own, so let its button listener do it */
                ((BasicOptionPaneUI)optionPane.getUI()).new ButtonActionListener(returnOption == ReturnOptionType.OK ? 0 : 1).actionPerformed(evt);
                optionPane.setValue(returnOption);
                dialog.dispose();
            }
        });
        
        return button;
    }
    
    /**
     * The selectionValues parameter is an array of Object designating the possible values of the input.
     * If the selectionValues array is non-null, the InputDialog will change to a mode that allows one
     * of the values to be selected as the input value.
     * 
     * @param   selectionValues     selection values
     */
    public void setSelectionValues(Object... selectionValues) {
        
        for (int i = 0; i < selectionValues.length; i++) {
            
            if (selectionValues[i] instanceof String && selectionValues[i] != null) {
                selectionValues[i] = JazzUtil.translate((String)selectionValues[i]);
            }
        }
        
        optionPane.setSelectionValues(selectionValues);
    }
    
    /**
     * The default selection value is set when the dialog is shown.
     * 
     * @param   defaultSelectionValue       default selection value
     */
    public void setDefaultSelectionValue(Object defaultSelectionValue) {
        
        if (defaultSelectionValue instanceof String && defaultSelectionValue != null) {
            defaultSelectionValue = JazzUtil.translate((String)defaultSelectionValue);
        }
        
        optionPane.setInitialSelectionValue(defaultSelectionValue);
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
        
        if (returnValue instanceof ReturnOptionType) {
            return (ReturnOptionType)returnValue;
        }
        
        /* If returnValue is an option then find the numerical value */
        if (optionPane.getOptions() != null) {
            
            /* Iterate options and search for returnValue */
            for (int option = 0, optionLimit = optionPane.getOptions().length; option < optionLimit; option++) {
                if (returnValue.equals(optionPane.getOptions()[option])) {
                    
                    returnValue = option;
                    break;
                }
            }
        }
        
        return ReturnOptionType.valueOf((Integer)returnValue, OptionType.OK_CANCEL);
    }
    
    /**
     * Gets the input value in the case of selection.
     * 
     * @return              input value
     */
    public Object getInputValue() {
        
        return optionPane.getInputValue();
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
