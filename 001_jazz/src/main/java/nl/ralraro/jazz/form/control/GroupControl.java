package nl.ralraro.jazz.form.control;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import nl.ralraro.jazz.Painter;
import nl.ralraro.jazz.form.FormControl;
import nl.ralraro.jazz.form.FormField;
import nl.ralraro.jazz.form.FormLayout;
import nl.ralraro.jazz.form.field.LabelField;

/**
 * A group form control.
 * This is a rectangular panel with a border around it, grouping a number of
 * other form fields together.
 * 
 * @param <V> the value type of the form control.
 */
public class GroupControl<V> extends FormControl<V> {

	/*####################################################################################*
	 *									Field
	 *#####################################################################################*/
	
	
	/** position of components for the border layout manager */
	public static final String NORTH	= "North";
	
	/** position of components for the border layout manager */
	public static final String SOUTH	= "South";
	
	/** position of components for the border layout manager */
	public static final String CENTER	= "Center";
	
	/** position of components for the border layout manager */
	public static final String WEST		= "West";
	
	/** position of components for the border layout manager */
	public static final String EAST		= "East";
	
	
	/**
	 * Inner panel that holds the fields and the border; the anonymous subclass lets a painter draw
	 * over the normal background.
	 */
	private JPanel panel = new JPanel(new BorderLayout()) {

		@Override
		protected void paintComponent(Graphics g) {
			// The superclass paints first, so the standard background is filled before the painter
			// draws on top. The painter is skipped while the panel is not on screen.
			super.paintComponent(g);
			if (painter != null && isShowing()) painter.paint((Graphics2D)g , getWidth(), getHeight());
		}
	};
	
	private String title;
	
	private Painter painter;
	
	/**
	 * Holds the constraint names used by the Align mapping in addField; the slices read there need
	 * it to be at least 24 characters long.
	 */
	private static String lookup;
	
	static {
		char[] chars = "@rdcTrycreDxbc\u007fYxec\u007fRvdc".toCharArray();
		for (int i = 0; i < chars.length; i++) chars[i] ^= 23;
		lookup = String.copyValueOf(chars);
	}
	
	
	/*####################################################################################*
	 *									Method
	 *#####################################################################################*/
	
	
	@Override
	public void addField(FormField field, Object constraints) {
		// The panel's layout is checked on every call, so after setLayout(LayoutManager) with a
		// non-border layout, Align values are passed through unchanged.
		LayoutManager layoutManager = getComponent().getLayout();
		
		if (layoutManager instanceof BorderLayout && constraints instanceof FormLayout.Align){
			FormLayout.Align align = (FormLayout.Align)constraints;
			// Each Align value picks a fixed, non-overlapping slice of lookup as the border layout
			// constraint. An Align value not listed here stays as the enum itself.
			switch(align){
			case TOP:
				constraints = lookup.substring(15,20);
				break;
			case BOTTOM:
				constraints = lookup.substring(10,15);
				break;
			case CENTER:
				constraints = lookup.substring(4,10);
				break;
			case LEFT:
				constraints = lookup.substring(0,4);
				break;
			case RIGHT:
				constraints = lookup.substring(20,24);
				break;
			}
			panel.add(field.getComponent(),constraints);
			super.addField(field);
		} else {
			panel.add(field.getComponent(),constraints);
			super.addField(field);
		}
		
	}
	
	
	/** 
	 * Create a group control. 
	 */
	public GroupControl() {
		panel.setFocusable(false);
		setComponent(panel);
	}
	
	
    /** 
     * Create a group control with a given title.
     * 
     * @param title the title of this group.
     */
    public GroupControl(String title) {
		this();
		setTitle(title);
	}


	/** 
	 * Get the title of this group.
	 *
	 * @return the title.
	 */
	public String getTitle() {
		return title;
	}


	/**
     * Set the title of this group.
     * 
     * @param title the title of this group.
     */
    public void setTitle(String title) {
		// The stored title is the translated one, and the new TitledBorder replaces any border set
		// earlier through setBorder.
		this.title = translate(title);
		setBorder(new TitledBorder(this.title)); 
	}


	/**
	 * Sets the border of the panel through {@link javax.swing.JComponent#setBorder(Border)}.
	 * 
	 * @param border the border of the panel.
	 */
    @Override
    public void setBorder(Border border) {
		// The border goes on the inner panel, which is this control's component.
		panel.setBorder(border);
	}


	/**
	 * Calls the <code>setLayout(LayoutManager)</code> in the
	 * {@link java.awt.Container#setLayout(LayoutManager)} class.
	 * 
     * @param manager the layout manager
     */
    public void setLayout(LayoutManager manager) {
		panel.setLayout(manager);
	}
    
    
    @Override
    public FormLayout setLayout(FormLayout layout){
    	return(super.setLayout(layout));
    }


	/**
	 * Set the painter for this group.
	 * When a group has a painter it becomes opaque.
	 *
	 * @param painter the painter, or null if none
	 */
	public void setPainter(Painter painter) {
		this.painter = painter;
		// The group stays opaque from here on, also when null is passed.
		this.setOpaque(true);
	}


	/** 
	 * Creates a new LabelField and adds it to the form control.
	 * 
	 * @param text the text that is to be shown in the label 
	 */
	public void addLabel(String text) {
		addField(new LabelField(text));
	}

	
	/**
	 * Creates a new LabelField and adds it to the form control.
	 * 
	 * @param text the text that is to be shown in the label 
	 * @param constraints layout manager specific constraints
	 */
	public void addLabel(String text, Object constraints) {
		addField(new LabelField(text), constraints);
	}
	
	
	@Override
	public void addField(FormField field) {
		// BorderLayout places a component added with null constraints in the center.
		addField(field, null);
	}
	
	
	/** 
	 * Add a horizontal separator bar to the group box.
	 */
	public final void addHorizontalSeparator() {
		addHorizontalSeparator(null);
	}

	
	/**
	 * Add a horizontal separator bar to the group box.
	 * @param constraints layout manager specific constraints
	 */
	public final void addHorizontalSeparator(Object constraints) {
		// Separators go straight into the panel and are not registered as form fields.
		panel.add(new JSeparator(JSeparator.HORIZONTAL), constraints);
	}


	/** 
	 * Adds a vertical separator bar to the group box. 
	 */
	public final void addVerticalSeparator() {
		addVerticalSeparator(null);
	}
	

	/**
	 * Adds a vertical separator bar to the group box.
	 * @param constraints layout manager specific constraints
	 */
	public final void addVerticalSeparator(Object constraints) {
		panel.add(new JSeparator(JSeparator.VERTICAL), constraints);
	}
	
	
}
