// Stand-in for JIDE's com.jidesoft.combobox.MultiSelectListChooserPanel (the drop-down of a CheckBoxListComboBox: a check box list with an OK button).
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.CheckBoxList;

public class MultiSelectListChooserPanel extends PopupPanel {

    private static final long serialVersionUID = 1L;

    private final ComboBoxModel<?> model;
    private final CheckBoxList list;

    public MultiSelectListChooserPanel(ComboBoxModel<?> model, Class<?> type, ConverterContext context) {
        this.model = model;
        setLayout(new BorderLayout(2, 2));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        list = createList(model);
        add(new JScrollPane(list), BorderLayout.CENTER);
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> chooseObject(list.getCheckBoxListSelectedValues()));
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        botoes.add(ok);
        add(botoes, BorderLayout.SOUTH);
    }

    protected CheckBoxList createList(ComboBoxModel<?> model) {
        CheckBoxList l = new CheckBoxList(model);
        l.setVisibleRowCount(Math.min(10, Math.max(1, model.getSize())));
        return l;
    }

    public JList<?> getList() {
        return list;
    }

    @Override
    public void setSelectedObject(Object selected) {
        super.setSelectedObject(selected);
        List<Object> escolhidos = selected instanceof Object[] ? Arrays.asList((Object[]) selected) : new ArrayList<>();
        list.clearCheckBoxListSelection();
        for (int i = 0; i < model.getSize(); i++) {
            if (escolhidos.contains(model.getElementAt(i))) {
                list.addCheckBoxListSelectedIndex(i);
            }
        }
    }
}
