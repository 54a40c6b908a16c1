// Stand-in for JIDE's com.jidesoft.combobox.CheckBoxListComboBox (a combo box whose drop-down is a check box list: it selects several objects).
package com.jidesoft.combobox;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

public class CheckBoxListComboBox extends AbstractComboBox {

    private static final long serialVersionUID = 1L;

    private ComboBoxModel<?> model;
    private Class<?> type;

    public CheckBoxListComboBox() {
        this(new DefaultComboBoxModel<>());
    }

    public CheckBoxListComboBox(Object[] objects) {
        this(new DefaultComboBoxModel<>(objects));
    }

    public CheckBoxListComboBox(ComboBoxModel<?> model) {
        this(model, Object.class);
    }

    public CheckBoxListComboBox(ComboBoxModel<?> model, Class<?> type) {
        super(DROPDOWN);
        this.model = model;
        this.type = type;
        setEditable(false);
        initComponent();
    }

    public ComboBoxModel<?> getModel() {
        return model;
    }

    public void setModel(ComboBoxModel<?> model) {
        this.model = model;
        setSelectedItem(null, false);
        resetPopup();
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    /** The objects checked, never null. */
    public Object[] getSelectedObjects() {
        Object sel = getSelectedItem();
        return sel instanceof Object[] ? (Object[]) sel : new Object[0];
    }

    public void setSelectedObjects(Object[] objects) {
        setSelectedItem(objects == null ? null : objects.clone());
    }

    @Override
    public EditorComponent createEditorComponent() {
        return new DefaultRendererComponent(Object[].class) {
            private static final long serialVersionUID = 1L;

            @Override
            protected String convertElementToString(Object item) {
                if (!(item instanceof Object[])) {
                    return "";
                }
                return Arrays.stream((Object[]) item)
                        .map(o -> o == null ? "" : ObjectConverterManager.toString(o, type == null || type == Object.class ? o.getClass() : type, getConverterContext()))
                        .collect(Collectors.joining("; "));
            }
        };
    }

    @Override
    public PopupPanel createPopupComponent() {
        return createListChooserPanel(model, type, getConverterContext());
    }

    protected MultiSelectListChooserPanel createListChooserPanel(ComboBoxModel model, Class<?> type, ConverterContext context) {
        return new MultiSelectListChooserPanel(model, type, context);
    }

    @Override
    public boolean isPopupVolatile() {
        return true;
    }
}
