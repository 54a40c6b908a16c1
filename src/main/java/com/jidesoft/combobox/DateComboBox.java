package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.ComboBoxEditor;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * DateComboBox is a non-abstract implementation of <code>AbstractComboBox</code> that uses a
 * {@link com.jidesoft.combobox.DateChooserPanel} as its popup.
 *
 * @see com.jidesoft.combobox.DateChooserPanel
 */

public class DateComboBox extends AbstractComboBox implements DateModelListener {

    private DateModel _dateModel;
    private boolean _showTodayButton = true;
    private boolean _showNoneButton = true;
    private boolean _showOKButton = false;
    private boolean _okButtonForTime = false;
    private boolean _showWeekNumbers = true;
    private boolean _timeDisplayed = false;

    public static final String PROPERTY_SHOW_NONE_BUTTON = "showNoneButton";
    public static final String PROPERTY_SHOW_OK_BUTTON = "showOKButton";
    public static final String PROPERTY_SHOW_TODAY_BUTTON = "showTodayButton";
    public static final String PROPERTY_SHOW_WEEK_NUMBERS = "showWeekNumbers";

    /**
     * Creates a <code>DateComboBox</code> object.
     */
    public DateComboBox() {
        this(new DefaultDateModel());
    }

    /**
     * Creates a <code>DateComboBox</code> object with the given date model.
     *
     * @param dateModel the date model.
     */
    public DateComboBox(DateModel dateModel) {
        // The date model must be set before initComponent, because the editor and popup creation
        // read the format and the model.
        super(0);
        setDateModel(dateModel);
        initComponent();
    }

    /**
     * Gets the DateModel.
     *
     * @return the DateModel.
     */
    public DateModel getDateModel() {
        return _dateModel;
    }

    /**
     * Sets the date model
     *
     * @param dateModel the date model to set.
     */
    public void setDateModel(DateModel dateModel) {
        // Setting the same model again is a no-op, which avoids registering this listener twice.
        if (_dateModel == dateModel) {
            return;
        }
        if (_dateModel != null) {
            _dateModel.removeDateModelListener(this);
        }
        _dateModel = dateModel;
        // A null model leaves no listener attached. Most other methods call getDateModel() without
        // a null check.
        if (_dateModel == null) {
            return;
        }
        _dateModel.addDateModelListener(this);
    }

    public void dateModelChanged(DateModelEvent event) {
        // When the model's rules change, a selection the model no longer accepts is cleared rather
        // than kept.
        if (!getDateModel().isValidDate(getCalendar())) {
            setCalendar(null);
        }
    }

    @Override
    public EditorComponent createEditorComponent() {
        // Editable boxes get a text field that parses input, while read-only boxes get a renderer
        // that only formats.
        if (isEditable()) {
            return new DateEditorComponent(Calendar.class);
        }
        else {
            return new DateRendererComponent(Calendar.class);
        }
    }

    /**
     * Creates the popup panel. By default we use DateChooserPanel class as the popup panel.
     *
     * @return the popup panel.
     */
    @Override
    public PopupPanel createPopupComponent() {
        final DateChooserPanel panel = new DateChooserPanel(getDateModel(), isShowTodayButton(), isShowNoneButton(),
                isShowWeekNumbers(), getLocale());
        panel.setTimeDisplayed(isTimeDisplayed());
        panel.setShowOKButton(isShowOKButton());
        panel.getSelectionModel().addDateSelectionListener(new DateSelectionListener() {
            public void valueChanged(DateSelectionEvent e) {
                // With an OK button the editor is not updated on each click in the popup; the
                // choice takes effect only when OK is used.
                if (isShowOKButton()) {
                    return;
                }
                Date newValue = panel.getSelectionModel().getSelectedDate();
                // This is a reference comparison, so an equal but distinct value still rewrites
                // the editor text.
                if (getEditor().getItem() != newValue) {
                    getEditor().setItem(newValue);
                    getEditor().selectAll();
                }
            }
        });
        return panel;
    }

    /**
     * The popup is rebuilt each time, which is why the show-button setters take effect only for
     * popups created afterward.
     */
    @Override
    public boolean isPopupVolatile() {
        return true;
    }

