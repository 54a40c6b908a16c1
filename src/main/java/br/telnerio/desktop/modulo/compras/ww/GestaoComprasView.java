/*
 * Screen where a buyer analyses sales and stock to build a purchase list, in four tabs: suppliers,
 * a replenishment filter, a pending-requisition filter with its items, and the analysed products
 * with their per-branch rows and the purchase list. A search copies one of the two filter sets
 * into an AnaliseCompraFiltro, runs AnaliseComprasRN on a SwingWorker behind a progress window and
 * shows the products. That same AnaliseComprasRN turns chosen products or branch rows into
 * RascunhoCompraItem rows. Each purchase-list change recomputes the total and saves the filter
 * plus the draft per user and supplier. populaFiltro restores them at startup and when the
 * supplier changes.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraFiltro;
import br.telnerio.commons.domain.pojo.compras.RascunhoCompraItem;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CampoCurvaABC;
import br.telnerio.commons.domain.pojo.enuns.ClasseABC;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AnaliseCompraFiltroRN;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.compras.AnaliseComprasListener;
import br.telnerio.commons.modulo.compras.regranegocio.AnaliseComprasRN;
import br.telnerio.commons.modulo.compras.regranegocio.RequisicaoCompraItemRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.vendas.relatorio.AnaliseVendasProduto;
import br.telnerio.commons.modulo.vendas.relatorio.AnaliseVendasProdutoFilial;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.entidade.ww.FornecedoresAnaliseCompraWW;
import br.telnerio.desktop.modulo.produto.HistoricoProdutoJanelaFactory;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.JideCellEditorAdapter;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Gestão do comprador
 */
public class GestaoComprasView extends UnicoFormPanel<AbstractPojo> {

    // origem da busca dos dados
    private static final int ORIGEM_BUSCA_DADOS_REPOSICAO = 0;
    /**
     * The two origin values choose which control set getFiltro copies into the filter. 0 reads the
     * replenishment tab and 1 reads the requisition tab. carregaDadosFiltro records the choice in
     * origemBuscaDados before each search.
     */
    private static final int ORIGEM_BUSCA_DADOS_REQUISICAO = 1;

    /**
     * Gets a fresh instance on each search in carregaDadosFiltro. The add-to-list methods reuse it
     * to turn products into draft items, so it stays null until the first search has run.
     */
    private AnaliseComprasRN analiseComprasRN;

    /**
     * Origin of the last search. salvarAnaliseERascunho rebuilds the filter with it. An int field
     * starts at 0, so saves made before any search use the replenishment controls.
     */
    private int origemBuscaDados;
    /**
     * Holds the requisition items checked when the last requisition search started, or those
     * restored from the saved filter. getFiltro attaches them only for requisition-origin
     * searches.
     */
    private List<RequisicaoCompraItem> itensRequisicaoSelecionadas;

    // GUIA FORNECEDOR
    private FornecedoresAnaliseCompraWW tableFornecedores;

    // DEFINIÇÃO DAS PÁGINAS PRINCIPAIS DA TELA
    private UnicoTabbedPane tabbedPaneGeral;

    // GUIA FILTROS
    private UnicoButton btnFiltrar;
    private UnicoButton btnFiltrarPorRequisicao;
    private UnicoEscolhaEmpresaFilial componenteEmpresaFilialReposicao;
    private UnicoEscolhaEmpresaFilial componenteEmpresaFilialRequisicao;
    private UnicoFormPanel<?> panelFiltro;
    private UnicoFormPanel<?> panelFiltroRequisicao;
    private UnicoFormPanel<?> panelRequisicao;
    private UnicoTable<RequisicaoCompraItem> tableRequisicao;
    private UnicoCheckboxTableHeader chkTableHeaderRequisicao;
    private UnicoHierarquiaComponente componenteHierarquia;
    private UnicoHierarquiaComponente componenteFamilia;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoPeriodoComponente editPeriodoVendasRequisicao;
    private UnicoPromptTextFieldEntidade txtFornecedor;
    private UnicoPromptTextFieldEntidade editRepositor;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField editDiasParaCompra;
    private UnicoNumberField editDiasParaCompraRequisicao;
    private UnicoPromptTextFieldEntidade editComprador;
    private UnicoPromptTextFieldEntidade editFabricante;
    private UnicoAutoCompletionComboBox editMarca;
    private UnicoEnumComboBox<CampoCurvaABC> comboCampoCurvaABC;
    private UnicoEnumComboBox<CampoCurvaABC> comboCampoCurvaABCRequisicao;
    private UnicoEnumComboBox<ClasseABC> comboClasseABC;
    private UnicoEnumComboBox<ClasseABC> comboClasseABCRequisicao;
    private UnicoNumberField editCrescimentoEsperado;
    private UnicoNumberField editCrescimentoEsperadoRequisicao;
    private UnicoCheckBox chkConsiderarApenasProdutosPorCotacao;
    private UnicoCheckBox chkConsiderarVendasPromocaoNaMediaDiaria;
    private UnicoCheckBox chkConsiderarVendasPromocaoNaMediaDiariaRequisicao;
    private UnicoCheckBox chkConsiderarPedidoCompra;
    private UnicoCheckBox chkConsiderarEstoqueAtual;
    private UnicoCheckBox chkConsiderarEstoqueAtualRequisicao;
    private UnicoCheckBox chkConsiderarEstoqueMinimo;
    private UnicoCheckBox chkConsiderarEstoqueMinimoRequisicao;
    private UnicoCheckBox chkConsiderarEstoqueMaximo;
    private UnicoCheckBox chkConsiderarEstoqueMaximoRequisicao;
    private UnicoCheckBox chkDescartarProdutosSazonais;
    private UnicoCheckBox chkDescartarSugestaoCompraZerada;
    private UnicoCheckBox chkDescartarSugestaoCompraZeradaRequisicao;

    // GUIA PRODUTOS ANALISADOS
    private QuickTableFilterField txtFiltro;
    private QuickTableFilterField txtFiltroRequisicao;
    private UnicoTable<AnaliseVendasProduto> tableProdutos;
    private UnicoTable<AnaliseVendasProdutoFilial> tableProdutosFiliais;

    // GUIA LISTA DE COMPRAS
    private UnicoTable<RascunhoCompraItem> tableListaCompras;
    private UnicoNumberField editTotalCompra;

    /**
     * Product row last selected in the analysed-products table. addItemPorFilialNaListaCompras
     * passes it along with the branch rows, because those rows are the branches of this product.
     */
    private AnaliseVendasProduto produtoEscolhido;
    /**
     * Decimal places used by the per-branch table renderers. They are copied from the selected
     * product and keep these defaults, 3 for quantities and 2 for prices, until a product is
     * selected.
     */
    private int casasDecimaisUnidadeProduto = 3;
    private int casasDecimaisPrecoProduto = 2;
    private UnicoCheckboxTableHeader checkHeader;
    private UnicoCheckboxTableHeader checkHeaderFiliais;

    //DEFINICAO DOS BOTOES PRINCIPAIS DA TELA
    private UnicoButton botaoIncluirParaListaCompras;
    private UnicoButton botaoIncluirFilialParaListaCompras;
    private UnicoButton botaoHistoricoProduto;
    private UnicoButton botaoRemoverDaListaCompras;
    private UnicoButton botaoLimparListaCompras;

    // CONTROLE DE LICENÇA
    private final boolean isPossuiFiliais = LicencaManager.getInstance().isEnterprise();
    /**
     * On screens 1280 pixels wide or narrower, the products table turns auto-resize off so it
     * scrolls horizontally, and its taller header is skipped.
     */
    private final boolean isPossuiScrollHorizontalProdutos = Toolkit.getDefaultToolkit().getScreenSize().getWidth() <= 1280;

    //CONTADOR DO PROGRESSO NO PROCESSAMENTO
    int contadorProcessos = 0;

    /**
     * Builds every component first and only then restores the saved filter. populaFiltro fills
     * controls and marks rows of the requisition table, and initComponents is what creates those
     * controls and loads that table.
     */
    public GestaoComprasView() {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        initComponents();

        // A null supplier asks for the filter that the current user saved without a supplier.
        populaFiltro(null);
    }

    /**
     * carregaDadosFiltro sets this before each search. salvarAnaliseERascunho reads the field to
     * choose which controls are saved.
     */
    public void setOrigemBuscaDados(int origemBuscaDados) {
        this.origemBuscaDados = origemBuscaDados;
    }

    public int getOrigemBuscaDados() {
        return this.origemBuscaDados;
    }

    private List<RequisicaoCompraItem> getItensRequisicaoSelecionadas() {
        return itensRequisicaoSelecionadas;
    }

    /**
     * Stores the given list reference as is. carregaItensRequisicaoFiltro uses it to remember
     * restored selections, and the requisition search button uses it to remember the checked rows.
     */
    public void setItensRequisicaoSelecionadas(List<RequisicaoCompraItem> itensRequisicaoSelecionadas) {
        this.itensRequisicaoSelecionadas = itensRequisicaoSelecionadas;
    }

    /**
     * Restores the filter saved for the current user and the given supplier into the replenishment
     * controls, both branch selectors, the purchase list and the requisition check marks. When
     * nothing is saved, it empties the purchase list instead. It then reads two day counts from
     * the supplier record; if any come back, it sets the sales period to end today and start that
     * many days earlier. Called at startup with null, when the supplier field loses focus, and
     * from the supplier tab.
     */
    private void populaFiltro(Long idFornecedor) {
        AnaliseCompraFiltro filtro;
        // The lookup is keyed by user and supplier, so each supplier keeps its own saved filter
        // and draft list. Apart from the branch selector, the requisition-side controls are not
        // restored here.
        if ((filtro = AnaliseCompraFiltroRN.getInstance().buscaFiltroPorUsuario(Contexto.getInstance().getSessao().getIdUsuario(), idFornecedor)) != null) {
            this.getComponenteEmpresaFilialReposicao().setFiliais(filtro.getIdsFiliais());
            this.getComponenteEmpresaFilialRequisicao().setFiliais(filtro.getIdsFiliais());
            this.getEditComprador().setValor(filtro.getIdComprador());
            this.getComponenteHierarquia().setValor(filtro.getIdGrupoProduto());
            // The family control is filled only when the product-family feature is active,
            // matching getPanelFiltro, which shows the control only then.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                this.getComponenteFamilia().setValor(filtro.getIdFamilia());
            }
            this.getEditFabricante().setValor(filtro.getIdFabricante());
            this.getEditMarca().setValor(filtro.getIdMarca());
            this.getEditRepositor().setValor(filtro.getIdRepositor());
            this.getTxtProduto().setValor(filtro.getIdProduto());
            this.getComboCampoCurvaABC().setValor(filtro.getCampoCurvaABC());
            this.getComboClasseABC().setValor(filtro.getClasseABC());
            this.getEditCrescimentoEsperado().setValor(filtro.getPercentualCrescimentoEsperado());
            this.getChkConsiderarApenasProdutosPorCotacao().setSelected(filtro.isConsApenasProdutosPorCotacao());
            this.getChkConsiderarVendasPromocaoNaMediaDiaria().setSelected(filtro.isConsVendasPromocaoMediaDiaria());
            this.getChkConsiderarPedidoCompra().setSelected(filtro.isConsiderarPedidoCompra());
            this.getChkConsiderarEstoqueAtual().setSelected(filtro.isConsiderarEstoqueAtual());
            this.getChkConsiderarEstoqueMinimo().setSelected(filtro.isConsiderarEstoqueMinimo());
            this.getChkConsiderarEstoqueMaximo().setSelected(filtro.isConsiderarEstoqueMaximo());
            this.getChkDescartarProdutosSazonais().setSelected(filtro.isDescartarProdutosSazonais());
            this.getChkDescartarSugestaoCompraZerada().setSelected(filtro.isDescartarSugestaoCompraZerada());

            // The saved draft items become the purchase list directly, replacing whatever the list
            // held for the previous supplier.
            this.getTableListaCompras().setFonteDados(filtro.getItensRascunho());
            this.getTableListaCompras().getModelo().fireTableDataChanged();

            // Marks rows of the requisition table by id, so the table must already be loaded. The
            // constructor order guarantees this because initComponents loads it first.
            this.carregaItensRequisicaoFiltro(filtro.getRequisicoesSelecionadas());

            // Lets a subclass refresh its order and quotation buttons for the restored list. The
            // base version does nothing.
            this.habilitaDesabilitaBotoesGeracaoPedidoCotacao();
            this.atualizaTotalCompra();
        } else {
            // A supplier without a saved filter starts with an empty purchase list, so the
            // previous supplier's items do not carry over.
            this.getTableListaCompras().setFonteDados(null);
            this.getTableListaCompras().getModelo().fireTableDataChanged();
        }

