package nl.ralraro.jazz.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import nl.ralraro.jazz.View;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.field.button.PushButton;

/**
 * Tool bar.
 *
 */
public class ToolBar
{
    private JToolBar toolBar;
    private View view;

    /**
     * Add a pushbutton to the tool bar.
     * @param pushButton The PushButton to add
     */
    public void addButton(PushButton pushButton)
    {
        AbstractButton button = (AbstractButton)pushButton.getComponent();
        button.setRequestFocusEnabled(false);
        button.setContentAreaFilled(true);
        final Action action = (Action)button.getAction();
        if(action != null)
        {
            button.addActionListener(new AbstractAction()  
            {
                  public void actionPerformed(ActionEvent e)  
                  {
                      view.postEvent(action.getEvent());
                  }
            });
        }
        toolBar.add(button);
    }
    
    public ToolBar(View view)
    {
        this.view = view;
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
    }

    public JToolBar getComponent()
    {
        return toolBar;
    }

    public boolean isRollover()
    {
        return toolBar.isRollover();
    }

    /**
     * Sets whether the border should roll over buttons in the toolbar.
     * 
     * @param rollover true if border should roll over buttons
     */
    public void setRollover(boolean rollover)
    {
        toolBar.setRollover(rollover);
    }

    /**
     * Add a separator to the tool bar.
     */
    public void addSeparator()
    {
        toolBar.addSeparator();
    }
}
