package nl.ralraro.jazz.form.field.selectable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.SortOrder;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.action.ActionGroup;
import nl.ralraro.jazz.form.FormControl;
import nl.ralraro.jazz.form.binding.MultiValueBinding;
import nl.ralraro.jazz.form.event.FormFieldEvent;
import nl.ralraro.jazz.form.field.scrollable.ScrollableField;
import nl.ralraro.jazz.form.field.tree.TreeFieldNode;
import nl.ralraro.jazz.form.selection.Selection;
import nl.ralraro.jazz.util.JavaBean;

/**
 * Base implementation for all selectables.
 * <p>
 * Let's take a look into some of the features managed by this class.
 * </p>
 * <p>
 * <b>On selection</b>
 * </p>
 * <p>
 * It is possible to configure actions and an event that are triggered when the
 * selection changes. You can configure an action and a group for this purpose.
 * It is also possible to configure a condition that enables/disables the action
 * and group.
 * </p>
 * <p>
 * <b>Sorting</b>
 * </p>
 * Support for sorting is built into this class. It is of course up to the field
 * itself to perform the actual sorting, but this class keeps the sort id, the
 * sort order and the comparator created by {@link #createSortComparator()}.
 * <p>
 * Please note that the return value of {@link #getSortID()} is meant to refer
 * to the JavaBean property that is used for sorting.
 * </p>
 * <p>
 * <b>KeyTypeListener</b>
 * </p>
 * When a sort order is active it is also possible to use {@link KeyTypeSearchListener},
 * which selects values by typed letters and digits.
 * <p>
 * <b>Filters</b>
 * </p>
 * This class manages <em>filters</em>. Filters are added with
 * {@link #addFilter(Filter)}. It is also possible to
 * {@link Filter#setEnabled(boolean)} selected filters in a specific point of
 * time.
 * <p>
 * The class itself contains a filter implementation that does the following:
 * <em>all</em> enabled filters should <code>accept(V)</code> the piece of data
 * in order to make it visible.
 * </p>
 * <p>
 * Please note that managing the actual filtering is up to subclasses that know
 * how to navigate through the data.
 * </p>
 * <p>
 * <b>Select id</b>
 * </p>
 * Selectable fields keep track of a so-called <em>select</em> id, which may be
 * prefixed with the bind id of the parent form.
 *
 */
public abstract class SelectableField<V> extends ScrollableField<V> {