        // The supplier here may be null or 0. Two values are read from the supplier record, and
        // the period is changed only when the returned map is not empty.
        Map valores = EntidadeRN.getInstance().buscarValoresPorID(idFornecedor, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        if (!Util.mapNullOrEmpty(valores)) {
            Integer diasCompra = (Integer) valores.getOrDefault(XorStringDecoderA.decode(""), 0);
            Integer diasEntregaDiasOrcamento = (Integer) valores.getOrDefault(XorStringDecoderA.decode(""), 0);
            // Missing or null values count as 0. Example: diasCompra 15 and
            // diasEntregaDiasOrcamento 10 give 25, so the period runs from 25 days ago to today
            // and the days field shows 25.
            Integer diasParaAnalise = (diasCompra != null ? diasCompra : 0) + (diasEntregaDiasOrcamento != null ? diasEntregaDiasOrcamento : 0);

            this.getEditPeriodo().setDataInicial(DataHoraFactory.getData().minusDays(diasParaAnalise));
            this.getEditPeriodo().setDataFinal(DataHoraFactory.getData());
            this.getEditDiasParaCompra().setValor(diasParaAnalise);
        }
    }

    /**
     * Remembers the given items, then marks each pending requisition row as selected exactly when
     * an item with the same id is in that list, and unmarks the rest. When the list is null or
     * empty, the existing marks are left as they are. Setting the data source again also
     * re-evaluates the requisition search button through the table's setFonteDados override.
     */
    private void carregaItensRequisicaoFiltro(List<RequisicaoCompraItem> itens) {
        this.setItensRequisicaoSelecionadas(itens);

        List<RequisicaoCompraItem> produtosAnalisadosRequisicoes = this.getTableRequisicao().getFonteDados();
        if (!Util.listNullOrEmpty(produtosAnalisadosRequisicoes)) {
            if (!Util.listNullOrEmpty(itens)) {
                produtosAnalisadosRequisicoes.forEach(produto -> produto.setSelecionado(itens.stream().anyMatch(p -> p.getId().equals(produto.getId()))));
            }
        }
        // The same list object is set back so that the override refreshes the search button and
        // the table repaints with the new marks.
        this.getTableRequisicao().setFonteDados(produtosAnalisadosRequisicoes);
        this.getTableRequisicao().fireTableDataChanged();
    }

    /**
     * Builds the analysed-products area: the quick filter, the products table with its include and
     * history buttons, and the optional per-branch table. It then builds the purchase list with
     * its total footer and its remove and clear buttons. Finally it adds the four tabs in a fixed
     * order that other methods select by index: 0 suppliers, 1 replenishment filter, 2
     * requisitions, 3 products and list.
     */
    private void initComponents() {
        UnicoPanel panelFiltroProdutos = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        panelFiltroProdutos.add(new UnicoLabel(XorStringDecoderA.decode("")));
        // Creating the quick filter also creates the products table through getTableProdutos,
        // because the filter field is built on that table's model.
        panelFiltroProdutos.add(this.getTxtFiltro());

        UnicoTableBotoesPanel panelAnaliseProdutos = new UnicoTableBotoesPanel();
        panelAnaliseProdutos.setTitulo(XorStringDecoderA.decode(""));
        panelAnaliseProdutos.setTable(this.getTableProdutos(), 22, 32);
        panelAnaliseProdutos.setAlturaPadraoBotao(100);
        panelAnaliseProdutos.setLarguraPadraoBotao(55);
        panelAnaliseProdutos.addBotao(this.getBotaoIncluirParaListaCompras());
        panelAnaliseProdutos.addBotao(this.getBotaoHistoricoProduto());

        UnicoTableBotoesPanel panelAnaliseProdutosPorFiliais = new UnicoTableBotoesPanel();
        panelAnaliseProdutosPorFiliais.setTitulo("");
        panelAnaliseProdutosPorFiliais.setAlturaPadraoBotao(100);
        panelAnaliseProdutosPorFiliais.setLarguraPadraoBotao(55);
        panelAnaliseProdutosPorFiliais.setPreferredSize(new Dimension(1000, 160));
        panelAnaliseProdutosPorFiliais.setTable(this.getTableProdutosFiliais(), 22, 30);
        panelAnaliseProdutosPorFiliais.addBotao(this.getBotaoIncluirFilialParaListaCompras());

        UnicoPanel panelListaProdutos = new UnicoPanel(new BorderLayout());
        panelListaProdutos.add(panelFiltroProdutos, XorStringDecoderA.decode(""));
        panelListaProdutos.add(panelAnaliseProdutos, XorStringDecoderA.decode(""));
        // The per-branch table is placed on screen only under an enterprise licence, although it
        // is built either way.
        if (this.possuiFiliais()) {
            panelListaProdutos.add(panelAnaliseProdutosPorFiliais, XorStringDecoderA.decode(""));
        }

        UnicoForm formTotal = new UnicoForm();
        formTotal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditTotalCompra(), 30, false, true);

