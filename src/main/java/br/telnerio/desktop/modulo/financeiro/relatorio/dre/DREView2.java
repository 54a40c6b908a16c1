/*
 * Builds and shows a DRE report in a desktop window. The user picks filiais and a required period,
 * then "gerar" runs a SwingWorker. The worker calls DRE2RN.montaDRE with cost settings and a
 * progress listener, stores the result in the shared dre field, and fills a tree table with one
 * top-level row per GrupoDRE. In comparative mode each period gets its own value column.
 * Double-clicking a marked row opens either a detail window or a payment-means window. Printing
 * reuses the dre field: it waits for execucaoWorkerCompleta, asks for an output format, then
 * builds a Remessa through DRERelatorio2.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewerLimiteLinhasExcelException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.financeiro.GrupoDRE;
import br.telnerio.commons.domain.pojo.financeiro.NaturezaGrupoDRE;
import br.telnerio.commons.domain.pojo.financeiro.OrigemInformacaoGrupoDRE;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.financeiro.enums.ModoCalculoCustoDRE;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DRE2;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREDetalhe;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREPeriodo;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DREReceitaOperacionalBruta;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.DRERelatorio2;
import br.telnerio.commons.modulo.vendas.regranegocio.DRE2RN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.modulo.financeiro.ww.JanelaConfiguracaoDRE;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaSaidaImpressao;
import br.telnerio.desktop.tree.UnicoManualTreeTableModel;
import br.telnerio.desktop.tree.UnicoManualTreeTablePanel;
import br.telnerio.desktop.tree.UnicoTreeTableRow;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

/**
 * Every component is created lazily by its getter and kept in a field, so repeated getter calls
 * return the same instance and never register its listeners twice.
 */
public class DREView2 extends Janela {

   private UnicoPeriodoComponente editPeriodo;
   private UnicoEscolhaEmpresaFilial comboFilial;
   private UnicoForm formFiltros;
   private UnicoManualTreeTablePanel treeTablePanel;
   private UnicoButton btnGerar;
   private UnicoButton btnImprimirRelatorio;
   private UnicoButton btnConfiguracao;
   /**
    * Set false when a generation starts and true in the worker's done(); executar loops until it
    * is true before it reads dre.
    */
   boolean execucaoWorkerCompleta = false;
   /**
    * Holds the last generated report. It is null until the first worker run assigns it, and is
    * reset to null inside each run after cost validation passes. getValoresColunas and
    * preencherTreeViewDRE dereference it, so rows can only be built after it is set.
    */
   DRE2 dre = null;
   /**
    * Progress counter shared with the cost listener. setTotalLinhas resets it to 1, and each
    * atualizador call writes it to the bar and then increments it.
    */
   int cont = 1;


   public DREView2() {
      super(null, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

      // Mounting the panels goes through the lazy getters; the buttons are created and registered
      // in configurarBotoes right after.
      this.montarComponentesNaTela();
      this.configurarBotoes();
   }

   /**
    * The null check means the F10 shortcut and the action listener are bound once, on the first
    * call from configurarBotoes.
    */
   public UnicoButton getBtnGerar() {
      if (this.btnGerar == null) {
         this.btnGerar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
         this.btnGerar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
         this.btnGerar.addActionListener(evento -> this.gerarRelatorio());
         this.configuraTeclaAtalho(KeyEvent.VK_F10, this.btnGerar.getActionPerformed());
      }
      return this.btnGerar;
   }

   /**
    * Same lazy pattern as the generate button, bound to F11 and to imprimirRelatorio.
    */
   public UnicoButton getBtnImprimirRelatorio() {
      if (this.btnImprimirRelatorio == null) {
         this.btnImprimirRelatorio = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
         this.btnImprimirRelatorio.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
         this.btnImprimirRelatorio.addActionListener(evento -> this.imprimirRelatorio());
         this.configuraTeclaAtalho(KeyEvent.VK_F11, this.btnImprimirRelatorio.getActionPerformed());
      }
      return this.btnImprimirRelatorio;
   }

   public UnicoButton getBtnConfiguracao() {
      if (this.btnConfiguracao == null) {
         this.btnConfiguracao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CONFIG);
         // Each click opens a new JanelaConfiguracaoDRE; nothing here regenerates or refreshes the
         // tree after it closes.
         this.btnConfiguracao.addActionListener(evento -> new JanelaConfiguracaoDRE());
      }
      return this.btnConfiguracao;
   }

   public void configurarBotoes() {
      this.addButtonAcao(this.getBtnGerar());
      this.addButtonAcao(this.getBtnImprimirRelatorio());
      this.addButtonAcao(this.getBtnConfiguracao());
   }

   private UnicoEscolhaEmpresaFilial getComboFilial() {
      if (this.comboFilial == null) {
         this.comboFilial = new UnicoEscolhaEmpresaFilial();
      }
      return comboFilial;
   }

   public UnicoPeriodoComponente getEditPeriodo() {
      if (this.editPeriodo == null) {
         this.editPeriodo = new UnicoPeriodoComponente();
         // gerarRelatorio reads both dates of this component directly in the worker and does no
         // null checks of its own.
         this.editPeriodo.setObrigatorio(true);
      }
      return this.editPeriodo;
   }

