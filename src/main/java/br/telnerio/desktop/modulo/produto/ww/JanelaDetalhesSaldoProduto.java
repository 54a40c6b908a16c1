/*
 * Shows a product's stock picture in one dialog: purchase and sales orders, promotions, and,
 * depending on system settings and the product's own flags, lot balances, serial-number movements
 * and per-variation balances or a grade view. The constructor loads the product into the static
 * produto field while building the title, and every lazily built panel afterwards reads that field
 * and the static decimal count, so both must be set before any getter runs. Each tab component is
 * created once by its getter and later refreshed in place by checkbox, selection or button
 * listeners that reload data and fire table-changed events.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ListagemProdutoPromocao;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.ModeloTemplateGrade;
import br.telnerio.commons.domain.pojo.enuns.TipoConsultaPedido;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Janela com os detalhes de saldo de um produto.
 */
public class JanelaDetalhesSaldoProduto extends UnicoDialog {

   /**
    * Decimal places of the product's unit of measure, used to format the projected lot balance; it
    * is static and is only assigned when the product has a non-null, non-zero unit id.
    */
   private static int casasDecimaisQuantidade;
   /**
    * Product being shown, loaded by getDescricaoProduto; static so that it can be set inside the
    * super(...) argument before any instance field is usable.
    */
   private static Produto produto;
   private UnicoFormPanel<?> panelGeralConsulta;
   private UnicoTablePanel<?> tablePanelSaldoLote;
   private UnicoButton btnAlterarLote;
   private UnicoCheckBox checkApenasComSaldoLoteMaiorQueZero;
   private JLabel labelSaldoPrevistoLote;
   private UnicoTable<HashMap<String, Object>> tableMovimentosNumeroSerie;
   private UnicoTextField editNumeroSerie;
   private UnicoButton botaoFiltrarNumeroSerie;
   private UnicoCheckBox checkApenasComSaldoVariacaoMaiorQueZero;
   private UnicoTable<HashMap<String, Object>> tableSaldoVariacoes;
   /**
    * Every variation row built by carregaDadosVariacao, kept unfiltered so the positive-balance
    * checkbox can switch between the full list and a filtered one without querying again.
    */
   private List<HashMap<String, Object>> listaSaldoOriginal;
   /**
    * Integer balance per variation order, filled only when the grade view is used and then reused
    * by carregaDadosVariacao in place of a stock query.
    */
   private Map<Integer, Integer> mapSaldoEstoqueVariacao; 
   private GradeProdutoView gradeView;
   private PanelConsultaPedidosPorProduto panelPedidos;
   private PanelConsultaPedidosPorProduto panelPedidosCompra;
   private UnicoTable<ListagemProdutoPromocao> tablePromocoes;
	
   /**
    * The product is looked up while the title is built, so produto and casasDecimaisQuantidade are
    * ready before the promotions table is loaded here and before any tab getter reads them.
    */
   public JanelaDetalhesSaldoProduto (Long idProduto) {
      super(XorStringDecoderA.decode("") + getDescricaoProduto(idProduto));
      this.getBotaoCancelar().setText(XorStringDecoderA.decode(""));
      carregaPromocoes();
   }
   
   /**
    * Loads the product into the static field and, when it has a unit of measure, stores that
    * unit's decimal places, or 0 if the unit record is not found; returns the product's text for
    * the title.
    */
   private static String getDescricaoProduto(Long idProduto) {
      produto = ProdutoRN.getInstance().buscarPorId(idProduto);
      if(!Util.longNullOuZero(produto.getIdUnidadeMedida())) {
         Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
         casasDecimaisQuantidade = unidademedida != null ? unidademedida.getCasasdecimais().intValue() : 0;
         
      }
      return produto.toString();
   }

   /**
    * Supplies the dialog's body: a BorderLayout panel holding the tabbed consult panel.
    */
   @Override
   protected JPanel criarContentPanel() {
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(getPanelGeralConsulta(), XorStringDecoderA.decode(""));
      return panel;
   }


