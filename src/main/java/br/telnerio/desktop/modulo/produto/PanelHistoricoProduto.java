/*
 * Shows, for one product, its purchase, sales, price, promotion, transfer and supplier history as
 * tabs under a shared filter form with a product summary and a date range. The constructor loads
 * the product, builds the renderers that depend on its decimal places, and lays the panel out
 * either as a dialog or as a window depending on modoExibicao, then fills the summary fields and
 * dates. Each table, button and field is created lazily by its getter the first time a tab asks
 * for it, so later calls reuse the same instance and listeners. The search button hands the reload
 * to PanelHistoricoProdutoClosure behind a progress window. The grouping radio and the
 * active-promotions checkbox reload their own tables directly. Buttons on the purchase, transfer
 * and promotion tabs start disabled and are enabled by table selection; they open notes or
 * promotions as transactions in TrabalharComFrame and close dialogPai when one is set.
 */
package br.telnerio.desktop.modulo.produto;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GestaoCustoPrecoFiltroGrid;
import br.telnerio.commons.domain.pojo.ListagemProdutoPromocao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoHistoricoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.pojo.enuns.produto.AgrupadorHistoricoProdutoVenda;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.HistoricoPeriodo;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoLogRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.HistoricoVendasRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.MouseClickedListener;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalView2;
import br.telnerio.desktop.modulo.produto.ww.FornecedoresClientesPanel;
import br.telnerio.desktop.modulo.produto.ww.PrecoProdutoWW;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoTransacao;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoView;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Panel bound to Produto; the product being inspected is fixed at construction and never replaced.
 */
public class PanelHistoricoProduto extends UnicoFormPanel<Produto> {
   private UnicoTextField txtProduto;
   private UnicoTextField txtFamilia;
   private UnicoTextField txtGrupo;
   private UnicoNumberField numPrecoVendaAplicado;
   private UnicoNumberField numQtdTotalVendas;
   private UnicoNumberField numTotalVendas;
   private UnicoCheckBox checkApenasPromocoesAtivas;
   private UnicoDateField filtroDataInicial;
   private UnicoDateField filtroDataFinal;
   private UnicoTable<MapResultSet> tableHistoricoCompras;
   private UnicoTable<HistoricoPeriodo> tableHistoricoVendas;
   private UnicoTable<MapResultSet> tableHistoricoPreco;
   private UnicoTable<MapResultSet> tableDetalhesPreco;
   private UnicoTable<ListagemProdutoPromocao> tableListagemProdutoPromocao;
   private UnicoTable<MapResultSet> tableHistoricoTransferenciaEntrada;
   private UnicoTable<MapResultSet> tableHistoricoTransferenciaSaida;
   /**
    * Renderers kept as fields so the column lists built by getColunasTableHistorico and
    * getColunasTableDetalhes share one instance per format instead of creating one per column.
    */
   private final LocalDateTimeCellRenderer DATA_TIME_RENDERER;
   private final LocalDateCellRenderer DATA_RENDERER;
   /**
    * Cost and sale renderers take their decimal places from the loaded product, so they can only
    * be built after produto is set in the constructor.
    */
   private final BigDecimalCellRenderer DECIMAL_RENDERER_CUSTO;
   private final BigDecimalCellRenderer DECIMAL_RENDERER_VENDA;
   private final BigDecimalCellRenderer DECIMAL_RENDERER4;
   private final BigDecimalCellRenderer DECIMAL_RENDERER2;
   private UnicoButton btPesquisar;
   private UnicoButton btVisualizarNota;
   private UnicoButton btVisualizarNotaTransferencia;
   private UnicoButton btnAlterarNota;
   private UnicoButton btVisualizarPromocao;
   private UnicoButton btnAlterarPromocao;
   /**
    * Package-private so code in this package can read the product this panel was opened for.
    */
   final Produto produto;
   /**
    * Dates passed by the caller; when null, atribuiValoresParaCampos falls back to the start of
    * the month and today for the filter fields.
    */
   private final LocalDate dataInicial;
   private final LocalDate dataFinal;
   /**
    * Permission level read once from the context; ACESSO_NEGADO keeps the note buttons off the
    * purchase and transfer tabs entirely.
    */
   private final TipoPermissao tipoPermissao;
   /**
    * Start from the constructor's coarse permission and are overwritten by verificaPermissoes when
    * a tab with note buttons is built and access is not denied.
    */
   private boolean permiteVisualizar;
   private boolean permiteAlterar;
   /**
    * Filled by verificaPermissoesPromocao while the promotion tab is built; until then neither
    * promotion button is offered.
    */
   private boolean permiteVisualizarPromocao = false;
   private boolean permiteAlterarPromocao = false;
   /**
    * Optional dialog hosting this panel; after a note or promotion transaction is opened it is
    * disposed so the new window is not left behind it.
    */
   private UnicoDialog dialogPai;
   private JPanel panelPrecoGestao;
   private PrecoProdutoWW precoProdutoWW;
   private UnicoFormPanel<?> abaFornecedores;
   private UnicoEnumButtonGroup<AgrupadorHistoricoProdutoVenda> radioAgrupamentoVenda;

   /**
    * Field order matters: renderers and the product must exist before the layout is built, because
    * column definitions use the renderers and the filter form reads the product's family and
    * hierarchy. A modoExibicao of 2 builds the window layout and 1 the dialog layout; any other
    * value builds no components, though atribuiValoresParaCampos still runs and creates the fields
    * it fills. Note that the cost and sale renderers read from produto directly after the lookup.
    */
   public PanelHistoricoProduto(int modoExibicao, Long idProduto, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
      this.DATA_TIME_RENDERER = new LocalDateTimeCellRenderer();
      this.DATA_RENDERER = new LocalDateCellRenderer("");
      this.DECIMAL_RENDERER4 = new BigDecimalCellRenderer(4, 4);
      this.DECIMAL_RENDERER2 = new BigDecimalCellRenderer(2, 2);
      this.tipoPermissao = Contexto.getInstance().getPermissao(203);
      // Viewing is assumed allowed, while changing requires full access; verificaPermissoes may
      // refine both later.
      this.permiteVisualizar = true;
      this.permiteAlterar = TipoPermissao.ACESSO_LIBERADO.equals(this.tipoPermissao);
      this.produto = ProdutoRN.getInstance().buscarPorId(idProduto);
      this.dataInicial = dataInicial;
      this.dataFinal = dataFinal;
      this.DECIMAL_RENDERER_CUSTO = new BigDecimalCellRenderer(this.produto.getCasasDecimaisPrecoCusto(), this.produto.getCasasDecimaisPrecoCusto());
      this.DECIMAL_RENDERER_VENDA = new BigDecimalCellRenderer(this.produto.getCasasDecimais(), this.produto.getCasasDecimais());
      // Layout selection; both variants call packAllForms at the end, and the summary values are
      // written afterwards so they land in the components just created.
      if (modoExibicao == 2) {
         this.initComponentsJanela();
      } else if (modoExibicao == 1) {
         this.initComponentsDialog();
      }

      this.atribuiValoresParaCampos();
   }