    /**
     * Gets the selected date of this combo box.
     *
     * @return the selected date. If there is no selected date, null will be returned.
     */
    public Date getDate() {
        Calendar calendar = getCalendar();
        // getCalendar is called twice and each call re-reads the editor, so the two results can
        // differ if the text changes between them.
        return calendar == null ? null : getCalendar().getTime();
    }

    /**
     * This bypasses the Calendar or Date checks and the date model validation, so any object can
     * be stored as the selected item.
     */
    public void setSelectedItemWithoutValidation(Object anObject, boolean notify) {
        super.setSelectedItem(anObject, notify);
    }

    @Override
    public void setSelectedItem(Object anObject, boolean notify) {
        // accept a valid Calendar or Date, or null; anything else throws an IllegalArgumentException
        if (anObject instanceof Calendar && getDateModel().isValidDate((Calendar) anObject)) {
            super.setSelectedItem(anObject, notify);
        }
        else if (anObject instanceof Date) {
            // A Date is converted to the model's own Calendar type before it is validated and
            // stored, so the selected item is never a Date from this path.
            Calendar calendar = createCalendarInstance();
            calendar.setTime((Date) anObject);
            if (getDateModel().isValidDate(calendar)) {
                super.setSelectedItem(calendar, notify);
            }
            else {
                throw new IllegalArgumentException("The date is invalid");
            }
        }
        else if (anObject == null) {
            super.setSelectedItem(null, notify);
        }
        else {
            throw new IllegalArgumentException("The date is invalid");
        }
    }

    /**
     * Create a new instance of Calendar based on the current calendar package used by the date model.
     *
     * @return the new created Calendar instance.
     */
    public Calendar createCalendarInstance() {
        return getDateModel().createCalendarInstance();
    }

    /**
     * Set from editor component, but an invalid date will not be set.
     */
    protected void updateDateFromEditorComponent() {
        // An unparsable or invalid entry is ignored and the previous selection stays. Empty text
        // yields null and clears the selection.
        Object anObject = getEditor().getItem();
        if (anObject instanceof Calendar && getDateModel().isValidDate((Calendar) anObject)) {
            // This skips a redundant set, and with it the change event, when the typed value
            // equals the current selection.
            if (!anObject.equals(getSelectedItem())) {
                setSelectedItem(anObject, false);
            }
        }
        else if (anObject == null) {
            setSelectedItem(null, false);
        }
    }

    /**
     * Gets the Calendar.
     *
     * @return the Calendar.
     */
    public Calendar getCalendar() {
        // The editor text is pushed into the selection first, so the value returned reflects what
        // the user has typed even before the editor commits it.
        updateDateFromEditorComponent();
        Object anObject = getSelectedItem();
        if (anObject instanceof Calendar) {
            return (Calendar) getSelectedItem();
        }
        else if (anObject instanceof Date) {
            Calendar calendar = createCalendarInstance();
            calendar.setTime((Date) anObject);
            return calendar;
        }
        else {
            return null;
        }
    }

    /**
     * Sets the date.
     *
     * @param date the date to set. If null is used, there will be no selected date.
     */
    public void setDate(Date date) {
        if (date == null) {
            setCalendar(null);
            return;
        }
        Calendar calendar = createCalendarInstance();
        calendar.setTime(date);
        setCalendar(calendar);
    }

    /**
     * Sets the calendar object.
     *
     * @param calendar the calendar object to set. If null is used, there will be no selected date.
     */
    public void setCalendar(Calendar calendar) {
        if (calendar == null) {
            setSelectedItem(null);
            return;
        }
        // clear the time part unless it is displayed
        if (!isTimeDisplayed()) {
            // Without a displayed time, the stored value is normalised to midnight so that two
            // picks on the same day compare equal.
            calendar = DateChooserPanel.convertToMidnight(calendar);
        }

        // An invalid calendar is silently dropped here, unlike setSelectedItem, which throws on
        // the same input.
        if (getDateModel().isValidDate(calendar)) {
            setSelectedItem(calendar);
        }
    }