        UnicoPanel panelRodape = new UnicoPanel(new BorderLayout());
        panelRodape.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 58));
        panelRodape.add(formTotal, XorStringDecoderA.decode(""));

        UnicoTableBotoesPanel panelTabelaListaCompras = new UnicoTableBotoesPanel();
        panelTabelaListaCompras.setTitulo(XorStringDecoderA.decode(""));
        panelTabelaListaCompras.setPreferredSize(new Dimension(1000, 300));
        panelTabelaListaCompras.setTable(this.getTableListaCompras(), 22, 30);
        panelTabelaListaCompras.setRodape(panelRodape);
        panelTabelaListaCompras.addBotao(this.getBotaoRemoverDaListaCompras());
        panelTabelaListaCompras.addBotao(this.getBotaoLimparListaCompras());

        UnicoPanel panelListaCompras = new UnicoPanel(new BorderLayout());
        panelListaCompras.add(panelListaProdutos, XorStringDecoderA.decode(""));
        panelListaCompras.add(panelTabelaListaCompras, XorStringDecoderA.decode(""));

        // DEFINIÇÃO DE LAYOUT
        this.setLayout(new BorderLayout());

        this.getTabbedPaneGeral().addTab(XorStringDecoderA.decode(""), this.getTableFornecedores());
        this.getTabbedPaneGeral().addTab(XorStringDecoderA.decode(""), this.getPanelFiltro());
        this.getTabbedPaneGeral().addTab(XorStringDecoderA.decode(""), this.getPanelRequisicao());
        this.getTabbedPaneGeral().addTab(XorStringDecoderA.decode(""), panelListaCompras);
        this.add(this.getTabbedPaneGeral(), XorStringDecoderA.decode(""));

        // Shortcuts are registered after the tabs exist, because their actions switch tabs by
        // index.
        this.configuraAtalhos();
        this.packAllForms();
    }

    /**
     * Enterprise licence flag, read once when the view is created. It decides whether the
     * per-branch table is shown and which product columns appear only when there are no branches.
     */
    private boolean possuiFiliais() {
        return isPossuiFiliais;
    }

    /**
     * Lazily builds the replenishment filter form, whose controls getFiltro reads for origin 0 and
     * populaFiltro fills. Repositor and family rows appear only when their features are active.
     * getFiltro reads both controls whether or not they are shown, so a hidden control contributes
     * its empty or restored value.
     */
    private UnicoFormPanel<?> getPanelFiltro() {
        if (this.panelFiltro == null) {
            UnicoForm formFiltros = new UnicoForm();

            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getTxtFornecedor(), 15, false);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtFornecedor().getTextDisplay(), 50, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), null, this.getComponenteEmpresaFilialReposicao(), 0, true);

            //Intervalo de Vendas
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodo(), 50, false);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditDiasParaCompra(), 14, true);

            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditComprador(), 15, false);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditComprador().getTextDisplay(), 50, true);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REPOSITOR)) {
                formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditRepositor(), 15, false);
                formFiltros.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditRepositor().getTextDisplay(), 50, true);
            }

            //Hierarquia de Grupo Produto
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComponenteHierarquia(), 66, true);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                //Hierarquia de Familia de Produto
                formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComponenteFamilia(), 25, true);
            }

            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditFabricante(), 15, false);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditFabricante().getTextDisplay(), 50, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditMarca(), 66, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtProduto(), 15, false);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtProduto().getTextDisplay(), 50, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboCampoCurvaABC(), 20, false);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboClasseABC(), 20, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCrescimentoEsperado(), 15, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkConsiderarApenasProdutosPorCotacao(), 50, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkConsiderarVendasPromocaoNaMediaDiaria(), 70, true);

            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkConsiderarPedidoCompra(), 50, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkConsiderarEstoqueAtual(), 50, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkConsiderarEstoqueMinimo(), 50, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkConsiderarEstoqueMaximo(), 50, true);

            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkDescartarProdutosSazonais(), 50, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkDescartarSugestaoCompraZerada(), 50, true);
            // The filter button is the last control in the form and starts a replenishment-origin
            // search.
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getBtnFiltrar(), 17, true);

            this.panelFiltro = new UnicoFormPanel<>();
            this.panelFiltro.add(XorStringDecoderA.decode(""), formFiltros, true);
        }
        return this.panelFiltro;
    }

    /**
     * Lazily builds the requisition filter form, a reduced copy of the replenishment form with its
     * own controls. The supplier, repositor, product, hierarchy, family, buyer, manufacturer and
     * brand filters have no counterpart here, and getFiltro clears them for this origin.
     */
    private UnicoFormPanel<?> getPanelFiltroRequisicao() {
        if (this.panelFiltroRequisicao == null) {
            this.panelFiltroRequisicao = new UnicoFormPanel<>();

            UnicoForm formFiltros = new UnicoForm(XorStringDecoderA.decode(""));
            // The branch selector is shown only under an enterprise licence. Without one,
            // carregaTableRequisicoesPendentes falls back to the session branch.
            if (LicencaManager.getInstance().isEnterprise()) {
                formFiltros.addFormComponente(XorStringDecoderA.decode(""), null, this.getComponenteEmpresaFilialRequisicao(), 0, true);
            }
            //Intervalo de Vendas
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodoVendasRequisicao(), 50, false);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditDiasParaCompraRequisicao(), 14, true);

            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboCampoCurvaABCRequisicao(), 20, false);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboClasseABCRequisicao(), 20, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCrescimentoEsperadoRequisicao(), 15, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkConsiderarVendasPromocaoNaMediaDiariaRequisicao(), 70, true);

            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkConsiderarEstoqueAtualRequisicao(), 50, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkConsiderarEstoqueMinimoRequisicao(), 50, true);
            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkConsiderarEstoqueMaximoRequisicao(), 50, true);

            formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkDescartarSugestaoCompraZeradaRequisicao(), 50, true);

            this.panelFiltroRequisicao.add(XorStringDecoderA.decode(""), formFiltros, true);
        }
        return this.panelFiltroRequisicao;
    }

    /**
     * Lazily builds the requisition tab. The filter form sits above; below it are a quick-filter
     * field over the pending requisition items and the button that starts a requisition search.
     * The first build also loads the pending items, which is why the table already holds data when
     * the constructor calls populaFiltro.
     */
    private UnicoFormPanel<?> getPanelRequisicao() {
        if (this.panelRequisicao == null) {
            this.panelRequisicao = new UnicoFormPanel<>();
            this.panelRequisicao.setLayout(new BorderLayout());

            UnicoPanel painelFiltroRequisicoes = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
            painelFiltroRequisicoes.add(new UnicoLabel(XorStringDecoderA.decode("")));
            painelFiltroRequisicoes.add(this.getTxtFiltroRequisicao());

            UnicoTableBotoesPanel painelTableRequisicoes = new UnicoTableBotoesPanel();
            painelTableRequisicoes.setTable(this.getTableRequisicao(), 22, 30);
            painelTableRequisicoes.setLarguraPadraoBotao(80);
            painelTableRequisicoes.setAlturaPadraoBotao(80);
            painelTableRequisicoes.addBotao(this.getBtnFiltrarPorRequisicao());

            UnicoFormPanel formPanel = new UnicoFormPanel();
            formPanel.setLayout(new BorderLayout());
            formPanel.add(painelFiltroRequisicoes, XorStringDecoderA.decode(""));
            formPanel.add(painelTableRequisicoes, XorStringDecoderA.decode(""));

            this.panelRequisicao.add(this.getPanelFiltroRequisicao(), XorStringDecoderA.decode(""));
            this.panelRequisicao.add(formPanel, XorStringDecoderA.decode(""));

            this.carregaTableRequisicoesPendentes();
        }
        return this.panelRequisicao;
    }

    /**
     * Reloads the pending requisition items for the chosen branches and wraps the table in its
     * quick filter again. Runs on the first build of the tab and on each branch selection in the
     * requisition selector.
     */
    protected void carregaTableRequisicoesPendentes() {
        List<Long> idsFiliais = null;
        if (LicencaManager.getInstance().isEnterprise()) {
            idsFiliais = this.getComponenteEmpresaFilialRequisicao().getIdsFiliais();
        }

        // When no branch is chosen, or the licence is not enterprise, only the session branch is
        // searched, so the query never gets an empty branch list.
        if (Util.listNullOrEmpty(idsFiliais)) {
            idsFiliais = Collections.singletonList(SessaoUtil.getSessao().getIdFilial());
        }

        // The two trailing arguments are passed as null. Setting the source also refreshes the
        // search button through the table's override.
        this.getTableRequisicao().setFonteDados(RequisicaoCompraItemRN.getInstance().buscarItensRequisicaoPendentes(idsFiliais, null, null));
        this.getTableRequisicao().fireTableDataChanged();
        // Must follow the data load, because it replaces the table model with the quick filter's
        // display model built over the current one.
        this.configuraFiltroRequisicao();
    }

    /**
     * Lazily creates the requisition search button with Ctrl+D bound to the same action. The
     * button stays disabled until at least one requisition item is checked.
     */
    private UnicoButton getBtnFiltrarPorRequisicao() {
        if (this.btnFiltrarPorRequisicao == null) {
            this.btnFiltrarPorRequisicao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            this.btnFiltrarPorRequisicao.setEnabled(false);
            this.btnFiltrarPorRequisicao.addActionListener(e -> {
                try {
                    // Copies the checked rows into a new list before searching. getFiltro and
                    // later saves then send exactly these requisitions, and the list's membership
                    // stays fixed until the next requisition search.
                    this.setItensRequisicaoSelecionadas(this.getTableRequisicao().getFonteDados().stream().filter(RequisicaoCompraItem::isSelecionado).collect(Collectors.toList()));
                    this.carregaDadosFiltro(ORIGEM_BUSCA_DADOS_REQUISICAO);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK, this.btnFiltrarPorRequisicao.getActionPerformed());
        }
        return this.btnFiltrarPorRequisicao;
    }

    /**
     * Lazily creates the pending-requisition table. One numeric column gets a renderer that uses
     * the row item's own unit decimal places. Every change of data source, every finished cell
     * edit and every header click re-evaluates whether the requisition search button is enabled.
     */
    private UnicoTable<RequisicaoCompraItem> getTableRequisicao() {
        if (this.tableRequisicao == null) {
            this.tableRequisicao = new UnicoTable<RequisicaoCompraItem>(this.getColunasRequisicao()) {
                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    TableCellRenderer result = super.getCellRenderer(row, column);
                    RequisicaoCompraItem item = this.getObjeto(row);

                    // The special column is picked by the identifier set in
                    // configuraTableRequisicao, not by view index. The check therefore stays
                    // correct when the enterprise-only branch column shifts later positions.
                    if ("".equalsIgnoreCase(GestaoComprasView.this.tableRequisicao.getColumnModel().getColumn(column).getIdentifier().toString())) {
                        result = new BigDecimalCellRenderer(0, item.getDecimaisUN());
                    }
                    return result;
                }

                @Override
                public void setFonteDados(List<RequisicaoCompraItem> requisicoes) {
                    super.setFonteDados(requisicoes);
                    GestaoComprasView.this.habilitarDesabilitarBtnFiltrar();
                }
            };
            this.tableRequisicao.setPreferredScrollableViewportSize(new Dimension(800, 300));
            this.tableRequisicao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.tableRequisicao.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            this.tableRequisicao.setSortable(true);
            this.tableRequisicao.setRowHeight(20);
            // Checking or unchecking a single row is committed through the cell editor, so the
            // button state follows those changes here.
            this.tableRequisicao.addCellEditorListener(new JideCellEditorAdapter() {
                @Override
                public void editingStopped(ChangeEvent e) {
                    super.editingStopped(e);
                    GestaoComprasView.this.habilitarDesabilitarBtnFiltrar();
                }
            });
            // A click on the header can change the check boxes through the check-box header, so
            // the button state is re-evaluated after any header click.
            this.tableRequisicao.getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    GestaoComprasView.this.habilitarDesabilitarBtnFiltrar();
                }
            });
            // Column setup is applied once here, and again after each quick-filter wrap in
            // configuraFiltroRequisicao.
            this.configuraTableRequisicao();
        }
        return this.tableRequisicao;
    }

    /**
     * The button is enabled only when the table has rows and at least one of them is checked. An
     * empty or null list disables it.
     */
    private void habilitarDesabilitarBtnFiltrar() {
        List<RequisicaoCompraItem> requisicoes = this.getTableRequisicao().getFonteDados();
        boolean enabled = !Util.listNullOrEmpty(requisicoes) && requisicoes.stream().anyMatch(RequisicaoCompraItem::isSelecionado);
        this.getBtnFiltrarPorRequisicao().setEnabled(enabled);
    }

    /**
     * Points the quick filter at the table and its current model, then installs the filter's
     * display model on the table. With Swing's default of creating columns from the model, a new
     * model rebuilds the columns. The header renderer, widths, identifiers and groups are
     * therefore applied again, and the header height is set afterwards.
     */
    private void configuraFiltroRequisicao() {
        this.getTxtFiltroRequisicao().setTable(this.getTableRequisicao());
        this.getTxtFiltroRequisicao().setTableModel(this.getTableRequisicao().getModel());
        this.getTableRequisicao().setModel(this.getTxtFiltroRequisicao().getDisplayTableModel());
        this.configuraTableRequisicao();
        this.getTableRequisicao().getTableHeader().setPreferredSize(new Dimension(100, 70));
    }

    /**
     * Gives column 0 the check-box header and a fixed 30-pixel width, sets each other column's
     * identifier to its definition name and applies preferred widths. Consecutive columns with the
     * same group name share one nested header group. A new group starts only when the name differs
     * from the last group seen, so groups X, X, ungrouped, X put all three X columns in one group.
     */
    private void configuraTableRequisicao() {
        this.getTableRequisicao().getColumnModel().getColumn(0).setHeaderRenderer(this.getChkTableHeaderRequisicao());
        this.getTableRequisicao().getColumnModel().getColumn(0).setMinWidth(30);
        this.getTableRequisicao().getColumnModel().getColumn(0).setMaxWidth(30);
        // Column 0 gets a fixed identifier instead of its definition name. The loop below starts
        // naming at column 1, so it does not overwrite this one.
        this.getTableRequisicao().getColumnModel().getColumn(0).setIdentifier("");

        String nomeGrupo = "";
        TableColumnGroup columnGroup = null;
        int c = 0;

        // Iterates a freshly built definition list, which matches the table's columns because the
        // same method defined them. Only names, widths and group names are read from it.
        for (UnicoTableModelTwoColuna tableModelColuna : this.getColunasRequisicao()) {
            if (c > 0) {
                this.getTableRequisicao().getColumnModel().getColumn(c).setIdentifier(tableModelColuna.getNome());
            }

            this.getTableRequisicao().getColumnModel().getColumn(c).setPreferredWidth(tableModelColuna.getTamanho());
            if (tableModelColuna.getNomeGrupo() != null) {
                if (!this.getTableRequisicao().isNestedTableHeader()) {
                    this.getTableRequisicao().setNestedTableHeader(true);
                }

                // Groups are registered with the header only when it is a nested header, which
                // setNestedTableHeader(true) above switches on.
                if (!tableModelColuna.getNomeGrupo().equals(nomeGrupo)) {
                    columnGroup = new TableColumnGroup(XorStringDecoderA.decode("") + tableModelColuna.getNomeGrupo() + XorStringDecoderA.decode(""));
                    nomeGrupo = tableModelColuna.getNomeGrupo();

                    if (this.getTableRequisicao().getTableHeader() instanceof NestedTableHeader) {
                        NestedTableHeader header1 = (NestedTableHeader) this.getTableRequisicao().getTableHeader();
                        header1.addColumnGroup(columnGroup);
                        header1.repaint();
                    }
                }
                // Columns without a group name skip this block entirely. The current group stays
                // open for a later column with the same name.
                if (columnGroup != null) {
                    columnGroup.add(this.getTableRequisicao().getColumnModel().getColumn(c));
                }
            }
            c++;
        }
    }

    /**
     * Header check box that keeps its checked state across data refreshes.
     */
    private UnicoCheckboxTableHeader getChkTableHeaderRequisicao() {
        if (this.chkTableHeaderRequisicao == null) {
            this.chkTableHeaderRequisicao = new UnicoCheckboxTableHeader(this.getTableRequisicao());
            this.chkTableHeaderRequisicao.setPermanecerSelecaoAoAtualizar(true);
        }
        return this.chkTableHeaderRequisicao;
    }

    /**
     * Builds the requisition column definitions anew on each call. The check-box column comes
     * first, then a branch column only under an enterprise licence, so every later index shifts by
     * one between licences.
     */
    private List<UnicoTableModelTwoColuna> getColunasRequisicao() {
        List<UnicoTableModelTwoColuna> result = new ArrayList<>();
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        if (LicencaManager.getInstance().isEnterprise()) {
            result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        }
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new LocalDateCellRenderer("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 400, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer()));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 130));
        return result;
    }

    /**
     * Replenishment branch selector. The company is fixed to the current branch's company and
     * cannot be changed. No branch starts selected, which getFiltro turns into a null branch list.
     */
    protected UnicoEscolhaEmpresaFilial getComponenteEmpresaFilialReposicao() {
        if (this.componenteEmpresaFilialReposicao == null) {
            this.componenteEmpresaFilialReposicao = new UnicoEscolhaEmpresaFilial();
            this.componenteEmpresaFilialReposicao.getComboEmpresa().setEnabled(false);
            this.componenteEmpresaFilialReposicao.getComboMultiFilial().setSelectedIndex(-1);
            this.componenteEmpresaFilialReposicao.getComboEmpresa().setValor(Contexto.getInstance().getFilial().getIdEmpresa());
        }
        return this.componenteEmpresaFilialReposicao;
    }

    /**
     * Same setup as the replenishment selector. In addition, it reloads the pending requisitions
     * whenever a branch becomes selected; deselection events are ignored.
     */
    protected UnicoEscolhaEmpresaFilial getComponenteEmpresaFilialRequisicao() {
        if (this.componenteEmpresaFilialRequisicao == null) {
            this.componenteEmpresaFilialRequisicao = new UnicoEscolhaEmpresaFilial();
            this.componenteEmpresaFilialRequisicao.getComboEmpresa().setEnabled(false);
            this.componenteEmpresaFilialRequisicao.getComboMultiFilial().setSelectedIndex(-1);
            this.componenteEmpresaFilialRequisicao.getComboEmpresa().setValor(Contexto.getInstance().getFilial().getIdEmpresa());
            this.componenteEmpresaFilialRequisicao.getComboMultiFilial().addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    this.carregaTableRequisicoesPendentes();
                }
            });
        }
        return this.componenteEmpresaFilialRequisicao;
    }

    /**
     * Group hierarchy selector that accepts any level, not only the last one, so a parent group
     * can also filter the analysis.
     */
    private UnicoHierarquiaComponente getComponenteHierarquia() {
        if (componenteHierarquia == null) {
            componenteHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 9, HierarquiaGrupoProdutoRN.getInstance());
            componenteHierarquia.setSelecionaApenasUltimoNivel(false);
        }
        return componenteHierarquia;
    }

    /**
     * Family selector that also accepts any level. populaFiltro fills it only when the family
     * feature is active.
     */
    private UnicoHierarquiaComponente getComponenteFamilia() {
        if (componenteFamilia == null) {
            componenteFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 1336, FamiliaProdutoRN.getInstance());
            componenteFamilia.setSelecionaApenasUltimoNivel(false);
        }
        return componenteFamilia;
    }

    private UnicoPeriodoComponente getEditPeriodo() {
        if (this.editPeriodo == null) {
            this.editPeriodo = new UnicoPeriodoComponente();
        }
        return this.editPeriodo;
    }

    private UnicoPeriodoComponente getEditPeriodoVendasRequisicao() {
        if (this.editPeriodoVendasRequisicao == null) {
            this.editPeriodoVendasRequisicao = new UnicoPeriodoComponente();
        }
        return this.editPeriodoVendasRequisicao;
    }

    /**
     * Supplier field that does not accept inactive suppliers. Its focus listener decides when the
     * saved filter of another supplier must be loaded.
     */
    protected UnicoPromptTextFieldEntidade getTxtFornecedor() {
        if (txtFornecedor == null) {
            txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
            txtFornecedor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
            txtFornecedor.addFocusListener(new FocusAdapter() {
                private Long idAnterior;

                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    // The id is kept per listener instance, so the comparison is between the value
                    // on entering the field and on leaving it; 0 stands for an empty field.
                    this.idAnterior = (txtFornecedor.getValor() != null) ? txtFornecedor.getValor().getId() : 0L;
                }

                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    Long idFornecedor = (txtFornecedor.getValor() != null) ? txtFornecedor.getValor().getId() : 0L;
                    // Example: entering with 12 and leaving with 12 does nothing, leaving with 15
                    // calls populaFiltro(15), and an empty field calls populaFiltro(0) on every
                    // exit.
                    if (idFornecedor.equals(0L) || !idFornecedor.equals(this.idAnterior)) {
                        populaFiltro(idFornecedor);
                    }
                }
            });
        }
        return txtFornecedor;
    }

    private UnicoPromptTextFieldEntidade getEditRepositor() {
        if (editRepositor == null) {
            editRepositor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPOSITOR);
        }
        return editRepositor;
    }

    private UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return txtProduto;
    }

    private UnicoNumberField getEditDiasParaCompra() {
        if (editDiasParaCompra == null) {
            editDiasParaCompra = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editDiasParaCompra;
    }

    private UnicoNumberField getEditDiasParaCompraRequisicao() {
        if (editDiasParaCompraRequisicao == null) {
            editDiasParaCompraRequisicao = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editDiasParaCompraRequisicao;
    }

    private UnicoPromptTextFieldEntidade getEditComprador() {
        if (editComprador == null) {
            editComprador = new UnicoPromptTextFieldEntidade(TipoEntidade.COMPRADOR);
        }
        return editComprador;
    }

    /**
     * Manufacturer field whose focus listener refreshes the brand combo when the chosen
     * manufacturer changed.
     */
    private UnicoPromptTextFieldEntidade getEditFabricante() {
        if (this.editFabricante == null) {
            this.editFabricante = new UnicoPromptTextFieldEntidade(TipoEntidade.FABRICANTE);
            this.editFabricante.addFocusListener(new FocusAdapter() {
                private Entidade fabricanteAnterior;

                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    this.fabricanteAnterior = (Entidade) getEditFabricante().getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    Entidade fabricante = (Entidade) getEditFabricante().getValor();
                    Long codigoA = (this.fabricanteAnterior != null ? this.fabricanteAnterior.getId() : 0L);
                    Long codigoB = (fabricante != null ? fabricante.getId() : 0L);
                    // Ids are compared with 0 standing for none, so moving between two empty
                    // states does not reload the brands.
                    if (!codigoA.equals(codigoB)) {
                        //Atualiza o combo de marca.
                        getEditMarca().atualizaDados();
                    }
                }
            });
        }
        return this.editFabricante;
    }

    private UnicoAutoCompletionComboBox getEditMarca() {
        if (this.editMarca == null) {
            this.editMarca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1000076);
            this.editMarca.setRegraNegocio(MarcaRN.getInstance());
            // Each refresh loads the brands of the chosen manufacturer, passing 0 when none is
            // chosen. getEditFabricante triggers that refresh.
            this.editMarca.setCarregarComboboxListener(() -> MarcaRN.getInstance().getSelectCombo((this.getEditFabricante().getValor() != null ? this.getEditFabricante().getValor().getId() : 0L)));
        }
        return this.editMarca;
    }

    private UnicoEnumComboBox<CampoCurvaABC> getComboCampoCurvaABC() {
        if (comboCampoCurvaABC == null) {
            comboCampoCurvaABC = new UnicoEnumComboBox<>(CampoCurvaABC.class, XorStringDecoderA.decode(""));
        }
        return comboCampoCurvaABC;
    }

    private UnicoEnumComboBox<CampoCurvaABC> getComboCampoCurvaABCRequisicao() {
        if (this.comboCampoCurvaABCRequisicao == null) {
            this.comboCampoCurvaABCRequisicao = new UnicoEnumComboBox<>(CampoCurvaABC.class, XorStringDecoderA.decode(""));
        }
        return this.comboCampoCurvaABCRequisicao;
    }

    /**
     * ABC class combo that starts with nothing selected. The filter carries a null class until the
     * user picks one or a saved filter restores it.
     */
    private UnicoEnumComboBox<ClasseABC> getComboClasseABC() {
        if (comboClasseABC == null) {
            comboClasseABC = new UnicoEnumComboBox<>(ClasseABC.class, true, XorStringDecoderA.decode(""));
            comboClasseABC.setSelectedItem(null);
        }
        return comboClasseABC;
    }

    private UnicoEnumComboBox<ClasseABC> getComboClasseABCRequisicao() {
        if (this.comboClasseABCRequisicao == null) {
            this.comboClasseABCRequisicao = new UnicoEnumComboBox<>(ClasseABC.class, true, XorStringDecoderA.decode(""));
            this.comboClasseABCRequisicao.setSelectedItem(null);
        }
        return this.comboClasseABCRequisicao;
    }

    private UnicoNumberField getEditCrescimentoEsperado() {
        if (editCrescimentoEsperado == null) {
            editCrescimentoEsperado = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editCrescimentoEsperado.setComportamentoAtual(0);
        }
        return editCrescimentoEsperado;
    }

    private UnicoNumberField getEditCrescimentoEsperadoRequisicao() {
        if (this.editCrescimentoEsperadoRequisicao == null) {
            this.editCrescimentoEsperadoRequisicao = new UnicoNumberField("", XorStringDecoderA.decode(""));
            this.editCrescimentoEsperadoRequisicao.setComportamentoAtual(0);
        }
        return this.editCrescimentoEsperadoRequisicao;
    }

    private UnicoCheckBox getChkConsiderarApenasProdutosPorCotacao() {
        if (this.chkConsiderarApenasProdutosPorCotacao == null) {
            this.chkConsiderarApenasProdutosPorCotacao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkConsiderarApenasProdutosPorCotacao;
    }

    private UnicoCheckBox getChkConsiderarVendasPromocaoNaMediaDiaria() {
        if (this.chkConsiderarVendasPromocaoNaMediaDiaria == null) {
            this.chkConsiderarVendasPromocaoNaMediaDiaria = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkConsiderarVendasPromocaoNaMediaDiaria;
    }

    private UnicoCheckBox getChkConsiderarVendasPromocaoNaMediaDiariaRequisicao() {
        if (this.chkConsiderarVendasPromocaoNaMediaDiariaRequisicao == null) {
            this.chkConsiderarVendasPromocaoNaMediaDiariaRequisicao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkConsiderarVendasPromocaoNaMediaDiariaRequisicao;
    }

    private UnicoCheckBox getChkConsiderarPedidoCompra() {
        if (this.chkConsiderarPedidoCompra == null) {
            this.chkConsiderarPedidoCompra = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkConsiderarPedidoCompra;
    }

    private UnicoCheckBox getChkConsiderarEstoqueAtual() {
        if (this.chkConsiderarEstoqueAtual == null) {
            this.chkConsiderarEstoqueAtual = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkConsiderarEstoqueAtual;
    }

    private UnicoCheckBox getChkConsiderarEstoqueAtualRequisicao() {
        if (this.chkConsiderarEstoqueAtualRequisicao == null) {
            this.chkConsiderarEstoqueAtualRequisicao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkConsiderarEstoqueAtualRequisicao;
    }

    private UnicoCheckBox getChkConsiderarEstoqueMinimo() {
        if (this.chkConsiderarEstoqueMinimo == null) {
            this.chkConsiderarEstoqueMinimo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkConsiderarEstoqueMinimo;
    }

    private UnicoCheckBox getChkConsiderarEstoqueMinimoRequisicao() {
        if (this.chkConsiderarEstoqueMinimoRequisicao == null) {
            this.chkConsiderarEstoqueMinimoRequisicao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkConsiderarEstoqueMinimoRequisicao;
    }

    private UnicoCheckBox getChkConsiderarEstoqueMaximo() {
        if (this.chkConsiderarEstoqueMaximo == null) {
            this.chkConsiderarEstoqueMaximo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkConsiderarEstoqueMaximo;
    }

    private UnicoCheckBox getChkConsiderarEstoqueMaximoRequisicao() {
        if (this.chkConsiderarEstoqueMaximoRequisicao == null) {
            this.chkConsiderarEstoqueMaximoRequisicao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkConsiderarEstoqueMaximoRequisicao;
    }

    private UnicoCheckBox getChkDescartarProdutosSazonais() {
        if (this.chkDescartarProdutosSazonais == null) {
            this.chkDescartarProdutosSazonais = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkDescartarProdutosSazonais;
    }

    private UnicoCheckBox getChkDescartarSugestaoCompraZerada() {
        if (this.chkDescartarSugestaoCompraZerada == null) {
            this.chkDescartarSugestaoCompraZerada = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkDescartarSugestaoCompraZerada;
    }

    private UnicoCheckBox getChkDescartarSugestaoCompraZeradaRequisicao() {
        if (this.chkDescartarSugestaoCompraZeradaRequisicao == null) {
            this.chkDescartarSugestaoCompraZeradaRequisicao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkDescartarSugestaoCompraZeradaRequisicao;
    }

    // **** FIM DA PAGINA FILTRO ********

    private UnicoTabbedPane getTabbedPaneGeral() {
        if (this.tabbedPaneGeral == null) {
            this.tabbedPaneGeral = new UnicoTabbedPane();
        }
        return this.tabbedPaneGeral;
    }

    // **** INICIO DA TABELA COM A LISTA DE FORNECEDORES *****
    private FornecedoresAnaliseCompraWW getTableFornecedores() {
        // Supplier list tab whose edit action opens the replenishment filter for the chosen
        // supplier. Its own buttons are removed and its close button is hidden.
        if (this.tableFornecedores == null) {
            this.tableFornecedores = new FornecedoresAnaliseCompraWW() {
                //Sempre permitir alteração pois, abre a tela de filtro na guia referente para a alteração do fornecedor selecionado.
                @Override
                protected boolean podeAlterar() {
                    return true;
                }

                // Reads the supplier id from the selected row by column name. When the id is set,
                // the saved filter for that supplier is restored before the supplier field is
                // filled, because the field reloads only on focus loss. The view then switches to
                // the replenishment filter tab at index 1.
                @Override
                protected void alterar() {
                    Long idFornecedor;
                    if (!Util.longNullOuZero(idFornecedor = getValorFromLinhaSelecionadaLong(""))) {
                        GestaoComprasView.this.populaFiltro(idFornecedor);
                    }
                    GestaoComprasView.this.getTxtFornecedor().setValor(idFornecedor);
                    GestaoComprasView.this.getTabbedPaneGeral().setSelectedIndex(1);
                }
            };
            this.tableFornecedores.getPanelBotoes().removeTodosBotoes();
            this.tableFornecedores.getBtnFechar().setVisible(false);
        }
        return this.tableFornecedores;
    }

    /**
     * Lazily creates the replenishment search button. A user message raised by the search is shown
     * through the usual handler.
     */
    private UnicoButton getBtnFiltrar() {
        if (this.btnFiltrar == null) {
            this.btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            this.btnFiltrar.addActionListener(e -> {
                try {
                    this.carregaDadosFiltro(ORIGEM_BUSCA_DADOS_REPOSICAO);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnFiltrar;
    }

    /**
     * Runs the purchase analysis on a SwingWorker. It records the origin and opens a progress
     * window. The worker builds the filter and calls AnaliseComprasRN.processaDados with a
     * listener that drives the progress bar. It then loads the products table, clears the
     * per-branch table and moves to tab 3.
     */
    private void carregaDadosFiltro(final int origomBusca) throws UnicoMensagemUsuarioException {
        // Recorded first, so that getFiltro in the worker and every later save use the same
        // origin.
        this.setOrigemBuscaDados(origomBusca);

        final JanelaProgresso progresso = new JanelaProgresso(true, new Dimension(460, 110), false);
        progresso.setFocusable(false);
        progresso.getProgressBar().setStringPainted(true);
        progresso.getProgressBar().setIndeterminate(false);
        progresso.setTitle(XorStringDecoderA.decode(""));

        // Progress callbacks from the analysis. The total sets the bar maximum and resets the
        // shared counter to 1; each update shows the counter and then increments it. Example: a
        // total of 3 shows 1, 2 and 3 on the three updates.
        AnaliseComprasListener listener = new AnaliseComprasListener() {
            @Override
            public void setTotalLinhas(int qtd) {
                progresso.getProgressBar().setMaximum(qtd);
                contadorProcessos = 1;
            }

            @Override
            public void setMensagem(String mensagem) {
                progresso.atualizaLabelAcao(mensagem);
            }

            @Override
            public void atualizador() {
                progresso.getProgressBar().setValue(contadorProcessos++);
            }
        };

        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() {
                // Fetch-size mode is ended in finally only when this call started it, so it stays
                // on when it was already on before.
                boolean iniciouFetchSize = ConnectionSql.iniciarFetchSize();
                try {
                    GestaoComprasView.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    //Instancia a regra e processa os dados.
                    analiseComprasRN = new AnaliseComprasRN();
                    // The filter is built from the controls as they are at this moment, for the
                    // recorded origin, and passed with the current session.
                    analiseComprasRN.processaDados(
                            Contexto.getInstance().getSessao(),
                            GestaoComprasView.this.getFiltro(GestaoComprasView.this.getOrigemBuscaDados()),
                            listener
                    );

                    //Cria uma lista para a table com a fonte de dados vindo da regra.
                    GestaoComprasView.this.getTableProdutos().setFonteDados(analiseComprasRN.getListaProdutos());
                    GestaoComprasView.this.getTableProdutos().fireTableDataChanged();
                    // The products table has new data, so its quick-filter wrap and column setup
                    // are redone.
                    GestaoComprasView.this.configuraFiltroProdutos();
                    if (isPossuiFiliais) {
                        //Zerar os dados para garantir que não terá itens ao realizar uma nova busca.
                        GestaoComprasView.this.getTableProdutosFiliais().setFonteDados(null);
                        GestaoComprasView.this.getTableProdutosFiliais().fireTableDataChanged();
                    }
                    // Moves to the tab that holds the products and the purchase list.
                    GestaoComprasView.this.getTabbedPaneGeral().setSelectedIndex(3);

                    GestaoComprasView.this.setCursor(Cursor.getDefaultCursor());
                } catch (UnicoMensagemUsuarioException ex) {
                    // For one specific error code, and only when products from an earlier search
                    // are shown, the table is cleared so old results do not stay next to the
                    // message.
                    if (ex.getCodigoErro() == "" && GestaoComprasView.this.getTableProdutos().getFonteDados().size() > 0) {
                        GestaoComprasView.this.getTableProdutos().limpar();
                    }
                    UnicoTratamentoExcecao.tratarErro(ex);
                } catch (Throwable e) {
                    // Any other failure is only logged; the progress window still closes through
                    // done().
                    UnicoTratamentoExcecao.logar(e);
                } finally {
                    GestaoComprasView.this.setCursor(Cursor.getDefaultCursor());
                    if (iniciouFetchSize) {
                        ConnectionSql.finalizarFetchSize();
                    }
                }
                //Permitir que efetue as validações de conexão.
                ConnectionSql.habilitarTesteConexao();
                // done() does not read this result; it only hides the window.
                return true;
            }

            @Override
            protected void done() {
                //Permitir que efetue as validações de conexão.
                ConnectionSql.habilitarTesteConexao();
                progresso.setVisible(false);
            }
        };

        // The worker is started before the window is shown. done() hides the window when the
        // background work ends.
        worker.execute();
        progresso.setVisible(true);
    }

    /**
     * Builds the filter sent to the analysis and saved with the draft. It starts from the filter
     * saved for the current user and supplier, or from a new one for the user, so fields not set
     * below keep their saved values. Origin 0 copies every replenishment control. Any other origin
     * clears the supplier-specific and product filters, copies the requisition controls and
     * attaches the chosen requisition items.
     */
    private AnaliseCompraFiltro getFiltro(int origem) {
        //Carregar o último filtro gravado.
        Long idFornecedor = null;
        if (this.getTxtFornecedor().getValor() != null) {
            idFornecedor = this.getTxtFornecedor().getValor().getId();
        }

        AnaliseCompraFiltro filtroCompras;
        // Even for requisition searches the lookup uses the supplier field. The saved record
        // chosen therefore still belongs to that supplier, although its supplier id is cleared
        // below.
        if ((filtroCompras = AnaliseCompraFiltroRN.getInstance().buscaFiltroPorUsuario(Contexto.getInstance().getSessao().getIdUsuario(), idFornecedor)) == null) {
            //Criar um novo objeto.
            filtroCompras = new AnaliseCompraFiltro();
            filtroCompras.setIdUsuario(Contexto.getInstance().getSessao().getIdUsuario());
        }

        if (origem == ORIGEM_BUSCA_DADOS_REPOSICAO) {
            Long idFabricante = null;
            if (this.getEditFabricante().getValor() != null) {
                idFabricante = this.getEditFabricante().getValor().getId();
            }

            Long idComprador = null;
            if (this.getEditComprador().getValor() != null) {
                idComprador = this.getEditComprador().getValor().getId();
            }

            Long idProduto = null;
            if (this.getTxtProduto().getValor() != null) {
                idProduto = this.getTxtProduto().getValor().getId();
            }

            List<Long> idsFiliais = null;
            // Without an enterprise licence, or with no branch chosen, the branch list stays null.
            if (LicencaManager.getInstance().isEnterprise()) {
                List<Filial> filiais = this.getComponenteEmpresaFilialReposicao().getFiliais();
                if (!Util.listNullOrEmpty(filiais)) {
                    idsFiliais = filiais.stream().map(Filial::getId).collect(Collectors.toList());
                }
            }
            filtroCompras.setIdsFiliais(idsFiliais);
            filtroCompras.setDataInicial(this.getEditPeriodo().getDataInicial());
            filtroCompras.setDataFinal(this.getEditPeriodo().getDataFinal());
            filtroCompras.setDiasParaCompra(this.getEditDiasParaCompra().getValor().intValue());
            filtroCompras.setCampoCurvaABC(this.getComboCampoCurvaABC().getValor());
            filtroCompras.setClasseABC(this.getComboClasseABC().getValor());
            filtroCompras.setPercentualCrescimentoEsperado(this.getEditCrescimentoEsperado().getValor());
            filtroCompras.setIdFornecedor(idFornecedor);
            filtroCompras.setIdRepositor(this.getEditRepositor().getValor() != null ? this.getEditRepositor().getValor().getId() : null);
            filtroCompras.setIdProduto(idProduto);
            filtroCompras.setIdGrupoProduto(this.getComponenteHierarquia().getValor());
            filtroCompras.setIdFamilia(this.getComponenteFamilia().getValor());
            filtroCompras.setIdComprador(idComprador);
            filtroCompras.setIdFabricante(idFabricante);
            filtroCompras.setIdMarca(this.getEditMarca().getValorLong());
            filtroCompras.setConsApenasProdutosPorCotacao(this.getChkConsiderarApenasProdutosPorCotacao().isSelected());
            filtroCompras.setConsiderarPedidoCompra(this.getChkConsiderarPedidoCompra().isSelected());
            filtroCompras.setConsVendasPromocaoMediaDiaria(this.getChkConsiderarVendasPromocaoNaMediaDiaria().isSelected());
            filtroCompras.setConsiderarEstoqueAtual(this.getChkConsiderarEstoqueAtual().isSelected());
            filtroCompras.setConsiderarEstoqueMinimo(this.getChkConsiderarEstoqueMinimo().isSelected());
            filtroCompras.setConsiderarEstoqueMaximo(this.getChkConsiderarEstoqueMaximo().isSelected());
            filtroCompras.setDescartarProdutosSazonais(this.getChkDescartarProdutosSazonais().isSelected());
            filtroCompras.setDescartarSugestaoCompraZerada(this.getChkDescartarSugestaoCompraZerada().isSelected());
            // Requisitions are cleared so that a replenishment search, and the saves after it,
            // drop any requisition list kept from an earlier requisition search.
            filtroCompras.setRequisicoesSelecionadas(null);
        } else {
            //Limpa os filtros que não se aplicam à busca por requisições.
            filtroCompras.setIdFornecedor(null);
            // These are cleared instead of keeping saved values, because the requisition tab has
            // no controls for them.
            filtroCompras.setIdRepositor(null);
            List<Long> idsFiliais = null;
            if (LicencaManager.getInstance().isEnterprise()) {
                List<Filial> filiais = this.getComponenteEmpresaFilialRequisicao().getFiliais();
                if (!Util.listNullOrEmpty(filiais)) {
                    idsFiliais = filiais.stream().map(Filial::getId).collect(Collectors.toList());
                }
            }
            filtroCompras.setIdsFiliais(idsFiliais);
            filtroCompras.setIdGrupoProduto(null);
            filtroCompras.setIdProduto(null);
            filtroCompras.setIdFamilia(null);
            filtroCompras.setIdComprador(null);
            filtroCompras.setIdFabricante(null);
            filtroCompras.setIdMarca(null);
            filtroCompras.setConsApenasProdutosPorCotacao(false);
            filtroCompras.setConsiderarPedidoCompra(false);
            filtroCompras.setDescartarProdutosSazonais(false);
            filtroCompras.setDataInicial(this.getEditPeriodoVendasRequisicao().getDataInicial());
            filtroCompras.setDataFinal(this.getEditPeriodoVendasRequisicao().getDataFinal());
            filtroCompras.setDiasParaCompra(this.getEditDiasParaCompraRequisicao().getValor().intValue());
            filtroCompras.setCampoCurvaABC(this.getComboCampoCurvaABCRequisicao().getValor());
            filtroCompras.setClasseABC(this.getComboClasseABCRequisicao().getValor());
            filtroCompras.setPercentualCrescimentoEsperado(this.getEditCrescimentoEsperadoRequisicao().getValor());
            filtroCompras.setConsVendasPromocaoMediaDiaria(this.getChkConsiderarVendasPromocaoNaMediaDiariaRequisicao().isSelected());
            filtroCompras.setConsiderarEstoqueAtual(this.getChkConsiderarEstoqueAtualRequisicao().isSelected());
            filtroCompras.setConsiderarEstoqueMinimo(this.getChkConsiderarEstoqueMinimoRequisicao().isSelected());
            filtroCompras.setConsiderarEstoqueMaximo(this.getChkConsiderarEstoqueMaximoRequisicao().isSelected());
            filtroCompras.setDescartarSugestaoCompraZerada(this.getChkDescartarSugestaoCompraZeradaRequisicao().isSelected());
            // These are the rows copied by the requisition search button or restored by
            // populaFiltro.
            filtroCompras.setRequisicoesSelecionadas(this.getItensRequisicaoSelecionadas());
        }
        return filtroCompras;
    }

    // **** INICIO DA TABELA DE PRODUTOS ANALISADOS *****
    private UnicoTable<AnaliseVendasProduto> getTableProdutos() {
        // Lazily creates the analysed-products table. Rows are coloured by stock balance and by
        // whether the product is already in the purchase list. Two column sets take decimal places
        // from each row's product. A double click adds the clicked product, and a selection change
        // loads that product's branches into the per-branch table.
        if (tableProdutos == null) {
            tableProdutos = new UnicoTable<AnaliseVendasProduto>(this.getColunasProdutos()) {//Colorir as linhas
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component c = super.prepareRenderer(renderer, row, column);
                    // Colore as linhas apenas se elas não estiverem selecionadas
                    if (!isRowSelected(row)) {
                        // The table shows the quick filter's display model. The view row is
                        // therefore mapped through it to the underlying UnicoTableModelTwo row
                        // before the product is read.
                        Integer modelRow = TableModelWrapperUtils.getActualRowAt(GestaoComprasView.this.getTxtFiltro().getDisplayTableModel(), row, UnicoTableModelTwo.class);
                        UnicoTableModelTwo model = (UnicoTableModelTwo) TableModelWrapperUtils.getActualTableModel(GestaoComprasView.this.getTxtFiltro().getDisplayTableModel(), UnicoTableModelTwo.class);
                        AnaliseVendasProduto item = (AnaliseVendasProduto) model.getFonteDados().get(modelRow);

                        // The stock column is coloured by the sign of the balance. Other columns
                        // turn gray when the product and variation are already in the purchase
                        // list, and stay white otherwise. Example: balance 0 gives yellow, -2 red
                        // and 5 green.
                        if (GestaoComprasView.this.tableProdutos.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode("")) && item != null) {
                            //Saldo zerado em amarelo, negativo em vermelho e positivo em verde.
                            if (item.getSaldoEstoque().compareTo(BigDecimal.ZERO) == 0) {
                                c.setBackground(UnicoPaletaCor.YELLOW.getCor());
                            } else if (item.getSaldoEstoque().compareTo(BigDecimal.ZERO) < 0) {
                                c.setBackground(UnicoPaletaCor.RED.getCor());
                            } else {
                                c.setBackground(UnicoPaletaCor.GREEN.getCor());
                            }
                        } else if (item != null && GestaoComprasView.this.isListaComprasPossuiProduto(item.getIdProduto(), item.getVariacao())) {
                            c.setBackground(UnicoPaletaCor.GRAY.getCor());
                        } else {
                            c.setBackground(Color.WHITE);
                        }
                        // Texto em preto nas linhas não selecionadas.
                        c.setForeground(Color.BLACK);
                    }
                    return c;
                }

                // Picks a renderer per cell from the column identifier. Unit-quantity columns use
                // the product's unit decimals and cost columns use its cost decimals, so two rows
                // of one column can show different precision.
                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    TableCellRenderer result = super.getCellRenderer(row, column);

                    List<String> identificadorCasasDecimaisUnidade = Arrays.asList(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    List<String> identificadorCasasDecimaisCusto = Arrays.asList(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

                    AnaliseVendasProduto item = this.getObjeto(row);

                    if (identificadorCasasDecimaisUnidade.contains(GestaoComprasView.this.tableProdutos.getColumnModel().getColumn(column).getIdentifier())) {
                        result = new BigDecimalCellRenderer(0, item.getCasasDecimaisUnidade());
                    } else if (identificadorCasasDecimaisCusto.contains(GestaoComprasView.this.tableProdutos.getColumnModel().getColumn(column).getIdentifier())) {
                        result = new BigDecimalCellRenderer(0, item.getCasasDecimaisCusto());
                    }
                    return result;
                }

            };
            tableProdutos.setRowHeight(20);
            // A double click adds only the selected row, mapped through the quick filter like the
            // renderer does. Clicks with no row selected are ignored.
            tableProdutos.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    //Caso seja dois clique realiza uma ação.
                    if (e.getClickCount() >= 2) {
                        try {
                            int row = GestaoComprasView.this.getTxtFiltro().getTable().getSelectedRow();
                            if (row <= -1) {
                                return;
                            }
                            Integer modelRow = TableModelWrapperUtils.getActualRowAt(GestaoComprasView.this.getTxtFiltro().getDisplayTableModel(), GestaoComprasView.this.getTxtFiltro().getTable().getSelectedRow(), UnicoTableModelTwo.class);
                            UnicoTableModelTwo model = (UnicoTableModelTwo) TableModelWrapperUtils.getActualTableModel(GestaoComprasView.this.getTxtFiltro().getDisplayTableModel(), UnicoTableModelTwo.class);

                            GestaoComprasView.this.addItemNaListaCompras(Collections.singletonList((AnaliseVendasProduto) model.getFonteDados().get(modelRow)));

                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
            // Keeps produtoEscolhido, and the decimal places used by the per-branch table, in step
            // with the selected product, and replaces the per-branch rows with that product's
            // branches. An empty selection leaves all of them as they were.
            tableProdutos.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
                if (GestaoComprasView.this.getTxtFiltro().getTable().getSelectedRow() > -1) {
                    Integer modelRow = TableModelWrapperUtils.getActualRowAt(GestaoComprasView.this.getTxtFiltro().getDisplayTableModel(), GestaoComprasView.this.getTxtFiltro().getTable().getSelectedRow(), UnicoTableModelTwo.class);
                    UnicoTableModelTwo model = (UnicoTableModelTwo) TableModelWrapperUtils.getActualTableModel(GestaoComprasView.this.getTxtFiltro().getDisplayTableModel(), UnicoTableModelTwo.class);

                    produtoEscolhido = (AnaliseVendasProduto) model.getFonteDados().get(modelRow);
                    casasDecimaisUnidadeProduto = produtoEscolhido.getCasasDecimaisUnidade();
                    casasDecimaisPrecoProduto = produtoEscolhido.getCasasDecimaisCusto();
                    GestaoComprasView.this.getTableProdutosFiliais().setFonteDados(produtoEscolhido.getFiliais());
                    GestaoComprasView.this.getTableProdutosFiliais().fireTableDataChanged();
                }
            });
            tableProdutos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tableProdutos.setAutoResizeMode(isPossuiScrollHorizontalProdutos ? JTable.AUTO_RESIZE_OFF : JTable.AUTO_RESIZE_ALL_COLUMNS);
            tableProdutos.setSortable(true);
            this.configuraTableProdutos();
        }
        return tableProdutos;
    }

    /**
     * A product counts as listed when a draft item has the same product id and the same variation,
     * so two variations of one product are told apart.
     */
    private boolean isListaComprasPossuiProduto(Long idProduto, int variacao) {
        return this.getTableListaCompras().getFonteDados().stream().anyMatch(item -> item.getIdProduto().equals(idProduto) && item.getVariacao() == variacao);
    }

    /**
     * Same wrap as configuraFiltroRequisicao, done after each search. The taller header is used
     * only when the table auto-resizes.
     */
    private void configuraFiltroProdutos() {
        this.getTxtFiltro().setTable(this.getTableProdutos());
        this.getTxtFiltro().setTableModel(this.getTableProdutos().getModel());
        this.getTableProdutos().setModel(this.getTxtFiltro().getDisplayTableModel());
        this.configuraTableProdutos();
        if (!isPossuiScrollHorizontalProdutos) {
            this.getTableProdutos().getTableHeader().setPreferredSize(new Dimension(100, 70));
        }
    }

    /**
     * Does for the products table what configuraTableRequisicao does for requisitions. Column 0
     * gets the check-box header and a fixed width. Identifiers come from definition names from
     * column 1 on, preferred widths are applied, and consecutive columns with matching group names
     * share nested header groups.
     */
    private void configuraTableProdutos() {
        this.getTableProdutos().getColumnModel().getColumn(0).setHeaderRenderer(this.getCheckHeader());
        this.getTableProdutos().getColumnModel().getColumn(0).setMinWidth(30);
        this.getTableProdutos().getColumnModel().getColumn(0).setMaxWidth(30);
        this.getTableProdutos().getColumnModel().getColumn(0).setIdentifier("");

        String nomeGrupo = "";
        TableColumnGroup columnGroup = null;
        int c = 0;
        for (UnicoTableModelTwoColuna iterator : this.getColunasProdutos()) {
            if (c > 0) {
                this.getTableProdutos().getColumnModel().getColumn(c).setIdentifier(iterator.getNome());
            }
            this.getTableProdutos().getColumnModel().getColumn(c).setPreferredWidth(iterator.getTamanho());

            if (iterator.getNomeGrupo() != null) {
                if (!this.getTableProdutos().isNestedTableHeader()) {
                    this.getTableProdutos().setNestedTableHeader(true);
                }

                if (!iterator.getNomeGrupo().equals(nomeGrupo)) {
                    columnGroup = new TableColumnGroup(XorStringDecoderA.decode("") + iterator.getNomeGrupo() + XorStringDecoderA.decode(""));
                    nomeGrupo = iterator.getNomeGrupo();

                    if (this.getTableProdutos().getTableHeader() instanceof NestedTableHeader) {
                        NestedTableHeader header = (NestedTableHeader) this.getTableProdutos().getTableHeader();
                        header.addColumnGroup(columnGroup);
                        header.repaint();
                    }
                }
                if (columnGroup != null) {
                    columnGroup.add(this.getTableProdutos().getColumnModel().getColumn(c));
                }
            }
            c++;
        }
    }

    /**
     * Quick filter over the products table, with wildcard matching and object converters so that
     * cells are matched on their converted text.
     */
    private QuickTableFilterField getTxtFiltro() {
        if (this.txtFiltro == null) {
            this.txtFiltro = new QuickTableFilterField(this.getTableProdutos().getModel());
            this.txtFiltro.setWildcardEnabled(true);
            this.txtFiltro.setObjectConverterManagerEnabled(true);
            this.txtFiltro.setPreferredSize(new Dimension(475, 20));
        }
        return this.txtFiltro;
    }

    /**
     * Same quick-filter setup, over the requisition table.
     */
    private QuickTableFilterField getTxtFiltroRequisicao() {
        if (this.txtFiltroRequisicao == null) {
            this.txtFiltroRequisicao = new QuickTableFilterField(this.getTableRequisicao().getModel());
            this.txtFiltroRequisicao.setWildcardEnabled(true);
            this.txtFiltroRequisicao.setObjectConverterManagerEnabled(true);
            this.txtFiltroRequisicao.setPreferredSize(new Dimension(475, 20));
        }
        return this.txtFiltroRequisicao;
    }

    // **** INICIO DA TABELA DE PRODUTOS POR FILIAL *****
    private UnicoTable<AnaliseVendasProdutoFilial> getTableProdutosFiliais() {
        // Lazily creates the per-branch table for the selected product. Its quantity and price
        // columns use the decimal places copied from that product, since every row is a branch of
        // it. A double click adds the clicked branch row.
        if (this.tableProdutosFiliais == null) {
            this.tableProdutosFiliais = new UnicoTable<AnaliseVendasProdutoFilial>(this.getColunasProdutosFiliais()) {
                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {

                    TableCellRenderer result = super.getCellRenderer(row, column);

                    List<String> identificadorCasasDecimaisUnidade = Arrays.asList(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    List<String> identificadorCasasDecimaisCusto = Arrays.asList(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

                    if (identificadorCasasDecimaisUnidade.contains(GestaoComprasView.this.tableProdutosFiliais.getColumnModel().getColumn(column).getIdentifier())) {
                        result = new BigDecimalCellRenderer(0, GestaoComprasView.this.casasDecimaisUnidadeProduto);
                    } else if (identificadorCasasDecimaisCusto.contains(GestaoComprasView.this.tableProdutosFiliais.getColumnModel().getColumn(column).getIdentifier())) {
                        result = new BigDecimalCellRenderer(0, GestaoComprasView.this.casasDecimaisPrecoProduto);
                    }
                    return result;
                }
            };
            this.tableProdutosFiliais.getTableHeader().setPreferredSize(new Dimension(100, 50));
            this.tableProdutosFiliais.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    //Caso seja dois clique realiza uma ação.
                    if (e.getClickCount() >= 2) {
                        try {
                            int row = GestaoComprasView.this.tableProdutosFiliais.getSelectedRow();
                            if (row <= -1) {
                                return;
                            }

                            // No quick filter wraps this table, so getSortedRowAt alone turns the
                            // view row into the model row.
                            int modelRow = GestaoComprasView.this.tableProdutosFiliais.getSortedRowAt(row);
                            GestaoComprasView.this.addItemPorFilialNaListaCompras(Collections.singletonList(GestaoComprasView.this.tableProdutosFiliais.getModelo().getFonteDados().get(modelRow)));

                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
            // Column 0 holds the check boxes that addItemPorFilialNaListaCompras reads, and it has
            // its own check-box header.
            this.tableProdutosFiliais.getColumnModel().getColumn(0).setHeaderRenderer(this.getCheckHeaderFiliais());
            this.tableProdutosFiliais.getColumnModel().getColumn(0).setMinWidth(30);
            this.tableProdutosFiliais.getColumnModel().getColumn(0).setMaxWidth(30);
            this.tableProdutosFiliais.getColumnModel().getColumn(0).setIdentifier("");

            this.tableProdutosFiliais.setRowHeight(20);
        }
        return this.tableProdutosFiliais;
    }

    /**
     * Defines the products columns in display order. A variation column appears only with the
     * variation feature. Four columns after the first block, and the final column, appear only
     * without an enterprise licence. Columns past the first are therefore found by identifier
     * rather than by position.
     */
    private List<UnicoTableModelTwoColuna> getColunasProdutos() {
        List<UnicoTableModelTwoColuna> result = new ArrayList<>();
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 85, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 280, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 55, null, null, XorStringDecoderA.decode("")));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
            result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150, null, null, XorStringDecoderA.decode("")));
        }
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 130));

        //Se não for Enterprise mostrar os campos abaixo.
        if (!this.possuiFiliais()) {
            result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
            result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
            result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
            result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
        }
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 170));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 140, new LocalDateCellRenderer()));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, new BigDecimalCellRenderer(0, 2)));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150, new BigDecimalCellRenderer(0, 2)));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 180));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, new BigDecimalCellRenderer(0, 2)));
        if (!this.possuiFiliais()) {
            result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 180));
        }

        return result;
    }

    /**
     * Per-branch column definitions; unlike the products columns, these do not vary with licence
     * or features.
     */
    private List<UnicoTableModelTwoColuna> getColunasProdutosFiliais() {
        List<UnicoTableModelTwoColuna> result = new ArrayList<>();
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 180));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(0, 2)));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120, new BigDecimalCellRenderer(0, 0)));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150, new BigDecimalCellRenderer(0, 2)));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 180));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 160, new BigDecimalCellRenderer(0, 0)));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150, new BigDecimalCellRenderer(0, 2)));

        return result;
    }

    /**
     * Products header check box that starts unchecked and keeps its state across refreshes.
     */
    private UnicoCheckboxTableHeader getCheckHeader() {
        if (this.checkHeader == null) {
            this.checkHeader = new UnicoCheckboxTableHeader(this.getTableProdutos());
            this.checkHeader.setPermanecerSelecaoAoAtualizar(true);
            this.checkHeader.setSelecao(false);
        }
        return this.checkHeader;
    }

    private UnicoCheckboxTableHeader getCheckHeaderFiliais() {
        if (this.checkHeaderFiliais == null) {
            this.checkHeaderFiliais = new UnicoCheckboxTableHeader(this.getTableProdutosFiliais());
            this.checkHeaderFiliais.setPermanecerSelecaoAoAtualizar(true);
            this.checkHeaderFiliais.setSelecao(false);
        }
        return this.checkHeaderFiliais;
    }

    // ****** INICIO DA TABELA LISTA DE COMPRAS
    protected UnicoTable<RascunhoCompraItem> getTableListaCompras() {
        // Lazily creates the purchase list table. Only three named columns are editable. The
        // packaging column edits through a packaging combo and the numeric columns through decimal
        // editors sized to the item. Every data-changed notification recomputes the total, saves
        // the filter with the draft and refreshes the subclass buttons.
        if (this.tableListaCompras == null) {
            this.tableListaCompras = new UnicoTable<RascunhoCompraItem>(this.getColunasListaCompras()) {
                // For unselected rows, the stock column is coloured by the balance read from
                // another column of the same row, and is gray when that value is null. Three named
                // columns stay white and every other column is gray.
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component item = super.prepareRenderer(renderer, row, column);

                    if (!isRowSelected(row)) {
                        if (GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))) {

                            BigDecimal saldoEstoque;
                            // Example: a balance of 0 shows yellow, 3 green and -1 red.
                            if ((saldoEstoque = (BigDecimal) this.getValorPorIdColuna(XorStringDecoderA.decode(""), row)) != null) {
                                if (saldoEstoque.compareTo(BigDecimal.ZERO) == 0) {
                                    item.setBackground(UnicoPaletaCor.YELLOW.getCor());
                                } else if (saldoEstoque.compareTo(BigDecimal.ZERO) > 0) {
                                    item.setBackground(UnicoPaletaCor.GREEN.getCor());
                                } else {
                                    item.setBackground(UnicoPaletaCor.RED.getCor());
                                }
                            } else {
                                item.setBackground(UnicoPaletaCor.GRAY.getCor());
                            }
                        } else if (!GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))
                                && !GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))
                                && !GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))) {
                            item.setBackground(UnicoPaletaCor.GRAY.getCor());
                        } else {
                            item.setBackground(Color.WHITE);
                        }
                        item.setForeground(Color.BLACK);
                    }
                    return item;
                }

                @Override
                public void setValueAt(Object aValue, int row, int column) {
                    // When the packaging combo commits, its ItemComboBox is replaced by its
                    // description, so the cell stores text instead of the combo item.
                    if (GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode("")) && aValue instanceof ItemComboBox) {
                        aValue = ((ItemComboBox) aValue).getDescricao();
                    }
                    super.setValueAt(aValue, row, column);
                }

                // Unit and cost columns use the item's own decimal places, as in the products
                // table.
                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    TableCellRenderer result = super.getCellRenderer(row, column);

                    List<String> identificadorCasasDecimaisUnidade = Arrays.asList(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    List<String> identificadorCasasDecimaisCusto = Arrays.asList(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

                    RascunhoCompraItem item = this.getObjeto(row);

                    if (identificadorCasasDecimaisUnidade.contains(GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier())) {
                        result = new BigDecimalCellRenderer(0, item.getCasasDecimaisUnidade());
                    } else if (identificadorCasasDecimaisCusto.contains(GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier())) {
                        result = new BigDecimalCellRenderer(0, item.getCasasDecimaisCusto());
                    }
                    return result;
                }

                // A new editor is made on every call. The packaging column gets a fresh combo
                // editor with its own focus listener; the quantity and price columns get decimal
                // editors with the item's decimals. Any decimal editor, whether new or from the
                // superclass, gets a focus-lost listener that recomputes the total and saves, and
                // it does not select its whole text on focus.
                @Override
                public TableCellEditor getCellEditor(int row, int column) {
                    TableCellEditor tce = super.getCellEditor(row, column);

                    if (GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))) {
                        tce = new ComboEmbalagemEditor(GestaoComprasView.this.getComboEmbalagem());
                    } else if (GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))) {
                        RascunhoCompraItem item = this.getObjeto(row);
                        tce = new BigDecimalCellEditor(10, item.getCasasDecimaisUnidade());
                    } else if (GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))) {
                        RascunhoCompraItem item = this.getObjeto(row);
                        tce = new BigDecimalCellEditor(10, item.getCasasDecimaisCusto());
                    }

                    if (tce instanceof BigDecimalCellEditor) {
                        ((BigDecimalCellEditor) tce).getNumberField().addFocusListener(new FocusAdapter() {
                            @Override
                            public void focusLost(FocusEvent e) {
                                super.focusLost(e);
                                try {
                                    GestaoComprasView.this.atualizaTotalCompra();
                                    GestaoComprasView.this.salvarAnaliseERascunho();
                                } catch (UnicoMensagemUsuarioException ex) {
                                    UnicoTratamentoExcecao.tratarErro(ex);
                                }
                            }
                        });
                        ((BigDecimalCellEditor) tce).getNumberField().setSelecionaTudoAoReceberFoco(false);
                    }

                    return tce;
                }

                // Only three named columns accept edits; every other column is read-only, whatever
                // the row.
                @Override
                public boolean isCellEditable(int row, int column) {
                    if (GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))
                            || GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))
                            || GestaoComprasView.this.tableListaCompras.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))) {
                        return true;
                    }
                    return false;
                }

                // Recomputes the total before saving, so the saved draft and the footer agree. A
                // user message raised by the save is shown without undoing the change.
                @Override
                public void fireTableDataChanged() {
                    super.fireTableDataChanged();
                    //Sempre que houver modificação na tabela deverá salvar o filtro, para que as informações não se percam com alguma falha de sistema.
                    try {
                        GestaoComprasView.this.atualizaTotalCompra();
                        GestaoComprasView.this.salvarAnaliseERascunho();
                        GestaoComprasView.this.habilitaDesabilitaBotoesGeracaoPedidoCotacao();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            };
            this.tableListaCompras.putClientProperty(XorStringDecoderA.decode(""), Boolean.TRUE);
            // A fixed column order keeps view indexes equal to definition order, which the Ctrl+L
            // shortcut relies on when it selects a column by index.
            this.tableListaCompras.getTableHeader().setReorderingAllowed(false);
            this.tableListaCompras.setRowHeight(20);
        }
        return this.tableListaCompras;
    }

    /**
     * Sums every draft item's total starting from zero, so an empty list shows 0. Example: totals
     * of 10.50 and 4.25 give 14.75.
     */
    private void atualizaTotalCompra() {
        this.getEditTotalCompra().setValor(this.tableListaCompras.getFonteDados().stream().map(RascunhoCompraItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add));
    }

    /**
     * Read-only total field that shows zero until the list first changes.
     */
    private UnicoNumberField getEditTotalCompra() {
        if (this.editTotalCompra == null) {
            this.editTotalCompra = new UnicoNumberField("", XorStringDecoderA.decode(""));
            this.editTotalCompra.setPreferredSize(new Dimension(100, 20));
            this.editTotalCompra.setEnabled(false);
            this.editTotalCompra.setValor(BigDecimal.ZERO);
        }
        return this.editTotalCompra;
    }

    /**
     * Implementar na subclasse.
     */
    protected void habilitaDesabilitaBotoesGeracaoPedidoCotacao() {

    }

    /**
     * Purchase list column definitions. The variation column exists only with the variation
     * feature and shifts later indexes by one, which is why Ctrl+L picks index 7 or 6.
     */
    private List<UnicoTableModelTwoColuna> getColunasListaCompras() {
        List<UnicoTableModelTwoColuna> result = new ArrayList<>();

        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, null, null, XorStringDecoderA.decode("")));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
            result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150, null, null, XorStringDecoderA.decode("")));
        }
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, null, null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(0, 2), null, XorStringDecoderA.decode("")));
        result.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(0, 2)));
        return result;
    }

    /**
     * Builds a packaging combo for one edit. On focus gain it records the selected row and the
     * packaging id, 0 when none. On a lasting focus loss on the same row with a different id, it
     * stores the new packaging and recomputes price and suggested quantity from the base-unit
     * values. It then updates the total and saves.
     */
    private UnicoUnidadeMedidaEmbalagemComboBox getComboEmbalagem() {
        final UnicoUnidadeMedidaEmbalagemComboBox combo = new UnicoUnidadeMedidaEmbalagemComboBox();

        combo.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
            int linhaParaConferencia = -1;
            Long valorParaConferencia;

            @Override
            public void focusGained(FocusEvent e) {
                this.linhaParaConferencia = GestaoComprasView.this.getTableListaCompras().getSelectedRow();
                this.valorParaConferencia = combo.getValorLong();
                if (this.valorParaConferencia == null) {
                    this.valorParaConferencia = 0L;
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Focus losses that Util.isTemporary reports are skipped, so only a finished edit
                // is applied.
                if (!Util.isTemporary(e)) {
                    // If the selection has moved to another row, the change is dropped and nothing
                    // is written to a row other than the one being edited.
                    if (GestaoComprasView.this.getTableListaCompras().getSelectedRow() == this.linhaParaConferencia) {
                        if (!this.valorParaConferencia.equals(combo.getValorLong())) {
                            RascunhoCompraItem item;
                            if ((item = GestaoComprasView.this.getTableListaCompras().getFonteDados().get(this.linhaParaConferencia)) != null) {
                                //Armazena o ID da embalagem.
                                Long idEmbalagem = combo.getValorLong();
                                item.setIdEmbalagem(idEmbalagem);

                                Embalagem embalagem = null;
                                // A non-zero id loads the packaging and its unit code. A null or
                                // zero id falls back to the base unit with factor 1.
                                if (!Util.longNullOuZero(idEmbalagem)) {
                                    embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
                                    embalagem.setCodigoUnidadeMedida((String) UnidademedidaRN.getInstance().buscarValorPorID(embalagem.getIdUnidadeMedida(), XorStringDecoderA.decode("")));
                                }

                                // The unit label joins the unit code with the conversion factor,
                                // formatted with the packaging's decimal places.
                                if (embalagem != null) {
                                    item.setEmbalagem(embalagem.getFatorConversao());
                                    item.setUnidadeMedidaComEmbalagem(embalagem.getCodigoUnidadeMedida() + XorStringDecoderA.decode("") + Util.bigDecimal2String(embalagem.getFatorConversao(), Util.getMascaraQuantidade(embalagem.getCasasDecimais())) + XorStringDecoderA.decode(""));
                                } else {
                                    item.setUnidadeMedidaComEmbalagem(item.getUnidadeMedida());
                                    item.setEmbalagem(BigDecimal.ONE);
                                }

                                // The price scales up with the factor, is rounded half-even to the
                                // item's cost decimals, and the adjusted price is reset to it.
                                // Example: a base price of 2.50 with factor 12 gives 30.00.
                                if (!Util.bigDecimalNullOrZero(item.getPrecoCompraUNPrincipal())) {
                                    BigDecimal precoCompra;
                                    item.setPrecoCompra(precoCompra = item.getPrecoCompraUNPrincipal().multiply(item.getEmbalagem()).setScale(item.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
                                    item.setPrecoCompraAjustado(precoCompra);
                                }

                                // The quantity is divided by the factor to 10 places and then
                                // rounded up to the unit decimals, so the packed quantity covers
                                // at least the suggestion; the adjusted quantity is reset too.
                                // Example: 100 units with factor 12 give 8.3333333333, which
                                // becomes 9 with 0 decimals or 8.334 with 3.
                                if (!Util.bigDecimalNullOrZero(item.getQuantidadeSugeridaUNPrincipal())) {
                                    BigDecimal quantidade;
                                    item.setQuantidadeSugerida(quantidade = item.getQuantidadeSugeridaUNPrincipal().divide(item.getEmbalagem(), 10, RoundingMode.HALF_EVEN).setScale(item.getCasasDecimaisUnidade(), RoundingMode.CEILING));
                                    item.setQuantidadeAjustada(quantidade);
                                }
                                // The item was changed in place without notifying the table, so
                                // the total and the save are called directly here.
                                try {
                                    GestaoComprasView.this.atualizaTotalCompra();
                                    GestaoComprasView.this.salvarAnaliseERascunho();
                                } catch (UnicoMensagemUsuarioException ex) {
                                    UnicoTratamentoExcecao.tratarErro(ex);
                                }
                            }
                        }
                    }
                }
            }
        });
        return combo;
    }

    //BOTÕES DE INCLUSÃO - REMOÇÃO - LIMPAR LISTA
    private UnicoButton getBotaoIncluirParaListaCompras() {
        // Include button, also bound to Ctrl+I. With no list passed, it adds the checked products,
        // or the selected product when none is checked.
        if (this.botaoIncluirParaListaCompras == null) {
            this.botaoIncluirParaListaCompras = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirParaListaCompras.addActionListener(e -> {
                try {
                    this.addItemNaListaCompras(null);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK, this.botaoIncluirParaListaCompras.getActionPerformed());
        }
        return this.botaoIncluirParaListaCompras;
    }

    /**
     * Per-branch include button on Alt+I. It adds the checked branch rows, or the selected one,
     * for the chosen product.
     */
    private UnicoButton getBotaoIncluirFilialParaListaCompras() {
        if (this.botaoIncluirFilialParaListaCompras == null) {
            this.botaoIncluirFilialParaListaCompras = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirFilialParaListaCompras.addActionListener(e -> {
                try {
                    this.addItemPorFilialNaListaCompras(null);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_I, InputEvent.ALT_MASK, this.botaoIncluirFilialParaListaCompras.getActionPerformed());
        }
        return this.botaoIncluirFilialParaListaCompras;
    }

    /**
     * History button on Ctrl+H. It maps the view row through the quick filter and opens the
     * history of the selected product for the dates in the replenishment period field. With no
     * selection it does nothing.
     */
    private UnicoButton getBotaoHistoricoProduto() {
        if (botaoHistoricoProduto == null) {
            botaoHistoricoProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            botaoHistoricoProduto.addActionListener(e -> {
                int row = GestaoComprasView.this.getTxtFiltro().getTable().getSelectedRow();
                if (row <= -1) {
                    return;
                }
                Integer modelRow = TableModelWrapperUtils.getActualRowAt(GestaoComprasView.this.getTxtFiltro().getDisplayTableModel(), GestaoComprasView.this.getTxtFiltro().getTable().getSelectedRow(), UnicoTableModelTwo.class);
                UnicoTableModelTwo model = (UnicoTableModelTwo) TableModelWrapperUtils.getActualTableModel(GestaoComprasView.this.getTxtFiltro().getDisplayTableModel(), UnicoTableModelTwo.class);
                AnaliseVendasProduto analiseVendasProduto = (AnaliseVendasProduto) model.getFonteDados().get(modelRow);
                try {
                    (new HistoricoProdutoJanelaFactory("", 2, analiseVendasProduto.getIdProduto(), GestaoComprasView.this.getEditPeriodo().getDataInicial(), GestaoComprasView.this.getEditPeriodo().getDataFinal())).abrirHistorico();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK, botaoHistoricoProduto.getActionPerformed());
        }
        return botaoHistoricoProduto;
    }

    /**
     * Remove button. The products table is repainted afterwards so its gray in-list marking
     * follows the removal.
     */
    private UnicoButton getBotaoRemoverDaListaCompras() {
        if (this.botaoRemoverDaListaCompras == null) {
            this.botaoRemoverDaListaCompras = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            this.botaoRemoverDaListaCompras.addActionListener(e -> {
                removeItemListaCompras();
                getTableProdutos().fireTableDataChanged();
            });
        }
        return this.botaoRemoverDaListaCompras;
    }

    /**
     * Clear button. When the list has items, it asks for confirmation with No as the default. On
     * Yes it empties the list, which saves an empty draft, and repaints the products table so the
     * gray marks go away.
     */
    private UnicoButton getBotaoLimparListaCompras() {
        if (this.botaoLimparListaCompras == null) {
            this.botaoLimparListaCompras = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            this.botaoLimparListaCompras.addActionListener(e -> {
                if (!Util.listNullOrEmpty(this.getTableListaCompras().getFonteDados())) {
                    if ((MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.NO_OPTION)) == JOptionPane.YES_OPTION) {
                        this.getTableListaCompras().setFonteDados(null);
                        this.getTableListaCompras().fireTableDataChanged();
                        this.getTableProdutos().fireTableDataChanged();
                    }
                }
            });
        }
        return this.botaoLimparListaCompras;
    }

    /**
     * Removes the selected list row after confirmation. The view row is converted to the model row
     * so that sorting does not cause the wrong item to be removed. The table notification then
     * saves the shorter list.
     */
    private void removeItemListaCompras() {
        if (this.getTableListaCompras().getSelectedRow() >= 0) {
            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.NO_OPTION) == JOptionPane.YES_OPTION) {
                int rowModel = this.getTableListaCompras().getSortedRowAt(this.getTableListaCompras().getSelectedRow());
                this.getTableListaCompras().getModelo().getFonteDados().remove(rowModel);
                this.getTableListaCompras().fireTableDataChanged();
            }
        }
    }

    /**
     * Adds products to the purchase list. A null or empty argument means: use the checked products
     * or, if none is checked, the selected row; with neither, nothing happens. The products are
     * converted by the AnaliseComprasRN of the last search, which also receives the current list.
     * The result is appended, saved through the table notification and unchecked, and the products
     * table is repainted.
     */
    private void addItemNaListaCompras(List<AnaliseVendasProduto> produtos) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(produtos)) {
            //Obter apenas os itens selecionados.
            if (Util.listNullOrEmpty(produtos = this.getTableProdutos().getFonteDados().stream().filter(AnaliseVendasProduto::isSelecionado).collect(Collectors.toList()))) {
                //Caso não possua itens selecionados realiza a inclusão do item selecionado.
                if (this.getTableProdutos().getSelectedRow() >= 0) {
                    // Fallback for a plain selection without check marks; the sorted view row is
                    // mapped to the model row first.
                    produtos = new ArrayList<>();
                    int rowModel = this.getTableProdutos().getSortedRowAt(this.getTableProdutos().getSelectedRow());
                    produtos.add(this.getTableProdutos().getModelo().getFonteDados().get(rowModel));
                }
            }
        }

        if (!Util.listNullOrEmpty(produtos)) {
            this.getTableListaCompras().getModelo().addAll(analiseComprasRN.transformaEmRascunhoCompraItem(this.getTableListaCompras().getFonteDados(), produtos));
            this.getTableListaCompras().fireTableDataChanged();

            // Check marks are cleared so that the next include without marks falls back to the
            // selected row instead of adding these again.
            produtos.forEach(produto -> produto.setSelecionado(false));
            this.getTableProdutos().fireTableDataChanged();
        }
    }

    /**
     * Same flow for per-branch rows, passing the selected product with them. It must therefore
     * follow a product selection that filled the per-branch table.
     */
    private void addItemPorFilialNaListaCompras(List<AnaliseVendasProdutoFilial> filiais) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(filiais)) {
            //Obter apenas os itens selecionados.
            if (Util.listNullOrEmpty(filiais = this.getTableProdutosFiliais().getFonteDados().stream().filter(AnaliseVendasProdutoFilial::isSelecionado).collect(Collectors.toList()))) {
                //Caso não possua itens selecionados realiza a inclusão do item selecionado.
                if (this.getTableProdutosFiliais().getSelectedRow() >= 0) {
                    filiais = new ArrayList<>();

                    int rowModel = this.getTableProdutosFiliais().getSortedRowAt(this.getTableProdutosFiliais().getSelectedRow());
                    filiais.add(this.getTableProdutosFiliais().getModelo().getFonteDados().get(rowModel));
                }
            }
        }

        if (!Util.listNullOrEmpty(filiais)) {
            this.getTableListaCompras().getModelo().addAll(analiseComprasRN.transformaEmRascunhoCompraItem(this.getTableListaCompras().getFonteDados(), this.produtoEscolhido, filiais));
            this.getTableListaCompras().fireTableDataChanged();

            filiais.forEach(item -> item.setSelecionado(false));
            this.getTableProdutosFiliais().fireTableDataChanged();
        }
    }

    /**
     * Persists the filter built from the current controls for the last search origin, with the
     * current purchase list as the draft, for the session user. The saved filter reflects the
     * controls at save time, which may differ from those used by the last search.
     */
    private void salvarAnaliseERascunho() throws UnicoMensagemUsuarioException {
        AnaliseCompraFiltro filtroCompras = this.getFiltro(this.origemBuscaDados);
        filtroCompras.setItensRascunho(this.getTableListaCompras().getFonteDados());
        AnaliseCompraFiltroRN.getInstance().atualizaFiltroUsuario(Contexto.getInstance().getSessao(), filtroCompras);
    }

    /**
     * Registers window-wide shortcuts. Ctrl+P switches to tab 2 and, when products exist, selects
     * and focuses their first cell. Ctrl+L switches to tab 3 and focuses the first list row at a
     * fixed column. Ctrl+F goes to the replenishment filter and focuses the supplier field, or
     * runs a replenishment search when that tab is already shown.
     */
    private void configuraAtalhos() {
        this.registerKeyboardAction(e -> {
            this.getTabbedPaneGeral().setSelectedIndex(2);
            if (!Util.listNullOrEmpty(this.getTableProdutos().getFonteDados())) {
                this.getTableProdutos().setRowSelectionInterval(0, 0);
                this.getTableProdutos().setColumnSelectionInterval(0, 0);
                this.getTableProdutos().requestFocus();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK), WHEN_IN_FOCUSED_WINDOW);
        this.registerKeyboardAction(e -> {
            this.getTabbedPaneGeral().setSelectedIndex(3);
            if (!Util.listNullOrEmpty(this.getTableListaCompras().getFonteDados())) {
                // When present, the variation column sits before the target column, so index 7
                // with it and 6 without it reach the same column.
                int coluna = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO) ? 7 : 6;
                this.getTableListaCompras().setRowSelectionInterval(0, 0);
                this.getTableListaCompras().setColumnSelectionInterval(coluna, coluna);
                this.getTableListaCompras().requestFocus();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK), WHEN_IN_FOCUSED_WINDOW);
        this.registerKeyboardAction(e -> {
            if (this.getTabbedPaneGeral().getSelectedIndex() != 1) {
                this.getTabbedPaneGeral().setSelectedIndex(1);
                this.getTxtFornecedor().requestFocus();
            } else {
                try {
                    this.carregaDadosFiltro(ORIGEM_BUSCA_DADOS_REPOSICAO);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK), WHEN_IN_FOCUSED_WINDOW);
    }
}
