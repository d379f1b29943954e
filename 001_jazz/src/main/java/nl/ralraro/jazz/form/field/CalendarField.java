/*
 * Shows a month as a six-by-seven grid of dates in a JTable and offers the chosen day as the
 * field's Date value. Around the grid sit a header with the month name, previous and next labels
 * acting as buttons, and an optional year label or spinner, plus a row of weekday names and a
 * column of week numbers. The inner CalendarModel owns the current date and recomputes the month
 * layout whenever it changes, then fires a table event. CalendarListener reacts by rewriting the
 * month text, the year spinner and the week numbers, and CalendarRenderer colours each cell and
 * moves the table selection onto the current date. Navigation by the labels or Page Up/Down goes
 * through showPreviousMonth and showNextMonth, and Enter picks the selected cell through onClick.
 */
package nl.ralraro.jazz.form.field;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.form.FormField;
import nl.ralraro.jazz.form.field.selectable.SelectCondition;

public class CalendarField extends FormField<Date> {

    /**
     * Handed to setComponent in the constructor, while getComponent returns the surrounding
     * mainPanel instead.
     */
    private JTable calendarTable;
    private JPanel mainPanel;
    private JLabel month = new JLabel("",SwingConstants.CENTER);
    private JLabel year;
    /**
     * Sized eight, but only indexes 0 to 6 are filled, in the locale's week order starting at its
     * first day.
     */
    private JLabel[] weekdayLabels;
    /**
     * One week number per grid row, six in all.
     */
    private JLabel[] weekNumberLabels;
    private JSpinner yearSpinner;
    private JPanel yearPanel;
    private JLabel previousButton;
    private JLabel nextButton;
    private String[] shortWeekdays;
    private String[] monthNames;
    /**
     * Cleared after every model change and set by the renderer the first time it paints the
     * current date, so the table selection is moved onto that cell once per change.
     */
    private boolean selectionPainted;
    /**
     * When true, showPreviousMonth runs regardless of the previous button's state and never
     * disables it; configure sets it true.
     */
    private boolean previousEnabledOverride;
    private boolean nextEnabledOverride;
    /**
     * Page Up and Page Down only navigate while this is true.
     */
    private boolean previousNextVisible;
    /**
     * When true the year is appended to the month text; otherwise each table event pushes the year
     * into the spinner instead.
     */
    private boolean yearShown;
    private boolean yearSpinnerVisible;
    /**
     * Dispatched by onChange; stays null until setOnChangeEvent is called.
     */
    private Event changeEvent;
    private CalendarModel model;
    private CalendarListener listener;
    private SelectCondition<Date> selectCondition;
    /**
     * Midnight of the day the latest CalendarField was constructed; being static, each new
     * instance overwrites it for all of them. It is the fallback for a null value and the bound
     * for button navigation.
     */
    private static Date today;

    public CalendarField() {
        this.month.setForeground(Config.getCalendarMonthColor());
        this.year = new JLabel("", SwingConstants.CENTER);
        this.year.setForeground(Config.getCalendarMonthColor());
        this.year.setVisible(false);
        DateFormatSymbols symbols = new DateFormatSymbols();
        this.shortWeekdays = symbols.getShortWeekdays();
        this.monthNames = symbols.getMonths();
        this.calendarTable = this.createTable();
        this.setComponent(this.calendarTable);
        // today must be set before the model is built, since the CalendarModel constructor copies
        // it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        CalendarField.today = calendar.getTime();
        this.model = new CalendarModel();
        this.calendarTable.setModel(this.model);
        // Seven fixed 30-pixel columns, matching the 30-pixel week-number labels beside the grid.
        for (int i = 0; i < 7; ++i) {
            this.calendarTable.getColumnModel().getColumn(i).setResizable(false);
            this.calendarTable.getColumnModel().getColumn(i).setPreferredWidth(30);
        }
        // The listener must exist before createMainPanel, which registers it on the year spinner.
        this.listener = new CalendarListener();
        this.model.addTableModelListener(this.listener);
        this.calendarTable.setDefaultRenderer(Object.class, new CalendarRenderer());
        // A null grid colour from Config turns grid lines off altogether.
        if (CalendarField.Config.getCalendarGridColor() != null) {
            this.calendarTable.setGridColor(CalendarField.Config.getCalendarGridColor());
        }
        else {
            this.calendarTable.setShowGrid(false);
        }
        this.calendarTable.setOpaque(false);
        // createMainPanel needs the table for its row height, the model for the spinner's starting
        // year and the listener. configure comes last because its setValue fires the first table
        // event, which writes into labels built here.
        this.mainPanel = this.createMainPanel();
        this.configure();
    }

