/*
 * Shows the scheduled price change history of one product for one filial in a table, below a
 * filter form with the product label, a date range and a search button. The constructor loads the
 * product by id and builds the cost and sale renderers from its decimal places. It then lays out
 * the components, sets the default dates and runs the first query. carregaHistorico is the only
 * query path: it runs both at start and from the search button, reads the date fields and
 * idFilial, and replaces the table's data source.
 */
package br.telnerio.desktop.modulo.produto;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PanelHistoricoProgramacoes extends UnicoFormPanel {

    private UnicoTextField txtProduto;
    private UnicoDateField filtroDataInicial;
    private UnicoDateField filtroDataFinal;
    private UnicoTable<MapResultSet> tableHistoricoProgramacoes;
    private UnicoButton btPesquisar;
    /**
     * Loaded once in the constructor; the label and every query use it.
     */
    private final Produto produto;
    /**
     * Filial filter. When it is null or zero, carregaHistorico fills it with the context filial
     * and keeps that value. Because the constructor already runs one query, a value given to
     * setIdFilial only takes effect from the next search.
     */
    private Long idFilial;
    private final LocalDateCellRenderer DATA_RENDERER = new LocalDateCellRenderer("");
    /**
     * Receives the product's cost decimal places, both as an int and as the original value; the
     * sale renderer below does the same with the product's sale decimal places.
     */
    private final BigDecimalCellRenderer DECIMAL_RENDERER_CUSTO;
    private final BigDecimalCellRenderer DECIMAL_RENDERER_VENDA;

    /**
     * Order matters: the renderers must exist before initComponents builds the columns that use
     * them, and atribuiValoresParaCampos must come last because it triggers the first query.
     */
    public PanelHistoricoProgramacoes(Long idProduto) {
        this.produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        this.DECIMAL_RENDERER_CUSTO = new BigDecimalCellRenderer(produto.getCasasDecimaisPrecoCusto().intValue(), produto.getCasasDecimaisPrecoCusto());
        this.DECIMAL_RENDERER_VENDA = new BigDecimalCellRenderer(produto.getCasasDecimais().intValue(), produto.getCasasDecimais());
        initComponents();
        atribuiValoresParaCampos();
    }

    public void initComponents() {
        add(XorStringDecoderA.alteracao(""), getFormFiltro(), true);
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setTable(getHistoricoProgramacoes());
        add(XorStringDecoderA.alteracao(""), panel, false);

        packAllForms();
    }

    public UnicoForm getFormFiltro() {
        UnicoForm formFiltro = new UnicoForm();
        formFiltro.addFormComponente(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), getTxtProduto(), 96, false, true);
        formFiltro.addFormComponente(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), getFiltroDataInicial(), 15, false, false);
        formFiltro.addFormComponente(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), getFiltroDataFinal(), 15, false, false);
        formFiltro.addFormComponente(XorStringDecoderA.alteracao(""), "", getBtPesquisar(), 15, false, false);
        return formFiltro;
    }

    /**
     * Lazily created so that initComponents and carregaHistorico share one table. The columns,
     * including the last one chosen by isMargemContribuicao, are fixed at first creation, so a
     * later change to property 203 does not show until a new panel is built.
     */
    public UnicoTable<MapResultSet> getHistoricoProgramacoes() {
        if (tableHistoricoProgramacoes == null) {
            tableHistoricoProgramacoes = new UnicoTable<MapResultSet>(getColunas(), true) {
            };
            tableHistoricoProgramacoes.setFillsViewportHeight(true);
            // Prefers a 1000x250 viewport, and setFillsViewportHeight makes the table fill the
            // whole viewport even when it has few rows.
            tableHistoricoProgramacoes.setPreferredScrollableViewportSize(new Dimension(1000, 250));
        }
        return tableHistoricoProgramacoes;
    }

    /**
     * Builds ten columns: nine fixed ones, then one chosen by pricing mode. One column uses cost
     * precision and three use sale precision.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.alteracao(""), "", 70));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), 120, DATA_RENDERER));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.alteracao(""), 300));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), 150));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), 150));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), 100, DECIMAL_RENDERER_CUSTO));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), 120, DECIMAL_RENDERER_VENDA));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), 100, DECIMAL_RENDERER_VENDA));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), 100, DECIMAL_RENDERER_VENDA));

        // Both branches add a 70-wide column with a default BigDecimalCellRenderer; only its label
        // and key depend on the pricing mode.
        if (isMargemContribuicao()) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), 70, new BigDecimalCellRenderer()));
        } else {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), 70, new BigDecimalCellRenderer()));
        }
        return colunas;
    }

    private boolean isMargemContribuicao() {
        // Compares the current filial's integer property 203 with the id of MARGEM_CONTRIBUICAO.
        // Calling equals on the enum id means a missing property yields false instead of an
        // exception.
        return ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 203));
    }

    private void carregaHistorico() {
        // With no product there is nothing to query, and the table keeps its previous rows.
        if (produto == null) {
            return;
        }
        if (Util.longNullOuZero(idFilial)) {
            idFilial = Contexto.getInstance().getFilial().getId();
        }

        // Uses the date fields' current values, so a search picks up whatever range the user has
        // entered.
        List historicoProgramacoes = ProgramacaoAlteracaoPrecoItemRN.getInstance().buscarHistoricoPorProduto(Contexto.getInstance().getSessao(), getFiltroDataInicial().getLocalDate(), getFiltroDataFinal().getLocalDate(), produto.getId(), idFilial);
        // The result replaces the model's data source rather than being appended, and
        // fireTableDataChanged redraws every row.
        getHistoricoProgramacoes().getModelo().setFonteDados(historicoProgramacoes);
        getHistoricoProgramacoes().getModelo().fireTableDataChanged();
    }

    public void atribuiValoresParaCampos() {
        if (produto != null) {
            // The label is the product code, then a separator string, then the name. Inserting at
            // 0 into an empty builder works the same as appending.
            getTxtProduto().setValor(new StringBuilder().insert(0, produto.getCodigo()).append(XorStringDecoderA.alteracao("")).append(produto.getNome()).toString());
        }

        // The default range starts on day 1 of the current year, so any day of a year gives
        // January 1 of that year through that day.
        getFiltroDataInicial().setDate(DataHoraFactory.localDate2Date(DataHoraFactory.getData().withDayOfYear(1)));
        getFiltroDataFinal().setDate(DataHoraFactory.localDate2Date(DataHoraFactory.getData()));
        // Building the panel therefore already runs one history query.
        carregaHistorico();
    }

    public UnicoButton getBtPesquisar() {
        if (btPesquisar == null) {
            btPesquisar = new UnicoButton(XorStringDecoderA.alteracao(""), XorStringDecoderA.alteracao(""), IconesFactory.Botoes.PESQUISAR);
            btPesquisar.setNomeAcao(XorStringDecoderA.alteracao(""));
            // Each click reruns carregaHistorico with the current dates and idFilial.
            btPesquisar.addActionListener(evento -> carregaHistorico());
        }

        return btPesquisar;
    }

    public UnicoTextField getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoTextField(80, XorStringDecoderA.alteracao(""));
            // Disabled because it only displays the product loaded in the constructor.
            txtProduto.setEnabled(false);
        }

        return txtProduto;
    }

    public UnicoDateField getFiltroDataInicial() {
        if (filtroDataInicial == null) {
            filtroDataInicial = new UnicoDateField(XorStringDecoderA.alteracao(""));
        }
        return filtroDataInicial;
    }

    public UnicoDateField getFiltroDataFinal() {
        if (filtroDataFinal == null) {
            filtroDataFinal = new UnicoDateField(XorStringDecoderA.alteracao(""));
        }
        return filtroDataFinal;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    /**
     * A null or zero value makes the next search fall back to the context filial.
     */
    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }
}
