/*
 * Groups actions and, when the group is mutually exclusive, links them through
 * Action.setEnabled(true), which calls back into setEnabledAction so the other members get
 * disabled. Switching exclusivity disables every member first.
 */
package nl.ralraro.jazz.action;

import java.util.ArrayList;
import java.util.List;

public class ActionGroup {
    
    private boolean mutuallyExclusive;
    
    private ArrayList<Action> actions = new ArrayList<Action>();
    
    public ActionGroup() {
        
    }
    
    public void setEnabled(boolean enabled) {
        
        /* If enabled and mutuallyExclusive then do not set the enabled state because the enabled action selects
         * the enabled state of the other group members
         */
        if (!enabled || !mutuallyExclusive) {
            
            for (Action action : actions) {
                action.setEnabled(enabled);
            }
        }
    }
    
    public void setEnabledAction(Action enabledAction) {
        
        /* Check if the action is enabled */
        if (!enabledAction.isEnabled()) {
            // On this first call the action is still disabled, so enabling it re-enters here via
            // Action.setEnabled and takes the else branch.
            enabledAction.setEnabled(true);
        } else {
            
            /* Disable all other actions */
            for (Action action : actions) {
                if (action != enabledAction) {
                    action.setEnabled(false);
                }
            }
        }
    }
    
    /**
     * Returns the last enabled member in list order, or null when none is enabled or the group is
     * empty.
     */
    public Action getEnabledAction() {
        
        Action enabledAction = null;
        
        for (Action action : actions) {
            
            if (action.isEnabled()) {
                enabledAction = action;
            }
        }
        
        return enabledAction;
    }
    
    public List<Action> getActions() {
        
        return actions;
    }
    
    public void addAction(Action action) {
        
        // Disabled before joining the group; a false value never triggers the group callback.
        action.setEnabled(false);
        action.setGroup(this);
        actions.add(action);
    }
    
    public boolean isMutuallyExclusive() {
        return mutuallyExclusive;
    }
    
    public void setMutuallyExclusive(boolean mutuallyExclusive) {
        
        this.mutuallyExclusive = mutuallyExclusive;
        
        setEnabled(false);
    }
}
