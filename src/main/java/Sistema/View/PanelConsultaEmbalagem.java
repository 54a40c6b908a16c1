/*
 * Shows a product name above a single-selection table of packaging rows, and lets the caller move
 * the highlighted row up or down. The caller fills the table through setEmbalagens and sets the
 * heading through setNomeProduto. The table cannot take focus and has no scrollbars, so selection
 * and scrolling change only through moveParaCima and moveParaBaixo. Those two methods keep the
 * shared linhaAtual index in step with the table selection. The label, scroll pane, table and
 * model are each created on first access by their getters and reused afterwards.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.Label;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Model.ConsultaEmbalagemPdv;
import Sistema.Model.FinalizadorPdv;
import Sistema.Remoto.Cargabase.ClientCargaBaseFactory;
import Sistema.Util.FontePdv;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import evdemex.AparenciaEvdeMex;

/**
 * Tela exibida no display com os tipos de embalagem de um produto
 */
public class PanelConsultaEmbalagem extends FormPanel {

    /**
     * Each row describes one column for PdvTableModel: two strings, the cell class and an integer.
     * The BigDecimal.class rows are the ones that can use the BigDecimal renderer registered in
     * getTable.
     */
    private final Object[][] colunas = {
            {FinalizadorPdv.decodifica(""), ClientCargaBaseFactory.decodifica(""), String.class, 20},
            {FinalizadorPdv.decodifica(""), ClientCargaBaseFactory.decodifica(""), String.class, 50},
            {FinalizadorPdv.decodifica(""), ClientCargaBaseFactory.decodifica(""), String.class, 10},
            {FinalizadorPdv.decodifica(""), ClientCargaBaseFactory.decodifica(""), BigDecimal.class, 10},
            {FinalizadorPdv.decodifica(""), "", BigDecimal.class, 10}
    };

    private JScrollPane scroll;
    private JTable table;
    private JLabel labelProduto;
    private PdvTableModel<ConsultaEmbalagemPdv> tableModel;
    /**
     * Index of the highlighted row. The move methods keep it between 0 and the row count minus
     * one, and setEmbalagens keeps its current value instead of resetting it.
     */
    private int linhaAtual = 0;

    public PanelConsultaEmbalagem(){
        super(ClientCargaBaseFactory.decodifica(""), Densidade.ALTA);
        add(getLabelProduto());
        add(getScroll());
    }

    public List<ConsultaEmbalagemPdv> getEmbalagens(){
        return getTableModel().getLista();
    }

    /**
     * Reselects linhaAtual after swapping the list, so the new list must have more than linhaAtual
     * rows. An empty list makes JTable's setRowSelectionInterval throw IllegalArgumentException.
     */
    public void setEmbalagens(List<ConsultaEmbalagemPdv> embalagens){
        getTableModel().setLista(embalagens);
        getTable().setRowSelectionInterval(linhaAtual, linhaAtual);
    }

    /**
     * Retorna o {@link JScrollPane} com a tabela de embalagens.
     */
    private JScrollPane getScroll() {
        if (scroll == null) {
            scroll = new Scroll();
            scroll.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
            scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            scroll.setViewportBorder(BorderFactory.createEmptyBorder(1,1,1,1));
            scroll.setOpaque(false);
            scroll.setViewportView(getTable());
        }
        return scroll;
    }

    public ConsultaEmbalagemPdv getEmbalagemSelecionada() {
        ConsultaEmbalagemPdv retorno = null;
        int linha;
        // Returns null when nothing is selected (row -1) or when the selected index no longer fits
        // inside the model's list.
        if ((linha = getTable().getSelectedRow()) >= 0 && linha < getTableModel().getLista().size()) {
            retorno = getTableModel().getLista().get(linha);
        }
        return retorno;
    }

    /**
     * Retorna a tabela de embalagens.
     */
    public JTable getTable() {
        if (table == null) {
            table = new Tabela(getTableModel());
            table.setFont(FontePdv.NEGRITO_16);
            table.setFocusable(false);
            table.setOpaque(false);
            table.setRowHeight(30);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
            // Column sizing needs both the table and its model to exist, so it runs here, once,
            // right after the table is created.
            getTableModel().ajustarTamanhoColunas(table);

        }
        return this.table;
    }

    private JLabel getLabelProduto() {
        if (labelProduto == null) {
            labelProduto = new Label();
            labelProduto.setFont(FontePdv.NEGRITO_36);
            labelProduto.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
        }
        return labelProduto;
    }

    public void setNomeProduto(String nomeProduto){
        getLabelProduto().setText(nomeProduto);
    }

    public void moveParaCima() {
        if (linhaAtual > 0) {
            linhaAtual--;
            getTable().setRowSelectionInterval(linhaAtual, linhaAtual);
            // Scrollbars are never shown, so this call is the only way a row outside the viewport
            // comes into view.
            getTable().scrollRectToVisible(getTable().getCellRect(linhaAtual, 0, false));
        }
    }

    public void moveParaBaixo() {
        // Stops at the last row: with 3 rows and linhaAtual at 2, the call does nothing.
        if (linhaAtual < getTable().getRowCount() - 1) {
            linhaAtual++;
            getTable().setRowSelectionInterval(linhaAtual, linhaAtual);
            getTable().scrollRectToVisible(getTable().getCellRect(linhaAtual, 0, false));
        }
    }

    /**
     * Retorna o modelo da tabela {@link #table}.
     */
    private PdvTableModel<ConsultaEmbalagemPdv> getTableModel() {
        if (tableModel == null) {
            tableModel = new PdvTableModel<ConsultaEmbalagemPdv>(colunas);
        }
        return tableModel;
    }
}
