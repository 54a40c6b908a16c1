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
        setModel(model);
        this.type = type;
        setEditable(false);
        initComponent();
    }

    @Override
    public void setModel(ComboBoxModel<?> model) {
        super.setModel(model);
        setSelectedItem(null, false);
    }

    /** The position in the model of the first object checked, or -1. */
    @Override
    public int getSelectedIndex() {
        int[] indices = getSelectedIndices();
        return indices.length == 0 ? -1 : indices[0];
    }

    public int[] getSelectedIndices() {
        java.util.List<Object> escolhidos = Arrays.asList(getSelectedObjects());
        return java.util.stream.IntStream.range(0, getModel() == null ? 0 : getModel().getSize())
                .filter(i -> escolhidos.contains(getModel().getElementAt(i))).toArray();
    }

    /** Checks only the object at the position; -1 checks none. */
    @Override
    public void setSelectedIndex(int index) {
        setSelectedIndices(index < 0 ? new int[0] : new int[] {index});
    }

    public void setSelectedIndices(int[] indices) {
        java.util.List<Object> objetos = new java.util.ArrayList<>();
        for (int i : indices) {
            if (getModel() != null && i >= 0 && i < getModel().getSize()) {
                objetos.add(getModel().getElementAt(i));
            }
        }
        setSelectedObjects(objetos.toArray());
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
        setSelectedItem(objects == null || objects.length == 0 ? null : objects.clone());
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
        return createListChooserPanel(getModel(), type, getConverterContext());
    }

    protected MultiSelectListChooserPanel createListChooserPanel(ComboBoxModel model, Class<?> type, ConverterContext context) {
        return new MultiSelectListChooserPanel(model, type, context);
    }

    @Override
    public boolean isPopupVolatile() {
        return true;
    }
}