    /**
     * Gets the format of the components editor part, as held by the date model.
     *
     * @return the format object.
     */
    public DateFormat getFormat() {
        return getDateModel().getDateFormat();
    }

    /**
     * Sets the date format on the date model and refreshes the text shown in the editor.
     *
     * @param format the format to set
     */
    public void setFormat(DateFormat format) {
        getDateModel().setDateFormat(format);
        // The editor is re-set with its own current value so that the text is redrawn in the new
        // format. An item read as null leaves the text as it is.
        if (getEditor().getItem() != null) {
            getEditor().setItem(getEditor().getItem());
        }
    }

    /**
     * Returns the flag of showTodayButton. If true, there is a button to select current date.
     *
     * @return the flag of showTodayButton.
     */
    public boolean isShowTodayButton() {
        return _showTodayButton;
    }

    /**
     * Sets the flag of showTodayButton. In order for this property to take effect you have to set this property before
     * the popup panel is shown the first time.
     * <p/>
     * This property must be set before showPopup is called to see the change take affect.
     *
     * @param showTodayButton the flag to set.
     */
    public void setShowTodayButton(boolean showTodayButton) {
        boolean oldValue = _showTodayButton;
        if (oldValue == showTodayButton) {
            return;
        }
        _showTodayButton = showTodayButton;
        firePropertyChange(PROPERTY_SHOW_TODAY_BUTTON, oldValue, _showTodayButton);
    }

    /**
     * Returns the flag of showNoneButton. If true, there is a button to select none date.
     *
     * @return the flag of showNoneButton.
     */
    public boolean isShowNoneButton() {
        return _showNoneButton;
    }

    /**
     * Sets the flag of showNoneButton. In order for this property to take effect you have to set this property before
     * the popup panel is shown the first time.
     * <p/>
     * This property must be set before showPopup is called to see the change take affect.
     *
     * @param showNoneButton the flag to set.
     */
    public void setShowNoneButton(boolean showNoneButton) {
        boolean oldValue = _showNoneButton;
        if (oldValue == showNoneButton) {
            return;
        }
        this._showNoneButton = showNoneButton;
        firePropertyChange(PROPERTY_SHOW_NONE_BUTTON, oldValue, _showNoneButton);
    }

    /**
     * Returns the flag of showOKButton. If true, there is a OK button to select the selected date. When the time part
     * is displayed and the flag was never set explicitly, true is returned.
     *
     * @return the flag of showOKButton.
     */
    public boolean isShowOKButton() {
        // With the time part shown, the OK button defaults to on until setShowOKButton is called
        // once; after that the explicit flag wins. Without the time part only the explicit flag
        // counts. For example, with the time displayed and no setter call, _okButtonForTime is
        // false, so true is returned.
        return isTimeDisplayed() ? (!_okButtonForTime || _showOKButton) : _showOKButton;
    }

    /**
     * Sets the flag of showOKButton.
     * <p/>
     * You may want to set this property to true if you only want to change the selecting date when user click OK button
     * has done something. A good example will be that you only want the change to take effect in a combo box when user
     * made a selection AND click the OK button. In this case, you may want to set this property to true and call {@link
     * #setSelectedItemWithoutValidation}(newSelectedDate) when your change take effect.
     * <p/>
     * This property must be set before showPopup is called to see the change take affect.
     *
     * @param showOKButton the flag to set.
     */
    public void setShowOKButton(boolean showOKButton) {
        boolean oldValue = _showOKButton;
        if (oldValue == showOKButton) {
            return;
        }
        this._showOKButton = showOKButton;
        // Records that the OK button flag was chosen explicitly, so isShowOKButton stops
        // defaulting to true when the time is displayed. It is set only when the value actually
        // changes.
        _okButtonForTime = true;
        firePropertyChange(PROPERTY_SHOW_OK_BUTTON, oldValue, _showOKButton);
    }

    /**
     * Returns the flag of showWeeknumbers. If true, week numbers will be displayed at the beginning of each week to
     * indicate the week number of current year.
     *
     * @return the flag of showWeeknumbers.
     */
    public boolean isShowWeekNumbers() {
        return _showWeekNumbers;
    }

