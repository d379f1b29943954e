/*
 * Builds the main contact window as a FormView. init creates, in order, the actions, fields,
 * layout, menu bar, tool bar and a status bar that also serves as the progress monitor; the later
 * steps use objects made by the earlier ones. A table bound to the model names 'contacts' and
 * 'contact' sits above a read-only notes memo, and a search field above both drives a
 * ContactFilter. Contact events raised by these widgets come back to handleEvent. It handles
 * filtering, delete confirmation and status text itself and passes every other type up to its
 * parent.
 */
package nl.ralraro.jazz.demo;

import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.SortOrder;

import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.action.ActionGroup;
import nl.ralraro.jazz.demo.action.AboutAction;
import nl.ralraro.jazz.demo.action.AddContactAction;
import nl.ralraro.jazz.demo.action.DeleteContactAction;
import nl.ralraro.jazz.demo.action.EditContactAction;
import nl.ralraro.jazz.demo.action.HelpAction;
import nl.ralraro.jazz.demo.contact.ContactFilter;
import nl.ralraro.jazz.demo.domain.Contact;
import nl.ralraro.jazz.demo.event.ContactEvent;
import nl.ralraro.jazz.demo.event.ContactEvent.ContactEventType;
import nl.ralraro.jazz.demo.ext.XStatusBar;
import nl.ralraro.jazz.dialog.MessageType;
import nl.ralraro.jazz.dialog.OptionDialog;
import nl.ralraro.jazz.dialog.OptionType;
import nl.ralraro.jazz.dialog.ReturnOptionType;
import nl.ralraro.jazz.event.ApplicationEvent;
import nl.ralraro.jazz.event.ApplicationEvent.ApplicationEventType;
import nl.ralraro.jazz.form.FormView;
import nl.ralraro.jazz.form.control.GroupControl;
import nl.ralraro.jazz.form.field.MemoField;
import nl.ralraro.jazz.form.field.SearchField;
import nl.ralraro.jazz.form.field.TableField;
import nl.ralraro.jazz.form.field.TableField.AutoResizeMode;
import nl.ralraro.jazz.form.field.button.PushButton;
import nl.ralraro.jazz.help.HelpID;
import nl.ralraro.jazz.help.HelpSet;
import nl.ralraro.jazz.i18n.Message;
import nl.ralraro.jazz.i18n.Message.Choice;
import nl.ralraro.jazz.util.JazzUtil;
import nl.ralraro.jazz.view.Menu;
import nl.ralraro.jazz.view.MenuBar;
import nl.ralraro.jazz.view.MenuItem;
import nl.ralraro.jazz.view.ToolBar;

@HelpSet("nl/ralraro/jazz/demo/help/Simple.hs")
public class SimpleView extends FormView {

    private Action helpAction;
    
    private Action aboutAction;

    private Action addContactAction;

    private Action editContactAction;

    private Action deleteContactAction;

    /**
     * Collects the two actions that need a selected row and is handed to the table as its
     * on-select group.
     */
    private ActionGroup editContactActionGroup;
    
    @HelpID("intro")
    private MenuItem helpMenuItem;
	
	@HelpID("bean.story")
    private SearchField filterField;

    private TableField<Contact> contactTable;

    /**
     * Shared by the table, which registers it as a filter in createFields, and by the FILTER
     * branch of handleEvent, which sets its value.
     */
    private ContactFilter contactFilter;

    private MemoField notesField;

    private XStatusBar statusBar;

    public SimpleView() {

        super();
        
        setTitle("SimpleApp");
        setSize(800, 600);
        
        // Called after setSize, so the window is centred using its final 800x600 size.
        center();
        
        contactFilter = new ContactFilter();
    }
    
