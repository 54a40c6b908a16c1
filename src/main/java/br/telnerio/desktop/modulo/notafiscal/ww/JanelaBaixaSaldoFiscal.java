/*
 * Lets the user pick fiscal balance rows for an entity and enter how much of each to write off,
 * then turns those picks into SaldoFiscalBaixa objects. The filter button calls populaTable. That
 * method queries SaldoFiscalRN with the chosen product, ticks rows already present in the
 * write-offs given to the constructor, and binds the list to the table. Edits to the quantity
 * column go through the table's setValueAt override, which caps them at the row's balance.
 * getBaixas reads the ticked rows back, and before any filter has run it falls back to the
 * constructor's write-offs.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.SaldoFiscalBaixa;
import br.telnerio.commons.domain.pojo.StatusSaldoFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SaldoFiscalRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaBaixaSaldoFiscal extends UnicoDialog {
    private UnicoTable<MapResultSet> tableSaldoFiscalBaixa;
    private UnicoButton botaoFiltrar;
    private UnicoPromptTextFieldProduto editProduto;

    /**
     * Rows shown in the table, each a map read by key for its selection flag, balance, decimal
     * places, quantity to write off and ids; only setMapDados assigns it.
     */
    private List<MapResultSet> mapDados;
    private UnicoCheckboxTableHeader checkHeader;
    private Long idEntidade;
    /**
     * Write-offs passed in by the caller: populaTable ticks the rows that match them, and
     * getBaixas returns them unchanged when no rows were ever loaded.
     */
    private List<SaldoFiscalBaixa> baixasRegistradas;
    /**
     * Earlier write-offs for products other than the filtered one; populaTable rebuilds it on each
     * run and getBaixas appends it to its result.
     */
    private List<SaldoFiscalBaixa> baixasMantidasDeOutrosProdutos = new ArrayList<>();
    private Long idNotaFiscal;


    /**
     * Only stores the arguments; the table stays empty until populaTable runs.
     */
    public JanelaBaixaSaldoFiscal(Long entidadeId, List<SaldoFiscalBaixa> baixas,
                                  Long idNota) {
        super(XorStringDecoderA.decryptWithFixedKey(""));

        idEntidade = entidadeId;
        baixasRegistradas = baixas;
        idNotaFiscal = idNota;
    }

    @Override
    protected JPanel criarContentPanel() {
        // Builds a filter form with the product code field, its description display and the filter
        // button, placed above a fixed-size panel holding the write-off table.
        UnicoFormPanel formPanel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        form.addFormComponente(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 20, false, false);

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                getEditProduto().getTextDisplay(), 40, false, false);

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBotaoFiltrar(),
                10, false, false);

        formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

        UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
        tablePanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        tablePanel.setTable(getTableSaldoFiscalBaixa());
        tablePanel.setPreferredSize(new Dimension(830, 270));

        formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), tablePanel, true);

        return formPanel;
    }

    /**
     * Built once; the column indexes used here and in setValueAt follow the order given by
     * getColunasTableModel.
     */
    public UnicoTable<MapResultSet> getTableSaldoFiscalBaixa() {
        if (tableSaldoFiscalBaixa == null) {
            tableSaldoFiscalBaixa = new UnicoTable<MapResultSet>(getColunasTableModel()) {
                @Override
                public void setValueAt(Object valor, int linha, int coluna) {
                    // A quantidade a baixar nao pode passar do saldo e segue as casas decimais do registro
                    if (coluna == 8) {
                        MapResultSet registro = getFonteDados().get(linha);

                        if (registro != null) {
                            BigDecimal saldo = (BigDecimal) registro.get(XorStringDecoderA.decryptWithFixedKey(""));

                            // An amount above the balance is dropped with no message and the cell
                            // keeps its old value; with a balance of 5, typing 6 is ignored while
                            // 5 is accepted.
                            if (saldo.compareTo((BigDecimal) valor) < 0) {
                                return;
                            }

                            Integer casasDecimaisFracao = (Integer) registro.get(XorStringDecoderA.decryptWithFixedKey(""));

                            // Rounds with HALF_EVEN to the row's decimal places, or to a whole
                            // number when none are stored; with 2 places, 2.345 becomes 2.34 and
                            // 2.355 becomes 2.36.
                            valor = ((BigDecimal) valor).setScale(casasDecimaisFracao != null
                                    ? casasDecimaisFracao : 0, RoundingMode.HALF_EVEN);
                        }
                    }

                    super.setValueAt(valor, linha, coluna);
                }
            };
            // Column 0 holds the selection check box and gets the check-box header, pinned at 30
            // pixels wide.
            tableSaldoFiscalBaixa.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
            tableSaldoFiscalBaixa.getColumnModel().getColumn(0).setIdentifier("");
            tableSaldoFiscalBaixa.getColumnModel().getColumn(0).setResizable(false);
            tableSaldoFiscalBaixa.getColumnModel().getColumn(0).setMinWidth(30);
            tableSaldoFiscalBaixa.getColumnModel().getColumn(0).setMaxWidth(30);
            // The remaining widths are only preferred sizes, so the columns still resize with the
            // panel.
            tableSaldoFiscalBaixa.getColumnModel().getColumn(1).setPreferredWidth(280);
            tableSaldoFiscalBaixa.getColumnModel().getColumn(2).setPreferredWidth(80);
            tableSaldoFiscalBaixa.getColumnModel().getColumn(3).setPreferredWidth(10);
            tableSaldoFiscalBaixa.getColumnModel().getColumn(4).setPreferredWidth(20);
            tableSaldoFiscalBaixa.getColumnModel().getColumn(5).setPreferredWidth(40);
            tableSaldoFiscalBaixa.getColumnModel().getColumn(6).setPreferredWidth(50);
            tableSaldoFiscalBaixa.getColumnModel().getColumn(7).setPreferredWidth(50);
            tableSaldoFiscalBaixa.getColumnModel().getColumn(8).setPreferredWidth(50);
        }
        return tableSaldoFiscalBaixa;
    }

    /**
     * Declares nine columns in display order: a check box, five plain columns, then three numeric
     * columns that share one renderer. Only the last of these gets a BigDecimalCellEditor, which
     * makes it the quantity column at index 8.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer(0);

        List<UnicoTableModelTwoColuna> modelColunas = new ArrayList<UnicoTableModelTwoColuna>();

        modelColunas.add(new UnicoTableModelTwoColuna("",
                "", new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));

        modelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")));

        modelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")));

        modelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")));

        modelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")));

        modelColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")));

        modelColunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), bigDecimalCellRenderer));

        modelColunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), bigDecimalCellRenderer));

        modelColunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), bigDecimalCellRenderer,
                new BigDecimalCellEditor("")));

        return modelColunas;
    }

    /**
     * Creates the list on first use, so this never returns null, even before the first filter or
     * after a null was stored.
     */
    public List<MapResultSet> getMapDados() {
        if (mapDados == null) {
            mapDados = new ArrayList<>();
        }

        return mapDados;
    }

    /**
     * Asks SaldoFiscalRN for the balances of the given entity in the context's filial and for this
     * note. The product id is sent only when a product is chosen and is null otherwise.
     */
    public List<MapResultSet> getSaldoFiscal(Long pessoaId) {
        List<MapResultSet> lista;

        lista = SaldoFiscalRN.getInstance().buscaSaldoFiscalPorEntidadeProduto(pessoaId,
                getEditProduto().getValor() != null ? getEditProduto().getValor().getId() : null,
                        Contexto.getInstance().getFilial(),
                idNotaFiscal);
        return lista;
    }

    /**
     * A row counts only when its box is ticked and its quantity is above zero, so a ticked row
     * with zero or empty quantity is skipped.
     */
    private List<MapResultSet> getMapDadosSelecionados() {
        List<MapResultSet> mapSelecionados = new ArrayList<>();

        for (MapResultSet registro : getMapDados()) {
            // The cast unboxes the flag, which works because setMapDados gives each stored row a
            // false default.
            if ((Boolean) registro.get("")) {
                BigDecimal quantidadeBaixada = (BigDecimal) registro.get(XorStringDecoderA.decryptWithFixedKey(""));

                if (quantidadeBaixada != null && quantidadeBaixada.compareTo(BigDecimal.ZERO) > 0) {
                    mapSelecionados.add(registro);
                }
            }
        }
        return mapSelecionados;
    }

    /**
     * Makes one SaldoFiscalBaixa with NORMAL status per counted row, copying the balance id,
     * quantity and product id, then appends the write-offs kept for other products.
     */
    public List<SaldoFiscalBaixa> getBaixas() {
        List<SaldoFiscalBaixa> baixas = new ArrayList<>();

        for (MapResultSet registro : getMapDadosSelecionados()) {
            SaldoFiscalBaixa baixa = new SaldoFiscalBaixa();

            // Adding before the setters run does no harm, since the list holds the same object
            // that is then filled.
            baixas.add(baixa);

            baixa.setIdSaldoFiscal((Long) registro.get(XorStringDecoderA.decryptWithFixedKey("")));
            baixa.setQuantidadeBaixada((BigDecimal) registro.get(XorStringDecoderA.decryptWithFixedKey("")));
            baixa.setIdProduto((Long) registro.get(XorStringDecoderA.decryptWithFixedKey("")));
            baixa.setStatus(StatusSaldoFiscal.NORMAL);
        }

        baixas.addAll(baixasMantidasDeOutrosProdutos);

        // Covers a dialog closed without filtering: nothing is loaded or built, so 3 earlier
        // write-offs come back unchanged. Once rows have been loaded, unticking all of them yields
        // an empty list instead.
        if (baixas.size() == 0 && getMapDados().size() == 0 && baixasRegistradas != null
                && baixasRegistradas.size() > 0) {
            baixas = baixasRegistradas;

        }

        return baixas;
    }

    /**
     * Gives each row lacking a selection flag a false one before storing the list. A null list is
     * stored as is, and getMapDados later replaces it with an empty one.
     */
    public void setMapDados(final List<MapResultSet> mapDados) {
        if (mapDados != null) {
            for (MapResultSet registro : mapDados) {
                if (registro.get("") == null) {
                    registro.put("", false);
                }
            }
        }

        this.mapDados = mapDados;
    }

    /**
     * Built once; each click reloads the table through populaTable.
     */
    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);

            botaoFiltrar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    populaTable();
                }
            });
        }
        return botaoFiltrar;
    }

    /**
     * Built once as a prompt restricted to TipoRegistroProduto.PRODUTO records.
     */
    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProduto;
    }

    /**
     * Each call replaces the previous row maps with freshly fetched ones, so unsaved ticks and
     * quantities are dropped. The caller's earlier write-offs are then re-applied to the rows they
     * match.
     */
    public void populaTable() {
        if (baixasRegistradas != null && baixasRegistradas.size() != 0) {
            List<MapResultSet> lista = getSaldoFiscal(idEntidade);

            if (lista != null) {
                // A fetched row whose balance id matches an earlier write-off is ticked and given
                // that quantity at the row's scale with HALF_EVEN, so 1.5 on a row with 3 places
                // becomes 1.500.
                for (MapResultSet registro : lista) {
                    Long idSaldoFiscalMap = (Long) registro.get(XorStringDecoderA.decryptWithFixedKey(""));

                    for (SaldoFiscalBaixa saldo : baixasRegistradas) {
                        if (idSaldoFiscalMap.equals(saldo.getIdSaldoFiscal())) {
                            registro.put("", true);
                            registro.put(XorStringDecoderA.decryptWithFixedKey(""), saldo.getQuantidadeBaixada().
                                    setScale((Integer) registro.get(XorStringDecoderA.decryptWithFixedKey("")),
                                            RoundingMode.HALF_EVEN));
                        }
                    }
                }
            }

            // Refilled only when a nonzero product is chosen, since the query is then narrowed by
            // that product id; this keeps other products' earlier write-offs in what getBaixas
            // returns.
            baixasMantidasDeOutrosProdutos = new ArrayList<>();

            Long idProduto = getEditProduto().getValor() != null ? getEditProduto().getValor().getId() : null;

            if (idProduto != null && !idProduto.equals(0L)) {
                for (SaldoFiscalBaixa baixaAtual : baixasRegistradas) {
                    if (!baixaAtual.getIdProduto().equals(idProduto)) {
                        baixasMantidasDeOutrosProdutos.add(baixaAtual);
                    }
                }
            }

            setMapDados(lista);
        } else {
            setMapDados(getSaldoFiscal(idEntidade));
        }
        // The table is bound only after setMapDados, so every row it shows already carries a
        // selection flag.
        getTableSaldoFiscalBaixa().setFonteDados(getMapDados());
        getTableSaldoFiscalBaixa().fireTableDataChanged();
    }

    /**
     * getTableSaldoFiscalBaixa calls this after assigning its field, so the header gets that same
     * table instead of starting a second build.
     */
    public UnicoCheckboxTableHeader getCheckHeader() {
        if (checkHeader == null) {
            checkHeader = new UnicoCheckboxTableHeader(getTableSaldoFiscalBaixa());
            checkHeader.setPermanecerSelecaoAoAtualizar(true);
        }
        return checkHeader;
    }
}
