/*
 * Shows a screen that lists the items of a set of fiscal notes for consignment settlement over a
 * chosen date period, with two editable quantity columns. The constructor loads the period and the
 * first data set. The refresh button reloads through the same atualizarDados method using the
 * period currently on screen. Each widget is created lazily by its getter and cached in a field,
 * so every part of the class shares one instance. The quick filter field wraps the table model,
 * and the table then displays the filter's model.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.QuickTableFilterField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * The form panel holds read-only header fields, a period selector with a refresh button, a quick
 * filter and the item table, all added by initComponents.
 */
public class ConsignacaoEntradaView extends UnicoFormPanel {

    private QuickTableFilterField txtFiltro;
    private UnicoTable<MapResultSet> tableItens;

    private UnicoPeriodoComponente editPeriodoComponente;
    private UnicoButton btnAtualizaVendas;
    private UnicoTextField editFornecedor;
    private UnicoTextArea editNotas;

    /**
     * These note ids are kept so the refresh button's listener can requery the same notes with a
     * new period.
     */
    private List<Long> idsNotas;

    /**
     * Throws UnicoMensagemUsuarioException when either lookup fails, so the panel is not built in
     * that case.
     */
    public ConsignacaoEntradaView(List<Long> idsNotas) throws UnicoMensagemUsuarioException {
        this.idsNotas = idsNotas;
        initComponents();

        // The period opens at the first entry date returned for these notes and closes at the
        // current date from DataHoraFactory.
        LocalDate dataInicial = NotaFiscalRN.getInstance().buscarDataPrimeiraEntrada(idsNotas);
        LocalDate dataFinal = DataHoraFactory.getData();
        getEditPeriodoComponente().setDataInicial(dataInicial);
        getEditPeriodoComponente().setDataFinal(dataFinal);

        // The first load uses the computed dates directly, which match the values just placed in
        // the period component.
        atualizarDados(idsNotas, dataInicial, dataFinal);

    }