    /**
     * Reads the table's selected row first; only the DELETE branch uses it, to put the contact's
     * names into the confirmation text.
     */
    public void handleEvent(ContactEvent evt) {
        
        // get selected contact
        Contact selectedContact = contactTable.getValue();
        
        switch (evt.getType()) {
	        // Copies the search text into the shared filter that createFields attached to the
	        // table.
	        case FILTER:
	
	            // get entered filter
		    	contactFilter.setValue(filterField.getValue());
		    	
	    		break;
	            
            // Nothing is removed here: the event goes up to the parent only when the dialog
            // returns YES, and any other answer drops it.
            case DELETE:
                
                // show delete option
                
                Message message = new Message("dialog.delete.message");
                // First name and last name become the message's two parameters, in that order.
                message.addParam(new Message.Param(selectedContact.getFirstname()));
                message.addParam(new Message.Param(selectedContact.getLastname()));
                
                OptionDialog dialog = new OptionDialog(this);
                dialog.setTitle("dialog.delete.title");
                dialog.setOptionType(OptionType.YES_NO);
                dialog.setOptions("button.yes", "button.no", "button.cancel");
                // Making No the default keeps the pre-selected answer the one that deletes
                // nothing.
                dialog.setDefaultOption("button.no");
                dialog.setMessageType(MessageType.QUESTION);
                dialog.setMessage(message);
                
                dialog.show();
                
                if (ReturnOptionType.YES.equals(dialog.getReturnOptionType())) {
                    
                    // propagate delete-event when 'yes' selected
                    propagateEvent(evt);
                }
                
                break;
                
            // Both selection changes and content changes rebuild the status-bar text from the
            // table's current counts.
            case SELECT:
            case CHANGE:
                
                // default indicator-message
                ArrayList<Choice> choices = new ArrayList<Choice>();
                // Choices keyed 0, 1 and 2 let the wording of the second parameter be picked by
                // the number passed with them.
                choices.add(new Choice(0, "status.message.none"));
                choices.add(new Choice(1, "status.message.one"));
                choices.add(new Choice(2, "status.message.all"));

                // create new status-message
                Message status = new Message("status.message");
                // Three parameters in order: getValueCount, the size of getListOfValues paired
                // with the choices above, and getSelectionCount.
                status.addParam(new Message.Param(contactTable.getValueCount()));
                status.addParam(new Message.Param(contactTable.getListOfValues().size(), choices));
                status.addParam(new Message.Param(contactTable.getSelectionCount()));                
                
                // set message in status-bar
                statusBar.setMessage(status);
            	
            	break;
            	
            // Other types, such as EDIT raised by the table, are passed up unchanged.
            default:
                
                // propagate event to parent
                propagateEvent(evt);
        }
    }
    
    /**
     * Order matters: the table needs editContactActionGroup from createActions, the layout and
     * bars use the fields and actions made before them, and the one status bar is registered both
     * as status bar and as progress monitor.
     */
    protected void init() {
        
        // create actions
        createActions();
        
        // create fields
        createFields();
        
        // create layout
        createLayout();
        
        // set menu-bar
        setMenuBar(createMenuBar());
        
        // set tool-bar
        setToolBar(createToolBar());
        
        // create status-bar
        statusBar = new XStatusBar();
        statusBar.setUsername("DemoUser");
        
        // set status-bar
        setStatusBar(statusBar);
        
        // set progress-monitor
        setProgressMonitor(statusBar);
    }
    
    /**
     * Create actions.
     * 
     */
    private void createActions() {

		// help action
		helpAction = new HelpAction();
		
		// about action
		aboutAction = new AboutAction();
		
		// add-action
		addContactAction = new AddContactAction();

		// edit-action
		editContactAction = new EditContactAction();
		
		// delete-action
		deleteContactAction = new DeleteContactAction();

		// create action-group
		editContactActionGroup = new ActionGroup();
		editContactActionGroup.addAction(editContactAction);
		editContactActionGroup.addAction(deleteContactAction);
	}    
    
    /**
     * Create fields.
     */
    private void createFields() {
               
		// filter-field
		filterField = new SearchField(25);
		filterField.setInputPrompt("filter.prompt");
		// Starting a search raises a FILTER event, which handleEvent turns into a new filter
		// value.
		filterField.setOnSearchEvent(new ContactEvent(ContactEventType.FILTER));
               
        // table-field
        contactTable = new TableField<Contact>("contacts", "contact");
        contactTable.setTitle("header.table");
        contactTable.setAutoResizeMode(AutoResizeMode.AUTOFIT);
        // Under AUTOFIT the street column is the one that absorbs spare width; the name matches
        // the property path of the street column added below.
        contactTable.setAutofitColumn("address.street");
        // Select, change and edit events all reach handleEvent; SELECT and CHANGE are handled
        // there and EDIT is passed up.
        contactTable.setOnSelectEvent(new ContactEvent(ContactEventType.SELECT));
        contactTable.setOnChangeEvent(new ContactEvent(ContactEventType.CHANGE));
        contactTable.setOnEditEvent(new ContactEvent(ContactEventType.EDIT));
        contactTable.setOnSelectGroup(editContactActionGroup);
        contactTable.addColumn("label.firstname", "firstname");
        contactTable.addColumn("label.lastname", "lastname");
        contactTable.addColumn("label.street", "address.street");
        contactTable.addColumn("label.city", "address.city");
        contactTable.addColumn("label.region", "address.region");
        contactTable.addColumn("label.postal", "address.postalcode");
        contactTable.addFilter(contactFilter);
        // Rows start sorted by last name in ascending order.
        contactTable.sort("lastname", SortOrder.ASCENDING);
        contactTable.setRelationID("notes");
        
        // notes-field
		notesField = new MemoField("notes");
		// The memo uses the same 'notes' name that SimpleModel announces and that setRelationID
		// gives the table; it is display-only here.
		notesField.setEditable(false);
		notesField.setTitle("Notes");
		notesField.setRows(5);
	}
    
