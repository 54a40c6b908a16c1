/*
 * Builds a panel that lists EnvioBlocoX records in a two-column table, with two bold title labels
 * above it and a bold count label below. The caller constructs it with a closing title and then
 * pushes data through setLista, which replaces the model's rows and rewrites the count label from
 * the list size. The table and its model are created lazily by their getters and share the column
 * definitions in colunas; the table is first built when initComponents wraps it in a scroll pane.
 */
package Sistema.View;

import Sistema.Componentes.FormPanel;
import Sistema.Componentes.LocalDateCellRenderer;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Tabela;
import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.RN.EspelhoVendaPOS;
import Sistema.Util.FontePdv;

import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.time.LocalDate;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evdemex.AparenciaEvdeMex;

public class FiscoBlocoXView extends FormPanel {

    /**
     * Column definitions handed to PdvTableModel, one row per column; the third entry is the cell
     * class, and the first column's LocalDate class is what the renderer registered in getTable
     * applies to.
     */
    private Object[][] colunas = new Object[][]{
            {ProdutoPdvPautaPreco.xorDecodeString(""), "", LocalDate.class, 110},
            {EspelhoVendaPOS.decodeText(""), ProdutoPdvPautaPreco.xorDecodeString(""), String.class, 650}
    };

    private Tabela table;
    private PdvTableModel<EnvioBlocoX> tableModel;
    private JLabel labelQtdPendentes;

    public FiscoBlocoXView(String tituloFechamento) {
        initComponents(tituloFechamento);
    }

    private void initComponents(String tituloFechamento) {
        setLayout(new BorderLayout());

        JLabel lblUsuario;
        (lblUsuario = new JLabel()).setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
        lblUsuario.setFont(FontePdv.NEGRITO_32);
        lblUsuario.setText(EspelhoVendaPOS.decodeText(""));

        JLabel lblFechamento;
        (lblFechamento = new JLabel()).setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
        lblFechamento.setFont(FontePdv.NEGRITO_32);
        lblFechamento.setText(tituloFechamento);

        JPanel panelInfo;
        (panelInfo = new RoundedPanel()).setLayout(new BoxLayout(panelInfo, BoxLayout.Y_AXIS));
        panelInfo.add(lblUsuario);
        panelInfo.add(lblFechamento);

        // Replaces the gap-free BorderLayout set at the start of the method with one using
        // 10-pixel gaps, before any child is added.
        setLayout(new BorderLayout(10, 10));
        add(panelInfo, ProdutoPdvPautaPreco.xorDecodeString(""));
        add(new JScrollPane(getTable()), EspelhoVendaPOS.decodeText(""));

        labelQtdPendentes = new JLabel();
        labelQtdPendentes.setText(ProdutoPdvPautaPreco.xorDecodeString(""));
        labelQtdPendentes.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
        labelQtdPendentes.setFont(FontePdv.NEGRITO_32);

        JPanel panelTotal;
        (panelTotal = new RoundedPanel()).setLayout(new FlowLayout());
        panelTotal.add(labelQtdPendentes);

        add(panelTotal, EspelhoVendaPOS.decodeText(""));
    }

    public Tabela getTable() {
        if (table == null) {
            table = new Tabela(getTableModel());
            table.setFont(FontePdv.NORMAL_18);
            table.setDefaultRenderer(LocalDate.class, new LocalDateCellRenderer());
            table.setRowHeight(24);
            getTableModel().ajustarTamanhoColunas(table);
        }
        return table;
    }

    public PdvTableModel<EnvioBlocoX> getTableModel() {
        if (tableModel == null) {
            tableModel = new PdvTableModel<>(colunas);
        }
        return tableModel;
    }

    /**
     * labelQtdPendentes exists only after initComponents, which the constructor runs, so this is
     * callable right after construction; a null list throws at lista.size() before the model is
     * touched.
     */
    public void setLista(List<EnvioBlocoX> lista) {
        labelQtdPendentes.setText(new StringBuilder().insert(0, ProdutoPdvPautaPreco.xorDecodeString("")).append(lista.size()).toString());

        getTableModel().setLista(lista);
        // Tells the table every row may have changed, so it redraws from the new list.
        getTableModel().fireTableDataChanged();
    }
}