   /**
    * Dialog layout: the filter form on top and a tabbed UnicoFormPanel below, starting with the
    * sales tab, which is always present. Purchases need an action permission; the price history
    * tab needs HISTORICO_PRECO on, GESTAO_CUSTO_PRECO off and another permission. Promotions are
    * always added, transfers only on an enterprise licence, suppliers only with
    * FORNECEDOR_CLIENTE. Unlike the window layout, this variant never shows the price-management
    * panel.
    */
   public void initComponentsDialog() {
      this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormFiltro(), true);
      UnicoFormPanel panelAbas = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      panelAbas.add(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaHistoritoVendas(), true);
      if (PermissaoAcaoRN.getInstance()
         .possuiPermissao(Contexto.getInstance().getUsuario(), 6, XorStringDecoderA.decryptWithFixedKey(""))) {
         // Each addNovaTab opens a new tab, and the add call right after it places that tab's
         // content, so the pair must stay together and in this order.
         panelAbas.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
         panelAbas.add(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaHistoritoCompras(), true);
      }

      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO)
         && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
         && PermissaoAcaoRN.getInstance()
            .possuiPermissao(Contexto.getInstance().getUsuario(), 6, XorStringDecoderA.decryptWithFixedKey(""))) {
         panelAbas.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
         panelAbas.add(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaHistoritoPrecos(), true);
      }

      panelAbas.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      panelAbas.add(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaHistoritoPromocao(), true);
      if (LicencaManager.getInstance().isEnterprise()) {
         panelAbas.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
         panelAbas.add(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaHistoritoTransferencia(), true);
      }

      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FORNECEDOR_CLIENTE)) {
         panelAbas.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
         panelAbas.add(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaFornecedores(), true);
      }

      this.add(XorStringDecoderA.decryptWithFixedKey(""), panelAbas, false);
      this.packAllForms();
   }

   /**
    * Window layout: a BorderLayout with the filter form and a JTabbedPane. Here the purchase tab
    * comes first when permitted, followed by sales. The price slot, under one permission check,
    * shows the classic price history when HISTORICO_PRECO is on without GESTAO_CUSTO_PRECO, or the
    * price-management panel when GESTAO_CUSTO_PRECO is on; with neither feature active there is no
    * price tab.
    */
   public void initComponentsJanela() {
      this.setLayout(new BorderLayout());
      JPanel panelPrincipal = new JPanel(new BorderLayout());
      panelPrincipal.add(this.getFormFiltro(), XorStringDecoderA.decryptWithFixedKey(""));
      JTabbedPane abas = new JTabbedPane();
      if (PermissaoAcaoRN.getInstance()
         .possuiPermissao(Contexto.getInstance().getUsuario(), 6, XorStringDecoderA.decryptWithFixedKey(""))) {
         abas.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaHistoritoCompras());
      }

      abas.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaHistoritoVendas());
      if (PermissaoAcaoRN.getInstance()
            .possuiPermissao(Contexto.getInstance().getUsuario(), 6, XorStringDecoderA.decryptWithFixedKey(""))) {
         // The first branch requires GESTAO_CUSTO_PRECO off, so the else-if is reached with that
         // feature on regardless of HISTORICO_PRECO, and the two price tabs never appear together.
         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO)
            && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            abas.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaHistoritoPrecos());
         } else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            abas.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelPrecoGestao());
         }
      }

      abas.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaHistoritoPromocao());
      if (LicencaManager.getInstance().isEnterprise()) {
         abas.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaHistoritoTransferencia());
      }

      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FORNECEDOR_CLIENTE)) {
         abas.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getAbaFornecedores());
      }

      panelPrincipal.add(abas, XorStringDecoderA.decryptWithFixedKey(""));
      this.add(panelPrincipal, XorStringDecoderA.decryptWithFixedKey(""));
      this.packAllForms();
   }

   /**
    * Lazily wraps the PrecoProdutoWW grid in a BorderLayout panel; the same panel is returned on
    * later calls.
    */
   private JPanel getPanelPrecoGestao() {
      if (this.panelPrecoGestao == null) {
         this.panelPrecoGestao = new JPanel(new BorderLayout());
         this.panelPrecoGestao.add(this.getPrecoProdutoWW(), XorStringDecoderA.decryptWithFixedKey(""));
      }

      return this.panelPrecoGestao;
   }

   /**
    * Builds the price-management grid filtered by this product and the dates given to the
    * constructor, not by the current values of the filter fields, so changing the filter dates
    * does not change the filter this grid was built with.
    */
   final PrecoProdutoWW getPrecoProdutoWW() {
      if (this.precoProdutoWW == null) {
         this.precoProdutoWW = new PrecoProdutoWW(
            null, new GestaoCustoPrecoFiltroGrid(2, this.produto.getId(), this.dataInicial, this.dataFinal)
         );
      }

      return this.precoProdutoWW;
   }

   /**
    * Builds a fresh filter form on each call. Family and group rows are added only when the
    * product has a non-null, non-zero id for them, which matches the checks in
    * atribuiValoresParaCampos that fill those fields.
    */
   private UnicoForm getFormFiltro() {
      UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtProduto(), 96, false, true);
      if (!Util.longNullOuZero(this.produto.getIdFamilia())) {
         form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtFamilia(), 96, false, true);
      }

      if (!Util.longNullOuZero(this.produto.getIdHierarquia())) {
         form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtGrupo(), 96, false, true);
      }

      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getFiltroDataInicial(), 15, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getFiltroDataFinal(), 15, false, false);
      // The search button sits in the form next to the dates; its listener is attached once in
      // getBtPesquisar.
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getBtPesquisar(), 15, false, false);
      return form;
   }

   /**
    * Purchase tab: the purchase table plus a button bar. Buttons are only placed when access is
    * not denied, after verificaPermissoes refreshes both flags. Both buttons are then disabled
    * regardless of whether they were placed, so they stay off until the table selection listener
    * enables them.
    */
   private UnicoFormPanel<?> getAbaHistoritoCompras() {
      UnicoTableBotoesPanel panelTabela = new UnicoTableBotoesPanel();
      panelTabela.setTable(this.getTableHistoricoCompras(), 22, 30);
      panelTabela.setPreferredSize(new Dimension(1200, 300));
      UnicoTableBotoesPanel panelBotoes = new UnicoTableBotoesPanel();
      panelBotoes.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
      UnicoForm formBotoes = new UnicoForm();
      if (!TipoPermissao.ACESSO_NEGADO.equals(this.tipoPermissao)) {
         this.verificaPermissoes();
         if (this.permiteVisualizar) {
            formBotoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getBtVisualizarNota(), 20, false, false);
         }

         if (this.permiteAlterar) {
            formBotoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getBtAlterarNota(), 15, false, true);
         }
      }

      // Calling the getters here creates the buttons even when they were not placed in the form,
      // so later selection listeners always have an instance to enable.
      this.getBtAlterarNota().setEnabled(false);
      this.getBtVisualizarNota().setEnabled(false);
      panelBotoes.add(formBotoes);
      UnicoFormPanel panelAba = new UnicoFormPanel<>();
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelTabela, true);
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelBotoes, true);
      return panelAba;
   }

   /**
    * Sales tab: a grouping radio bar, the sales table and a right-aligned totals form. The radio
    * group is created before the table because the sales columns depend on its current value.
    */
   private UnicoFormPanel<?> getAbaHistoritoVendas() {
      UnicoTableBotoesPanel panelAgrupamento = new UnicoTableBotoesPanel();
      panelAgrupamento.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
      UnicoForm formAgrupamento = new UnicoForm();
      formAgrupamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getRadioAgrupamentoVenda(), 70, true);
      panelAgrupamento.add(formAgrupamento);
      UnicoTableBotoesPanel panelTabela = new UnicoTableBotoesPanel();
      panelTabela.setTable(this.getTableHistoricoVendas());
      panelTabela.setPreferredSize(new Dimension(1200, 300));
      UnicoFormPanel panelTotais = new UnicoFormPanel<>();
      // FlowLayout alignment 2 is FlowLayout.RIGHT, pushing the totals to the right edge; the 238
      // right margin on the form offsets them further from that edge.
      panelTotais.setLayout(new FlowLayout(2, 0, 0));
      UnicoForm formTotais = new UnicoForm();
      formTotais.setMargem(5, 0, 238, 0);
      formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTotalQtdVendas(), 24, false, false);
      formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTotalVendas(), 24, false, true);
      panelTotais.add(XorStringDecoderA.decryptWithFixedKey(""), formTotais, true);
      UnicoFormPanel panelAba = new UnicoFormPanel<>();
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelAgrupamento, true);
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelTabela, true);
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelTotais, true);
      return panelAba;
   }

   /**
    * Price tab: the price history table, a detail table fed by the selected history row, and a
    * read-only field with the applied sale price of that row.
    */
   private UnicoFormPanel<?> getAbaHistoritoPrecos() {
      UnicoTableBotoesPanel panelHistorico = new UnicoTableBotoesPanel();
      panelHistorico.setTable(this.getTableHistoricoPreco());
      UnicoTableBotoesPanel panelDetalhes = new UnicoTableBotoesPanel();
      panelDetalhes.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
      panelDetalhes.setPreferredSize(new Dimension(1200, 200));
      panelDetalhes.setTable(this.getTableDetalhesPreco(), 22, 30);
      UnicoForm formPreco = new UnicoForm();
      formPreco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getNumPrecoVendaAplicado(), 30, false, true);
      UnicoFormPanel panelAba = new UnicoFormPanel<>();
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelHistorico, true);
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelDetalhes, true);
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), formPreco, true);
      return panelAba;
   }

   /**
    * Promotion tab: the active-only checkbox, the promotion table and the action buttons.
    * verificaPermissoesPromocao runs here, so a button is placed only if its permission is held.
    * Both buttons are created disabled in their getters and wait for a selected row.
    */
   private UnicoFormPanel<?> getAbaHistoritoPromocao() {
      UnicoTableBotoesPanel panelFiltro = new UnicoTableBotoesPanel();
      panelFiltro.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
      UnicoForm formFiltro = new UnicoForm();
      formFiltro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckApenasPromocoesAtivas(), 100, false, true);
      panelFiltro.add(formFiltro);
      UnicoTableBotoesPanel panelTabela = new UnicoTableBotoesPanel();
      panelTabela.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
      panelTabela.setPreferredSize(new Dimension(1200, 300));
      panelTabela.setTable(this.getTableListagemProdutoPromocao(), 22, 30);
      UnicoForm formBotoes = new UnicoForm();
      this.verificaPermissoesPromocao();
      if (this.permiteVisualizarPromocao) {
         formBotoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getBtVisualizarPromocao(), 20, false, false);
      }

      if (this.permiteAlterarPromocao) {
         formBotoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getBtAlterarPromocao(), 20, false, true);
      }

      UnicoFormPanel panelAba = new UnicoFormPanel<>();
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelFiltro, true);
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelTabela, true);
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), formBotoes, false);
      return panelAba;
   }

   /**
    * Transfer tab with outgoing and incoming tables, the outgoing one placed first. They share one
    * view button, which is placed only when access is not denied and viewing is permitted, and is
    * then forced off until a row is selected in either table.
    */
   private UnicoFormPanel<?> getAbaHistoritoTransferencia() {
      UnicoTableBotoesPanel panelEntrada = new UnicoTableBotoesPanel();
      panelEntrada.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
      panelEntrada.setTable(this.getTableHistoricoTransferenciaEntrada());
      panelEntrada.setPreferredSize(new Dimension(1200, 180));
      UnicoTableBotoesPanel panelSaida = new UnicoTableBotoesPanel();
      panelSaida.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
      panelSaida.setTable(this.getTableHistoricoTransferenciaSaida());
      panelSaida.setPreferredSize(new Dimension(1200, 180));
      UnicoTableBotoesPanel panelBotoes = new UnicoTableBotoesPanel();
      panelBotoes.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
      UnicoForm formBotoes = new UnicoForm();
      if (!TipoPermissao.ACESSO_NEGADO.equals(this.tipoPermissao)) {
         this.verificaPermissoes();
         if (this.permiteVisualizar) {
            formBotoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getBtVisualizarNotaTransferencia(), 40, false, false);
         }
      }

      this.getBtVisualizarNotaTransferencia().setEnabled(false);
      panelBotoes.add(formBotoes);
      UnicoFormPanel panelAba = new UnicoFormPanel<>();
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelSaida, true);
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelEntrada, true);
      panelAba.add(XorStringDecoderA.decryptWithFixedKey(""), panelBotoes, true);
      return panelAba;
   }

   /**
    * Does nothing without a product. execute is called on the closure before setVisible, so the
    * loading work is already started by the time the indeterminate progress window is shown.
    */
   private void carregaHistorico() {
      if (this.produto != null) {
         JanelaProgresso progresso = new JanelaProgresso();
         progresso.setProgressoIndeterminado(true);
         new PanelHistoricoProdutoClosure(this, progresso).execute();
         progresso.setVisible(true);
      }
   }

   /**
    * Reloads the sales table for the product and the current filial using the dates in the filter
    * fields and the selected grouping. Totals are computed from the fetched list first. The
    * table's columns are then rebuilt, because week grouping shows two date columns while other
    * groupings show one. Finally the new rows are set and the table is told its data changed. The
    * grouping radio calls this on every change.
    */
   final void carregaHistoricoVendas() {
      if (this.produto != null) {
         List historico;
         this.montaTotalVendas(
            historico = new HistoricoVendasRN()
               .buscaHistoricoPorPeriodoDoProduto(
                  Contexto.getInstance().getSessao(),
                  this.produto.getCodigo(),
                  Contexto.getInstance().getFilial().getCodigo(),
                  this.getFiltroDataInicial().getLocalDate(),
                  this.getFiltroDataFinal().getLocalDate(),
                  (AgrupadorHistoricoProdutoVenda)this.getRadioAgrupamentoVenda().getValor()
               )
         );
         this.getTableHistoricoVendas()
            .reconfigurarTable(this.getColunasTableHistorico(TipoHistoricoProduto.VENDAS));
         this.getTableHistoricoVendas().setFonteDados(historico);
         this.getTableHistoricoVendas().fireTableDataChanged();
      }
   }

   /**
    * Sums quantity and total over all periods, then divides the summed total by the number of
    * periods, rounding up at the summed total's scale. For example, periods with totals 10.00 and
    * 15.01 give 25.01 / 2 = 12.505, shown as 12.51, while quantities 3 and 4 show 7. An empty list
    * leaves both values at zero and skips the division, so there is no division by zero. A null
    * list would fail in the loop before the empty check is reached.
    */
   private void montaTotalVendas(List<HistoricoPeriodo> historico) {
      BigDecimal total = BigDecimal.ZERO;
      BigDecimal quantidade = BigDecimal.ZERO;

      for (HistoricoPeriodo periodo : historico) {
         quantidade = quantidade.add(periodo.getQuantidade());
         total = total.add(periodo.getTotal());
      }

      if (!Util.listNullOrEmpty(historico)) {
         total = total.divide(new BigDecimal(historico.size()), RoundingMode.CEILING);
      }

      this.getTotalQtdVendas().setValor(quantidade);
      this.getTotalVendas().setValor(total);
   }

   /**
    * linha is a view index from the selection listener; it is mapped to the model row so sorting
    * does not pick the wrong record. The row's formation id drives two lookups: the detail rows
    * for the lower table, and the formation record whose adjusted sale price fills the read-only
    * field. A negative index, as sent when the selection is cleared, only empties the detail
    * table. In that case the price field keeps its previous value.
    */
   private void carregarDetalhesPreco(int linha) throws UnicoMensagemUsuarioException {
      if (linha > -1) {
         linha = this.getTableHistoricoPreco().getActualRowAt(linha);
         Long idFormacaoPreco = (Long)((MapResultSet)this.getTableHistoricoPreco().getModelo().get(linha)).get("");
         this.getTableDetalhesPreco().setFonteDados(FormacaoPrecoLogRN.getInstance().getMapResultSetDetalhes(Contexto.getInstance().getSessao(), idFormacaoPreco));
         this.getTableDetalhesPreco().fireTableDataChanged();
         this.getNumPrecoVendaAplicado().setValor(FormacaoPrecoLogRN.getInstance().buscarPorId(idFormacaoPreco).getPrecoVendaAjustado());
      } else {
         this.getTableDetalhesPreco().setFonteDados(new ArrayList<>());
         this.getTableDetalhesPreco().fireTableDataChanged();
      }
   }

   /**
    * Fetches the product's promotions, limited to active ones while the checkbox is selected, and
    * replaces the table rows. A null id leaves the table untouched.
    */
   final void setPopulaDadosPromocoes(Long idProduto) {
      if (idProduto != null) {
         List promocoes = PromocaoCommonRN.getInstance().montaListaPromocaoPorProduto(idProduto, this.getCheckApenasPromocoesAtivas().isSelected());
         this.getTableListagemProdutoPromocao().setFonteDados(promocoes);
         this.getTableListagemProdutoPromocao().fireTableDataChanged();
      }
   }

   /**
    * Fills the read-only summary: the product text is code, separator and name, and the group text
    * is the hierarchy id, separator and group name. Family and group names are looked up only for
    * non-zero ids. Filter dates default to the start of the month and today when the constructor
    * dates are null. The supplier panel is refreshed last with the dates now in the fields;
    * getAbaFornecedores creates it here even when the FORNECEDOR_CLIENTE tab was not added.
    */
   public void atribuiValoresParaCampos() throws UnicoMensagemUsuarioException {
      if (this.produto != null) {
         this.getTxtProduto().setValor(new StringBuilder().insert(0, this.produto.getCodigo()).append(XorStringDecoderA.decryptWithFixedKey("")).append(this.produto.getNome()).toString());
         if (!Util.longNullOuZero(this.produto.getIdFamilia())) {
            this.getTxtFamilia().setText(FamiliaProdutoRN.getInstance().buscarPorId(this.produto.getIdFamilia()).getNome());
         }

         if (!Util.longNullOuZero(this.produto.getIdHierarquia())) {
            this.getTxtGrupo()
               .setText(
                  new StringBuilder()
                     .insert(0, this.produto.getIdHierarquia().toString())
                     .append(XorStringDecoderA.decryptWithFixedKey(""))
                     .append(HierarquiaGrupoProdutoRN.getInstance().buscarPorId(this.produto.getIdHierarquia()).getNome())
                     .toString()
               );
         }
      }

      this.getFiltroDataInicial().setValor(this.dataInicial != null ? this.dataInicial : DataHoraFactory.getDateInicioMes());
      this.getFiltroDataFinal().setValor(this.dataFinal != null ? this.dataFinal : DataHoraFactory.localDate2Date(DataHoraFactory.getData()));
      ((FornecedoresClientesPanel)this.getAbaFornecedores()).atualizarDados(this.produto, this.getFiltroDataInicial().getLocalDate(), this.getFiltroDataFinal().getLocalDate());
   }

   public UnicoTable<MapResultSet> getTableHistoricoCompras() {
      if (this.tableHistoricoCompras == null) {
         // Purchase table with a renderer override. Columns 8 to 11 get a BigDecimalCellRenderer
         // built per row from two decimal-place values stored in the row, replacing the renderers
         // given in the column list. Column 10 is also recomputed and written back into the model
         // each time it renders.
         this.tableHistoricoCompras = new UnicoTable<MapResultSet>(this.getColunasTableHistorico(TipoHistoricoProduto.COMPRAS), true) {
            @Override
            public TableCellRenderer getCellRenderer(int linha, int coluna) {
               TableCellRenderer renderer = super.getCellRenderer(linha, coluna);
               // Column 11 is formatted with the row's own decimal places, so rows of different
               // precision each display correctly.
               if (coluna == 11) {
                  MapResultSet registro = this.getObjeto(linha);
                  renderer = new BigDecimalCellRenderer(
                     ((Integer)registro.get(XorStringDecoderA.decryptWithFixedKey(""))).intValue(),
                     (Integer)registro.get(XorStringDecoderA.decryptWithFixedKey(""))
                  );
               }

               if (coluna == 8 || coluna == 9 || coluna == 10) {
                  MapResultSet registro = this.getObjeto(linha);
                  renderer = new BigDecimalCellRenderer(
                     ((Integer)registro.get(XorStringDecoderA.decryptWithFixedKey(""))).intValue(),
                     (Integer)registro.get(XorStringDecoderA.decryptWithFixedKey(""))
                  );
                  if (coluna == 10) {
                     // column 10 holds the product of columns 8 and 9; missing or non-positive factors count as one
                     BigDecimal fator1 = (BigDecimal)this.getModel().getValueAt(linha, 8);
                     fator1 = fator1 != null && fator1.compareTo(BigDecimal.ZERO) > 0 ? fator1 : BigDecimal.ONE;
                     BigDecimal fator2 = (BigDecimal)this.getModel().getValueAt(linha, 9);
                     fator2 = fator2 != null && fator2.compareTo(BigDecimal.ZERO) > 0 ? fator2 : BigDecimal.ONE;
                     // For example, 12 and 5 give 60; a null or zero value in column 9 with 12 in
                     // column 8 gives 12.
                     BigDecimal produtoFatores = fator1.multiply(fator2);
                     this.getModel().setValueAt(produtoFatores, linha, coluna);
                  }
               }

               return renderer;
            }
         };
         // Auto-resize is off (mode 0), so the fixed column widths from getColunasTableHistorico
         // are kept and wide rows scroll horizontally.
         this.tableHistoricoCompras.setFillsViewportHeight(true);
         this.tableHistoricoCompras.setPreferredScrollableViewportSize(new Dimension(1180, 440));
         this.tableHistoricoCompras.setAutoResizeMode(0);
         // Enables both note buttons once a row is selected; they start disabled in
         // getAbaHistoritoCompras.
         this.tableHistoricoCompras.getSelectionModel().addListSelectionListener(evento -> {
            if (this.getTableHistoricoCompras().getSelectedRow() > -1) {
               this.getBtAlterarNota().setEnabled(true);
               this.getBtVisualizarNota().setEnabled(true);
            }
         });
      }

      return this.tableHistoricoCompras;
   }

   public UnicoTable<HistoricoPeriodo> getTableHistoricoVendas() {
      if (this.tableHistoricoVendas == null) {
         // Single selection (mode 0); the columns passed here are rebuilt by
         // carregaHistoricoVendas whenever the grouping changes.
         this.tableHistoricoVendas = new UnicoTable<>(this.getColunasTableHistorico(TipoHistoricoProduto.VENDAS), true);
         this.tableHistoricoVendas.setFillsViewportHeight(true);
         this.tableHistoricoVendas.setSelectionMode(0);
         this.tableHistoricoVendas.setPreferredScrollableViewportSize(new Dimension(1180, 400));
      }

      return this.tableHistoricoVendas;
   }

   /**
    * Single selection so the detail table always reflects exactly one price record. The listener
    * forwards every selection change, including the -1 of a cleared selection, to
    * carregarDetalhesPreco. Lookup errors are handed to UnicoTratamentoExcecao instead of escaping
    * the listener.
    */
   public UnicoTable<MapResultSet> getTableHistoricoPreco() {
      if (this.tableHistoricoPreco == null) {
         this.tableHistoricoPreco = new UnicoTable<>(this.getColunasTableHistorico(TipoHistoricoProduto.PRECO), true);
         this.tableHistoricoPreco.setFillsViewportHeight(true);
         this.tableHistoricoPreco.setSelectionMode(0);
         this.tableHistoricoPreco.setPreferredScrollableViewportSize(new Dimension(1180, 150));
         this.tableHistoricoPreco.getSelectionModel().addListSelectionListener(evento -> {
            try {
               this.carregarDetalhesPreco(this.tableHistoricoPreco.getSelectedRow());
            } catch (UnicoMensagemUsuarioException e) {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }

      return this.tableHistoricoPreco;
   }

   /**
    * Detail rows for the selected price record; filled and cleared only by carregarDetalhesPreco.
    */
   public UnicoTable<MapResultSet> getTableDetalhesPreco() {
      if (this.tableDetalhesPreco == null) {
         this.tableDetalhesPreco = new UnicoTable<>(this.getColunasTableDetalhes(TipoHistoricoProduto.PRECO), true);
      }

      return this.tableDetalhesPreco;
   }

   /**
    * On each selection, the view button is enabled, and the change button only when habilitaEdicao
    * approves the selected promotion.
    */
   private UnicoTable<ListagemProdutoPromocao> getTableListagemProdutoPromocao() {
      if (this.tableListagemProdutoPromocao == null) {
         this.tableListagemProdutoPromocao = new UnicoTable<>(this.getColunasTableDetalhes(TipoHistoricoProduto.PROMOCAO));
         this.tableListagemProdutoPromocao.setPreferredScrollableViewportSize(new Dimension(1200, 400));
         this.tableListagemProdutoPromocao.getSelectionModel().addListSelectionListener(evento -> {
            if (this.getTableListagemProdutoPromocao().getSelectedRow() > -1) {
               this.getBtAlterarPromocao().setEnabled(this.habilitaEdicao(this.getTableListagemProdutoPromocao().getSelectedRow()));
               this.getBtVisualizarPromocao().setEnabled(true);
            }
         });
      }

      return this.tableListagemProdutoPromocao;
   }

   public UnicoTable<MapResultSet> getTableHistoricoTransferenciaEntrada() {
      if (this.tableHistoricoTransferenciaEntrada == null) {
         // Incoming transfer table; its renderer override formats columns 8 to 10 with per-row
         // decimal places, and recomputes column 10 as the product of columns 8 and 9.
         this.tableHistoricoTransferenciaEntrada = new UnicoTable<MapResultSet>(
               this.getColunasTableHistorico(TipoHistoricoProduto.TRANSFERENCIA_ENTRADA), true
            ) {
            @Override
            public TableCellRenderer getCellRenderer(int linha, int coluna) {
               TableCellRenderer renderer = super.getCellRenderer(linha, coluna);
               if (coluna == 8 || coluna == 9 || coluna == 10) {
                  MapResultSet registro = this.getObjeto(linha);
                  renderer = new BigDecimalCellRenderer(
                     ((Integer)registro.get(XorStringDecoderA.decryptWithFixedKey(""))).intValue(),
                     (Integer)registro.get(XorStringDecoderA.decryptWithFixedKey(""))
                  );
                  if (coluna == 10) {
                     BigDecimal fator1 = (BigDecimal)this.getModel().getValueAt(linha, 8);
                     fator1 = fator1 != null && fator1.compareTo(BigDecimal.ZERO) > 0 ? fator1 : BigDecimal.ONE;
                     BigDecimal fator2 = (BigDecimal)this.getModel().getValueAt(linha, 9);
                     // Column 9 is replaced by one whenever Util.bigDecimalNullOrZero reports it
                     // as null or zero. For example, 3 and a null column 9 store 3 in column 10,
                     // while 3 and 2 store 6.
                     fator2 = Util.bigDecimalNullOrZero(fator2) ? BigDecimal.ONE : fator2;
                     BigDecimal produtoFatores = fator1.multiply(fator2);
                     this.getModel().setValueAt(produtoFatores, linha, coluna);
                  }
               }

               return renderer;
            }
         };
         this.tableHistoricoTransferenciaEntrada.setFillsViewportHeight(true);
         this.tableHistoricoTransferenciaEntrada.setPreferredScrollableViewportSize(new Dimension(1180, 440));
         this.tableHistoricoTransferenciaEntrada.setAutoResizeMode(0);
         // a click here clears the selection of the outgoing transfer table
         this.tableHistoricoTransferenciaEntrada.addMouseListener((MouseClickedListener)evento -> {
            // Any click count of at least one triggers the clearing; the same pairing on the
            // outgoing table means at most one of the two tables has a selection after a click.
            // visualizaNota relies on this when it decides which table to read.
            if (evento.getClickCount() > 0) {
               int linhaSelecionada;
               if ((linhaSelecionada = this.tableHistoricoTransferenciaSaida.getSelectedRow()) > -1) {
                  this.tableHistoricoTransferenciaSaida.removeRowSelectionInterval(linhaSelecionada, linhaSelecionada);
               }
            }
         });
         // Either transfer table enables the shared view button once a row is selected.
         this.tableHistoricoTransferenciaEntrada.getSelectionModel().addListSelectionListener(evento -> {
            if (this.getTableHistoricoTransferenciaEntrada().getSelectedRow() > -1) {
               this.getBtVisualizarNotaTransferencia().setEnabled(true);
            }
         });
      }

      return this.tableHistoricoTransferenciaEntrada;
   }

   public UnicoTable<MapResultSet> getTableHistoricoTransferenciaSaida() {
      if (this.tableHistoricoTransferenciaSaida == null) {
         // Outgoing transfer table; same per-row decimal formatting and column 10 product as the
         // incoming table, treating null or non-positive factors in columns 8 and 9 as one.
         this.tableHistoricoTransferenciaSaida = new UnicoTable<MapResultSet>(this.getColunasTableHistorico(TipoHistoricoProduto.TRANSFERENCIA_SAIDA), true) {
            @Override
            public TableCellRenderer getCellRenderer(int linha, int coluna) {
               TableCellRenderer renderer = super.getCellRenderer(linha, coluna);
               if (coluna == 8 || coluna == 9 || coluna == 10) {
                  MapResultSet registro = this.getObjeto(linha);
                  renderer = new BigDecimalCellRenderer(
                     ((Integer)registro.get(XorStringDecoderA.decryptWithFixedKey(""))).intValue(),
                     (Integer)registro.get(XorStringDecoderA.decryptWithFixedKey(""))
                  );
                  if (coluna == 10) {
                     BigDecimal fator1 = (BigDecimal)this.getModel().getValueAt(linha, 8);
                     fator1 = fator1 != null && fator1.compareTo(BigDecimal.ZERO) > 0 ? fator1 : BigDecimal.ONE;
                     BigDecimal fator2 = (BigDecimal)this.getModel().getValueAt(linha, 9);
                     fator2 = fator2 != null && fator2.compareTo(BigDecimal.ZERO) > 0 ? fator2 : BigDecimal.ONE;
                     BigDecimal produtoFatores = fator1.multiply(fator2);
                     // For example, 4 and 0 in columns 8 and 9 store 4 in column 10, while 4 and
                     // 2.5 store 10.0.
                     this.getModel().setValueAt(produtoFatores, linha, coluna);
                  }
               }

               return renderer;
            }
         };
         this.tableHistoricoTransferenciaSaida.setFillsViewportHeight(true);
         this.tableHistoricoTransferenciaSaida.setPreferredScrollableViewportSize(new Dimension(1180, 440));
         this.tableHistoricoTransferenciaSaida.setAutoResizeMode(0);
         // a click here clears the selection of the incoming transfer table
         this.tableHistoricoTransferenciaSaida.addMouseListener((MouseClickedListener)evento -> {
            // Mirror of the incoming table's click handler: it clears the incoming selection.
            if (evento.getClickCount() > 0) {
               int linhaSelecionada;
               if ((linhaSelecionada = this.tableHistoricoTransferenciaEntrada.getSelectedRow()) > -1) {
                  this.tableHistoricoTransferenciaEntrada.removeRowSelectionInterval(linhaSelecionada, linhaSelecionada);
               }
            }
         });
         // Enables the shared transfer view button for a selection in the outgoing table.
         this.tableHistoricoTransferenciaSaida.getSelectionModel().addListSelectionListener(evento -> {
            if (this.getTableHistoricoTransferenciaSaida().getSelectedRow() > -1) {
               this.getBtVisualizarNotaTransferencia().setEnabled(true);
            }
         });
      }

      return this.tableHistoricoTransferenciaSaida;
   }

   /**
    * Changing a promotion is allowed only when the promotion behind the selected row exists and
    * its responsible is ResponsavelPromocao.EMPRESA. The view index is mapped to the model row
    * first, and the promotion id, held as a string in the listing, is converted to a Long for the
    * lookup. Any other case, including a negative index, returns false.
    */
   private boolean habilitaEdicao(int linha) {
      boolean habilita = false;
      if (linha > -1) {
         linha = this.getTableListagemProdutoPromocao().getActualRowAt(linha);
         String idPromocao = ((ListagemProdutoPromocao)this.getTableListagemProdutoPromocao().getModelo().get(linha)).getIdPromocao();
         Promocao promocao;
         if ((promocao = PromocaoRN.getInstance().buscarPorId(Util.string2Long(idPromocao))) != null && ResponsavelPromocao.EMPRESA.equals(promocao.getResponsavelPromocao())) {
            habilita = true;
         }
      }

      return habilita;
   }

   /**
    * Builds the column definitions for one history table; a type without a case yields an empty
    * list.
    */
   private List<UnicoTableModelTwoColuna> getColunasTableHistorico(TipoHistoricoProduto tipo) {
      List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
      switch (tipo) {
         case COMPRAS:
            // Margin column flag: 1 only when the filial's configured price mode (property 203)
            // equals MARGEM_CONTRIBUICAO and GESTAO_CUSTO_PRECO is off, otherwise 0.
            int exibeColunaMargem = ModoCalculoPreco.MARGEM_CONTRIBUICAO
                     .getId()
                     .equals(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 203))
                  && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
               ? 1
               : 0;
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, this.DATA_RENDERER
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, this.DATA_RENDERER
               )
            );
            // With the margin column shown, this column shrinks from 330 to 250, so that together
            // with the 80-wide margin column appended at the end the total width stays the same:
            // 250 + 80 = 330.
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", exibeColunaMargem != 0 ? 250 : 330));
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70
               )
            );
            colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 80));
            // Column index 10 on the purchase table; the override in getTableHistoricoCompras
            // replaces this renderer and rewrites the value, as it does for index 11 below.
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""),
                  80,
                  new BigDecimalCellRenderer()
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, this.DECIMAL_RENDERER_CUSTO
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, this.DECIMAL_RENDERER2
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, this.DECIMAL_RENDERER2
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""),
                  80,
                  this.DECIMAL_RENDERER_CUSTO
               )
            );
            // The margin column is the sixteenth and last column, so the fixed indexes 8 to 11
            // used by the renderer override are unaffected by it.
            if (exibeColunaMargem != 0) {
               colunas.add(
                  new UnicoTableModelTwoColuna(
                     XorStringDecoderA.decryptWithFixedKey(""),
                     XorStringDecoderA.decryptWithFixedKey(""),
                     80,
                     this.DECIMAL_RENDERER_CUSTO
                  )
               );
            }
            break;
         case VENDAS:
            // Week grouping gets two date columns and any other grouping one. The three numeric
            // columns after them therefore shift by one position depending on the grouping, which
            // is why carregaHistoricoVendas reconfigures the table on each reload.
            if (AgrupadorHistoricoProdutoVenda.SEMANA.equals(this.getRadioAgrupamentoVenda().getValor())) {
               colunas.add(
                  new UnicoTableModelTwoColuna(
                     XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.DATA_RENDERER
                  )
               );
               colunas.add(
                  new UnicoTableModelTwoColuna(
                     XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.DATA_RENDERER
                  )
               );
            } else {
               colunas.add(
                  new UnicoTableModelTwoColuna(
                     XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.DATA_RENDERER
                  )
               );
            }

            colunas.add(
               new UnicoTableModelTwoColuna(
                  "", XorStringDecoderA.decryptWithFixedKey(""), this.DECIMAL_RENDERER4
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.DECIMAL_RENDERER2
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.DECIMAL_RENDERER_VENDA
               )
            );
            break;
         // Price history: five columns without explicit widths, the last one showing date and
         // time.
         case PRECO:
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""),
                  this.DATA_TIME_RENDERER
               )
            );
            break;
         // Incoming transfers: fourteen columns, so indexes 8 to 10 used by the renderer override
         // match the 70, 70 and 70-wide columns here.
         case TRANSFERENCIA_ENTRADA:
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, this.DATA_RENDERER
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, this.DATA_RENDERER
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 333
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70
               )
            );
            colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 70));
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""),
                  70,
                  new BigDecimalCellRenderer()
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""),
                  80,
                  this.DECIMAL_RENDERER_CUSTO
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, this.DECIMAL_RENDERER2
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, this.DECIMAL_RENDERER2
               )
            );
            break;
         // Outgoing transfers use the same fourteen-column layout as incoming ones, keeping both
         // renderer overrides on the same indexes.
         case TRANSFERENCIA_SAIDA:
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, this.DATA_RENDERER
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, this.DATA_RENDERER
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 333
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70
               )
            );
            colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 70));
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""),
                  70,
                  new BigDecimalCellRenderer()
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""),
                  80,
                  this.DECIMAL_RENDERER_CUSTO
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, this.DECIMAL_RENDERER2
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, this.DECIMAL_RENDERER2
               )
            );
            break;
         default:
            break;
      }

      return colunas;
   }

   /**
    * Column definitions for the detail tables: three columns for price details, and nine promotion
    * columns with a tenth added only on an enterprise licence. Other types give an empty list.
    */
   private List<UnicoTableModelTwoColuna> getColunasTableDetalhes(TipoHistoricoProduto tipo) {
      List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
      switch (tipo) {
         case PRECO:
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
               )
            );
            break;
         case PROMOCAO:
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""),
                  80,
                  new BigDecimalCellRenderer(2)
               )
            );
            colunas.add(
               new UnicoTableModelTwoColuna(
                  XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""),
                  60,
                  new BigDecimalCellRenderer(2)
               )
            );
            if (LicencaManager.getInstance().isEnterprise()) {
               colunas.add(
                  new UnicoTableModelTwoColuna(
                     XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250
                  )
               );
            }
            break;
         default:
            break;
      }

      return colunas;
   }

   /**
    * The only button created enabled; each click runs carregaHistorico.
    */
   public UnicoButton getBtPesquisar() {
      if (this.btPesquisar == null) {
         this.btPesquisar = new UnicoButton(
            XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PESQUISAR
         );
         this.btPesquisar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
         this.btPesquisar.addActionListener(evento -> this.carregaHistorico());
      }

      return this.btPesquisar;
   }

   /**
    * Opens the selected purchase note read-only via visualizaNota(false); starts disabled.
    */
   private UnicoButton getBtVisualizarNota() {
      if (this.btVisualizarNota == null) {
         this.btVisualizarNota = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), "", IconesFactory.Botoes.DETALHAR);
         this.btVisualizarNota.addActionListener(evento -> this.visualizaNota(false));
         this.btVisualizarNota.setEnabled(false);
      }

      return this.btVisualizarNota;
   }

   /**
    * Shared view button for both transfer tables; visualizaNota(true) decides which table's
    * selection to use.
    */
   private UnicoButton getBtVisualizarNotaTransferencia() {
      if (this.btVisualizarNotaTransferencia == null) {
         this.btVisualizarNotaTransferencia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), "", IconesFactory.Botoes.DETALHAR);
         this.btVisualizarNotaTransferencia.addActionListener(evento -> this.visualizaNota(true));
         this.btVisualizarNotaTransferencia.setEnabled(false);
      }

      return this.btVisualizarNotaTransferencia;
   }

   /**
    * Opens the selected purchase note for change after the checks in alterarNota.
    */
   private UnicoButton getBtAlterarNota() {
      if (this.btnAlterarNota == null) {
         this.btnAlterarNota = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), "", IconesFactory.Botoes.ALTERAR);
         this.btnAlterarNota.setEnabled(false);
         this.btnAlterarNota.addActionListener(evento -> this.alterarNota());
      }

      return this.btnAlterarNota;
   }

   /**
    * Both promotion buttons route to acaoBtnPromocao; the flag decides whether the transaction
    * opens for change.
    */
   private UnicoButton getBtVisualizarPromocao() {
      if (this.btVisualizarPromocao == null) {
         this.btVisualizarPromocao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), "", IconesFactory.Botoes.DETALHAR);
         this.btVisualizarPromocao.addActionListener(evento -> this.acaoBtnPromocao(false));
         this.btVisualizarPromocao.setEnabled(false);
      }

      return this.btVisualizarPromocao;
   }

   private UnicoButton getBtAlterarPromocao() {
      if (this.btnAlterarPromocao == null) {
         this.btnAlterarPromocao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), "", IconesFactory.Botoes.ALTERAR);
         this.btnAlterarPromocao.addActionListener(evento -> this.acaoBtnPromocao(true));
         this.btnAlterarPromocao.setEnabled(false);
      }

      return this.btnAlterarPromocao;
   }

   /**
    * For transfers, the outgoing table's selection wins, then the incoming one; with neither
    * selected nothing opens. For purchases the selected row is read directly, which relies on the
    * button being enabled only after a selection. The note id from the row is looked up, and a
    * NotaFiscalTransacao2 is set to mode 4 and shown, bound to the note id, and added to
    * TrabalharComFrame. When dialogPai is set it is disposed afterwards.
    */
   protected void visualizaNota(boolean transferencia) {
      MapResultSet registro = null;
      MapResultSet registroNota = null;
      if (transferencia) {
         if (this.getTableHistoricoTransferenciaSaida().getSelectedRow() > -1) {
            registro = (MapResultSet)this.getTableHistoricoTransferenciaSaida()
               .getFonteDados()
               .get(this.getTableHistoricoTransferenciaSaida().getSelectedRow());
            registroNota = registro;
         } else if (this.getTableHistoricoTransferenciaEntrada().getSelectedRow() > -1) {
            registro = (MapResultSet)this.getTableHistoricoTransferenciaEntrada()
               .getFonteDados()
               .get(this.getTableHistoricoTransferenciaEntrada().getSelectedRow());
            registroNota = registro;
         }
      } else {
         registro = (MapResultSet)this.getTableHistoricoCompras().getFonteDados().get(this.getTableHistoricoCompras().getSelectedRow());
         registroNota = registro;
      }

      NotaFiscal nota;
      if (registro != null && (nota = NotaFiscalRN.getInstance().buscarPorId((Long)registroNota.get(XorStringDecoderA.decryptWithFixedKey("")))) != null) {
         try {
            JanelaTransacao transacao = new NotaFiscalTransacao2(
               null,
               XorStringDecoderA.decryptWithFixedKey("") + nota.getNumeroNotaFiscal(),
               nota.getTipoDocumento(),
               nota.isTransferencia(),
               NotaFiscalRN.getInstance().isNotaMei(nota),
               nota.getIdTransacaoFinanceira()
            );
            transacao.setComplementoTitulo(nota.getNumeroNotaFiscal());
            transacao.setModo(4);
            ((NotaFiscalView2)transacao.getFormPanel()).eventoMostraFormPanel(transacao);
            transacao.eventoExibirTransacao();
            transacao.setIdBinding(nota.getId());
            TrabalharComFrame.addDocument(transacao);
            // Without a hosting dialog there is nothing to close, so the method simply ends.
            if (this.dialogPai == null) {
               return;
            }

            this.dialogPai.dispose();
         } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
         }
      }
   }

   /**
    * Reads the selected purchase row and looks up its note. It then requires two things before
    * opening the note for change: NotaFiscalRN must allow changing it, and the tax incidence check
    * for its document type must not flag it. Each refusal shows its own warning instead.
    */
   protected void alterarNota() {
      MapResultSet registro = (MapResultSet)this.getTableHistoricoCompras().getFonteDados().get(this.getTableHistoricoCompras().getSelectedRow());
      NotaFiscal nota;
      if ((nota = NotaFiscalRN.getInstance().buscarPorId((Long)registro.get(XorStringDecoderA.decryptWithFixedKey("")))) != null) {
         try {
            if (NotaFiscalRN.getInstance().isPermiteAlterar(nota.getId())) {
               if (!NotaFiscalRN.getInstance().incidenciaTributariaSpedNaoValida(Contexto.getInstance().getSessao(), nota.getTipoDocumento())) {
                  this.carregaAlteracaoNota(nota);
               } else {
                  MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
               }
            } else {
               MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
         } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
         }
      }
   }

   /**
    * Opens the selected promotion as a PromocaoTransacao, in mode 1 when alterar is true and mode
    * 4 otherwise. It is bound to the promotion id and added to TrabalharComFrame, and dialogPai is
    * disposed when set. Nothing happens without a selection or when the promotion is no longer
    * found.
    */
   protected void acaoBtnPromocao(boolean alterar) {
      if (this.getTableListagemProdutoPromocao().getSelectedRow() > -1) {
         ListagemProdutoPromocao listagem = (ListagemProdutoPromocao)this.getTableListagemProdutoPromocao()
            .getFonteDados()
            .get(this.getTableListagemProdutoPromocao().getSelectedRow());
         Promocao promocao;
         if ((promocao = PromocaoRN.getInstance().buscarPorId(Util.string2long(listagem.getIdPromocao()))) != null) {
            try {
               JanelaTransacao transacao = new PromocaoTransacao(null, XorStringDecoderA.decryptWithFixedKey("") + promocao.getCodigo(), promocao.getModoCalculoPreco(), null);
               transacao.setComplementoTitulo(promocao.getCodigo());
               transacao.setModo(alterar ? 1 : 4);
               ((PromocaoView)transacao.getFormPanel()).eventoMostraFormPanel(transacao);
               transacao.eventoExibirTransacao();
               transacao.setIdBinding(promocao.getId());
               TrabalharComFrame.addDocument(transacao);
               if (this.dialogPai == null) {
                  return;
               }

               this.dialogPai.dispose();
            } catch (UnicoMensagemUsuarioException e) {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         }
      }
   }

   /**
    * Same transaction setup as visualizaNota but in mode 1 and without the title complement; it
    * also closes dialogPai when present.
    */
   protected void carregaAlteracaoNota(NotaFiscal nota) {
      try {
         JanelaTransacao transacao = new NotaFiscalTransacao2(
            null,
            XorStringDecoderA.decryptWithFixedKey("") + nota.getNumeroNotaFiscal(),
            nota.getTipoDocumento(),
            nota.isTransferencia(),
            NotaFiscalRN.getInstance().isNotaMei(nota),
            nota.getIdTransacaoFinanceira()
         );
         transacao.setModo(1);
         ((NotaFiscalView2)transacao.getFormPanel()).eventoMostraFormPanel(transacao);
         transacao.eventoExibirTransacao();
         transacao.setIdBinding(nota.getId());
         TrabalharComFrame.addDocument(transacao);
         if (this.dialogPai == null) {
            return;
         }

         this.dialogPai.dispose();
      } catch (UnicoMensagemUsuarioException e) {
         UnicoTratamentoExcecao.tratarErro(e);
      }
   }

   /**
    * Lets the hosting dialog register itself so that opening a transaction from this panel closes
    * it.
    */
   public void setDialogPai(UnicoDialog dialogPai) {
      this.dialogPai = dialogPai;
   }

   /**
    * Read-only display of the applied sale price; written only by carregarDetalhesPreco.
    */
   public UnicoNumberField getNumPrecoVendaAplicado() {
      if (this.numPrecoVendaAplicado == null) {
         this.numPrecoVendaAplicado = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
         this.numPrecoVendaAplicado.setEnabled(false);
      }

      return this.numPrecoVendaAplicado;
   }

   /**
    * Read-only quantity total written by montaTotalVendas.
    */
   public UnicoNumberField getTotalQtdVendas() {
      if (this.numQtdTotalVendas == null) {
         this.numQtdTotalVendas = new UnicoNumberField(12, 4, XorStringDecoderA.decryptWithFixedKey(""));
         this.numQtdTotalVendas.setEnabled(false);
      }

      return this.numQtdTotalVendas;
   }

   /**
    * Read-only sales value written by montaTotalVendas; it holds the average of the period totals,
    * not their sum.
    */
   public UnicoNumberField getTotalVendas() {
      if (this.numTotalVendas == null) {
         this.numTotalVendas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
         this.numTotalVendas.setEnabled(false);
      }

      return this.numTotalVendas;
   }

   /**
    * The summary text fields are disabled so the user cannot edit them; atribuiValoresParaCampos
    * fills them.
    */
   public UnicoTextField getTxtProduto() {
      if (this.txtProduto == null) {
         this.txtProduto = new UnicoTextField(80, XorStringDecoderA.decryptWithFixedKey(""));
         this.txtProduto.setEnabled(false);
      }

      return this.txtProduto;
   }

   public UnicoTextField getTxtFamilia() {
      if (this.txtFamilia == null) {
         this.txtFamilia = new UnicoTextField(80, XorStringDecoderA.decryptWithFixedKey(""));
         this.txtFamilia.setEnabled(false);
      }

      return this.txtFamilia;
   }

   public UnicoTextField getTxtGrupo() {
      if (this.txtGrupo == null) {
         this.txtGrupo = new UnicoTextField(80, XorStringDecoderA.decryptWithFixedKey(""));
         this.txtGrupo.setEnabled(false);
      }

      return this.txtGrupo;
   }

   /**
    * Filter dates read by carregaHistoricoVendas and passed to the supplier panel; their defaults
    * come from atribuiValoresParaCampos.
    */
   public UnicoDateField getFiltroDataInicial() {
      if (this.filtroDataInicial == null) {
         this.filtroDataInicial = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
      }

      return this.filtroDataInicial;
   }

   public UnicoDateField getFiltroDataFinal() {
      if (this.filtroDataFinal == null) {
         this.filtroDataFinal = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
      }

      return this.filtroDataFinal;
   }

   /**
    * Selected by default, so the promotion list starts with active promotions only. Each toggle
    * queues the reload with invokeLater, so it runs on the event thread after the item event is
    * handled.
    */
   private UnicoCheckBox getCheckApenasPromocoesAtivas() {
      if (this.checkApenasPromocoesAtivas == null) {
         this.checkApenasPromocoesAtivas = new UnicoCheckBox(
            XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
         );
         this.checkApenasPromocoesAtivas.setSelected(true);
         this.checkApenasPromocoesAtivas
            .addItemListener(evento -> SwingUtilities.invokeLater(() -> this.setPopulaDadosPromocoes(this.produto.getId())));
      }

      return this.checkApenasPromocoesAtivas;
   }

   /**
    * Refreshes both note flags from the session user's action permissions under area 203; callers
    * only invoke it when the coarse permission is not ACESSO_NEGADO.
    */
   private void verificaPermissoes() {
      this.permiteAlterar = PermissaoAcaoRN.getInstance()
         .possuiPermissao(Contexto.getInstance().getSessao().getUsuario(), 203, XorStringDecoderA.decryptWithFixedKey(""));
      this.permiteVisualizar = PermissaoAcaoRN.getInstance()
         .possuiPermissao(Contexto.getInstance().getSessao().getUsuario(), 203, XorStringDecoderA.decryptWithFixedKey(""));
   }

   /**
    * Promotion flags come from action permissions under area 10 and are read every time the
    * promotion tab is built.
    */
   private void verificaPermissoesPromocao() {
      this.permiteAlterarPromocao = PermissaoAcaoRN.getInstance()
         .possuiPermissao(Contexto.getInstance().getSessao().getUsuario(), 10, XorStringDecoderA.decryptWithFixedKey(""));
      this.permiteVisualizarPromocao = PermissaoAcaoRN.getInstance()
         .possuiPermissao(Contexto.getInstance().getSessao().getUsuario(), 10, XorStringDecoderA.decryptWithFixedKey(""));
   }

   /**
    * Created once as a FornecedoresClientesPanel; atribuiValoresParaCampos casts to that type, so
    * it must stay that class.
    */
   final UnicoFormPanel<?> getAbaFornecedores() {
      if (this.abaFornecedores == null) {
         this.abaFornecedores = new FornecedoresClientesPanel(true);
      }

      return this.abaFornecedores;
   }

   /**
    * The DIA default is set before the listener is registered, so that initial value cannot
    * trigger carregaHistoricoVendas. Every later change of grouping reloads the sales table.
    */
   private UnicoEnumButtonGroup<AgrupadorHistoricoProdutoVenda> getRadioAgrupamentoVenda() {
      if (this.radioAgrupamentoVenda == null) {
         this.radioAgrupamentoVenda = new UnicoEnumButtonGroup<>(AgrupadorHistoricoProdutoVenda.class);
         this.radioAgrupamentoVenda.setValor(AgrupadorHistoricoProdutoVenda.DIA);
         this.radioAgrupamentoVenda.addItemListener(evento -> this.carregaHistoricoVendas());
      }

      return this.radioAgrupamentoVenda;
   }
}