    /**
     * Moves the view one month back. Without the override, a disabled previous button blocks the
     * move. Otherwise the target is the 1st of the previous month, and if that lies before today
     * the button is disabled as the move is made, blocking further steps back until it is enabled
     * again. In every other case the next button is re-enabled before the model moves.
     */
    public void showPreviousMonth() {
        if (!this.previousEnabledOverride && !this.previousButton.isEnabled()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.model.getDate());
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (!this.previousEnabledOverride && this.previousButton.isEnabled() && calendar.getTime().before(CalendarField.today)) {
            this.previousButton.setEnabled(false);
            this.model.prevMonth();
        }
        else {
            this.nextButton.setEnabled(true);
            this.model.prevMonth();
        }
    }

    /**
     * Mirror of showPreviousMonth. Without the override, the next button is disabled when a date
     * computed as day 31 of the following month lies after today; otherwise the previous button is
     * re-enabled before the model moves.
     */
    public void showNextMonth() {
        if (!this.nextEnabledOverride && !this.nextButton.isEnabled()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.model.getDate());
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        if (!this.nextEnabledOverride && this.nextButton.isEnabled() && calendar.getTime().after(CalendarField.today)) {
            this.nextButton.setEnabled(false);
            this.model.nextMonth();
        }
        else {
            this.previousButton.setEnabled(true);
            this.model.nextMonth();
        }
    }

    /**
     * Builds one row of eight cells: an empty one above the week-number column, then the seven
     * short weekday names rotated to start at the locale's first day. DateFormatSymbols puts
     * Sunday to Saturday at indexes 1 to 7, so once j + i passes 7 the offset drops by 7 to wrap.
     * With Monday (2) first, j = 0..5 read indexes 2..7 and j = 6 reads index 1, Sunday.
     */
    private JPanel createWeekdayHeader() {
        JPanel weekdayHeaderPanel = new JPanel();
        weekdayHeaderPanel.setLayout(new GridLayout(1, 8));
        weekdayHeaderPanel.setBorder(new EmptyBorder(0, 0, 3, 0));
        weekdayHeaderPanel.add(new JLabel(""));
        int i = Calendar.getInstance().getFirstDayOfWeek();
        this.weekdayLabels = new JLabel[8];
        for (int j = 0; j < 7; ++j) {
            if (j + i > 7) {
                i -= 7;
            }
            final JLabel weekdayLabel = new JLabel(this.shortWeekdays[j + i], SwingConstants.CENTER);
            weekdayLabel.setForeground(CalendarField.Config.getCalendarDayColor());
            this.weekdayLabels[j] = weekdayLabel;
            weekdayHeaderPanel.add(this.weekdayLabels[j]);
        }
        return weekdayHeaderPanel;
    }

    /**
     * A date is selectable when its month equals the displayed month and, if a select condition is
     * set, the condition accepts it. The renderer uses this for colours; onClick and getValue use
     * it to accept or reject a date.
     */
    private boolean isSelectable(final Date date) {
        if (this.selectCondition != null) {
            return this.isWithinMonth(date) && this.selectCondition.isSelectable(date);
        }
        return this.isWithinMonth(date);
    }

