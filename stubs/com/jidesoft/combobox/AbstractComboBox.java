// Stand-in for JIDE's com.jidesoft.combobox.AbstractComboBox (a combo box made of an editor, a drop-down button and a popup panel the subclass makes).
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

public abstract class AbstractComboBox extends JPanel {

    private static final long serialVersionUID = 1L;

    public static final int DROPDOWN = 0;
    public static final int DIALOG = 1;

    private ComboBoxModel<?> dataModel = new DefaultComboBoxModel<>();
    private Object selectedItem;
    /** The item selected before the last change. */
    protected Object selectedItemReminder;
    private boolean editable = true;
    private EditorComponent editor;
    private AbstractButton button;
    private PopupPanel popupPanel;
    private JPopupMenu popup;
    private ConverterContext converterContext;
    private Object prototypeDisplayValue;
    private int maximumRowCount = 8;

    protected AbstractComboBox() {
        this(DROPDOWN);
    }

    /** The popup type (DROPDOWN or DIALOG) only matters to subclasses here. */
    protected AbstractComboBox(int popupType) {
        // No dialog is ever used. JIDE opens the popup in a dialog for DIALOG.
        super(new BorderLayout());
        setBorder(UIManager.getBorder("TextField.border"));
    }

    /** Builds the editor and the button; subclasses call it once their own state is set. */
    protected void initComponent() {
        removeAll();
        editor = createEditorComponent();
        button = createButtonComponent();
        editor.setItem(selectedItem);
        add(editor, BorderLayout.CENTER);
        if (button != null) {
            button.addActionListener(e -> togglePopup());
            button.setFocusable(false);
            add(button, BorderLayout.EAST);
        }
        editor.addActionListener(e -> fireActionEvent());
        JComponent alvo = editor.getEditorComponent() instanceof JComponent ? (JComponent) editor.getEditorComponent() : editor;
        alvo.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK), "jideShowPopup");
        alvo.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "jideShowPopup");
        alvo.getActionMap().put("jideShowPopup", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                togglePopup();
            }
        });
        revalidate();
    }

    /** The editor shown in the box. */
    public abstract EditorComponent createEditorComponent();

    /** The panel shown in the drop-down. */
    public abstract PopupPanel createPopupComponent();

    public AbstractButton createButtonComponent() {
        return new BasicArrowButton(SwingConstants.SOUTH);
    }

    /** The text field of a text editor. */
    protected JTextField createTextField() {
        JTextField tf = new JTextField();
        tf.setBorder(BorderFactory.createEmptyBorder());
        return tf;
    }

    public EditorComponent getEditor() {
        return editor;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        if (this.editable != editable) {
            this.editable = editable;
            if (editor != null) {
                initComponent();
            }
        }
    }

    /** The list of items the box offers. */
    public ComboBoxModel<?> getModel() {
        return dataModel;
    }

    public void setModel(ComboBoxModel<?> model) {
        ComboBoxModel<?> antigo = dataModel;
        dataModel = model;
        resetPopup();
        firePropertyChange("model", antigo, model);
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    /** The position of the selected item in the model, or -1. */
    public int getSelectedIndex() {
        if (dataModel == null || selectedItem == null) {
            return -1;
        }
        for (int i = 0; i < dataModel.getSize(); i++) {
            if (Objects.equals(selectedItem, dataModel.getElementAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedIndex(int index) {
        if (index < 0 || dataModel == null || index >= dataModel.getSize()) {
            setSelectedItem(null);
        } else {
            setSelectedItem(dataModel.getElementAt(index));
        }
    }

    public void setSelectedItem(Object item) {
        setSelectedItem(item, true);
    }

    public void setSelectedItem(Object item, boolean notify) {
        Object antigo = selectedItem;
        selectedItemReminder = antigo;
        selectedItem = item;
        if (editor != null) {
            editor.setItem(item);
        }
        if (notify && !Objects.equals(antigo, item)) {
            if (antigo != null) {
                fireItemStateChanged(new ItemEvent(new Selectable(), ItemEvent.ITEM_STATE_CHANGED, antigo, ItemEvent.DESELECTED));
            }
            if (item != null) {
                fireItemStateChanged(new ItemEvent(new Selectable(), ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
            }
            fireActionEvent();
        }
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public Object getPrototypeDisplayValue() {
        return prototypeDisplayValue;
    }

    public void setPrototypeDisplayValue(Object prototypeDisplayValue) {
        // Only stored, and no size is computed from it here, while JIDE sizes the box to fit the
        // prototype.
        this.prototypeDisplayValue = prototypeDisplayValue;
    }

    public int getMaximumRowCount() {
        return maximumRowCount;
    }

    public void setMaximumRowCount(int maximumRowCount) {
        this.maximumRowCount = maximumRowCount;
    }

    /** Keys that go to the popup panel while it shows. */
    protected List<KeyStroke> getDelegateKeyStrokes() {
        // Nothing in this stub forwards these keys to the popup panel. JIDE's combo box passes
        // them to it while the popup shows.
        List<KeyStroke> teclas = new ArrayList<>();
        teclas.add(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
        teclas.add(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
        teclas.add(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
        teclas.add(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        return teclas;
    }

    /** Whether the popup panel is made again each time it shows. */
    public boolean isPopupVolatile() {
        return false;
    }

    public PopupPanel getPopupPanel() {
        return popupPanel;
    }

    /** Drops the popup panel so that the next popup makes a new one. */
    public void resetPopup() {
        popupPanel = null;
        popup = null;
    }

    public boolean isPopupVisible() {
        return popup != null && popup.isVisible();
    }

    public void setPopupVisible(boolean visible) {
        if (visible) {
            showPopup();
        } else {
            hidePopup();
        }
    }

    public void showPopup() {
        showPopupPanel();
    }

    public void hidePopup() {
        if (popup != null) {
            popup.setVisible(false);
        }
    }

    private void togglePopup() {
        if (isPopupVisible()) {
            hidePopup();
        } else if (isEnabled()) {
            showPopup();
        }
    }

    protected void showPopupPanel() {
        if (popupPanel != null && isPopupVolatile()) {
            resetPopup();
        }
        if (popupPanel == null) {
            popupPanel = createPopupComponent();
            if (popupPanel == null) {
                return;
            }
            popupPanel.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    setSelectedItem(e.getItem());
                    hidePopup();
                }
            });
            popup = new JPopupMenu();
            popup.setLayout(new BorderLayout());
            popup.add(popupPanel, BorderLayout.CENTER);
            for (PopupMenuListener l : listenerList.getListeners(PopupMenuListener.class)) {
                popup.addPopupMenuListener(l);
            }
        }
        popupPanel.setSelectedObject(getSelectedItem());
        Dimension d = popupPanel.getPreferredSize();
        popup.setPopupSize(Math.max(d.width, getWidth()), d.height + 4);
        popup.show(this, 0, getHeight());
        popupPanel.requestFocusInWindow();
    }

    public void addPopupMenuListener(PopupMenuListener l) {
        listenerList.add(PopupMenuListener.class, l);
        if (popup != null) {
            popup.addPopupMenuListener(l);
        }
    }

    public void removePopupMenuListener(PopupMenuListener l) {
        listenerList.remove(PopupMenuListener.class, l);
        if (popup != null) {
            popup.removePopupMenuListener(l);
        }
    }

    protected void firePopupMenuWillBecomeVisible() {
        for (PopupMenuListener l : listenerList.getListeners(PopupMenuListener.class)) {
            l.popupMenuWillBecomeVisible(new PopupMenuEvent(this));
        }
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    protected void fireActionEvent() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(e);
        }
    }

    public void addItemListener(ItemListener l) {
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    protected void fireItemStateChanged(ItemEvent e) {
        for (ItemListener l : listenerList.getListeners(ItemListener.class)) {
            l.itemStateChanged(e);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (editor != null) {
            editor.setEnabled(enabled);
            if (editor.getEditorComponent() != null) {
                editor.getEditorComponent().setEnabled(enabled);
            }
        }
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        if (editor != null && editor.getEditorComponent() instanceof JComponent) {
            ((JComponent) editor.getEditorComponent()).setToolTipText(text);
        }
    }

    @Override
    public void requestFocus() {
        if (editor != null && editor.getEditorComponent() != null) {
            editor.getEditorComponent().requestFocus();
        } else {
            super.requestFocus();
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        if (editor != null && editor.getEditorComponent() != null) {
            return editor.getEditorComponent().requestFocusInWindow();
        }
        return super.requestFocusInWindow();
    }

    /** The ItemSelectable given as source of the item events of this box. */
    private final class Selectable implements java.awt.ItemSelectable {
        @Override
        public Object[] getSelectedObjects() {
            return selectedItem == null ? null : new Object[] {selectedItem};
        }

        @Override
        public void addItemListener(ItemListener l) {
            AbstractComboBox.this.addItemListener(l);
        }

        @Override
        public void removeItemListener(ItemListener l) {
            AbstractComboBox.this.removeItemListener(l);
        }
    }

    /** The editor part of the box. */
    public abstract class EditorComponent extends JPanel implements ComboBoxEditor {

        private static final long serialVersionUID = 1L;

        protected EditorComponent() {
            super(new BorderLayout());
        }

        @Override
        public void selectAll() {
        }

        @Override
        public void addActionListener(ActionListener l) {
            listenerList.add(ActionListener.class, l);
        }

        @Override
        public void removeActionListener(ActionListener l) {
            listenerList.remove(ActionListener.class, l);
        }
    }

    /** An editor that is a text field; the text converts to and from the given type. */
    public class DefaultTextFieldEditorComponent extends EditorComponent {

        private static final long serialVersionUID = 1L;

        protected Class<?> _class;
        protected JTextField _textField;

        public DefaultTextFieldEditorComponent(Class<?> type) {
            _class = type;
            _textField = createTextField();
            add(_textField, BorderLayout.CENTER);
        }

        @Override
        public Component getEditorComponent() {
            return _textField;
        }

        public String getText() {
            return _textField.getText();
        }

        public void setText(String text) {
            _textField.setText(text);
        }

        @Override
        public Object getItem() {
            String texto = getText();
            if (_class == null || _class == String.class || _class == Object.class) {
                return texto;
            }
            return texto == null || texto.isEmpty() ? null : ObjectConverterManager.fromString(texto, _class, getConverterContext());
        }

        @Override
        public void setItem(Object item) {
            setText(item == null ? "" : ObjectConverterManager.toString(item, _class == null ? item.getClass() : _class, getConverterContext()));
        }

        @Override
        public void selectAll() {
            _textField.selectAll();
        }

        @Override
        public void addActionListener(ActionListener l) {
            _textField.addActionListener(l);
        }

        @Override
        public void removeActionListener(ActionListener l) {
            _textField.removeActionListener(l);
        }
    }

    /** An editor that only shows the value as text. */
    public class DefaultRendererComponent extends EditorComponent {

        private static final long serialVersionUID = 1L;

        protected Class<?> _class;
        private final JLabel label = new JLabel();
        private Object item;

        public DefaultRendererComponent(Class<?> type) {
            _class = type;
            add(label, BorderLayout.CENTER);
        }

        protected String convertElementToString(Object item) {
            return item == null ? "" : ObjectConverterManager.toString(item, _class == null ? item.getClass() : _class, getConverterContext());
        }

        @Override
        public Component getEditorComponent() {
            return label;
        }

        @Override
        public Object getItem() {
            return item;
        }

        @Override
        public void setItem(Object item) {
            this.item = item;
            label.setText(convertElementToString(item));
        }
    }
}