    /**
     * Create layout.
     */
    private void createLayout() {
        
        // add filter-group
        addField(createFilterGroup(), NORTH);
                
        // add contact-group
        addField(createFieldGroup(), CENTER);
    }
    
    /**
     * Create filter-group.
     * 
     * @return the created filter-group
     */
    private GroupControl createFilterGroup() {
        
		GroupControl filterGroup = new GroupControl();
        // A right-aligned flow layout keeps the label and the search field at the right edge of
        // the NORTH strip.
        filterGroup.setLayout(new FlowLayout(FlowLayout.RIGHT));
		filterGroup.addLabel("filter.label");
		filterGroup.addField(filterField);

		return filterGroup;
	}
    
    /**
     * Create contact-group.
     * 
     * @return the created contact-group
     */
    private GroupControl createFieldGroup() {
        
		GroupControl fieldGroup = new GroupControl();
		// The table goes on top, and the notes memo fills the remaining CENTER space.
		fieldGroup.addField(contactTable, NORTH);
		fieldGroup.addField(notesField, CENTER);

		return fieldGroup;
	}    
    
    /**
     * Create tool-bar.
     * 
     * @return the created tool-bar
     */
    private ToolBar createToolBar() {
        
        // create add-action button
		PushButton addButton = new PushButton(addContactAction);
		// Each tool-bar button shows only its action's icon, with the action's long description as
		// its tooltip.
		addButton.setToolTipText(addContactAction.getLongDescription());
		addButton.hideActionText();

		// create edit-action button
		PushButton editButton = new PushButton(editContactAction);
		editButton.setToolTipText(editContactAction.getLongDescription());
		editButton.hideActionText();

		// create delete-action button
		PushButton deleteButton = new PushButton(deleteContactAction);
		deleteButton.setToolTipText(deleteContactAction.getLongDescription());
		deleteButton.hideActionText();
        
		ToolBar toolBar = new ToolBar(this);
        toolBar.addButton(addButton);
        toolBar.addButton(editButton);
        toolBar.addButton(deleteButton);

		return toolBar;
	}   
    
    /**
     * Create menu-bar.
     * 
     * @return the created menu-bar
     */
    private MenuBar createMenuBar() {
        
		MenuItem openMenu = new MenuItem("menu.item.open");
		
		MenuItem exitMenu = new MenuItem("menu.item.exit");
		// Exit raises the framework's EXIT application event, and Ctrl+Q triggers the same menu
		// item.
		exitMenu.setEvent(new ApplicationEvent(ApplicationEventType.EXIT));
		exitMenu.setAccelerator(JazzUtil.createAccelerator("ctrl Q"));
		
        Menu fileMenu = new Menu("menu.file");
        fileMenu.addMenuItem(openMenu);
        fileMenu.addSeparator();
        fileMenu.addMenuItem(exitMenu);

        Menu editMenu = new Menu("menu.edit");
		// The menu items wrap the same action objects as the tool-bar buttons, so both sets act
		// through one shared action each.
		editMenu.addMenuItem(new MenuItem(addContactAction));
		editMenu.addMenuItem(new MenuItem(editContactAction));
		editMenu.addMenuItem(new MenuItem(deleteContactAction));

		// Kept in a field because the @HelpID annotation on that field ties it to the 'intro' help
		// topic.
		helpMenuItem = new MenuItem(helpAction);
        
        Menu helpMenu = new Menu("menu.help");
        helpMenu.addMenuItem(helpMenuItem);
        helpMenu.addSeparator();
		helpMenu.addMenuItem(new MenuItem(aboutAction));
        
        MenuBar menuBar = new MenuBar(this);
        
        menuBar.addMenu(fileMenu);
        menuBar.addMenu(editMenu);
        menuBar.addMenu(helpMenu);

		return menuBar;
    }
    
}