    /**
     * Calling getTxtFiltro here creates the table first, because the filter binds to the table's
     * model when it is built.
     */
    private void initComponents() {

        UnicoPanel filtrosTabela = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        filtrosTabela.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
        filtrosTabela.add(getTxtFiltro());

        UnicoTableBotoesPanel panelItens = new UnicoTableBotoesPanel();
        panelItens.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panelItens.setTable(getTableItens());

        UnicoForm formCabecalho = new UnicoForm();
        formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditFornecedor(), 71, false, true);
        formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodoComponente(), 30, false, false);
        formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null ,getBtnAtualizaVendas(), 8, false, true);
        formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNotas(), 71, 1, false, true);

        UnicoFormPanel formRoot = new UnicoFormPanel();
        formRoot.add(XorStringDecoderA.decryptWithFixedKey(""), formCabecalho, true);
        formRoot.add(XorStringDecoderA.decryptWithFixedKey(""), filtrosTabela, true);
        formRoot.add(XorStringDecoderA.decryptWithFixedKey(""), panelItens, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), formRoot, true);

    }

    /**
     * The supplier field is disabled because atualizarDados fills it from the first result row and
     * the user does not edit it.
     */
    public UnicoTextField getEditFornecedor() {
        if (editFornecedor == null) {
            editFornecedor = new UnicoTextField(500, "");
            editFornecedor.setEnabled(Boolean.FALSE);
        }
        return editFornecedor;
    }

    /**
     * This text area is disabled and is filled by atualizarDados from the same first row as the
     * supplier field.
     */
    public UnicoTextArea getEditNotas() {
        if (editNotas == null) {
            editNotas = new UnicoTextArea("");
            editNotas.setEnabled(Boolean.FALSE);
        }
        return editNotas;
    }

    public UnicoPeriodoComponente getEditPeriodoComponente() {
        if (editPeriodoComponente == null) {
            editPeriodoComponente = new UnicoPeriodoComponente();
        }
        return editPeriodoComponente;
    }


    /**
     * On each click, atualizarDados reruns with the period currently on screen, and any
     * UnicoMensagemUsuarioException goes to UnicoTratamentoExcecao instead of escaping the
     * listener.
     */
    public UnicoButton getBtnAtualizaVendas() {
        if (btnAtualizaVendas == null) {
            btnAtualizaVendas = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
            btnAtualizaVendas.addActionListener(e -> {
                try {
                    atualizarDados(idsNotas, getEditPeriodoComponente().getDataInicial(), getEditPeriodoComponente().getDataFinal());
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnAtualizaVendas;
    }

    /**
     * The filter allows wildcards and converts cell objects for matching, and it is first bound to
     * the table's current model.
     */
    public QuickTableFilterField getTxtFiltro() {
        if (txtFiltro == null) {
            txtFiltro = new QuickTableFilterField();
            txtFiltro.setWildcardEnabled(true);
            txtFiltro.setObjectConverterManagerEnabled(true);
            txtFiltro.setTableModel(getTableItens().getModel());
            txtFiltro.setPreferredSize(new Dimension(475, 20));
        }
        return txtFiltro;
    }

    /**
     * The columns are built in display order; the last two get a BigDecimalCellEditor, making them
     * the only editable columns, and they match the columns that setValueAt validates.
     */
    private List<UnicoTableModelTwoColuna> getColunasItens(){
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),  "" , 140, null, null, String.class));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "" , 140, null, null, String.class));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300, null, null, String.class));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, null, null, String.class));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, new BigDecimalCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, new BigDecimalCellRenderer(), new BigDecimalCellEditor("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, new BigDecimalCellRenderer(), new BigDecimalCellEditor("")));
        return  colunas;
    }

    /**
     * Setting min and max to the same value fixes the width of each column from 0 to 12. The
     * method is called again after every model swap, since a new model can reset the columns.
     */
    private void configuraTableItens() {
        getTableItens().getColumnModel().getColumn(0).setMinWidth(110);
        getTableItens().getColumnModel().getColumn(0).setMaxWidth(110);
        getTableItens().getColumnModel().getColumn(1).setMinWidth(110);
        getTableItens().getColumnModel().getColumn(1).setMaxWidth(110);
        getTableItens().getColumnModel().getColumn(2).setMinWidth(267);
        getTableItens().getColumnModel().getColumn(2).setMaxWidth(267);
        getTableItens().getColumnModel().getColumn(3).setMinWidth(45);
        getTableItens().getColumnModel().getColumn(3).setMaxWidth(45);
        getTableItens().getColumnModel().getColumn(4).setMinWidth(70);
        getTableItens().getColumnModel().getColumn(4).setMaxWidth(70);
        getTableItens().getColumnModel().getColumn(5).setMinWidth(70);
        getTableItens().getColumnModel().getColumn(5).setMaxWidth(70);
        getTableItens().getColumnModel().getColumn(6).setMinWidth(70);
        getTableItens().getColumnModel().getColumn(6).setMaxWidth(70);
        getTableItens().getColumnModel().getColumn(7).setMinWidth(80);
        getTableItens().getColumnModel().getColumn(7).setMaxWidth(80);
        getTableItens().getColumnModel().getColumn(8).setMinWidth(70);
        getTableItens().getColumnModel().getColumn(8).setMaxWidth(70);
        getTableItens().getColumnModel().getColumn(9).setMinWidth(80);
        getTableItens().getColumnModel().getColumn(9).setMaxWidth(80);
        getTableItens().getColumnModel().getColumn(10).setMinWidth(80);
        getTableItens().getColumnModel().getColumn(10).setMaxWidth(80);
        getTableItens().getColumnModel().getColumn(11).setMinWidth(80);
        getTableItens().getColumnModel().getColumn(11).setMaxWidth(80);
        getTableItens().getColumnModel().getColumn(12).setMinWidth(90);
        getTableItens().getColumnModel().getColumn(12).setMaxWidth(90);
    }

    /**
     * The anonymous subclass adds validation and coloring. The getTableItens calls after
     * construction use the already assigned field, so they do not recurse.
     */
    public UnicoTable<MapResultSet> getTableItens() {
        if (tableItens == null){
            tableItens = new UnicoTable<MapResultSet>(getColunasItens()) {

                @Override
                public void setValueAt(Object aValue, int row, int col) {
                    // Only columns 11 and 12 are checked. Edits to other columns, or rows whose
                    // source map is null, go straight to the superclass.
                    if (col == 11 || col == 12) {
                        MapResultSet mapResultSet = getFonteDados().get(row);
                        if (mapResultSet != null) {

                            // The limit value is read from one of two row keys depending on which
                            // editable column is edited, and it is compared against a third row
                            // value.
                            BigDecimal qtdMaxima = col == 11 ?
                                    (BigDecimal) mapResultSet.get(XorStringDecoderA.decryptWithFixedKey("")) : (BigDecimal) mapResultSet.get(XorStringDecoderA.decryptWithFixedKey(""));
                            BigDecimal qtdAtual = (BigDecimal) mapResultSet.get(XorStringDecoderA.decryptWithFixedKey(""));

                            // An edit is dropped without feedback if it is negative or if limit
                            // plus input is greater than the current value. Example: current 10,
                            // limit 4: input 7 gives 11 and is rejected, while input 6 gives 10
                            // and is stored.
                            if (((BigDecimal) aValue).compareTo(BigDecimal.ZERO) < 0 || qtdAtual.compareTo(qtdMaxima.add((BigDecimal) aValue)) < 0) {
                                return;
                            }
                            // The accepted value is rounded with HALF_EVEN to a scale read from
                            // the row, or to 0 if that entry is null. Example: scale 2 turns 6.125
                            // into 6.12, and scale 0 turns 2.5 into 2.
                            aValue = ((BigDecimal) aValue).setScale(
                                    mapResultSet.get(XorStringDecoderA.decryptWithFixedKey("")) != null ? (Integer) mapResultSet.get(XorStringDecoderA.decryptWithFixedKey("")) : 0,
                                    RoundingMode.HALF_EVEN);
                        }
                    }
                    super.setValueAt(aValue, row, col);
                }

                // Renderer components are reused across cells, so every unselected cell has its
                // colors set again. Selected rows keep the default selection colors.
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
                    Component component = super.prepareRenderer(renderer, row, col);
                    // Unselected cells in the editable columns 11 and 12 get the palette yellow,
                    // all other cells get white, and all text is black.
                    if (!isRowSelected(row)) {
                        if (col == 11 || col == 12) component.setBackground(UnicoPaletaCor.YELLOW.getCor());
                        else component.setBackground(Color.WHITE);
                        component.setForeground(Color.BLACK);
                    }
                    return component;
                }

            };
            // The auto-filter header adds per-column filtering and sort arrows on top of the quick
            // filter field.
            getTableItens().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            AutoFilterTableHeader filterTableHeader = new AutoFilterTableHeader(getTableItens());
            filterTableHeader.setAutoFilterEnabled(true);
            filterTableHeader.setShowFilterIcon(true);
            filterTableHeader.setShowSortArrow(true);
            getTableItens().setTableHeader(filterTableHeader);
            getTableItens().setPreferredScrollableViewportSize(new Dimension(1225, 350));
            configuraTableItens();

        }
        return tableItens;
    }

    /**
     * This is shared by the constructor and the refresh button. It queries items for the session,
     * notes and period, fills the header from the first row, then reconnects the table to the
     * filter's display model.
     */
    private void atualizarDados(List<Long> idsNotas, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        List<MapResultSet> mapItens = NotaFiscalItemRN.getInstance().buscarMapItensParaAcertoConsignacao(Contexto.getInstance().getSessao(), idsNotas, dataInicial, dataFinal);
        // Optional.get throws NoSuchElementException when the query returns no rows, so at least
        // one row is expected here.
        MapResultSet mapCabecalhoNota = mapItens.stream().findFirst().get();
        getEditFornecedor().setText((String) mapCabecalhoNota.get(XorStringDecoderA.decryptWithFixedKey("")));
        getEditNotas().setText((String) mapCabecalhoNota.get(XorStringDecoderA.decryptWithFixedKey("")));
        getTableItens().setFonteDados(mapItens);
        getTableItens().fireTableDataChanged();
        // The filter is bound to the table's current model, then the table shows the filter's
        // display model, so quick filtering works on the newly loaded rows.
        getTxtFiltro().setTableModel(getTableItens().getModel());
        getTableItens().setModel(getTxtFiltro().getDisplayTableModel());
        // Column widths are reapplied because setting a new model on a Swing table recreates its
        // columns by default.
        configuraTableItens();
    }

}
