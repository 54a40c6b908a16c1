/*
 * Shows VasilhameProduto items in a single-selection table under a bold title, inside a rounded
 * panel. setFonteDados loads the list and selects the first row when there is one. moverParaCima
 * and moverParaBaixo then move that selection one row at a time, and getObjetoSelecionado returns
 * the item it points at. The table and its model are created on first use and reused by all of
 * these methods, so they all work on the same list.
 */
package Sistema.View;

import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Model.OperacaoParaRecuperar;
import Sistema.Model.VasilhameProduto;
import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

@SuppressWarnings({"serial", "FieldCanBeLocal"})
public class PanelVasilhame extends RoundedPanel {

    // The whole array goes to the PdvTableModel constructor. Each inner row holds two decoded
    // strings, a class and an integer, with one row per column.
    private final Object[][] colunas = new Object[][]
            {
                    {ProvedorMonitoramentoFactory.decodeXorText(""),
                            OperacaoParaRecuperar.xorDecode(""), String.class, 110},
                    {ProvedorMonitoramentoFactory.decodeXorText(""),
                            OperacaoParaRecuperar.xorDecode(""), String.class, 600},
            };
    private Tabela table;
    private PdvTableModel<VasilhameProduto> tableModel;

    public PanelVasilhame() {
        super();

        setLayout(new BorderLayout(5, 5));

        add(getPanelNorth(), ProvedorMonitoramentoFactory.decodeXorText(""));

        add(new Scroll(getTable()), OperacaoParaRecuperar.xorDecode(""));
    }

    // The table is built once and cached, so the constructor and the navigation methods share one
    // instance. Single selection gives each method exactly one row index to read.
    private Tabela getTable() {
        if (table == null) {
            table = new Tabela(getTableModel());
            table.setOpaque(false);
            table.setFont(FontePdv.NEGRITO_18);
            table.setFocusable(false);
            table.setRowHeight(25);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            table.ajustarTamanhoColunas();
        }
        return table;
    }

    private PdvTableModel<VasilhameProduto> getTableModel() {
        if (tableModel == null) {
            tableModel = new PdvTableModel<VasilhameProduto>(colunas);
        }
        return tableModel;
    }

    private JPanel getPanelNorth() {
        JLabel lbTitulo = new JLabel(ProvedorMonitoramentoFactory.decodeXorText(""));
        lbTitulo.setFont(FontePdv.NEGRITO_32);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel.setOpaque(false);
        panel.add(lbTitulo);
        return panel;
    }

    public void setFonteDados(List<VasilhameProduto> lista) {

        getTableModel().setLista(lista);
        getTableModel().fireTableDataChanged();

        // Without this check an empty list would fail, because JTable.setRowSelectionInterval(0,
        // 0) throws IllegalArgumentException when row 0 does not exist.
        if (!lista.isEmpty()) {
            selecionar(0);
        }
    }

    private void selecionar(int index) {
        getTable().setRowSelectionInterval(index, index);
        // Scrolling to the rectangle of column 0 brings the newly selected row into view when it
        // is outside the viewport.
        getTable().scrollRectToVisible(getTable().getCellRect(index, 0, false));
    }

    public void moverParaCima() {
        int index = getTable().getSelectedRow();
        // When nothing is selected, getSelectedRow gives -1, and row 0 is already at the top, so
        // neither case moves. From row 3 the selection goes to row 2.
        if (index > 0) {
            index--;
            selecionar(index);
        }
    }

    public void moverParaBaixo() {
        int index = getTable().getSelectedRow();
        // From no selection (-1) this reaches 0, so the first row gets selected. With 5 rows and
        // row 4 selected, the index becomes 5 and nothing changes.
        index++;
        if (index < getTable().getRowCount()) {
            selecionar(index);
        }
    }

    public VasilhameProduto getObjetoSelecionado() {
        int index = getTable().getSelectedRow();
        // The view row index is used directly as the index into the model's list.
        if (index == -1) {
            return null;
        }
        return getTableModel().getLista().get(index);
    }

}