   public UnicoForm getFormFiltros() {
      if (this.formFiltros == null) {
         this.formFiltros = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
         this.formFiltros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getComboFilial(), 0, true);
         this.formFiltros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 50, false, true);
         this.formFiltros.pack();
      }

      return this.formFiltros;
   }

   public UnicoManualTreeTablePanel getTreeTablePanel() {
      if (this.treeTablePanel == null) {
         this.treeTablePanel = new UnicoManualTreeTablePanel();
         // With auto-resize off, the widths set in getTreeTableModel are kept: 350 and 500
         // normally, or 350 plus 150 per period in comparative mode.
         this.treeTablePanel.getTreeTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
         this.treeTablePanel.getTreeTable().getTableHeader().setReorderingAllowed(false);
         // The table's own double-click behaviour is turned off; double clicks reach
         // acaoClickTreeTable only through the listener below.
         this.treeTablePanel.getTreeTable().setDoubleClickEnabled(false);
         this.treeTablePanel.getTreeTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evento) {
               // Any click count above one counts, so a triple click also opens the detail window.
               if (evento.getClickCount() > 1) {
                  DREView2.this.acaoClickTreeTable();
               }
            }
         });
         // Mudar para mãozinha quando o mouse passar por onde tem link
         this.treeTablePanel.getTreeTable().addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent evento) {
               // rowAtPoint returns -1 when the pointer is below the last row, which falls to the
               // default-cursor branch.
               int row = treeTablePanel.getTreeTable().rowAtPoint(evento.getPoint());
               if (row >= 0) {
                  // getRowAt maps the visible row index to the tree row, so collapsed children are
                  // skipped. The cast to UnicoTreeTableRow holds because every row comes from
                  // criarUnicoTreeTableRow.
                  Row rowUAT = ((TreeTableModel) treeTablePanel.getTreeTable().getModel()).getRowAt(row);
                  if (rowUAT != null) {
                     DREViewValorLinha dvl = (DREViewValorLinha) ((UnicoTreeTableRow)rowUAT).getValor();
                     // Same condition acaoClickTreeTable acts on, so the hand cursor appears
                     // exactly over rows a double click would open: links with a non-empty detail
                     // list, or the payment-means summary carrying its receita.
                     if (dvl != null && ((dvl.isLink() && !Util.listNullOrEmpty(dvl.getValoresDetalheDre())) || (dvl.isResumoPorMeioPagamento() && dvl.getReceitaOperacionalBruta() != null))) {
                        DREView2.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                     } else {
                        DREView2.this.setCursor(Cursor.getDefaultCursor());
                     }
                  }
               } else {
                  DREView2.this.setCursor(Cursor.getDefaultCursor());
               }
            }
         });
      }

      return this.treeTablePanel;
   }

   private void acaoClickTreeTable() {
      // Works on the selected row, which the first click of the double click has already selected,
      // rather than on the click point.
      UnicoTreeTableRow utr = this.getTreeTablePanel().getLinhaSelecionada();
      if (utr != null) {
         DREViewValorLinha dvv = ((DREViewValorLinha) utr.getValor());
         if (dvv != null) {
            // Checked before the link case. Only the VENDAS_PRODUTOS_SERVICOS header row is built
            // with resumoPorMeioPagamento true and a receita, and that row has link false.
            if (dvv.isResumoPorMeioPagamento() && dvv.getReceitaOperacionalBruta() != null) {
               DREViewMeiosPagamento dreViewMeiosPagamento = new DREViewMeiosPagamento();
               JanelaProgresso jp = new JanelaProgresso() ;
               jp.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
               jp.getProgressBar().setIndeterminate(true);
               // The worker receives both the progress window and the target view. It is started
               // before jp is shown, and dreViewMeiosPagamento is only made visible after
               // jp.setVisible returns.
               new DREView2CarregaMeiosPagamentoWorker(this, dreViewMeiosPagamento, dvv, jp).execute();
               jp.setVisible(true);
               dreViewMeiosPagamento.setVisible(true);
            } else if (dvv.isLink() && dvv.getValoresDetalheDre() != null && !dvv.getValoresDetalheDre().isEmpty()) {
               // The detail window gets the row's own DREDetalhe list; for CUSTO_SEM_PLANO_CONTAS
               // totals this is the merged list of all accounts in the group.
               DREViewDetalhes dreViewDetalhes = new DREViewDetalhes();
               dreViewDetalhes.setDetalhesDre(dvv.getValoresDetalheDre());
               dreViewDetalhes.setVisible(true);
            }
         }
      }
   }

   private void montarComponentesNaTela() {
      UnicoPanel painel = new UnicoPanel(new BorderLayout());
      painel.add(this.getFormFiltros(), XorStringDecoderA.decryptWithFixedKey(""));
      painel.add(this.getTreeTablePanel(), XorStringDecoderA.decryptWithFixedKey(""));
      this.add(painel, XorStringDecoderA.decryptWithFixedKey(""));
   }

   /**
    * The product types come from twelve boolean properties of the filial in Contexto, not from the
    * filiais chosen in the combo. Each enabled property adds one TipoProduto in the fixed order
    * below, and if none is enabled the list is empty.
    */
   private List<TipoProduto> getListaTiposProduto() {
      List<TipoProduto> tipos = new ArrayList<TipoProduto>();

      Filial filial = Contexto.getInstance().getFilial();
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 282)) {
         tipos.add(TipoProduto.MERCADORIA_PARA_REVENDA);
      }
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 283)) {
         tipos.add(TipoProduto.MATERIA_PRIMA);
      }
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 284)) {
         tipos.add(TipoProduto.EMBALAGEM);
      }
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 285)) {
         tipos.add(TipoProduto.PRODUTO_EM_PROCESSO);
      }
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 286)) {
         tipos.add(TipoProduto.PRODUTO_ACABADO);
      }
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 287)) {
         tipos.add(TipoProduto.SUBPRODUTOS);
      }
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 288)) {
         tipos.add(TipoProduto.PRODUTO_INTERMEDIARIO);
      }
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 289)) {
         tipos.add(TipoProduto.MATERIAL_USO_CONSUMO);
      }
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 290)) {
         tipos.add(TipoProduto.ATIVO_IMOBILIZADO);
      }
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 291)) {
         tipos.add(TipoProduto.SERVICOS);
      }
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 292)) {
         tipos.add(TipoProduto.OUTROS_INSUMOS);
      }
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 293)) {
         tipos.add(TipoProduto.OUTROS);
      }

      return tipos;
   }

   /**
    * Shortcut for ordinary rows: no payment-means summary and no receita.
    */
   private UnicoTreeTableRow criarUnicoTreeTableRow(String descricao, BigDecimal valor, boolean negrito, boolean linkar, List<DREDetalhe> detalhes, List<DREPeriodo> listaPeriodo, boolean negar) {
      return this.criarUnicoTreeTableRow(descricao, valor, negrito, linkar, detalhes, false, null, listaPeriodo, negar);
   }

   /**
    * negar only affects the per-period cells built in comparative mode. The single value column
    * shows valor exactly as passed, so callers negate valor themselves when needed.
    */
   private UnicoTreeTableRow criarUnicoTreeTableRow(String descricao, BigDecimal valor, boolean negrito, boolean linkar, List<DREDetalhe> detalhes, boolean resumoPorMeioPagamento, DREReceitaOperacionalBruta receita, List<DREPeriodo> listaPeriodo, boolean negar) {
      // The cell values are computed now from the list passed in, so later changes to that list,
      // such as the running total, do not alter this row.
      UnicoTreeTableRow utarMercadoria = new UnicoTreeTableRow(this.getValoresColunas(descricao, valor, listaPeriodo, negar));

      // The DREViewValorLinha attached to each row carries the flags read by the cell style, the
      // hand cursor and the double-click handler.
      DREViewValorLinha dvl = new DREViewValorLinha();

      dvl.setNegrito(negrito);
      dvl.setLink(linkar);
      dvl.setValoresDetalheDre(detalhes);
      dvl.setResumoPorMeioPagamento(resumoPorMeioPagamento);
      dvl.setReceitaOperacionalBruta(receita);
      utarMercadoria.setValor(dvl);

      return utarMercadoria;
   }

   /**
    * Runs inside the worker after dre is assigned. Groups are processed in the order given by
    * getGruposDRE, and each non-IGUAL group adds its valorTotalGrupoDRE to a running total. IGUAL
    * rows show that running total at the point they appear. Example: vendas 1000, then deduções
    * with total 150 (negated to -150), then an IGUAL group, which shows 850.
    */
   private void preencherTreeViewDRE() {
      // Data must be loaded before any getter below is read.
      this.dre.carregarDados();

      // Only top-level rows go into this list; sub-rows are reached through addChild on their
      // parent.
      List<Row> lstRow = new ArrayList<Row>();
      UnicoTreeTableRow utarTotal;

      BigDecimal valorTotal = BigDecimal.ZERO;
      BigDecimal valorTotalGrupoDRE;
      HashMap<Long, List<DREDetalhe>> mapaConta;
      // The running period totals start from a fresh list and accumulate every non-IGUAL group's
      // period list at the end of its iteration.
      List<DREPeriodo> listaPeriodoTotal = this.dre.getNovaListaPeriodo();
      List<DREPeriodo> listaPeriodoGrupoDRE;
      List<DREDetalhe> listaDetalhesDre;

      for (GrupoDRE grupoDre : this.dre.getGruposDRE()) {
         valorTotalGrupoDRE = BigDecimal.ZERO;
         // Each group gets its own fresh period list, so its accumulation stays apart from the
         // running total until it is merged below.
         listaPeriodoGrupoDRE = this.dre.getNovaListaPeriodo();
         // IGUAL groups leave valorTotalGrupoDRE at zero and are skipped by the merge at the end
         // of the loop, so a subtotal row never feeds back into the total.
         if (grupoDre.getNatureza().equals(NaturezaGrupoDRE.IGUAL)) {
            // Linha de total acumulado até este grupo
            utarTotal = this.criarUnicoTreeTableRow(grupoDre.getNatureza().getDescricao() + XorStringDecoderA.decryptWithFixedKey("") + grupoDre.getDescricao(), valorTotal, true, false, null, listaPeriodoTotal, false);
            lstRow.add(utarTotal);
         } else {
            if (OrigemInformacaoGrupoDRE.ACRESCIMOS_ABATIMENTOS_FINANCEIRO.equals(grupoDre.getOrigem())) {
               // The financial result adds its total as given, with no negation. The parent row's
               // description does not include the natureza, unlike the other groups.
               valorTotalGrupoDRE = this.dre.getResultadoFinanceiro().getTotal();
               this.dre.somaListaDREPeriodo(listaPeriodoGrupoDRE, this.dre.getResultadoFinanceiro().getListaPeriodoTotal());
               // Adiciona o total na linha pai do resultado financeiro
               utarTotal = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getResultadoFinanceiro().getTotal(), true, false, null, this.dre.getResultadoFinanceiro().getListaPeriodoTotal(), false);
               // The receitas and despesas subtotal rows are attached under this row even when
               // zero. Their individual lines are added only when bigDecimalNullOrZero says the
               // value is present and nonzero.
               lstRow.add(utarTotal);
               // Resultado Financeiro->ValorReceitasFinanceiras
               UnicoTreeTableRow utarReceitasFinanceiras = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getResultadoFinanceiro().getValorReceitasFinanceiras(), false, false, null, this.dre.getResultadoFinanceiro().getListaPeriodoReceitasFinanceiras(), false);
               // Resultado Financeiro->ValorReceitasFinanceiras->JurosRecebido
               if (!Util.bigDecimalNullOrZero(this.dre.getResultadoFinanceiro().getValorJurosRecebido())) {
                  UnicoTreeTableRow utarJurosRecebido = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getResultadoFinanceiro().getValorJurosRecebido(), false, true, this.dre.getResultadoFinanceiro().getListaJurosRecebido(), this.dre.getResultadoFinanceiro().getListaPeriodoJurosRecebidos(), false);
                  utarReceitasFinanceiras.addChild(utarJurosRecebido);
               }
               // Resultado Financeiro->ValorReceitasFinanceiras->ValorMultasRecebidas
               if (!Util.bigDecimalNullOrZero(this.dre.getResultadoFinanceiro().getValorMultaRecebida())) {
                  UnicoTreeTableRow utarMultasRecebidas = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getResultadoFinanceiro().getValorMultaRecebida(), false, true, this.dre.getResultadoFinanceiro().getListaMultaRecebida(), this.dre.getResultadoFinanceiro().getListaPeriodoMultaRecebida(), false);
                  utarReceitasFinanceiras.addChild(utarMultasRecebidas);
               }
               // Resultado Financeiro->ValorReceitasFinanceiras->ValorAcrescimoRecebido
               if (!Util.bigDecimalNullOrZero(this.dre.getResultadoFinanceiro().getValorAcrescimoRecebido())) {
                  UnicoTreeTableRow utarAcrescimoRecebido = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getResultadoFinanceiro().getValorAcrescimoRecebido(), false, true, this.dre.getResultadoFinanceiro().getListaAcrescimoRecebido(), this.dre.getResultadoFinanceiro().getListaPeriodoAcrescimoRecebido(), false);
                  utarReceitasFinanceiras.addChild(utarAcrescimoRecebido);
               }
               // Resultado Financeiro->ValorReceitasFinanceiras->ValorDescontoPagamento
               if (!Util.bigDecimalNullOrZero(this.dre.getResultadoFinanceiro().getValorDescontoPagamento())) {
                  UnicoTreeTableRow utarDescontoPagamento = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getResultadoFinanceiro().getValorDescontoPagamento(), false, true, this.dre.getResultadoFinanceiro().getListaDescontoPagamentos(), this.dre.getResultadoFinanceiro().getListaPeriodoDescontoPagamento(), false);
                  utarReceitasFinanceiras.addChild(utarDescontoPagamento);
               }
               // Resultado Financeiro->ValorDespesasFinanceiras
               UnicoTreeTableRow utarDespesasFinanceiras = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getResultadoFinanceiro().getValorDespesasFinanceiras(), false, false, null, this.dre.getResultadoFinanceiro().getListaPeriodoDespesasFinanceiras(), false);
               // Resultado Financeiro->ValorDespesasFinanceiras->JurosPagos
               if (!Util.bigDecimalNullOrZero(this.dre.getResultadoFinanceiro().getValorJurosPago())) {
                  UnicoTreeTableRow utarJurosPago = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getResultadoFinanceiro().getValorJurosPago(), false, true, this.dre.getResultadoFinanceiro().getListaJurosPago(), this.dre.getResultadoFinanceiro().getListaPeriodoJurosPago(), false);
                  utarDespesasFinanceiras.addChild(utarJurosPago);
               }
               // Resultado Financeiro->ValorDespesasFinanceiras->MultaPaga
               if (!Util.bigDecimalNullOrZero(this.dre.getResultadoFinanceiro().getValorMultaPaga())) {
                  UnicoTreeTableRow utarMultaPaga = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getResultadoFinanceiro().getValorMultaPaga(), false, true, this.dre.getResultadoFinanceiro().getListaMultaPaga(), this.dre.getResultadoFinanceiro().getListaPeriodoMultaPaga(), false);
                  utarDespesasFinanceiras.addChild(utarMultaPaga);
               }
               // Resultado Financeiro->ValorDespesasFinanceiras->AcrescimoPago
               if (!Util.bigDecimalNullOrZero(this.dre.getResultadoFinanceiro().getValorAcrescimoPago())) {
                  UnicoTreeTableRow utarAcrescimoPago = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getResultadoFinanceiro().getValorAcrescimoPago(), false, true, this.dre.getResultadoFinanceiro().getListaAcrescimoPago(), this.dre.getResultadoFinanceiro().getListaPeriodoAcrescimoPago(), false);
                  utarDespesasFinanceiras.addChild(utarAcrescimoPago);
               }
               // Resultado Financeiro->ValorDespesasFinanceiras->DescontosRecebimentosTotal
               if (!Util.bigDecimalNullOrZero(this.dre.getResultadoFinanceiro().getValorDescontoRecebimentoTotal())) {
                  UnicoTreeTableRow utarDescontosRecebimentosTotal = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getResultadoFinanceiro().getValorDescontoRecebimentoTotal(), false, true, this.dre.getResultadoFinanceiro().getListaDescontoRecebimentosTotal(), this.dre.getResultadoFinanceiro().getListaPeriodoDescontoRecebimento(), false);
                  utarDespesasFinanceiras.addChild(utarDescontosRecebimentosTotal);
               }
               // Resultado Financeiro->ValorDespesasFinanceiras->DescricaoPlanoDeContasTaxaCartao
               if (!Util.bigDecimalNullOrZero(this.dre.getResultadoFinanceiro().getValorDescontoRecebimentoTaxaCartao())) {
                  // The card-fee line appends the plan-of-accounts description reported by the
                  // financial result to its label.
                  UnicoTreeTableRow utarDescricaoPlanoDeContasTaxaCartao = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey("") + this.dre.getResultadoFinanceiro().getDescricaoPlanoDeContasTaxaCartao(), this.dre.getResultadoFinanceiro().getValorDescontoRecebimentoTaxaCartao(), false, true, this.dre.getResultadoFinanceiro().getListaDescontoRecebimentosTaxaCartao(), this.dre.getResultadoFinanceiro().getListaPeriodoDescontoRecebimentoTaxaCartao(), false);
                  utarDespesasFinanceiras.addChild(utarDescricaoPlanoDeContasTaxaCartao);
               }

               // Resultado Financeiro pai
               utarTotal.addChild(utarReceitasFinanceiras);
               // Both subtotals are attached only after all their children are built, receitas
               // first and then despesas.
               utarTotal.addChild(utarDespesasFinanceiras);
            }
            else if (OrigemInformacaoGrupoDRE.CUSTO_SEM_PLANO_CONTAS.equals(grupoDre.getOrigem())) {
               // The group total comes from getTotalGrupoDRE unchanged. Its period list, however,
               // is added or subtracted by natureza through trataDetalheGrupoDRE.
               valorTotalGrupoDRE = this.dre.getTotalGrupoDRE(grupoDre);
               // Junta os detalhes de todas as contas do grupo
               mapaConta = this.dre.getMapGrupoPlanoContaDetalhes().getOrDefault(grupoDre, new HashMap<Long, List<DREDetalhe>>());
               listaDetalhesDre = new ArrayList<>();
               for (Map.Entry<Long, List<DREDetalhe>> detalhes : mapaConta.entrySet()) {
                  listaDetalhesDre.addAll(detalhes.getValue());
               }
               this.trataDetalheGrupoDRE(this.dre, grupoDre, listaPeriodoGrupoDRE, listaDetalhesDre);
               // The row's period cells are derived from the merged detail list via
               // carregaListaPeriodo.
               utarTotal = this.criarUnicoTreeTableRow(grupoDre.getNatureza().getDescricao() + XorStringDecoderA.decryptWithFixedKey("") + grupoDre.getDescricao(), this.dre.getTotalGrupoDRE(grupoDre), true, true, listaDetalhesDre, this.dre.carregaListaPeriodo(listaDetalhesDre), false);
               lstRow.add(utarTotal);
            }
            else if (OrigemInformacaoGrupoDRE.PLANO_CONTAS.equals(grupoDre.getOrigem())) {
               valorTotalGrupoDRE = this.dre.getTotalGrupoDRE(grupoDre);
               // PLANO_CONTAS totals and period lists are taken from dre as they are, without
               // negation.
               this.dre.somaListaDREPeriodo(listaPeriodoGrupoDRE, this.dre.getListaPeriodoGrupoDRE(grupoDre));

               utarTotal = this.criarUnicoTreeTableRow(grupoDre.getNatureza().getDescricao() + XorStringDecoderA.decryptWithFixedKey("") + grupoDre.getDescricao(), this.dre.getTotalGrupoDRE(grupoDre), true, false, null, this.dre.getListaPeriodoGrupoDRE(grupoDre), false);
               lstRow.add(utarTotal);

               // Whole-map and per-group emptiness are both checked; a group with no account
               // entries shows only its total row.
               if (!Util.mapNullOrEmpty(this.dre.getMapGrupoPlanoContaDetalhes())) {
                  HashMap<Long, List<DREDetalhe>> mapPorGrupo = this.dre.getMapGrupoPlanoContaDetalhes().get(grupoDre);

                  if (!Util.mapNullOrEmpty(mapPorGrupo)) {
                     // The map is a HashMap, so the order of the account child rows follows its
                     // iteration order, not account ids.
                     for (Map.Entry<Long, List<DREDetalhe>> registro : mapPorGrupo.entrySet()) {
                        Long idHierarquiaPlanoContas = registro.getKey();
                        List<DREDetalhe> detalhesConta = registro.getValue();
                        // One lookup per account entry each time the tree is built.
                        HierarquiaPlanoContas hpc = HierarquiaPlanoContasRN.getInstance().buscarPorId(idHierarquiaPlanoContas);

                        // Conta não encontrada recebe uma descrição padrão
                        String descricaoHierarquiaPlanoContas = (hpc != null) ? hpc.getNome() : XorStringDecoderA.decryptWithFixedKey("");
                        // Account rows pass negar true when the group's natureza is MENOS. This
                        // flips only their period cells, while the single value column shows
                        // getTotalPlanoConta unchanged.
                        UnicoTreeTableRow utarConta = this.criarUnicoTreeTableRow(descricaoHierarquiaPlanoContas, this.dre.getTotalPlanoConta(grupoDre, idHierarquiaPlanoContas), false, true, detalhesConta, this.dre.carregaListaPeriodo(detalhesConta), grupoDre.getNatureza().equals(NaturezaGrupoDRE.MENOS));
                        utarTotal.addChild(utarConta);
                     }
                  }
               }
            }
            else if (OrigemInformacaoGrupoDRE.VENDAS_PRODUTOS_SERVICOS.equals(grupoDre.getOrigem())) {
               // Adiciona a receita operacional bruta
               valorTotalGrupoDRE = this.dre.getReceitaOperacionalBruta().getValorTotal();
               // The header row below is the only one built as a payment-means summary, which
               // gives it the bold blue style and the payment-means double-click.
               this.dre.somaListaDREPeriodo(listaPeriodoGrupoDRE, this.dre.getReceitaOperacionalBruta().getListaPeriodoTotal());
               UnicoTreeTableRow branchAssociado = this.criarUnicoTreeTableRow(grupoDre.getNatureza().getDescricao() + XorStringDecoderA.decryptWithFixedKey("") + grupoDre.getDescricao(), this.dre.getReceitaOperacionalBruta().getValorTotal(), true, false, null, true, this.dre.getReceitaOperacionalBruta(), this.dre.getReceitaOperacionalBruta().getListaPeriodoTotal(), false);
               lstRow.add(branchAssociado);

               // Adiciona a venda de mercadorias dentro da receita bruta
               UnicoTreeTableRow branchMercadorias = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getReceitaOperacionalBruta().getVendaMercadoriasTotal(), false, true, this.dre.getReceitaOperacionalBruta().getListaVendaMercadorias(), this.dre.getReceitaOperacionalBruta().getListaPeriodoVendaMercadoria(), false);
               // The mercadorias and serviços children are attached even when their totals are
               // zero.
               branchAssociado.addChild(branchMercadorias);
               // Adiciona a prestação de serviços dentro da receita bruta
               UnicoTreeTableRow branchServicos = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getReceitaOperacionalBruta().getPrestacaoServicoTotal(), false, true, this.dre.getReceitaOperacionalBruta().getListaPrestacaoServico(), this.dre.getReceitaOperacionalBruta().getListaPeriodoPrestacaoServico(), false);
               branchAssociado.addChild(branchServicos);
            }
            else if (OrigemInformacaoGrupoDRE.ESTOQUE.equals(grupoDre.getOrigem())) {
               // The CMV total is negated both for the running total and for the row. The period
               // list is subtracted, and the row passes negar true so its period cells match. Its
               // link flag is set but the details list is null, so it has no drill-down.
               valorTotalGrupoDRE = this.dre.getTotalCMVCustosOperacionaisDRE().negate();
               this.dre.subtraiListaDREPeriodo(listaPeriodoGrupoDRE, this.dre.getListaPeriodoCMVCustosOperacionaisDRE());
               utarTotal = this.criarUnicoTreeTableRow(grupoDre.getNatureza().getDescricao() + XorStringDecoderA.decryptWithFixedKey("") + grupoDre.getDescricao(), this.dre.getTotalCMVCustosOperacionaisDRE().negate(), true, true, null, this.dre.getListaPeriodoCMVCustosOperacionaisDRE(), true);

               lstRow.add(utarTotal);
            }
            else if (OrigemInformacaoGrupoDRE.DEDUCOES.equals(grupoDre.getOrigem())) {
               // Deducoes
               valorTotalGrupoDRE = this.dre.getDeducoesReceitaBruta().getTotal().negate();
               // Deduções follow the same sign rule as CMV: negated total, subtracted period list,
               // negar true on every child.
               this.dre.subtraiListaDREPeriodo(listaPeriodoGrupoDRE, this.dre.getDeducoesReceitaBruta().getListaPeriodoTotal());
               utarTotal = this.criarUnicoTreeTableRow(grupoDre.getNatureza().getDescricao() + XorStringDecoderA.decryptWithFixedKey("") + grupoDre.getDescricao(), this.dre.getDeducoesReceitaBruta().getTotal().negate(), true, false, null, this.dre.getDeducoesReceitaBruta().getListaPeriodoTotal(), true);
               lstRow.add(utarTotal);
               // Devolução
               UnicoTreeTableRow utarDevolucao = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorDevolucoes().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaDevolucoes(), this.dre.getDeducoesReceitaBruta().getListaPeriodoDevolucoes(), true);

               // Se houver filiais de regime Lucro Real ou Presumido
               if (this.dre.isPossuiFilialLucroRealPresumido()) {
                  // Icms
                  UnicoTreeTableRow utarIcms = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorIcms().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaIcms(), this.dre.getDeducoesReceitaBruta().getListaPeriodoICMS(), true);

                  // Pis
                  UnicoTreeTableRow utarPis = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorPis().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaPis(), this.dre.getDeducoesReceitaBruta().getListaPeriodoPis(), true);

                  // Cofins
                  UnicoTreeTableRow utarCofins = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorCofins().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaCofins(), this.dre.getDeducoesReceitaBruta().getListaPeriodoCofins(), true);

                  // ISS
                  UnicoTreeTableRow utarIss = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorIss().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaIss(), this.dre.getDeducoesReceitaBruta().getListaPeriodoIss(), true);

                  // ISS Retido
                  UnicoTreeTableRow utarIssRetido = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorIssRetido().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaIssRetido(), this.dre.getDeducoesReceitaBruta().getListaPeriodoIssRetido(), true);

                  // Imposto de Renda
                  UnicoTreeTableRow utarImpostoRenda = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorImpostoRenda().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaImpostoRenda(), this.dre.getDeducoesReceitaBruta().getListaPeriodoImpostoRenda(), true);

                  // INSS
                  UnicoTreeTableRow utarInss = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorInss().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaInss(), this.dre.getDeducoesReceitaBruta().getListaPeriodoInss(), true);

                  // CSLL
                  UnicoTreeTableRow utarCSLL = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorCSLL().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaCSLL(), this.dre.getDeducoesReceitaBruta().getListaPeriodoCSLL(), true);

                  // IPI
                  UnicoTreeTableRow utarIpi = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorIpi().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaIpi(), this.dre.getDeducoesReceitaBruta().getListaPeriodoIpi(), true);

                  // Icmsst
                  UnicoTreeTableRow utarIcmsst = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorIcmsst().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaIcmsst(), this.dre.getDeducoesReceitaBruta().getListaPeriodoIcmsSt(), true);

                  // This block runs only when some selected filial is not Simples Nacional. ICMS,
                  // PIS and COFINS are attached even at zero; the others only when compareTo
                  // reports nonzero. compareTo also treats a scale such as 0.00 as zero, which
                  // equals(BigDecimal.ZERO) would not.
                  utarTotal.addChild(utarIcms);
                  utarTotal.addChild(utarPis);
                  utarTotal.addChild(utarCofins);
                  if (this.dre.getDeducoesReceitaBruta().getValorIss().compareTo(BigDecimal.ZERO) != 0)
                     utarTotal.addChild(utarIss);
                  if (this.dre.getDeducoesReceitaBruta().getValorIssRetido().compareTo(BigDecimal.ZERO) != 0)
                     utarTotal.addChild(utarIssRetido);
                  if (this.dre.getDeducoesReceitaBruta().getValorImpostoRenda().compareTo(BigDecimal.ZERO) != 0)
                     utarTotal.addChild(utarImpostoRenda);
                  if (this.dre.getDeducoesReceitaBruta().getValorInss().compareTo(BigDecimal.ZERO) != 0)
                     utarTotal.addChild(utarInss);
                  if (this.dre.getDeducoesReceitaBruta().getValorCSLL().compareTo(BigDecimal.ZERO) != 0)
                     utarTotal.addChild(utarCSLL);
                  if (this.dre.getDeducoesReceitaBruta().getValorIpi().compareTo(BigDecimal.ZERO) != 0)
                     utarTotal.addChild(utarIpi);
                  if (this.dre.getDeducoesReceitaBruta().getValorIcmsst().compareTo(BigDecimal.ZERO) != 0)
                     utarTotal.addChild(utarIcmsst);
               }

               // Devolução
               utarTotal.addChild(utarDevolucao);

               // Se houver filial de regime Simples Nacional
               if (this.dre.isPossuiFilialSimplesNacional()) {
                  // Simples Nacional
                  UnicoTreeTableRow utarSimplesNacional = this.criarUnicoTreeTableRow(XorStringDecoderA.decryptWithFixedKey(""), this.dre.getDeducoesReceitaBruta().getValorSimplesNacional().negate(), false, true, this.dre.getDeducoesReceitaBruta().getListaSimplesNacional(), this.dre.getDeducoesReceitaBruta().getListaPeriodoSimplesNacional(), true);
                  // Runs when any selected filial is Simples Nacional. With mixed filiais both
                  // this line and the tax block above appear, after the devolução row.
                  utarTotal.addChild(utarSimplesNacional);
               }
            }

            if (!grupoDre.getNatureza().equals(NaturezaGrupoDRE.IGUAL)) {
               // Merges the group into the running totals that later IGUAL rows will show.
               valorTotal = valorTotal.add(valorTotalGrupoDRE);
               this.dre.somaListaDREPeriodo(listaPeriodoTotal, listaPeriodoGrupoDRE);
            }
         }
      }

      this.getTreeTablePanel().getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(2, ""));
      // The model is rebuilt from scratch on every generation, replacing any tree from a previous
      // run.
      this.getTreeTablePanel().setModel(this.getTreeTableModel(lstRow, this.dre));
   }

   /**
    * Column headers and widths must line up with the arrays from getValoresColunas. Example: three
    * periods give four columns, the description at 350 and each period header from getMesAno at
    * 150.
    */
   private TreeTableModel<?> getTreeTableModel(List<Row> listRow, DRE2 dre) {
      int tamanhoColunas = 2;
      String[] colunas = new String[]{XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")};
      int[] tamanhoColunasAux = new int[]{350, 500};
      if (dre.isComparativoMensal()) {
         tamanhoColunas = dre.getListaPeriodo().size() + 1;
         colunas = new String[tamanhoColunas];
         tamanhoColunasAux = new int[tamanhoColunas];
         colunas[0] = XorStringDecoderA.decryptWithFixedKey("");
         tamanhoColunasAux[0] = 350;
         int i = 1;
         for (DREPeriodo mp: dre.getListaPeriodo()) {
            colunas[i] = mp.getMesAno();
            tamanhoColunasAux[i] = 150;
            i++;
         }
      }

      return new UnicoManualTreeTableModel(listRow, colunas, tamanhoColunasAux, tamanhoColunas) {
         @Override
         public CellStyle getCellStyleAt(int iRow, int iCol) {
            UnicoTreeTableRow utr = null;
            DREViewValorLinha dvl = null;
            Row obj = getRowAt(iRow);
            if (obj instanceof UnicoTreeTableRow)
               utr = (UnicoTreeTableRow) obj;
            if (utr != null)
               dvl = ((DREViewValorLinha)utr.getValor());

            CellStyle estilo = new CellStyle();
            if (dvl != null) {
               // The payment-means header gets bold blue. Other bold rows get bold only.
               if (dvl.isNegrito() && (dvl.isResumoPorMeioPagamento() && dvl.getReceitaOperacionalBruta() != null)) {
                  estilo.setFontStyle(Font.BOLD);
                  estilo.setForeground(Color.BLUE);
               }
               else if (dvl.isNegrito())
                  estilo.setFontStyle(Font.BOLD);

               // The link style is set after the bold style and replaces its font style. A
               // CUSTO_SEM_PLANO_CONTAS total with details, built both bold and link, ends up with
               // the link style. Rows with an empty detail list are not styled as links.
               if (dvl.isLink() && dvl.getValoresDetalheDre() != null && !dvl.getValoresDetalheDre().isEmpty()) {
                  estilo.setFontStyle(4);
                  estilo.setForeground(Color.BLUE);
               }
            }
            return estilo;
         }

         @Override
         public boolean isCellStyleOn() {
            // Returning true turns on the per-cell styles from getCellStyleAt.
            return true;
         }
      };
   }

   private void gerarRelatorio() {
     // Cleared before starting so executar waits for this run rather than a previous one.
     this.execucaoWorkerCompleta = false;

      final JanelaProgresso jp = new JanelaProgresso(true, new Dimension(460, 83), false);
      jp.setFocusable(false);
      jp.getProgressBar().setStringPainted(true);
      // The bar is determinate; its maximum is set by the listener's setTotalLinhas.
      jp.getProgressBar().setIndeterminate(false);
      jp.setTitle(XorStringDecoderA.decryptWithFixedKey(""));

      // Listener utilizado nos processamentos do custo
      CustoProdutoListener listener = new CustoProdutoListener() {
         // montaDRE may report several stages. Each setTotalLinhas restarts the bar: for example,
         // setTotalLinhas(200) followed by 200 atualizador calls writes values 1 to 200 and leaves
         // cont at 201.
         @Override
         public void setTotalLinhas(int valor) {
            jp.getProgressBar().setMaximum(valor);
            cont = 1;
         }

         @Override
         public void setMensagem(String mensagem) {
            jp.atualizaLabelAcao(mensagem);
         }

         @Override
         public void atualizador() {
            jp.getProgressBar().setValue(cont++);
         }
      };

      SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
         @Override
         protected Boolean doInBackground() {
            // Only a successful start is undone in finally; the flag records whether it started.
            boolean fetchSizeOK = ConnectionSql.iniciarFetchSize();

            try {
               // The cost settings come from properties of the filial in Contexto, like the
               // product types.
               TipoCalculoCusto tipoCalculoCusto = EnumUtils.getPorId(TipoCalculoCusto.class, PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 805));
               ModoCalculoCustoDRE modoCalculoCustoDRE = EnumUtils.getPorId(ModoCalculoCustoDRE.class, PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 804));
               boolean setorReferenciaOU = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 807);
               DREView2.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

               // If validation throws, the catch runs before dre is reset, so the previous report
               // stays in the field.
               CustoMedioDiarioRN.getInstance().validarCustoMedio(tipoCalculoCusto, getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getComboFilial().getFiliais());
               // Cleared before montaDRE so a failure there leaves no report from an earlier run.
               dre = null;

               // Tornando sem efeito o teste de conexão aberta durante o processo
               ConnectionSql.desabilitarTesteConexao();
               // The listener is invoked during this call to drive the progress window.
               dre = DRE2RN.getInstance().montaDRE(Contexto.getInstance().getSessao(), getComboFilial().getFiliais(), tipoCalculoCusto, getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), setorReferenciaOU, getListaTiposProduto(), modoCalculoCustoDRE, listener);

               // Both regime flags must be set before preencherTreeViewDRE, whose deduções branch
               // reads them.
               dre.setPossuiFilialSimplesNacional(getComboFilial().getFiliais().stream().anyMatch(Filial::isSimplesNacional)); // Há filial de Simples Nacional?

               // Há filial de regime Lucro Real ou Presumido
               dre.setPossuiFilialLucroRealPresumido(getComboFilial().getFiliais().stream().anyMatch(f -> !f.isSimplesNacional()));
               preencherTreeViewDRE();
            } catch (UViewerLimiteLinhasExcelException e) {
               // The exception is rewrapped using its code and its message without the code, so
               // the user sees a single message.
               UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(e.getCodigoErro(), e.getMensagemSemCodigoDeErro()));
            } catch (UnicoMensagemUsuarioException e) {
               // Anything from validation, montaDRE or the tree fill that is a user message is
               // shown as is.
               UnicoTratamentoExcecao.tratarErro(e);
            } catch (OutOfMemoryError e) {
               // Throwing and catching immediately routes the error through the same tratarErro
               // path as the other user messages.
               try {
                  throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
               } catch (UnicoMensagemUsuarioException e1) {
                  UnicoTratamentoExcecao.tratarErro(e1);
               }
            } catch (NullPointerException e) {
               try {
                  // NullPointerException is logged with its stack trace as fatal before a generic
                  // user message is shown.
                  LogSistema.escreveStackTrace(Log.ERROFATAL, e);
                  throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
               } catch (UnicoMensagemUsuarioException e1) {
                  UnicoTratamentoExcecao.tratarErro(e1);
               }
            }
            finally {
               // The cursor and fetch size are restored whether generation succeeded or failed.
               DREView2.this.setCursor(Cursor.getDefaultCursor());
               if (fetchSizeOK) {
                  ConnectionSql.finalizarFetchSize();
               }
            }
            // Reabilitando o teste de conexão
            ConnectionSql.habilitarTesteConexao();
            // The result is never read; completion is signalled through done() and
            // execucaoWorkerCompleta.
            return true;
         }

         @Override
         protected void done() {
            // Reabilitando o teste de conexão
            ConnectionSql.habilitarTesteConexao();
            // done() runs on the event thread once doInBackground ends, even after an exception
            // not caught above skipped the re-enable that follows the finally. The call just above
            // covers that case, and setting the flag lets executar continue.
            DREView2.this.execucaoWorkerCompleta = true;
            jp.setVisible(false);
         }
      };

      // The worker starts before the progress window is shown, so its callbacks can update jp from
      // the start.
      worker.execute();
      jp.setVisible(true);
   }

   public Remessa executar() throws UnicoMensagemUsuarioException {
      // A report is generated only when none exists. Once dre is set, printing reuses it even if
      // the filters have since changed.
      if(this.dre == null) {
         this.gerarRelatorio();
      }

      // Waits until done() has flagged the worker as finished before the report is read.
      while(!this.execucaoWorkerCompleta) {
         try {
            this.wait();
         } catch (Throwable e) {
            UnicoTratamentoExcecao.logar(e);
         }
      }

      SaidaRelatorio saida = this.getSaidaRelatorio();
      // A cancelled output dialog yields null, which ends printing quietly.
      if (saida == null)
         return null;

      // The cost type is re-read from the context filial's property rather than taken from the run
      // that built dre.
      TipoCalculoCusto tipoCalculoCusto = EnumUtils.getPorId(TipoCalculoCusto.class,  PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 805));

      Remessa remessa = new DRERelatorio2().getRemessaDre(this.dre, saida, this.getComboFilial().getFiliais(), tipoCalculoCusto, this.getEditPeriodo().getDataInicial(), this.getEditPeriodo().getDataFinal(), false, false, false, false, false, false, false, false,false);
      return remessa;
   }

   public void imprimirRelatorio() {
      try {
         // Any UnicoMensagemUsuarioException raised while producing the Remessa is shown to the
         // user, and nothing is displayed.
         Remessa remessa = this.executar();
         if (remessa == null)
            return;
         JanelaRelatorio2.visualizar(remessa);
      } catch (UnicoMensagemUsuarioException e) {
         UnicoTratamentoExcecao.tratarErro(e);
         return;
      }
   }

   public SaidaRelatorio getSaidaRelatorio() throws UnicoMensagemUsuarioException {
      JanelaSaidaImpressao js = new JanelaSaidaImpressao(null, false);
      // Only a confirmed dialog saves the output preferences and builds a SaidaRelatorio;
      // otherwise null signals cancellation.
      if (js.isOk()) {
         js.getSaidaImpressao().gravarPreferencias();
         int saida = js.getSaidaImpressao().getSaida();
         String delimitador = js.getSaidaImpressao().getDelimitador();
         boolean paisagem = js.getSaidaImpressao().isImprimirPaisagem();

         return new SaidaRelatorio(saida, delimitador, paisagem);
      } else {
         return null;
      }
   }

   /**
    * In comparative mode, each dre period cell sums every entry of listaPeriodo whose getMesAno
    * matches ignoring case, with zero when none match. Example: entries P1=10 and P1=5 with none
    * for P2 give [descricao, 15, 0], or [descricao, -15, 0] with negar. Otherwise the result is
    * [descricao, valor].
    */
   private Object[] getValoresColunas(String descricao, BigDecimal valor, List<DREPeriodo> listaPeriodo, boolean negar) {
      // In comparative mode the array is sized from the passed list while the loop writes one cell
      // per dre period, so the passed list must be non-null with at least as many entries as
      // dre.getListaPeriodo().
      Object[] colunas =  new Object[this.dre.isComparativoMensal() ? listaPeriodo.size() + 1 : 2];
      int indice = 0;
      colunas[indice++] = descricao;
      if (this.dre.isComparativoMensal()) {
         for (DREPeriodo mp : this.dre.getListaPeriodo()) {
            BigDecimal valorPeriodo = BigDecimal.ZERO;
            if (!Util.listNullOrEmpty(listaPeriodo))
               valorPeriodo = listaPeriodo.stream().filter(lp -> lp.getMesAno().equalsIgnoreCase(mp.getMesAno())).map(DREPeriodo::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
            colunas[indice++] = negar ? valorPeriodo.negate() : valorPeriodo;
         }
      } else {
         colunas[colunas.length - 1] = valor;
      }

      return colunas;
   }

   /**
    * A MENOS group subtracts its detail periods from the group's period list; every other natureza
    * adds them.
    */
   private void trataDetalheGrupoDRE(DRE2 dre2, GrupoDRE grupoDre, List<DREPeriodo> listaPeriodoGrupoDRE, List<DREDetalhe> listaDetalhesDre) {
      if (grupoDre.getNatureza().equals(NaturezaGrupoDRE.MENOS))
         dre2.subtraiListaDREPeriodo(listaPeriodoGrupoDRE, dre2.carregaListaPeriodo(listaDetalhesDre));
      else
         dre2.somaListaDREPeriodo(listaPeriodoGrupoDRE, dre2.carregaListaPeriodo(listaDetalhesDre));
   }
}