    /**
     * A listener that is notified when a filter changes.
     * <p>
     * When the changed filter is enabled, this listener forwards the
     * notification to {@link SelectableField#onFilterChanged()}, in which case
     * it's up to subclasses to use this notification.
     * </p>
     *
     */
    private class FilterChangeListener implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            Filter filter = (Filter) o;
            if (filter.isEnabled()) {
                onFilterChanged();
            }
        }
    }

    /** Encoded characters used when building and parsing ids */
    private static final String STRINGS;

    static {
        char[] chars = "\u000e\u000f".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 0x21;
        }
        STRINGS = String.copyValueOf(chars);
    }

    /** The list of filters that may/are active */
    private Vector<Filter<V>> filters = new Vector<Filter<V>>();

    /**
     * The listener that observes the filters and starts filtering on any filter
     * notification
     */
    private FilterChangeListener filterListener = new FilterChangeListener();

    /**
     * The {@link Comparator} instance that actually does the sorting of the
     * <code>List&lt;V&gt;</code> elements
     */
    private Comparator<V> sortComparator = createSortComparator();

    /** <code>true</code> if sorting of data is enabled */
    private boolean sortingEnabled;

    /** The current order if any sorting is active */
    private SortOrder sortOrder = SortOrder.UNSORTED;

    /** The current sort id used to sort each element */
    private String sortID;

    /** The select id as configured */
    private String selectID;
    /** The relation id as configured */
    private String relationID;

    /** The default selected background color */
    private Color selectionBackground;

    /** The default selected foreground color */
    private Color selectionForeground;

    private Event onChangeEvent;

    private Event onSelectEvent;

    private Action onSelectAction;

    private ActionGroup onSelectGroup;

    private SelectCondition<V> onSelectCondition;

    /**
     * Creates a new SelectableField
     *
     * @param bindID the property id to bind
     * @param selectID the select id/expression (optional)
     */
    public SelectableField(String bindID, String selectID) {
        this();
        setBindID(bindID);
        setSelectID(selectID);
        setDataBinding(new MultiValueBinding<V>(this));
        setReadonly(true);

        if (!Config.isDefaultLookAndFeelDecorated()) {
            selectionBackground = Config.getSelectionBackground();
            selectionForeground = Config.getSelectionForeground();
        }
    }

    /**
     * Private ctor
     */
    private SelectableField() {
        setSortingEnabled(Config.isSortingEnabled());
    }

    /**
     * Creates the comparator used for sorting.
     *
     * @return default comparator
     */
    protected abstract Comparator<V> createSortComparator();

    /**
     * Assigns the select id/expression
     *
     * @param selectId the id
     */
    protected final void setSelectID(String selectId) {
        this.selectID = selectId;
    }

    public final String getSelectID() {
        if (selectID == null) {
            return null;
        }

        if (!"".equals(selectID)) {

            FormControl form = getParent();
            if (form == null) {
                return selectID;
            }

            if (selectID.startsWith(STRINGS.substring(0, 1))) {
                return selectID.substring(1);
            }

            String bindId = form.getBindID();
            if (bindId != null && !bindId.equals("")
                    && !selectID.equals(bindId)) {

                return bindId + STRINGS.substring(1, 2) + selectID;
            }
            return selectID;
        }
        return null;
    }

    /**
     * Gets the bind id without any prefix up to and including the first marker
     * character.
     */
    @Override
    public final String getBindID() {
        String bindID = super.getBindID();
        if (bindID == null) {
            return bindID;
        }

        int index = bindID.indexOf(STRINGS.substring(0, 1));
        if (index == -1) {
            return bindID;
        }
        return bindID.substring(index + 1);
    }

    public final String getRelationID() {
        return relationID;
    }

    public final void setRelationID(String relationID) {
        this.relationID = relationID;
    }

    /**
     * Gets the index of the specified value or <code>-1</code> if the specified
     * value was not found
     *
     * @param value value
     * @return index of value
     */
    public abstract int getIndex(V value);

    protected abstract V getValue(int index);

    /**
     * Gets the total number of <code>values</code>
     *
     * @return number of values
     */
    public abstract int getValueCount();

    /**
     * Gets a <strong>read-only</strong> list of V:s.
     *
     * @return unmodifiable list
     */
    public abstract List<V> getListOfValues();

    public abstract void setListOfValues(List<V> valueList);

    public abstract int getSelectedIndex();

    public abstract void setSelectedIndex(int index);

    /**
     * Gets the selected value, or <code>null</code> if nothing is selected.
     */
    @Override
    public V getValue() {
        int index = getSelectedIndex();
        if (index == -1) {
            return null;
        }
        return getValue(index);
    }

    /**
     * Gets the number of selected values.
     *
     * @return <code>1</code> if a value is selected, otherwise <code>0</code>
     */
    public int getSelectionCount() {
        return getSelectedIndex() >= 0 ? 1 : 0;
    }

    public Color getSelectionBackground() {
        return this.selectionBackground;
    }

    public void setSelectionBackground(Color color) {
        this.selectionBackground = color;
    }

    public Color getSelectionForeground() {
        return this.selectionForeground;
    }

    public void setSelectionForeground(Color color) {
        this.selectionForeground = color;
    }

    /**
     * Assigns an Event that is triggered when the data in the selectable has
     * changed.
     *
     * @param onChange event
     */
    public void setOnChangeEvent(Event onChange) {
        this.onChangeEvent = onChange;
    }

    /**
     * Assigns an Event that is triggered when the selection in the field has
     * changed.
     *
     * @param event event
     */
    public void setOnSelectEvent(Event event) {
        this.onSelectEvent = event;
    }

    /**
     * Assigns an Action that is enabled/disabled when a selection in the field
     * and/or condition is met.
     *
     * @param action action
     */
    public void setOnSelectAction(Action action) {
        this.onSelectAction = action;
        this.onSelectAction.setEnabled(false);
    }

    /**
     * Assigns an ActionGroup that is enabled/disabled when a selection in the
     * field and/or condition is met.
     *
     * @param group group
     */
    public void setOnSelectGroup(ActionGroup group) {
        this.onSelectGroup = group;
        this.onSelectGroup.setEnabled(false);
    }

    /**
     * Assigns a condition that checks whether the current selection qualifies
     * for selection.
     *
     * @param condition condition
     */
    public void setOnSelectCondition(SelectCondition<V> condition) {
        this.onSelectCondition = condition;
    }

    @Override
    protected void onChange() {
        if (this.getSelectionCount() == 0) {
            if (onSelectAction != null) {
                this.onSelectAction.setEnabled(false);
            }
            if (onSelectGroup != null) {
                this.onSelectGroup.setEnabled(false);
            }
        }

        dispatchEvent(onChangeEvent);
    }

    protected void onSelect() {
        updateSelectionActions();
        // A locked field is being loaded from the model, which needs no write back
        if (!isLocked()) {
            fireSelectionChanged();
        }
        dispatchEvent(onSelectEvent);
    }

    @Override
    protected void onFocusGained() {
        super.onFocusGained();
        updateSelectionActions();
    }

    /**
     * Gets the index of the data element at the specified location; or
     * <code>-1</code> if no element was found.
     *
     * @param point location
     * @return selection index
     */
    public abstract int locationToIndex(Point point);

    @Override
    protected void onPopup(Point p) {
        int index = locationToIndex(p);

        if (index != getSelectedIndex() && this instanceof Selection) {

            int[] indices = ((Selection) this).getSelectionIndices();
            if (indices == null) {
                return;
            }

            if (indices.length == 1) {
                setSelectedIndex(index);
            }
            else {
                boolean found = false;
                for (int i : indices) {
                    if (i == index) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    setSelectedIndex(index);
                }
                else {
                    ((Selection) this).select(indices);
                }
            }
        }
        super.onPopup(p);
    }

    @Override
    public void setValue(V entity) {
        super.setValue(entity);

        if (entity == null) {
            setSelectedIndex(-1);
        }
        else {
            setSelectedIndex(getIndex(entity));
        }
    }

    @Override
    protected void dispose() {
        for (Filter<V> filter : filters) {
            filter.deleteObserver(filterListener);
        }
    }

    /**
     * Finds the first matching value based on the inputed {@link SearchCriteria}.
     * The search starts from index 0 (forward direction), or the last element (backward direction).
     *
     * @param criteria criteria to match
     * @param direction search direction
     * @return result or <code>null</code> if no match was found
     */
    public SearchResult<V> search(SearchCriteria<V> criteria,
            SearchDirection direction) {

        return search(criteria, direction, 0);
    }

    /**
     * Finds the first matching value based on the inputed {@link SearchCriteria}.
     * The search starts from <code>startIndex</code> to the end, or 0.
     * <p/>
     * If <code>direction</code> is not <code>FORWARD</code>,
     * <code>startIndex</code> can be <code>0</code> which indicates that the
     * last element will be the start index.
     *
     * @param startIndex start index to search from
     *
     * @param criteria criteria to match
     * @param direction search direction
     * @return result or <code>null</code> if no match was found
     */
    public SearchResult<V> search(SearchCriteria<V> criteria,
            SearchDirection direction,
            int startIndex) {

        SearchResult<V> result = null;

        onSearchStart();
        if (direction == SearchDirection.FORWARD) {
            for (int i = startIndex; i < getValueCount(); i++) {
                V value = getValue(i);
                if (criteria.match(value)) {
                    result = new SearchResult<V>(i, value);
                    break;
                }
                onSearchProgress(i);
            }
        }
        else {
            int index = startIndex == 0 ? getValueCount() - 1 : startIndex;
            for (int i = index; i >= 0; i--) {
                V value = getValue(i);
                if (criteria.match(value)) {
                    result = new SearchResult<V>(i, value);
                    break;
                }
                onSearchProgress(i);
            }
        }
        onSearchFinished();
        return result;
    }

    /**
     * Searches all possible matches for the specified {@link SearchCriteria}.
     *
     * @param criteria criteria to match
     * @return result or <code>null</code> if no match was found
     */
    public SearchResult<V> searchAll(SearchCriteria<V> criteria) {

        ArrayList<Integer> indexes = new ArrayList<Integer>();
        ArrayList<V> results = new ArrayList<V>();

        onSearchStart();
        for (int i = 0; i < getValueCount(); i++) {
            V value = getValue(i);
            if (criteria.match(value)) {
                results.add(value);
                indexes.add(i);
            }
            onSearchProgress(i);
        }

        int[] indices = new int[indexes.size()];
        for (int i = 0; i < indexes.size(); i++) {
            indices[i] = indexes.get(i).intValue();
        }
        onSearchFinished();
        return results.isEmpty() ? null : new SearchResult<V>(indices, results);
    }

    /**
     * Runs the configured {@link Filter}:s against the specified entity.
     * <p>
     * Returns <code>true</code> if <code>entity</code> should be
     * <em>visible</em> given all the enabled filters. If <code>false</code> is
     * returned the entity should be filtered from the view.
     * </p>
     * <p>
     * This is done by asking all the filters that are <em>enabled</em> if the
     * specified value is acceptable
     *
     * @param entity entity to test
     * @return <code>true</code> if the entity should be in the filter
     */
    protected boolean filter(V entity) {

        boolean filtered = true;
        for (Filter filter : getFilters()) {
            if (filter.isEnabled() && filter.accept(entity) == false) {
                filtered = false;
                break;
            }
        }
        return filtered;
    }

    protected void onSearchStart() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    protected void onSearchProgress(int index) {}

    protected void onSearchFinished() {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Checks if sorting is enabled for this field
     *
     * @return <code>true</code> if enabled
     */
    public boolean isSortingEnabled() {
        return sortingEnabled;
    }

    /**
     * Assigns whether sorting will be available for this field
     *
     * @param enabled <code>true</code> to enable
     */
    public void setSortingEnabled(boolean enabled) {
        this.sortingEnabled = enabled;
    }

    /**
     * Sorts the view of the selectable by the specified
     * <code>columnToSort</code> and the specified <code>order</code>.
     *
     * @param columnToSort sort id
     * @param order sort order
     */
    public abstract void sort(String columnToSort, SortOrder order);

    /**
     * Gets the current sort identifier
     *
     * @return sort value
     */
    public String getSortID() {
        return sortID;
    }

    /**
     * Assigns the identifier used for subsequent sorting.
     * <p>
     * It is up to <code>sort(...)</code> to actually use this identifier.
     * Subclasses are expected to manage the assignment of the identifer.
     * </p>
     *
     * @param id value
     */
    protected void setSortID(String id) {
        this.sortID = id;
    }

    /**
     * Gets the current sort order
     *
     * @return sortOrder
     */
    public SortOrder getSortOrder() {
        return sortOrder;
    }

    /**
     * Assigns the sort order
     *
     * @param sortOrder sort order
     */
    protected void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Gets the {@link Comparator} instance used when sorting data of this
     * selectable.
     *
     * @return comparator used for sorting
     */
    public Comparator<V> getSortComparator() {
        return sortComparator;
    }

    /**
     * Assigns the {@link Comparator} that is used when sorting data .
     *
     * @param comparator comparator
     */
    protected void setSortComparator(Comparator<V> comparator) {
        this.sortComparator = comparator;
    }

    /**
     * Gets the list of filters available for filtering data
     *
     * @return list
     */
    protected List<Filter<V>> getFilters() {
        return filters;
    }

    /**
     * Adds a filter
     *
     * @param filter filter
     */
    public void addFilter(Filter<V> filter) {
        if (filters.add(filter)) {
            filter.addObserver(filterListener);
        }
    }

    /**
     * Invoked when an <em>enabled</em> filter has notified a change.
     * <p>
     * Subclasses are by default not required to do anything as response of
     * this call.
     * </p>
     */
    protected void onFilterChanged() {}

    /**
     * Dispatches a selection changed event if the select id refers to this
     * form
     */
    private void fireSelectionChanged() {
        String selection = getSelectID();
        if (selection == null || selection.equals("")) {
            return;
        }

        if (selection.startsWith(STRINGS.substring(0, 1))) {
            selection = selection.substring(1);
        }

        if (selection.indexOf('.') == -1) {
            dispatchEvent(new FormFieldEvent(
                    FormFieldEvent.FormFieldEventType.SELECTION_CHANGED, this));
        }
    }

    /**
     * Figures out if actions and action groups have the correct enable state
     */
    private void updateSelectionActions() {

        V selected = getValue();

        if (onSelectAction != null) {
            if (selected != null && onSelectCondition != null) {
                this.onSelectAction.setEnabled(onSelectCondition
                        .isSelectable(selected));
            }
            else {
                this.onSelectAction.setEnabled(selected != null);
            }
        }

        if (onSelectGroup != null) {
            if (selected != null && onSelectCondition != null) {
                this.onSelectGroup.setEnabled(onSelectCondition
                        .isSelectable(selected));
            }
            else {
                this.onSelectGroup.setEnabled(selected != null);
            }
        }
    }

    /**
     * This keyhandler selects the first value whose sort property starts with
     * the typed character.
     * <p>
     * Repeatedly pressing the <i>same</i> character will iterate through all
     * possible subsequent matches.
     * <p>
     * Note that this behavior will only work if there is an active sorting order
     * and the typed character is a digit or letter.
     *
     */
    public final class KeyTypeSearchListener extends KeyAdapter {

        /**
         * An implementation of the {@link SearchCriteria} which simple compares
         * initial characters.
         *
         */
        private class KeyTypeSearch implements SearchCriteria<V> {

            private String prefix;

            @Override
            public boolean match(V bean) {
                try {
                    // A tree node's sort id names a property of its value, as the tree's sort reads it
                    Object o = JavaBean.getValue(bean instanceof TreeFieldNode ? ((TreeFieldNode) bean).getValue() : bean, getSortID());
                    if (o != null) {
                        return o.toString().toUpperCase().startsWith(prefix);
                    }
                }
                catch (Exception ignore) {}
                return false;
            }

            public void setPrefix(char character) {
                this.prefix = String.valueOf(character).toUpperCase();
            }
        }

        private KeyTypeSearch keyTypeSearch = new KeyTypeSearch();
        private char lastKeyChar;
        private int matchIndex;
        private SortOrder lastSortOrder;

        @Override
        public void keyTyped(KeyEvent e) {
            char keyChar = e.getKeyChar();
            SortOrder sortOrder = getSortOrder();

            if (SelectableField.this.getSortID() == null
                    || sortOrder == SortOrder.UNSORTED) {
                return;
            }

            if (!Character.isLetter(keyChar) && !Character.isDigit(keyChar)) {
                return;
            }

            if (lastKeyChar != keyChar || lastSortOrder != sortOrder) {
                lastSortOrder = sortOrder;
                matchIndex = 0;
                lastKeyChar = keyChar;
            }
            else {
                ++matchIndex;
            }

            keyTypeSearch.setPrefix(keyChar);
            SearchResult<V> result = search(keyTypeSearch,
                    SearchDirection.FORWARD,
                    matchIndex);

            if (result == null) {
                return;
            }

            matchIndex = result.getIndex();
            setSelectedIndex(matchIndex);
        }
    }
}
