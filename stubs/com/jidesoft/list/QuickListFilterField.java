// Stand-in for JIDE's com.jidesoft.list.QuickListFilterField (a search field that shows only the list items containing its text).
package com.jidesoft.list;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class QuickListFilterField extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTextField textField = new JTextField();
    private final Timer timer = new Timer(250, e -> applyFilter());
    private final ListModel<?> listModel;
    private final FilteredModel displayModel = new FilteredModel();
    private JList<?> list;

    public QuickListFilterField(ListModel<?> listModel) {
        super(new BorderLayout());
        this.listModel = listModel;
        add(textField, BorderLayout.CENTER);
        timer.setRepeats(false);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { timer.restart(); }
            @Override public void removeUpdate(DocumentEvent e) { timer.restart(); }
            @Override public void changedUpdate(DocumentEvent e) { timer.restart(); }
        });
        listModel.addListDataListener(new ListDataListener() {
            @Override public void intervalAdded(ListDataEvent e) { applyFilter(); }
            @Override public void intervalRemoved(ListDataEvent e) { applyFilter(); }
            @Override public void contentsChanged(ListDataEvent e) { applyFilter(); }
        });
        applyFilter();
    }

    public JTextField getTextField() {
        return textField;
    }

    public void setList(JList<?> list) {
        this.list = list;
    }

    public JList<?> getList() {
        return list;
    }

    /**
     * The hint only becomes a tool tip in this stub, unlike JIDE, which shows it as grey text
     * inside the empty field.
     */
    public void setHintText(String hint) {
        textField.setToolTipText(hint);
    }

    /** The model to show in the list: the items that contain the text. */
    public ListModel<Object> getDisplayListModel() {
        return displayModel;
    }

    public void applyFilter() {
        String texto = textField.getText() == null ? "" : textField.getText().trim().toLowerCase();
        List<Object> itens = new ArrayList<>();
        for (int i = 0; i < listModel.getSize(); i++) {
            Object o = listModel.getElementAt(i);
            if (texto.isEmpty() || (o != null && o.toString().toLowerCase().contains(texto))) {
                itens.add(o);
            }
        }
        displayModel.setItens(itens);
    }

    /** The items that pass the filter. */
    private static final class FilteredModel extends AbstractListModel<Object> {

        private static final long serialVersionUID = 1L;
        private List<Object> itens = new ArrayList<>();

        void setItens(List<Object> novos) {
            int antes = itens.size();
            itens = novos;
            if (antes > 0) {
                fireIntervalRemoved(this, 0, antes - 1);
            }
            if (!novos.isEmpty()) {
                fireIntervalAdded(this, 0, novos.size() - 1);
            }
        }

        @Override
        public int getSize() {
            return itens.size();
        }

        @Override
        public Object getElementAt(int index) {
            return itens.get(index);
        }
    }
}
