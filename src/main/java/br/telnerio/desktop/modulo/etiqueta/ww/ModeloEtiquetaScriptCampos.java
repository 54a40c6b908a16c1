/*
 * Shows the script fields of a label model in a one-column table of descriptions and returns the
 * name of the chosen one. The constructor copies the map into a name/description array, refreshes
 * the table, selects the first row and shows the dialog. A double-click or Enter on the table
 * presses OK, and getCampo maps the selected row back to its field name.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampoScript;
import br.telnerio.desktop.KeyPressedKeyListener;
import br.telnerio.desktop.MouseClickedListener;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import unnamed.XorStringDecoderA;

public class ModeloEtiquetaScriptCampos extends UnicoDialog {

    private UnicoTable<?> table;
    private String[][] campos;
    private TableModel tableModel;

    public ModeloEtiquetaScriptCampos(Map<String, ModeloEtiquetaCampoScript> mapaCampos) {
        super(XorStringDecoderA.decode(""));

        // Each row holds the field name [0] and its description [1]
        this.campos = new String[mapaCampos.size()][2];

        int i = 0;
        // Rows follow the map's value iteration order, so the row index is the only link between a
        // displayed description and its name.
        for (ModeloEtiquetaCampoScript campoScript : mapaCampos.values()) {
            this.campos[i][0] = campoScript.getCampo();
            this.campos[i++][1] = campoScript.getDescricao();
        }

        getTableModel().fireTableDataChanged();

        // Preselecting row 0 lets Enter or OK pick a field without a click.
        getTable().setRowSelectionInterval(0, 0);
        getTable().grabFocus();

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());

        panel.add(new JScrollPane(getTable()), XorStringDecoderA.decode(""));
        panel.setPreferredSize(new Dimension(350, 400));

        return panel;
    }

    public String getCampo() {
        int linhaSelecionada = getTable().getSelectedRow();

        // getSelectedRow gives -1 when nothing is selected, so null is returned in that case.
        if (linhaSelecionada > -1) {
            return this.campos[linhaSelecionada][0];
        }

        return null;
    }

    private UnicoTable<?> getTable() {

        if (table == null) {
            table = new UnicoTable();
            table.setModel(getTableModel());

            table.addMouseListener((MouseClickedListener) evento -> {

                if (evento.getClickCount() > 1) {
                    getBotaoOk().doClick();
                }
            });

            table.addKeyListener((KeyPressedKeyListener) evento -> {

                if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
                    getBotaoOk().doClick();
                }
            });
        }

        return table;
    }

    private TableModel getTableModel() {

        if (tableModel == null) {
            tableModel = new TableModel();
        }

        return tableModel;
    }

    private class TableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {

            // campos is still null if the table asks for rows before the constructor fills it, so
            // zero rows are reported then.
            if (campos == null) {
                return 0;
            }

            return campos.length;
        }

        @Override
        public String getColumnName(int coluna) {
            return XorStringDecoderA.decode("");
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int linha, int coluna) {
            // Always returns column 1, the description, whatever column is asked for; the name in
            // column 0 is read only by getCampo.
            return campos[linha][1];
        }

    }

}