   /**
    * Builds the tabbed panel once: the purchase and sales order panels go first, then a promotions
    * tab, then optional lot, serial-number and variation tabs chosen by system settings and
    * product flags. Within the variations tab, system property 461 of the current filial picks
    * between a filterable balance table and the grade view. packAllForms runs on every call,
    * including calls after the panel already exists.
    */
   public UnicoFormPanel<?> getPanelGeralConsulta() {
      if (this.panelGeralConsulta == null){
        this.panelGeralConsulta = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        this.panelGeralConsulta.add(XorStringDecoderA.decode(""), this.getPanelPedidosCompra(), true);
        this.panelGeralConsulta.add(XorStringDecoderA.decode(""), this.getPanelPedidos(), true);
        this.panelGeralConsulta.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setTable(this.getTablePromocoes(), 22, 30);
        this.panelGeralConsulta.add(XorStringDecoderA.decode(""), panel, true);
         
        // The lot tab needs both the system-wide lot control and the product's own lot flag.
        if (LoteRN.getInstance().isSistemaControlaLote() && produto.isPossuiLote()) {
           this.panelGeralConsulta.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
           UnicoForm form = new UnicoForm("");
           form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckApenasComSaldoLoteMaiorQueZero(), 50, false, true);
           this.panelGeralConsulta.add(XorStringDecoderA.decode(""), form, true);
           this.panelGeralConsulta.add(XorStringDecoderA.decode(""), this.getTablePanelSaldoLote(), true);
        }

        if (produto.isNumeroSerie()) {
           this.panelGeralConsulta.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
           UnicoForm form = new UnicoForm();
           form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNumeroSerie(), 40, false, false);
           form.addFormComponente(XorStringDecoderA.decode(""), this.getBotaoFiltrarNumeroSerie(), 10, true);
           UnicoTableBotoesPanel painelBotoesTabela = new UnicoTableBotoesPanel();
           painelBotoesTabela.setPreferredSize(new Dimension(900, 400));
           painelBotoesTabela.setTable(this.getTableMovimentosNumeroSerie());
           this.panelGeralConsulta.add(XorStringDecoderA.decode(""), form, true);
           this.panelGeralConsulta.add(XorStringDecoderA.decode(""), painelBotoesTabela, true);
        }

