/*
 * Edits the value column of a table of AtributoCategoriaMercadoLivre rows and builds a new input
 * component for each edit. criarComponente picks the component from the row's attribute. It uses
 * an editable combo box when the attribute has a list of values, and otherwise a text or number
 * field chosen by value type. getTableCellEditorComponent gets the row object from the UnicoTable
 * and calls criarComponente. criarComponente stores the component in a field, which
 * getCellEditorValue later reads. Editing stops when Enter or Tab is released, and a mouse needs a
 * double click to start editing.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AtributoCategoriaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ValorAtributoCategoriaMercadoLivre;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTextField;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import unnamed.XorStringDecoderA;

public class UnicoAtributoCategoriaMercadoLivreCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * Component built by the latest criarComponente call; getCellEditorValue reads its value.
     */
    private UnicoFormComponent unicoFormComponent;

    @Override
    @SuppressFBWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Mantido para não dar erro posteriormente")
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        // The cast requires this editor to be installed on a UnicoTable, so the row index maps to
        // its attribute object.
        UnicoTable<AtributoCategoriaMercadoLivre> componentTable = (UnicoTable) table;
        criarComponente(componentTable.getObjeto(row), value);

        return (Component) unicoFormComponent;
    }

    @Override
    public Object getCellEditorValue() {
        return unicoFormComponent.getValor();
    }

    private void criarComponente(AtributoCategoriaMercadoLivre objeto, Object valor) {
        if (objeto != null) {
            if (!Util.listNullOrEmpty(objeto.getValues())) {
                UnicoComboBox comboBox = new UnicoComboBox(XorStringDecoderA.decode(""));
                comboBox.putClientProperty(XorStringDecoderA.decode(""), Boolean.TRUE);
                // Sorts the attribute's own value list by name in place, so the order also changes
                // on the object itself.
                objeto.getValues().sort(Comparator.comparing(ValorAtributoCategoriaMercadoLivre::getName));
                // A null first item lets the user pick no value. The combo is made editable in
                // both the Unico and Swing senses, so free text can be typed.
                comboBox.addItem(null);
                comboBox.add(objeto.getValues());
                comboBox.setEditavel(true);
                comboBox.setEditable(true);
                unicoFormComponent = comboBox;
            } else {

                // Two value types, compared without regard to case, get a text field limited to
                // the attribute's maximum length. Types that start with another prefix get a
                // number field with two decimal places that returns null when blank.
                if (objeto.getValueType().equalsIgnoreCase(XorStringDecoderA.decode("")) || objeto.getValueType().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                    final UnicoTextField textField = new UnicoTextField(objeto.getValueMaxLength().intValue(), objeto.getName());
                    unicoFormComponent = textField;
                } else if (objeto.getValueType().startsWith(XorStringDecoderA.decode(""))) {
                    final UnicoNumberField numberField = new UnicoNumberField(objeto.getValueMaxLength().intValue(), 2, objeto.getName());
                    numberField.setRetornarNullSeBranco(true);
                    unicoFormComponent = numberField;
                }
            }

            if (unicoFormComponent != null) {
                // Loads the current cell value into the component and removes its border so it
                // fits inside the cell.
                unicoFormComponent.setValor(valor);
                ((JComponent) unicoFormComponent).setBorder(BorderFactory.createEmptyBorder());

                KeyAdapter k = new KeyAdapter() {

                    @Override
                    public void keyReleased(KeyEvent evt) {
                        // On release of Enter or Tab, stopCellEditing commits the value that
                        // getCellEditorValue returns.
                        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_TAB) {
                            stopCellEditing();
                        }
                    }
                };
                // Typing in an editable combo reaches its editor component, so the key listener
                // goes there. The cell value is also selected explicitly.
                if (unicoFormComponent instanceof UnicoComboBox) {
                    ((UnicoComboBox) unicoFormComponent).getEditor().getEditorComponent().addKeyListener(k);
                    ((UnicoComboBox) unicoFormComponent).setSelectedItem(valor);
                } else {
                    ((JComponent) unicoFormComponent).addKeyListener(k);
                }
            }
        }
    }

    /**
     * A mouse event starts editing only with two or more clicks, so a single click returns false.
     * Keyboard and other events always start editing.
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            if (((MouseEvent) anEvent).getClickCount() >= 2) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