    /**
     * Only the month field is compared; the two comparisons together amount to equality with the
     * model's month.
     */
    private boolean isWithinMonth(final Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH) >= this.model.getMonth() && calendar.get(Calendar.MONTH) <= this.model.getMonth();
    }

    /**
     * Also enables or disables every label, the spinner and both navigation labels. Disabling the
     * navigation labels blocks showPreviousMonth and showNextMonth while their overrides are
     * false. The loop covers the six week-number labels and the first six weekday labels, and
     * index 6 is set after it.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        this.month.setEnabled(enabled);
        this.year.setEnabled(enabled);
        this.previousButton.setEnabled(enabled);
        this.nextButton.setEnabled(enabled);
        for (int i = 0; i < 6; ++i) {
            this.weekNumberLabels[i].setEnabled(enabled);
            this.weekdayLabels[i].setEnabled(enabled);
        }
        this.weekdayLabels[6].setEnabled(enabled);
        this.yearSpinner.setEnabled(enabled);
    }

    /**
     * True from a model change until the renderer has painted the current date's cell.
     */
    protected boolean isDateSelected() {
        return !this.selectionPainted;
    }

    /**
     * The assignment inside the condition stores the flag and tests it. With true, the spinner
     * shows, the label hides and yearShown goes false, so table events feed the spinner. With
     * false, the label becomes the visible child of a hidden year panel, and the year is appended
     * to the month text instead.
     */
    public void showYearSpinner(final boolean value) {
        if (this.yearSpinnerVisible = value) {
            this.yearSpinner.setVisible(true);
            this.year.setVisible(false);
            this.yearShown = false;
            this.yearPanel.setVisible(value);
        }
        else {
            this.year.setVisible(true);
            this.yearSpinner.setVisible(false);
            this.yearShown = true;
            this.yearPanel.setVisible(value);
        }
    }

    /**
     * Each of the six labels takes the table's row height so it lines up with a grid row; the
     * table must exist before this runs.
     */
    private JPanel createWeekNumberPanel() {
        JPanel weekNumberPanel = new JPanel();
        weekNumberPanel.setLayout(new GridLayout(6, 1));
        Dimension dimension = new Dimension(30, this.calendarTable.getRowHeight());
        this.weekNumberLabels = new JLabel[6];
        for (int i = 0; i < 6; ++i) {
            final JLabel weekNumberLabel = new JLabel("", SwingConstants.CENTER);
            weekNumberLabel.setPreferredSize(dimension);
            weekNumberLabel.setForeground(CalendarField.Config.getCalendarWeekColor());
            this.weekNumberLabels[i] = weekNumberLabel;
            weekNumberPanel.add(this.weekNumberLabels[i]);
        }
        return weekNumberPanel;
    }

    /**
     * The model's date always lies in the model's own month, so null comes back only when a select
     * condition rejects it.
     */
    @Override
    public Date getValue() {
        final Date date = this.model.getDate();
        if (!this.isSelectable(date)) {
            return null;
        }
        return date;
    }

    /**
     * A null value falls back to today. model.setDate strips the time of day and fires a table
     * event, so the month text, week numbers and painted selection update before super.setValue
     * runs.
     */
    @Override
    public void setValue(Date value) {
        if (value == null) {
            value = CalendarField.today;
        }
        this.model.setDate(value);
        super.setValue(value);
    }

    /**
     * Reached from Enter in the table. It takes the date of the selected cell and ignores it when
     * it lies outside the displayed month, such as a leading day of the previous month, or when
     * the select condition rejects it.
     */
    @Override
    protected void onClick() {
        final Date date = this.model.getSelectedDate();
        if (!this.isSelectable(date)) {
            return;
        }
        this.setValue(date);
    }

    public CalendarField(final String bindID) {
        this();
        this.setBindID(bindID);
    }

    @Override
    public JComponent getComponent() {
        return this.mainPanel;
    }

    @Override
    public void focus() {
        // Queued with invokeLater so the request runs after events already pending on the event
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                CalendarField.this.calendarTable.requestFocus();
            }
        });
    }

    public boolean isSelectionEnabled() {
        return this.calendarTable.getCellSelectionEnabled();
    }

    public void setSelectionEnabled(final boolean value) {
        this.calendarTable.setCellSelectionEnabled(value);
    }

    /**
     * Sets the override and the button state together. True lets navigation run unchecked; false
     * disables the button, so showPreviousMonth returns at once until the button is enabled again,
     * for example by a move the other way.
     */
    public void setPreviousButtonEnabled(final boolean value) {
        this.previousEnabledOverride = value;
        this.previousButton.setEnabled(value);
    }

    public void setNextButtonEnabled(final boolean value) {
        this.nextEnabledOverride = value;
        this.nextButton.setEnabled(value);
    }

    /**
     * Besides visibility, this flag decides whether Page Up and Page Down navigate.
     */
    public void showPreviousNextButtons(final boolean value) {
        this.previousNextVisible = value;
        this.previousButton.setVisible(value);
        this.nextButton.setVisible(value);
    }

    /**
     * Only stores the flag; it takes effect at the next table event, such as the next setValue or
     * month change.
     */
    public void showYear(final boolean value) {
        this.yearShown = value;
    }

    public void setOnChangeEvent(final Event event) {
        this.changeEvent = event;
    }

    public void setPreviousIcon(final Icon icon) {
        this.previousButton.setIcon(icon);
    }

    public void setNextIcon(final Icon icon) {
        this.nextButton.setIcon(icon);
    }

    /**
     * No repaint is triggered here; the condition applies from the next paint and to later
     * getValue and onClick calls.
     */
    public void setSelectCondition(final SelectCondition<Date> selectCondition) {
        this.selectCondition = selectCondition;
    }

    @Override
    protected void onChange() {
        this.dispatchEvent(this.changeEvent);
    }

    /**
     * Stacks the header, a separator, the weekday row and the body of week numbers beside the
     * grid, top to bottom.
     */
    private JPanel createMainPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(UIManager.getBorder("PopupMenu.border"));
        mainPanel.add(this.createHeader());
        mainPanel.add(new JSeparator());
        mainPanel.add(this.createWeekdayHeader());
        mainPanel.add(this.createBody());
        return mainPanel;
    }

    private JPanel createHeader() {
        JPanel headerPanel = new JPanel(new BorderLayout(0, 0));
        headerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        headerPanel.add(this.createMonthBar(), BorderLayout.CENTER);
        headerPanel.add(this.createYearPanel(), BorderLayout.EAST);
        return headerPanel;
    }

    private JPanel createMonthBar() {
        JPanel monthPanel = new JPanel();
        monthPanel.setLayout(new BoxLayout(monthPanel, BoxLayout.X_AXIS));
        monthPanel.add(this.createPreviousButton());
        monthPanel.add(Box.createHorizontalGlue());
        monthPanel.add(this.month);
        monthPanel.add(Box.createHorizontalGlue());
        monthPanel.add(this.createNextButton());
        return monthPanel;
    }

    /**
     * Hidden until showYearSpinner(true); holds the spinner and the year label after a 10-pixel
     * gap.
     */
    private JPanel createYearPanel() {
        this.yearPanel = new JPanel();
        this.yearPanel.setVisible(false);
        this.yearPanel.setLayout(new BoxLayout(this.yearPanel, BoxLayout.X_AXIS));
        this.yearPanel.add(Box.createHorizontalStrut(10));
        this.yearPanel.add(this.createYearSpinner());
        this.yearPanel.add(this.year);
        return this.yearPanel;
    }

    /**
     * Starts at the model's year, bounded 1900 to 2900 in steps of 1 and shown with four digits.
     * The listener turns each change into model.setYear.
     */
    private JSpinner createYearSpinner() {
        this.yearSpinner = new JSpinner(new SpinnerNumberModel(this.model.getYear(), 1900, 2900, 1));
        this.yearSpinner.setEditor(new JSpinner.NumberEditor(this.yearSpinner, "0000"));
        this.yearSpinner.setVisible(this.yearSpinnerVisible);
        this.yearSpinner.addChangeListener(this.listener);
        return this.yearSpinner;
    }

    /**
     * A plain JLabel serves as the button. Clicks reach showPreviousMonth even while it is
     * disabled, and that method does the gating. Hidden until showPreviousNextButtons(true).
     */
    private JLabel createPreviousButton() {
        this.previousButton = new JLabel();
        this.previousButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent mouseEvent) {
                CalendarField.this.showPreviousMonth();
            }
        });
        this.previousButton.setIcon(CalendarField.Config.getCalendarPreviousMonthIcon());
        this.previousButton.setVisible(false);
        return this.previousButton;
    }

    /**
     * Same arrangement as the previous label, wired to showNextMonth.
     */
    private JLabel createNextButton() {
        this.nextButton = new JLabel();
        this.nextButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent mouseEvent) {
                CalendarField.this.showNextMonth();
            }
        });
        this.nextButton.setIcon(CalendarField.Config.getCalendarNextMonthIcon());
        this.nextButton.setVisible(false);
        return this.nextButton;
    }

    private JPanel createBody() {
        JPanel bodyPanel = new JPanel();
        bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.X_AXIS));
        bodyPanel.add(this.createWeekNumberPanel());
        bodyPanel.add(this.calendarTable);
        return bodyPanel;
    }

    /**
     * Key handling is narrowed to Escape, Page Up, Page Down, Enter and the arrows; any other key
     * binding is reported as unhandled and skipped. The first four act only when pressed while the
     * table has focus, and only Escape reports the key as consumed. The arrows reach JTable's own
     * bindings only while cell selection is enabled, so that is when they move the selected cell.
     */
    private JTable createTable() {
        return new JTable() {
            @Override
            protected boolean processKeyBinding(final KeyStroke ks, final KeyEvent e, final int condition, final boolean pressed) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE: {
                        if (pressed && condition == JComponent.WHEN_FOCUSED) {
                            CalendarField.this.onEscape();
                            return true;
                        }
                        break;
                    }
                    case KeyEvent.VK_PAGE_UP: {
                        if (CalendarField.this.previousNextVisible && pressed && condition == JComponent.WHEN_FOCUSED) {
                            CalendarField.this.showPreviousMonth();
                            break;
                        }
                        break;
                    }
                    case KeyEvent.VK_PAGE_DOWN: {
                        if (CalendarField.this.previousNextVisible && pressed && condition == JComponent.WHEN_FOCUSED) {
                            CalendarField.this.showNextMonth();
                            break;
                        }
                        break;
                    }
                    case KeyEvent.VK_ENTER: {
                        if (pressed && condition == JComponent.WHEN_FOCUSED) {
                            CalendarField.this.onClick();
                            break;
                        }
                        break;
                    }
                    case KeyEvent.VK_LEFT:
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_RIGHT:
                    case KeyEvent.VK_DOWN: {
                        if (this.getCellSelectionEnabled() && pressed) {
                            return super.processKeyBinding(ks, e, condition, pressed);
                        }
                        break;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Hook for subclasses, called when Escape is pressed while the table has focus; does nothing
     * here.
     */
    protected void onEscape() {
    }

    private void configure() {
        final InputMap inputMap = this.calendarTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false), "");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, false), "");
        // Shows today, with the year appended to the month text, unrestricted navigation, hidden
        // navigation labels and cell selection off.
        this.setValue(CalendarField.today);
        this.yearShown = true;
        this.previousEnabledOverride = true;
        this.nextEnabledOverride = true;
        this.showPreviousNextButtons(false);
        this.setSelectionEnabled(false);
    }

    /**
     * Keeps the labels around the grid in step with the model and feeds spinner changes back into
     * it.
     */
    private class CalendarListener implements TableModelListener, ChangeListener
    {
        /**
         * Runs after every model refresh. Pushing the year into the spinner fires stateChanged,
         * whose setYear refreshes the model once more. On that second pass the spinner already
         * holds the year, and SpinnerNumberModel fires no event for an equal value, so the loop
         * ends.
         */
        @Override
        public void tableChanged(final TableModelEvent e) {
            final StringBuffer buffer = new StringBuffer(CalendarField.this.monthNames[CalendarField.this.model.getMonth()].toUpperCase());
            if (CalendarField.this.yearShown) {
                buffer.append(' ');
                buffer.append(CalendarField.this.model.getYear());
            }
            else {
                CalendarField.this.yearSpinner.setValue(CalendarField.this.model.getYear());
            }
            CalendarField.this.month.setText(buffer.toString());
            // Counts up from the week holding the 1st and wraps to 1 past the week year's length:
            // with a first week of 52 and 52 weeks, the six rows read 52, 1, 2, 3, 4, 5.
            int weeknumber = CalendarField.this.model.getFirstWeek();
            for (int i = 0; i < 6; ++i) {
                if (weeknumber > CalendarField.this.model.getLastWeek()) {
                    weeknumber = 1;
                }
                CalendarField.this.weekNumberLabels[i].setText(String.valueOf(weeknumber));
                ++weeknumber;
            }
            // Clearing the flag makes the renderer move the table selection onto the current date
            // on its next paint.
            CalendarField.this.selectionPainted = false;
        }


        @Override
        public void stateChanged(final ChangeEvent e) {
            CalendarField.this.model.setYear(((Number) CalendarField.this.yearSpinner.getValue()).intValue());
        }

    }

    /**
     * Holds the current date and derives from it the month layout the grid shows; every mutator
     * ends in refresh, which fires a table-data event.
     */
    private class CalendarModel extends AbstractTableModel
    {
        private Calendar calendar;
        /**
         * Scratch Calendar reused by getValueAt; each call still returns a fresh Date from
         * getTime.
         */
        private Calendar cellDate;
        /**
         * After refresh, the 1st of the displayed month; base for cell dates and week numbers.
         */
        private Calendar firstDate;
        /**
         * DAY_OF_WEEK of the 1st, from 1 for Sunday to 7 for Saturday.
         */
        private int firstDayOfWeek;
        private int lastDayOfMonth;
        private int lastDayOfPrevMonth;
        /**
         * The locale's first day of the week, captured once at construction.
         */
        private int calendarFirstDayOfWeek;

        /**
         * Years below 1900 are read as two-digit years: 0 to 39 get 2000 added and 40 to 1899 get
         * 1900 added; others pass through unchanged.
         */
        public int getYear() {
            int year = this.calendar.get(Calendar.YEAR);
            if (year < 1900) {
                if (year < 40) {
                    year += 2000;
                }
                else {
                    year += 1900;
                }
            }
            return year;
        }

        public CalendarModel() {
            this.calendar = Calendar.getInstance();
            this.cellDate = Calendar.getInstance();
            this.cellDate.setTime(CalendarField.today);
            this.firstDate = Calendar.getInstance();
            this.calendarFirstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        }

        public Date getDate() {
            return this.calendar.getTime();
        }

        /**
         * Zeroing the time keeps the model's date equal to the midnight cell dates the renderer
         * compares it with.
         */
        public void setDate(final Date date) {
            this.calendar.setTime(date);
            this.calendar.set(Calendar.HOUR_OF_DAY, 0);
            this.calendar.set(Calendar.MINUTE, 0);
            this.calendar.set(Calendar.SECOND, 0);
            this.calendar.set(Calendar.MILLISECOND, 0);
            this.refresh();
        }

        /**
         * Day 1 is set before the month step so the lenient Calendar cannot spill over, as day 31
         * stepped into a 30-day month would. The model's date ends up on the 1st of the new month.
         */
        public void prevMonth() {
            this.calendar.set(Calendar.DAY_OF_MONTH, 1);
            this.calendar.add(Calendar.MONTH, -1);
            this.refresh();
        }

        public void nextMonth() {
            this.calendar.set(Calendar.DAY_OF_MONTH, 1);
            this.calendar.add(Calendar.MONTH, 1);
            this.refresh();
        }

        @Override
        public int getRowCount() {
            return 6;
        }

        @Override
        public int getColumnCount() {
            return 7;
        }

        /**
         * The base index counts from the locale's first weekday, so subtracting the 1st's weekday
         * puts day 1 under the 1st. When the 1st falls earlier in the week than the locale's first
         * day, 7 is taken off so the 1st stays in row 0. With Monday (2) first and the 1st on a
         * Wednesday (4), row 0 column 0 gives 0 + 0 + 2 + 1 - 4 = -1 and column 2 gives 1.
         */
        @Override
        public Object getValueAt(final int rowIndex, final int columnIndex) {
            int monthOffset = 0;
            int day = rowIndex * 7 + columnIndex + this.calendarFirstDayOfWeek + 1;
            if (this.firstDayOfWeek < this.calendarFirstDayOfWeek) {
                day -= 7;
            }
            day -= this.firstDayOfWeek;
            if (day <= this.firstDayOfWeek) {
                if (day > this.lastDayOfPrevMonth) {
                    monthOffset = -1;
                    day -= this.lastDayOfPrevMonth;
                }
                else if (day > this.lastDayOfMonth) {
                    monthOffset = 1;
                    day -= this.lastDayOfMonth;
                }
            }
            // The lenient Calendar resolves zero and negative day numbers in leading cells, and
            // numbers past the month length in the last rows, into the neighbouring months.
            this.cellDate.setTime(this.firstDate.getTime());
            this.cellDate.set(Calendar.HOUR_OF_DAY, 0);
            this.cellDate.set(Calendar.MINUTE, 0);
            this.cellDate.set(Calendar.SECOND, 0);
            this.cellDate.set(Calendar.MILLISECOND, 0);
            this.cellDate.add(Calendar.MONTH, monthOffset);
            this.cellDate.set(Calendar.DAY_OF_MONTH, day);
            return this.cellDate.getTime();
        }

        public int getMonth() {
            return this.calendar.get(Calendar.MONTH);
        }

        public void setYear(final int year) {
            this.calendar.set(Calendar.YEAR, year);
            this.refresh();
        }

        public int getFirstWeek() {
            return this.firstDate.get(Calendar.WEEK_OF_YEAR);
        }

        /**
         * Number of weeks in the week year of the 1st, used to wrap the week numbers.
         */
        public int getLastWeek() {
            return this.firstDate.getWeeksInWeekYear();
        }

        /**
         * Reads the date through the table at the selected row and column.
         */
        public Date getSelectedDate() {
            final int row = CalendarField.this.calendarTable.getSelectedRow();
            final int col = CalendarField.this.calendarTable.getSelectedColumn();
            return (Date) CalendarField.this.calendarTable.getValueAt(row, col);
        }

        /**
         * Steps firstDate to the 1st of the previous month to read its length, then back to the
         * 1st of the displayed month for its weekday and length. The closing event repaints the
         * grid and triggers CalendarListener.
         */
        private void refresh() {
            this.firstDate.setTime(this.calendar.getTime());
            this.firstDate.set(Calendar.DAY_OF_MONTH, 1);
            this.firstDate.add(Calendar.MONTH, -1);
            this.lastDayOfPrevMonth = this.firstDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            this.firstDate.add(Calendar.MONTH, 1);
            this.firstDayOfWeek = this.firstDate.get(Calendar.DAY_OF_WEEK);
            this.lastDayOfMonth = this.firstDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            this.fireTableDataChanged();
        }
    }

    /**
     * One JLabel is reused for every cell and shows the day of the month.
     */
    private class CalendarRenderer extends JLabel implements
            TableCellRenderer {
        private SimpleDateFormat format;
        private Calendar cellDate;
        private Border cellBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            this.setText(this.format.format(value));
            this.cellDate.setTime((Date) value);
            this.setEnabled(CalendarField.this.isEnabled());
            if (hasFocus) {
                this.setBorder(this.cellBorder);
            }
            else {
                this.setBorder(null);
            }
            // Saturday and Sunday use Date3 when selectable, other weekdays Date2, and any
            // unselectable date, such as a day of a neighbouring month, uses Date1.
            switch (this.cellDate.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                case Calendar.SATURDAY: {
                    if (CalendarField.this.isSelectable(this.cellDate.getTime())) {
                        this.setForeground(CalendarField.Config.getCalendarDate3Color());
                        break;
                    }
                    this.setForeground(CalendarField.Config.getCalendarDate1Color());
                    break;
                }
                default: {
                    if (!CalendarField.this.isSelectable(this.cellDate.getTime())) {
                        this.setForeground(CalendarField.Config.getCalendarDate1Color());
                        break;
                    }
                    this.setForeground(CalendarField.Config.getCalendarDate2Color());
                    break;
                }
            }
            // The model's date gets the selection colours while the field is enabled. The first
            // time it is painted after a model change, it also takes the focus border and becomes
            // the table's selected cell, so Enter and the arrows start from it.
            if (this.isEnabled() && this.cellDate.getTime().equals(CalendarField.this.model.getDate())) {
                this.setBackground(CalendarField.Config.getSelectionBackground());
                this.setForeground(CalendarField.Config.getSelectionForeground());
                this.setOpaque(true);
                if (!CalendarField.this.selectionPainted) {
                    CalendarField.this.selectionPainted = true;
                    this.setBorder(this.cellBorder);
                    table.setRowSelectionInterval(row, row);
                    table.setColumnSelectionInterval(column, column);
                }
            }
            else {
                // Other cells go transparent again, since the shared label may still carry the
                // selection background from an earlier cell.
                this.setBackground(null);
                this.setOpaque(false);
            }
            return this;
        }

        public CalendarRenderer() {
            // Pattern d gives the day of the month without padding.
            this.format = new SimpleDateFormat("d");
            this.cellDate = Calendar.getInstance();
            this.setPreferredSize(new Dimension(10, 10));
            this.setHorizontalAlignment(SwingConstants.CENTER);
        }
    }

}