        if(isExibirComposicaoVariacao() && produto.isPossuiVariacao()) {
           this.panelGeralConsulta.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
           
           if(!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 461)) {
              UnicoForm formVariacoes = new UnicoForm("");
              formVariacoes.addFormComponente(XorStringDecoderA.decode(""), null, this.getCheckApenasComSaldoMaiorQueZero(), 50, true);
              UnicoTableBotoesPanel painelBotoesTabela = new UnicoTableBotoesPanel();
              painelBotoesTabela.setPreferredSize(new Dimension(900, 400));
              painelBotoesTabela.setTable(this.getTableSaldoVariacoes());
              this.panelGeralConsulta.add(XorStringDecoderA.decode(""), formVariacoes,true);
              this.panelGeralConsulta.add(XorStringDecoderA.decode(""), painelBotoesTabela, true);
              // Variation data is loaded right after the table and checkbox are placed, so the
              // first filter pass sees the checkbox already in its selected default.
              try {
                 this.carregaDadosVariacao();
              } catch (UnicoMensagemUsuarioException e) {
                 UnicoTratamentoExcecao.tratarErro(e);
              }
           } else {
              try {
                 // Fills the shared per-variation balance map before the grade view is created,
                 // because getGradeView reads it during construction.
                 this.mapSaldoEstoqueVariacao = VariacaoRN.getInstance().getEstoqueVariacoes(Contexto.getInstance().getSessao(),Contexto.getInstance().getSessao().getIdFilial(), produto.getId());
              } catch (UnicoMensagemUsuarioException e) {
                 UnicoTratamentoExcecao.tratarErro(e);
              }

              this.panelGeralConsulta.add(XorStringDecoderA.decode(""), this.getGradeView(), true);
              this.getGradeView().carregaVariacoes(this.mapSaldoEstoqueVariacao);
           }
        }
      }
      this.panelGeralConsulta.packAllForms();
      return this.panelGeralConsulta;
   }

   /**
    * Creates the lot table panel on first use; the field is assigned before buscarDadosLote runs
    * because that method calls back into this getter, and the assignment makes that call return
    * this same instance instead of recursing. The grid source is set before createTable, and a
    * selection listener keeps the projected-balance label in step with the selected lot.
    */
   private UnicoTablePanel getTablePanelSaldoLote() {
      if (this.tablePanelSaldoLote == null){
         this.tablePanelSaldoLote = new UnicoTablePanel<>();
         this.tablePanelSaldoLote.setPreferredSize(new Dimension(900, 400));
         this.buscarDadosLote();
         this.tablePanelSaldoLote.createTable();
         this.tablePanelSaldoLote.addComponenteRodape(this.getBtnAlterarLote());
         this.tablePanelSaldoLote.addComponenteRodape(this.getLabelSaldoPrevistoLote());
         this.tablePanelSaldoLote.getTable().getSelectionModel().addListSelectionListener(e -> atualizaSaldoPrevisto());
      }
      return this.tablePanelSaldoLote;
   }

   /**
    * Reads the lot id from the selected row, skipping null or zero, and asks LoteCommonRN for that
    * lot's projected balance; the user's working stock location is passed only while the
    * LOCAL_ESTOQUE feature is active, otherwise null. The label text gets its optional location
    * segment under the same feature check and formats the amount with the unit's decimal places.
    */
   private void atualizaSaldoPrevisto() {
      Long valorFromLinhaSelecionada = this.getTablePanelSaldoLote().getValorFromLinhaSelecionadaLong("");
      if (!Util.longNullOuZero(valorFromLinhaSelecionada)) {
         Lote lote = LoteCommonRN.getInstance().buscarPorId(valorFromLinhaSelecionada);
         if (lote != null) {
            Long idLocalEstoque = null;
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
               idLocalEstoque = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
            }			
            BigDecimal saldoPrevisto = LoteCommonRN.getInstance().getSaldoPrevisto(lote.getIdFilial(), lote.getIdProduto(), Collections.singletonList(valorFromLinhaSelecionada), null, null, idLocalEstoque);
            this.getLabelSaldoPrevistoLote().setText(new StringBuilder()
            		.insert(0, XorStringDecoderA.decode(""))
            		.append(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? XorStringDecoderA.decode("") : "")
            		.append(XorStringDecoderA.decode(""))
            		.append(Util.formataNumero(saldoPrevisto, Util.getMascaraQuantidade(casasDecimaisQuantidade))).toString());
         }
      }
   }

   /**
    * Edit button for the lot tab; errors raised while changing a lot are passed to
    * UnicoTratamentoExcecao instead of escaping the listener.
    */
   private UnicoButton getBtnAlterarLote() {
      if (this.btnAlterarLote == null) {
         String texto = XorStringDecoderA.decode("");
         btnAlterarLote = new UnicoButton(texto, texto, IconesFactory.Botoes.ALTERAR);
         btnAlterarLote.addActionListener(evento -> {
            try {
               this.alterarLote();
            } catch (UnicoMensagemUsuarioException e) {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }

      return btnAlterarLote;
   }

   /**
    * Works only with a selected row: loads that lot, opens the edit dialog and reads its result
    * once setVisible returns. On OK the new code, issue date and expiry date are written between
    * inicioTransacao and commit, a confirmation naming the lot code is shown, and the table is
    * refreshed so the new values appear.
    */
   private void alterarLote() throws UnicoMensagemUsuarioException {
      if (getTablePanelSaldoLote().isLinhaSelecionada()) {
         Long valorFromLinhaSelecionada = getTablePanelSaldoLote().getValorFromLinhaSelecionadaLong("");
         Lote lote = LoteRN.getInstance().buscarPorId(valorFromLinhaSelecionada);

         if (lote != null) {
            JanelaAlterarLote janelaAlterar = new JanelaAlterarLote(lote);
            janelaAlterar.setVisible(true);

            if (janelaAlterar.isOk()) {
               ConnectionSql.inicioTransacao();
               LoteCommonRN.getInstance().atualizarLote(Contexto.getInstance().getSessao(), lote,
                     janelaAlterar.getTxtLote().getValorString(),
                     janelaAlterar.getTxtEmissao().getLocalDate(),
                     janelaAlterar.getTxtVencimento().getLocalDate());
               ConnectionSql.commit();
               MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                     new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(lote.getCodigo())
                     .append(XorStringDecoderA.decode("")).toString());
               this.getTablePanelSaldoLote().atualizaTabela();
            }
         }
      }
   }

   /**
    * Defaults to selected, so the first lot load shows only lots with a positive balance; it is
    * selected before the listener is attached, so that default does not trigger a reload.
    */
   private UnicoCheckBox getCheckApenasComSaldoLoteMaiorQueZero() {
      if (this.checkApenasComSaldoLoteMaiorQueZero == null) {
         checkApenasComSaldoLoteMaiorQueZero = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
         checkApenasComSaldoLoteMaiorQueZero.setSelected(true);
         // Reloading is deferred with invokeLater so the grid query and table refresh run after
         // the checkbox event finishes; the grid controller must be replaced before atualizaTabela
         // redraws.
         checkApenasComSaldoLoteMaiorQueZero.addItemListener(e -> SwingUtilities.invokeLater(() -> {
            this.buscarDadosLote();
            this.getTablePanelSaldoLote().atualizaTabela();
         }));
      }

      return checkApenasComSaldoLoteMaiorQueZero;
   }

   /**
    * Starts with the same text layout as atualizaSaldoPrevisto but with a zero amount, so the
    * label has its final shape before any lot is selected.
    */
   public JLabel getLabelSaldoPrevistoLote() {
      if (this.labelSaldoPrevistoLote == null) {
         labelSaldoPrevistoLote = new JLabel(new StringBuilder()
        		 .insert(0, XorStringDecoderA.decode(""))
        		 .append(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? XorStringDecoderA.decode("") : "")
        		 .append(XorStringDecoderA.decode(""))
        		 .append(Util.formataNumero(BigDecimal.ZERO, Util.getMascaraQuantidade(casasDecimaisQuantidade))).toString());
         labelSaldoPrevistoLote.setFont(new Font(labelSaldoPrevistoLote.getFont().getFontName(), Font.BOLD, 13));
      }
      return labelSaldoPrevistoLote;
   }
   
   /**
    * Serial-number movement table, created empty; rows come only from
    * carregaMovimentacaoNumeroSerie when the filter button is pressed.
    */
   public UnicoTable<HashMap<String, Object>> getTableMovimentosNumeroSerie() {
      if (this.tableMovimentosNumeroSerie == null){
         this.tableMovimentosNumeroSerie = new UnicoTable<>(getColunas());
      }
      return this.tableMovimentosNumeroSerie;
   }
   

   /**
    * Defines the ten columns of the serial-number movement table; the second column uses a date
    * renderer and the last three share one BigDecimal renderer instance.
    */
   private List<UnicoTableModelTwoColuna> getColunas() {
      BigDecimalCellRenderer renderer = new BigDecimalCellRenderer();

      List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
      colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 110));
      colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new LocalDateCellRenderer("")));
      colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70));
      colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
      colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
      colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 70));
      colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 200));
      colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 90, renderer));
      colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, renderer));
      colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, renderer));
      return colunas;
   }

   public UnicoTextField getEditNumeroSerie() {
      if (this.editNumeroSerie == null){
         this.editNumeroSerie = new UnicoTextField(40, XorStringDecoderA.decode(""));
      }
      return this.editNumeroSerie;
   }

   public UnicoButton getBotaoFiltrarNumeroSerie() {
      if (this.botaoFiltrarNumeroSerie == null){
         this.botaoFiltrarNumeroSerie = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.FILTRO);
         this.botaoFiltrarNumeroSerie.addActionListener(evento -> this.carregaMovimentacaoNumeroSerie());
      }
      return this.botaoFiltrarNumeroSerie;
   }

   /**
    * Queries movements for the current product and the typed serial text, replaces the table's
    * rows and fires a data-changed event so the view repaints.
    */
   private void carregaMovimentacaoNumeroSerie() {
      this.getTableMovimentosNumeroSerie().setFonteDados(MovimentoNumeroSerieRN.getInstance().buscarDadosParaConsulta(produto.getId(), getEditNumeroSerie().getValorString()));
      this.getTableMovimentosNumeroSerie().fireTableDataChanged();
   }

   /**
    * Sets the lot grid source for the product, current filial and user's working stock location,
    * passing the checkbox state so lots can be limited to positive balances. Two quantity columns
    * then get renderers using the unit's decimal places, for example 2 places shows 3.5 as 3.50.
    */
   private void buscarDadosLote() {
      this.getTablePanelSaldoLote().setGridControler(LoteRN.getInstance().getGridPorIdProduto(Contexto.getInstance().getSessao(),
            produto.getId(), Contexto.getInstance().getFilial().getId(), Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho(), false,
            getCheckApenasComSaldoLoteMaiorQueZero().isSelected()));
      int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida());
      this.getTablePanelSaldoLote().getMapRenderer().put(XorStringDecoderA.decode(""), new BigDecimalCellRenderer(0, casasDecimais));
      this.getTablePanelSaldoLote().getMapRenderer().put(XorStringDecoderA.decode(""), new BigDecimalCellRenderer(0, casasDecimais));
   }
   
   /**
    * Defaults to selected, and the listener is attached afterwards so the default does not fire a
    * refilter; later toggles refilter the variation table after the event completes.
    */
   private UnicoCheckBox getCheckApenasComSaldoMaiorQueZero() {
      if (this.checkApenasComSaldoVariacaoMaiorQueZero == null) {
         checkApenasComSaldoVariacaoMaiorQueZero = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
         checkApenasComSaldoVariacaoMaiorQueZero.setSelected(true);
         checkApenasComSaldoVariacaoMaiorQueZero.addItemListener(evento -> SwingUtilities.invokeLater(this::filtrarVariacoesComSaldo));
      }
      return checkApenasComSaldoVariacaoMaiorQueZero;
   }   
   
   /**
    * Three-column variation table: a description column and two BigDecimal columns filled from the
    * physical and free balances in carregaDadosVariacao.
    */
   private UnicoTable<HashMap<String, Object>> getTableSaldoVariacoes() {
     if(this.tableSaldoVariacoes == null){     
        List<UnicoTableModelTwoColuna> listaColunas = Arrays.asList(
              new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 170),
              new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BigDecimalCellRenderer()),
              new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BigDecimalCellRenderer())
        );
        tableSaldoVariacoes = new UnicoTable<>(listaColunas);
     } 
     return tableSaldoVariacoes;
   }
   
   /**
    * Builds one row per variation with its description, physical balance and projected free
    * balance, sorts the rows by one text key, shows them and applies the checkbox filter. Physical
    * balances come from the already filled variation map when present; otherwise from the user's
    * working stock location when LOCAL_ESTOQUE is active; otherwise from the filial's stock
    * balances. Rows are appended to listaSaldoOriginal without clearing it, so this runs once per
    * dialog.
    */
   private void carregaDadosVariacao() throws UnicoMensagemUsuarioException {
      int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida());
      List<Variacao> listaVariacao = VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(produto.getId(), TipoVariacao.TIPO_VARIACAO);
      
      Long idLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho() : null;
      Map<Integer, BigDecimal> mapQuantidadePorVariacao;
      
      if(!Util.mapNullOrEmpty(mapSaldoEstoqueVariacao)) {
         mapQuantidadePorVariacao = converteValorMapIntegerToBigDecimal(mapSaldoEstoqueVariacao);	
         
      } else if (idLocalEstoque != null) {
         List<SaldoLocalEstoque> lista = SaldoLocalEstoqueRN.getInstance().buscarListaSaldoLocalEstoque(Contexto.getInstance().getSessao().getIdFilial(), idLocalEstoque, produto.getId());
         // Sums quantities per variation: two rows for variation 3 with 2.5 and 1.5 yield {3:
         // 4.0}.
         mapQuantidadePorVariacao = lista.stream().collect(Collectors.groupingBy(SaldoLocalEstoque::getVariacao, Collectors.mapping(SaldoLocalEstoque::getQuantidade, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));			
      } else {
         List<SaldoEstoque> dadosSaldoEstoque = SaldoEstoqueRN.getInstance().getSaldoPorProduto(Contexto.getInstance().getSessao().getIdFilial(), produto.getId());
         mapQuantidadePorVariacao = dadosSaldoEstoque.stream().collect(Collectors.groupingBy(SaldoEstoque::getVariacao, Collectors.mapping(SaldoEstoque::getQuantidade, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));			
      }
      
    	
      for(Variacao variacao : listaVariacao) {
         HashMap<String, Object> hashSaldoVariacao = new HashMap<>();
         hashSaldoVariacao.put(XorStringDecoderA.decode(""), variacao.getDescricao());
         
         // A variation missing from the map gets zero; found values are rounded half-even to the
         // unit's places, so 4.125 with 2 places becomes 4.12.
         BigDecimal qtdSaldoFisico = mapQuantidadePorVariacao.get(variacao.getOrdem());
         qtdSaldoFisico = qtdSaldoFisico != null ? qtdSaldoFisico.setScale(casasDecimais, RoundingMode.HALF_EVEN) : BigDecimal.ZERO;
         hashSaldoVariacao.put(XorStringDecoderA.decode(""), qtdSaldoFisico);

         // The free balance uses the same location rule as the physical balance: the working
         // location with LOCAL_ESTOQUE active, null otherwise.
         BigDecimal qtdSaldoLivre = ProdutoRN.getInstance().getSaldoPrevistoEstoque(Contexto.getInstance().getSessao().getIdFilial(), idLocalEstoque, produto.getId(), variacao.getOrdem().intValue(), (List) null, null);
         hashSaldoVariacao.put(XorStringDecoderA.decode(""), qtdSaldoLivre.setScale(casasDecimais, RoundingMode.HALF_EVEN));
         this.getListaSaldoOriginal().add(hashSaldoVariacao);
      }

      this.getListaSaldoOriginal().sort(Comparator.comparing(key -> key.get(XorStringDecoderA.decode("")).toString()));
      // The table receives a copy, so filtering later never alters the sorted master list.
      this.getTableSaldoVariacoes().setFonteDados(new ArrayList<>(this.getListaSaldoOriginal()));
      this.getTableSaldoVariacoes().fireTableDataChanged();
      this.filtrarVariacoesComSaldo();
   }
   
   public List<HashMap<String, Object>> getListaSaldoOriginal() {
      if (listaSaldoOriginal == null) {
         listaSaldoOriginal = new ArrayList<>();
      }
      return listaSaldoOriginal;
   }

   /**
    * With the checkbox selected, keeps only rows whose balance entry under one key is greater than
    * zero, read through toString into a BigDecimal (0 is dropped, 0.01 is kept); unselected, shows
    * a fresh copy of all rows. Either way the table is told its data changed.
    */
   private void filtrarVariacoesComSaldo() {
      if (this.getCheckApenasComSaldoMaiorQueZero().isSelected()){
         List<HashMap<String, Object>> listaFiltrada = this.getListaSaldoOriginal().stream().filter(mapa -> mapa.entrySet().stream().anyMatch(entry -> {
            return entry.getKey().equals(XorStringDecoderA.decode(""))
                    && new BigDecimal(entry.getValue().toString()).compareTo(BigDecimal.ZERO) > 0;
         })).collect(Collectors.toList());
         this.getTableSaldoVariacoes().setFonteDados(listaFiltrada);
      } else {
         this.getTableSaldoVariacoes().setFonteDados(new ArrayList<>(this.getListaSaldoOriginal()));
      }
      this.getTableSaldoVariacoes().fireTableDataChanged();
   }

   /**
    * Turns integer balances into BigDecimal values with the same keys, for example {5: 7} becomes
    * {5: 7} as BigDecimal, so they fit the map type carregaDadosVariacao reads.
    */
   private Map<Integer, BigDecimal> converteValorMapIntegerToBigDecimal(Map<Integer, Integer> mapCompararInteiroToBigDecimal) {
      Map<Integer, BigDecimal> mapSaida = new HashMap<>();
      for(Map.Entry<Integer, Integer> entrada : mapCompararInteiroToBigDecimal.entrySet()) {
         mapSaida.put(entrada.getKey(), new BigDecimal(entrada.getValue().intValue()));
      }
      return mapSaida;
   }
   
   /**
    * Creates the grade view once from the product's physical balance in the current filial,
    * truncated by intValue (12.7 becomes 12), in distribution mode, and loads the variation map
    * into it. If the balance query raises a user message it is handled and the field stays null.
    */
   public GradeProdutoView getGradeView() {
      if(this.gradeView == null) {
         try {
            int saldoFisicoEstoque = ProdutoRN.getInstance().getSaldoEstoque(Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getIdFilial(), produto.getId()).intValue();
            this.gradeView = new GradeProdutoView(produto.getId(), null, saldoFisicoEstoque, false, ModeloTemplateGrade.MODO_DISTRIBUICAO, null, false, false);
            this.gradeView.carregaVariacoes(mapSaldoEstoqueVariacao);
         } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
         }
      } 
      return gradeView;
   }   
   
   
   /**
    * Returns false only when the system controls variations and the GRADE_PADRAO feature is
    * inactive; in every other case the variations tab may be shown.
    */
   private boolean isExibirComposicaoVariacao() {
      if(VariacaoRN.getInstance().isSistemaControlaVariacao() && (!VariacaoRN.getInstance().isSistemaControlaVariacao() || !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO))) {
         return false;
      }
      return true;
   }
   
   /**
    * Sales order panel for the product, created once with a 900x150 table area.
    */
   public PanelConsultaPedidosPorProduto getPanelPedidos() {
		if(this.panelPedidos == null) {
			this.panelPedidos = new PanelConsultaPedidosPorProduto(produto.getId(), TipoConsultaPedido.TIPO_VENDA);
			this.panelPedidos.getTableBotoesPedido().setPreferredSize(new Dimension(900, 150));
			this.panelPedidos.setTitulo(XorStringDecoderA.decode(""));
		}
		return this.panelPedidos;
	}

  /**
   * Purchase order panel, built the same way as the sales one but for purchase orders.
   */
  public PanelConsultaPedidosPorProduto getPanelPedidosCompra() {
		if(this.panelPedidosCompra == null) {
			this.panelPedidosCompra = new PanelConsultaPedidosPorProduto(produto.getId(), TipoConsultaPedido.TIPO_COMPRA);
			this.panelPedidosCompra.getTableBotoesPedido().setPreferredSize(new Dimension(900, 150));
			this.panelPedidosCompra.setTitulo(XorStringDecoderA.decode(""));
		}
		return this.panelPedidosCompra;
	}
  
  /**
   * Promotions table with auto-resize turned off, so each column keeps its set width instead of
   * being squeezed into the 900-wide viewport.
   */
  private UnicoTable<ListagemProdutoPromocao> getTablePromocoes() {
		if(this.tablePromocoes == null) {
			tablePromocoes = new UnicoTable<>(getColunasPromocoes());
			tablePromocoes.setPreferredScrollableViewportSize(new Dimension(900, 400));
			tablePromocoes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return tablePromocoes;
	}

	/**
	 * Eight columns in the base licence and nine in enterprise: enterprise narrows the third
	 * column from 350 to 200 and adds a final 150-wide column. Two value columns render with 2
	 * decimal places.
	 */
	private List<UnicoTableModelTwoColuna> getColunasPromocoes() {
		List<UnicoTableModelTwoColuna> colunas  = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 90));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), LicencaManager.getInstance().isEnterprise() ? 200 : 350));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer(2)));
		if(LicencaManager.getInstance().isEnterprise()) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		}
		return colunas;
	}
	
	 /**
	  * Called from the constructor after produto is set; replaces the promotions rows for the
	  * product and fires a data-changed event.
	  */
	 public void carregaPromocoes() {
	    this.getTablePromocoes().setFonteDados(PromocaoCommonRN.getInstance().montaListaPromocaoPorProduto(produto.getId(), true));
	    this.getTablePromocoes().fireTableDataChanged();
	}
}