    /**
     * Sets the flag of showWeeknumbers. In order for this property to take effect you have to set this property before
     * the popup panel is shown the first time.
     * <p/>
     * This property must be set before showPopup is called to see the change take affect.
     *
     * @param showWeekNumbers the flag to set.
     */
    public void setShowWeekNumbers(boolean showWeekNumbers) {
        boolean oldValue = _showWeekNumbers;
        if (oldValue == showWeekNumbers) {
            return;
        }
        this._showWeekNumbers = showWeekNumbers;
        firePropertyChange(PROPERTY_SHOW_WEEK_NUMBERS, oldValue, _showWeekNumbers);
    }

    /**
     * Adds items into the <code>delegateKeyStrokes</code>.
     *
     * @return the delegate key stroke list.
     */
    @Override
    protected List<KeyStroke> getDelegateKeyStrokes() {
        List<KeyStroke> keyStrokes = super.getDelegateKeyStrokes();
        // Ctrl+PageDown and Ctrl+PageUp are passed to the popup so the user can move between
        // months while focus is in the editor.
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK));
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK));
        return keyStrokes;
    }

    /**
     * Checks the whether the time part of the date instance is displayed in this component.
     * <p/>
     * This property must be set before showPopup is called to see the change take affect.
     *
     * @return true if time part is displayed, otherwise false.
     */
    public boolean isTimeDisplayed() {
        return _timeDisplayed;
    }

    /**
     * Sets timeDisplayed property. If you want to display the time part of a date instance in this component, you
     * should set this property to true, for example,
     * <pre>
     * DateComboBox dateComboBox = new DateComboBox();
     * dateComboBox.setTimeDisplayed(true);
     * </pre>
     *
     * @param timeDisplayed true to display the time part.
     */
    public void setTimeDisplayed(boolean timeDisplayed) {
        // This fires no property change. It takes effect only for popups created later, and it
        // changes what isShowOKButton returns.
        _timeDisplayed = timeDisplayed;
    }

    /**
     * Gets the time format for the time part.
     *
     * @return the time format.
     */
    public String getTimeFormat() {
        return getDateModel().getTimeFormat();
    }

    /**
     * Sets the time format for the time part.
     *
     * @param timeFormatPattern the time format.
     */
    public void setTimeFormat(String timeFormatPattern) {
        getDateModel().setTimeFormat(timeFormatPattern);
    }

    @Override
    public void setLocale(Locale locale) {
        // The value is read before the locale changes, because the new locale may change the
        // format and reading the text afterward could fail to parse.
        Object selectedItem = getEditor().getItem(); // remember the currently selected value.
        super.setLocale(locale);
        if (selectedItem == null) {
            return;
        }
        getEditor().setItem(selectedItem);
    }

    @Override
    public void resetPopup() {
        // The panel's model is detached before the popup is discarded, so the shared date model
        // does not keep the old panel as a listener.
        if (getPopupPanel() != null && isPopupVolatile() && getPopupPanel() instanceof DateChooserPanel) {
            ((DateChooserPanel) getPopupPanel()).setDateModel(null);
        }
        super.resetPopup();
    }

    public class DateEditorComponent extends DefaultTextFieldEditorComponent {
        public DateEditorComponent(Class<?> type) {
            super(type);
        }

        /**
         * Gets the current value in the editor. The text is parsed with the combo box's date format; empty text gives
         * null.
         *
         * @return the Calendar parsed from the text, or the value from the default conversion.
         */
        @Override
        public Object getItem() {
            if (DateComboBox.this.getFormat() == null) {
                return ObjectConverterManager.fromString(getText(), _class, DateComboBox.this.getConverterContext());
            }
            else {
                try {
                    // Blank or whitespace-only text means no date and returns null, instead of
                    // being passed to the parser and failing.
                    if (getText().trim().length() == 0) {
                        return null;
                    }
                    // The parsed Date is copied into a Calendar from the date model, so editor
                    // values share the model's calendar type.
                    Date date = DateComboBox.this.getFormat().parse(getText());
                    Calendar calendar = DateComboBox.this.createCalendarInstance();
                    calendar.setTime(date);
                    return calendar;
                }
                catch (ParseException e) {
                    // When the text does not match the format, the superclass conversion is tried
                    // as a fallback.
                    return super.getItem();
                }
            }
        }

        @Override
        public void setItem(Object item) {
            if (DateComboBox.this.getFormat() == null) {
                if (item instanceof Calendar) {
                    setText(ObjectConverterManager.toString(item, Calendar.class, DateComboBox.this.getConverterContext()));
                    return;
                }
                else if (item instanceof Date) {
                    setText(ObjectConverterManager.toString(item, Date.class, DateComboBox.this.getConverterContext()));
                    return;
                }
                else {
                    setText(ObjectConverterManager.toString(item, _class, DateComboBox.this.getConverterContext()));
                    return;
                }
            }

            if (item instanceof Calendar) {
                setText(DateComboBox.this.getFormat().format(((Calendar) item).getTime()));
                return;
            }
            // Non-Calendar items, including null, go to DateFormat.format, and any failure leaves
            // the editor empty.
            try {
                setText(DateComboBox.this.getFormat().format(item));
            }
            catch (Exception e) {
                setText("");
            }
        }

        @Override
        public Dimension getPreferredSize() {
            Object value = DateComboBox.this.getPrototypeDisplayValue();
            // Without a prototype, the current date is used to estimate the width, so the
            // preferred size follows today's formatted length.
            if (value == null) {
                value = Calendar.getInstance();
            }
            String text = "";

            if (DateComboBox.this.getFormat() == null) {
                text = ObjectConverterManager.toString(value, _class, DateComboBox.this.getConverterContext());
            }
            else if (value instanceof Calendar) {
                text = DateComboBox.this.getFormat().format(((Calendar) value).getTime());
            }
            else if (value instanceof Date) {
                text = DateComboBox.this.getFormat().format(value);
            }

            FontMetrics fontMetrics = getFontMetrics(getFont());
            int width = SwingUtilities.computeStringWidth(fontMetrics, text);
            // The extra 10 pixels give the text some horizontal room. For example, text 60 pixels
            // wide gives a preferred width of 70.
            return new Dimension(width + 10, fontMetrics.getHeight());
        }
    }

    public class DateRendererComponent extends DefaultRendererComponent {

        public DateRendererComponent(Class<?> type) {
            super(type);
        }

        @Override
        protected String convertElementToString(Object item) {
            if (DateComboBox.this.getFormat() == null) {
                if (item instanceof Calendar) {
                    return ObjectConverterManager.toString(item, Calendar.class, DateComboBox.this.getConverterContext());
                }
                else if (item instanceof Date) {
                    return ObjectConverterManager.toString(item, Date.class, DateComboBox.this.getConverterContext());
                }
                else {
                    return ObjectConverterManager.toString(item, _class, DateComboBox.this.getConverterContext());
                }
            }

            try {
                if (item instanceof Calendar) {
                    return DateComboBox.this.getFormat().format(((Calendar) item).getTime());
                }
                else if (item instanceof Date) {
                    return DateComboBox.this.getFormat().format(item);
                }
                else {
                    return ObjectConverterManager.toString(item, _class, DateComboBox.this.getConverterContext());
                }

            }
            catch (Exception e) {
                return ObjectConverterManager.toString(item, _class, DateComboBox.this.getConverterContext());
            }
        }

        @Override
        public Dimension getPreferredSize() {
            Object value = DateComboBox.this.getPrototypeDisplayValue();
            if (value == null) {
                value = Calendar.getInstance();
            }
            String text = "";
            if (DateComboBox.this.getFormat() == null) {
                text = ObjectConverterManager.toString(value, _class, DateComboBox.this.getConverterContext());
            }
            else if (value instanceof Calendar) {
                text = DateComboBox.this.getFormat().format(((Calendar) value).getTime());
            }
            else if (value instanceof Date) {
                text = DateComboBox.this.getFormat().format(value);
            }

            FontMetrics fontMetrics = getFontMetrics(getFont());
            int width = SwingUtilities.computeStringWidth(fontMetrics, text);
            return new Dimension(width + 10, fontMetrics.getHeight());
        }
    }
}
