package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.ComponenteSaldoQuantidade;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.EtiquetaProduroInterface;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Precificado;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoConsulta;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.StatusPrecoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItemLote;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEanCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaCampoRN;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalVariacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.EtiquetaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLoteComponente;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetorEtiquetas;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaHierarquia;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.google.api.client.util.ArrayMap;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.ISortableTableModel;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.StringCellEditor;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * View da emissão de etiquetas de produtos.
 * 
 */
public class EmissaoEtiquetaProdutoView extends UnicoFormPanel<AbstractPojo> {

    public static final long serialVersionUID = 1L;

    /**
     * Field names that retornaCampoListaModelEtiquetaCampo compares with each model field's name;
     * a match decides whether getColunasTableModel adds the matching price column and shows its
     * text field.
     */
    private static final String PRODUTO_PRECO_CADASTRO_PARCELADO = "";

    /**
     * Price field name chosen by modelo.getCampoPreco from the current label model's price fields;
     * atualizaCampoPreco refreshes it and every carregaPrecoProduto call in this class passes it
     * on, so rows priced before a model is applied use whatever value it held then.
     */
    private String campoPreco;
    
    /**
     * Results of getUnidadeMedida keyed by the raw argument, so a Long id and a String code are
     * separate entries; a unit found once is reused for the life of the panel instead of being
     * queried again.
     */
    private final Map<Object, Unidademedida> cacheUnidade = new HashMap<>();
    private UnicoCheckBox checkBoxLeitorAtivado;
    /**
     * Label currently being filled in the product form: null when nothing is being edited, a new
     * object for a fresh entry, or the very row object taken from the table by updateEtiqueta, so
     * edits change that row in place; limparCampos sets it back to null.
     */
    private EtiquetaProduto etiqueta;
    private UnicoButton btnAlterarEtiqueta;
    private UnicoButton btnCarregarProdutosGrupo;
    private UnicoButton btnCarregarProdutosFamilia;
    private UnicoButton btnCarregarProdutosConsultados;
    private UnicoButton btnExcluirEtiqueta;
    private UnicoButton btnGravarProduto;
    private UnicoButton btnIncluirEtiqueta;
    private UnicoButton botaoIncluirPorPrecoAlterado;
    private UnicoButton botaoIncluirPorPromocao;
    private UnicoButton botaoImportar;
    private UnicoCheckBox checkPreVisualizar;
    private UnicoAutoCompletionComboBox comboModeloEtiqueta;
    private UnicoComboBoxPautaPreco comboPautaPreco;
    private UnicoTable<EtiquetaProduto> table;
    private UnicoLoteComponente componenteLote;
    private UnicoNumberField txtColunaInicial;
    private UnicoNumberField txtLinhaInicio;
    private UnicoNumberField txtPreco;
    private UnicoNumberField txtPrecoComCondicaoPgmto;
    private UnicoNumberField txtPrecoComCondicaoPgmtoParcelado;
    private UnicoNumberField txtPrecoParcelado;
    private UnicoNumberField txtPrecoBase;
    private UnicoQuantidadeField txtPesoProduto;
    private UnicoTextField txtPortaImpressora;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtQtdEtiquetas;
    private UnicoAutoCompletionComboBox comboCondicaoPagamento;
    private UnicoForm formGeral;
    private UnicoForm formProduto;
    private UnicoTableBotoesPanel tablePanel;
    /**
     * Last label model id and printer port, read from the user's preferences in the constructor
     * and written back by gravarPreferenciaUsuario.
     */
    private Long idUltimoModeloEtiqueta;
    private String ultimaPortaImpressora;
    /**
     * Preferences of the logged-in user, fetched once in the constructor; gravarPreferenciaUsuario
     * changes and persists this same object.
     */
    private final PreferenciaUsuario preferenciaUsuario;
    private UnicoCheckboxTableHeader chkTableHeader;
    /**
     * Label behaviour supplied by the caller; every price load in this class goes through its
     * carregaPrecoProduto, and it also supplies the price-field configuration that
     * atualizaCampoPreco looks up.
     */
    private final ModeloEtiquetaProduto modelo;
    /**
     * Price-schedule items given to the schedule constructor; while this list is non-empty,
     * atualizaCampoPreco changes campoPreco but leaves the row prices as loaded.
     */
    private List<ProgramacaoAlteracaoPrecoItem> itensProgramacao;
    /**
     * Set by the schedule constructor; when true, the product prompt reloads prices even for a
     * label whose product did not change.
     */
    private boolean utilizarPrecoDoProdutoProgramacaoPreco;

    /**
     * Read-only result of calculaPreco, weight times unit price at two decimals.
     */
    private UnicoNumberField txtPrecoCalculado;

    private UnicoCheckBox checkEtiquetaComPeso;

    private UnicoNumberField txtSaldoEstoque;
    private UnicoNumberField txtSaldoPrevisto;
    private UnicoButton botaoVisualizarSaldoEstoquePorLoja;
    /**
     * Together with PRODUTO_PRECO_CADASTRO_PARCELADO, these names select which optional price
     * columns and price fields getColunasTableModel enables.
     */
    private static final String PRODUTO_PRECO_PRAZO = "";
	private static final String PRODUTO_VALOR_PARCELA = "";
	private static final String PRODUTO_PRECO_BASE = "";
    private static final String PRODUTO_PRECO = "";

    /**
     * Construtor padrão.
     *
     * @param precificados       os itens precificados.
     * @param etiquetasInterface as etiquetas em interface.
     * @param modeloEtiqueta     o modelo.
     */
    EmissaoEtiquetaProdutoView(final List<Precificado> precificados,
    		final List<? extends EtiquetaProduroInterface> etiquetasInterface, final ModeloEtiquetaProduto modeloEtiqueta ) {
        // The base constructor builds the components with no note or adjustment to load; then
        // priced items take priority over interface items, and only one of the two lists is loaded
        // because of the else branch.
        this( null, modeloEtiqueta, null );
        if ( !Util.listNullOrEmpty( precificados ) ) {
            carregaItensPrecificado( precificados, modeloEtiqueta );
        } else if ( !Util.listNullOrEmpty( etiquetasInterface ) ) {
        	// Interface items are loaded with the weight checkbox cleared, and carregaItens is
        	// told they are not price-schedule entries.
        	getCheckEtiquetaComPeso().setValor( false );
            carregaItens( etiquetasInterface, false );
        }
    }

    /**
     * Construtor padrão.
     *
     * @param promocao         a promoção.
     * @param utilizarPreco    informa se utiliza o preço base.
     * @param modeloEtiqueta   o modelo.
     */
    EmissaoEtiquetaProdutoView( final Promocao promocao, final boolean utilizarPreco, final ModeloEtiquetaProduto modeloEtiqueta ) {
        // A null promotion leaves the table empty; otherwise its products are priced as of the
        // promotion start date.
        this( null, modeloEtiqueta, null );
        if ( promocao != null ) {
            carregaPromocao( promocao, utilizarPreco );
        }
    }
    
    /**
     * Construtor padrão.
     *
     * @param itensNota      os itens da nota.
     * @param programacao    a programação de preços.
     * @param modeloEtiqueta o modelo
     * @param utilizarPreco  informa se utiliza o preço do produto da programação de preços.
     */
    EmissaoEtiquetaProdutoView(final List<NotaFiscalItem> itensNota,  final List<ProgramacaoAlteracaoPrecoItem> programacao,
                               final ModeloEtiquetaProduto modeloEtiqueta, final boolean utilizarPreco) {
        this(null, modeloEtiqueta, null);
        // Both fields are set before any loading, so the later price refreshes in
        // atualizaCampoPreco and the product prompt already see the schedule.
        itensProgramacao = programacao;
        utilizarPrecoDoProdutoProgramacaoPreco = utilizarPreco;
        if (!Util.listNullOrEmpty(itensNota)) {
            carregaItensNota(itensNota, modeloEtiqueta);
        }
        // Note items and schedule items can both be present; schedule rows are appended after the
        // note rows.
        if ( !Util.listNullOrEmpty( programacao ) ) {
            carregaItens( programacao, utilizarPreco );
        }
    }

    /**
     * Construtor padrão.
     *
     * @param registros          a lista de registros.
     * @param modeloEtiqueta     o modelo
     */
    EmissaoEtiquetaProdutoView(final List<RegistroProducaoItem> registros, final ModeloEtiquetaProduto modeloEtiqueta) {
        // Production records are summed per product and per lot before being shown; an empty or
        // null list leaves the table empty.
        this(null, modeloEtiqueta, null);
        if (!Util.listNullOrEmpty(registros)) {
            carregaRegistroProducaoItem(registros);
        }
    }

    /**
     * Construtor padrão.
     *
     * @param idNotaFiscal       a nota fiscal.
     * @param modeloEtiqueta     o modelo.
     * @param idAjusteEstoque    o ajuste.
     */
    EmissaoEtiquetaProdutoView( final Long idNotaFiscal, final ModeloEtiquetaProduto modeloEtiqueta, final Long idAjusteEstoque ) {
        // modelo is assigned first because the loads at the end of this constructor and the
        // component listeners read it.
        this.modelo = modeloEtiqueta;

        // Shortcut keys reuse each button's action; calling the getters here creates the buttons,
        // which initComponents later places in the table panel.
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBtnIncluirEtiqueta().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBtnAlterarEtiqueta().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBtnExcluirEtiqueta().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBtnCarregarProdutosGrupo().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F9, 0, getBotaoIncluirPorPromocao().getActionPerformed());

        // F6, F7 and F8 are bound under the same feature checks that getTablePanel uses to decide
        // whether the matching buttons are shown.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBtnCarregarProdutosFamilia().getActionPerformed());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCLUIR_POR_PRECO_ALTERADO)) {
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F7, 0, getBotaoIncluirPorPrecoAlterado().getActionPerformed());
        }

        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.PRODUTOS_CONSULTADOS_ETIQUETA)) {
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F8, 0, getBtnCarregarProdutosConsultados().getActionPerformed());
        }

        // Components must exist before the preference values below are pushed into them, and
        // atualizaDadosModeloEtiqueta repacks formProduto through the field, which initComponents
        // has set by this point.
        initComponents();

        preferenciaUsuario = Contexto.getInstance().getUsuario().getPreferenciaUsuario();
        idUltimoModeloEtiqueta = preferenciaUsuario.getIdUltimoModeloEtiquetaProduto();
        ultimaPortaImpressora = preferenciaUsuario.getPortaImpressoraEtiqueta();

        // A missing saved port becomes an empty string, so the text field receives a non-null
        // value.
        if ( Util.stringNullOrEmpty( ultimaPortaImpressora ) ) {
            ultimaPortaImpressora = "";
        }

        // The combo's focus listener only reacts to focus changes, so setting the value does not
        // rebuild the table; the model's columns, price field and enabled controls are applied
        // explicitly. Example: a saved model with a script leaves the port enabled and line,
        // column and preview disabled.
        getComboModeloEtiqueta().setValor( idUltimoModeloEtiqueta );
        atualizaDadosModeloEtiqueta( idUltimoModeloEtiqueta );
        getTxtPortaImpressora().setValor( ultimaPortaImpressora );

        // Note and adjustment loads run after the model is applied, so their prices use the price
        // field chosen just above.
        if ( idNotaFiscal != null ) {
            carregaItensNota( idNotaFiscal, modeloEtiqueta);
        }

        if ( idAjusteEstoque != null ) {
            carregaItensAjusteEstoque( idAjusteEstoque, modeloEtiqueta );
        }
    }

    private void initComponents() {

        setLayout( new BorderLayout() );

        // Linha do Formulário Geral.
        add( getFormGeral(), XorStringDecoderA.xorString( "" ) );

        // The product form sits above the table inside a nested panel, and that panel is then
        // added to this view's BorderLayout.
        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( getFormProduto(), XorStringDecoderA.xorString( "" ) );
        panel.add( getTablePanel(), XorStringDecoderA.xorString( "" ) );

        add( panel, XorStringDecoderA.xorString( "" ) );

        // Forms are packed once here, after every component has been added.
        packAllForms();
    }

    public UnicoForm getFormGeral() {
        if ( formGeral == null ) {
            // Components are created by their lazy getters as they are added, so this is where the
            // model, price-list and payment combos first come into existence.
            formGeral = new UnicoForm( "" );

            formGeral.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getComboModeloEtiqueta(), 70, false, true );
            formGeral.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getComboPautaPreco(), 30, false, true );
            formGeral.addFormComponente( XorStringDecoderA.xorString( "" ),	XorStringDecoderA.xorString( "" ), getComboCondicaoPagamento(), 30, false, true );
            formGeral.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtLinhaInicio(), 10, false, false );
            formGeral.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtColunaInicial(), 10, false, true );
            formGeral.addFormComponente( XorStringDecoderA.xorString( "" ), "", getCheckPreVisualizar(), 15, false, false );
            formGeral.addFormComponente( XorStringDecoderA.xorString( "" ), "", getCheckEtiquetaComPeso(), 20, false, false );
            formGeral.addFormComponente( XorStringDecoderA.xorString( "" ), "", getCheckBoxLeitorAtivado(), 25, false, false, true );
            formGeral.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtPortaImpressora(), 50, false, true );
        }

        return formGeral;
    }

    public UnicoForm getFormProduto() {
        if ( this.formProduto == null ) {
            this.formProduto = new UnicoForm( XorStringDecoderA.xorString( "" ) );

            this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtProduto(), 25, false, false );
            this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), "", getTxtProduto().getTextDisplay(), 54, false, false );

            // Balance preferences decide which stock fields appear; the label of the
            // expected-balance field depends on whether the current-balance field is placed beside
            // it.
            ComponenteSaldoPreferencias preferencias = ProdutoRN.getInstance().verificaTipoSaldoComponente(Contexto.getInstance().getSessao(), false);

            if (preferencias.isAtual()) {
                this.formProduto.addFormComponente(XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtSaldoEstoque(), 15, false, false);
            }
            if (preferencias.isPrevisto()) {
                this.formProduto.addFormComponente(XorStringDecoderA.xorString( "" ), preferencias.isAtual()?XorStringDecoderA.xorString( "" ):XorStringDecoderA.xorString( "" ), getTxtSaldoPrevisto(), 15, false, false);
            }

            if (preferencias.isSaldoFiliais())
				this.formProduto.addFormComponente(XorStringDecoderA.xorString( "" ), null, getBotaoVisualizarSaldoEstoquePorLoja(), 3, false);

            // The lot selector is placed only when the system controls lots; other methods still
            // call getComponenteLote, which creates it even when it is not shown.
            if ( LoteRN.getInstance().isSistemaControlaLote() ) {
                this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), null, getComponenteLote(), false );
            }

            // All five price fields are added here, and getColunasTableModel later hides the ones
            // the current label model does not use.
            this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtPreco(), 15, false, true );
            this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtPrecoParcelado(), 15, false, false );
            this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtPrecoComCondicaoPgmto(), 15, false, false );
            this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtPrecoComCondicaoPgmtoParcelado(), 15, false, true );
            this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtPrecoBase(), 15, false, false );
            this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtQtdEtiquetas(), 15, false, false );
            this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtPesoProduto(), 15, false, false );
            this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), getTxtPrecoCalculado(), 15, false, false );

            this.formProduto.addFormComponente( XorStringDecoderA.xorString( "" ), null,
                    getBtnGravarProduto(), 10, false, true );
        }

        return this.formProduto;
    }

    /**
     * @return the tablePanel
     */
    public UnicoTableBotoesPanel getTablePanel() {
        // Seven buttons are visible at once at width 125; the family, changed-price and consulted
        // buttons are added under the same checks as their shortcut keys.
        if ( tablePanel == null ) {
            tablePanel = new UnicoTableBotoesPanel();
            tablePanel.setPreferredSize( new Dimension( 800, 300 ) );
            tablePanel.setTable( getTable() );
            tablePanel.setLarguraPadraoBotao( 125 );
            tablePanel.setQuantidadeBotoesVisiveis( 7 );

            tablePanel.addBotao( getBtnIncluirEtiqueta() );
            tablePanel.addBotao( getBtnAlterarEtiqueta() );
            tablePanel.addBotao( getBtnExcluirEtiqueta() );
            tablePanel.addBotao( getBtnCarregarProdutosGrupo() );

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                tablePanel.addBotao(getBtnCarregarProdutosFamilia());
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCLUIR_POR_PRECO_ALTERADO)) {
                tablePanel.addBotao( getBotaoIncluirPorPrecoAlterado() );
            }

            if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.PRODUTOS_CONSULTADOS_ETIQUETA)) {
                tablePanel.addBotao( getBtnCarregarProdutosConsultados() );
            }

            tablePanel.addBotao( getBotaoIncluirPorPromocao() );

            tablePanel.addBotao( getBotaoImportar() );
        }

        return tablePanel;
    }

    public UnicoButton getBotaoImportar() {
        if ( botaoImportar == null ) {
            botaoImportar = new UnicoButton( XorStringDecoderA.xorString( "" ), IconesFactory.Botoes.IMPORTAR );
            botaoImportar.setNomeAcao( XorStringDecoderA.xorString( "" ) );
            botaoImportar.setText( XorStringDecoderA.xorString( "" ) );
            // Import runs in a modal window, and nothing is added unless it closes with OK.
            botaoImportar.addActionListener( ( event ) -> {
                JanelaImportaDadosColetorEtiquetas janelaImportaDados = new JanelaImportaDadosColetorEtiquetas( EtiquetaProduto.class );
                janelaImportaDados.setVisible( true );
                if ( janelaImportaDados.isOk() ) {
                	janelaImportaDados.getListaItensEtiquetaMalaDireta().forEach( ( item ) -> {
                        // Each imported item's product is replaced by the cached product with the
                        // same id and given its unit code before being priced with the current
                        // model, price list and payment condition.
                        item.setProduto( CacheSistema.getInstance().getProduto( item.getProduto().getId() ) );
                        Unidademedida unidadeMedida;
                        if ( ( unidadeMedida = CacheSistema.getInstance().getUnidadeMedida( item.getProduto().getIdUnidadeMedida() ) ) != null ) {
                            item.getProduto().setUnidadeMedida( unidadeMedida.getCodigo() );
                        }
                        modelo.carregaPrecoProduto( item.getProduto(), item, campoPreco, getComboCondicaoPagamento().getValorLong(),
                        		getComboPautaPreco().getValor(), null );
                        getTable().getModelo().add( item );
                        setCursor( Cursor.getDefaultCursor() );
                    } );
                    // A single refresh after all imported items are appended.
                    getTable().fireTableDataChanged();
                }
            } );
        }
        return botaoImportar;
    }

    UnicoAutoCompletionComboBox getComboModeloEtiqueta() {
        if ( comboModeloEtiqueta == null ) {
            comboModeloEtiqueta = new UnicoAutoCompletionComboBox( "", 26 );
            // The combo lists only label models of the product layout and does not reload them
            // when it gains focus.
            comboModeloEtiqueta.setCarregarComboboxListener( () -> ModeloEtiquetaRN.getInstance().getCombo( LayoutEtiqueta.PRODUTO ) );
            comboModeloEtiqueta.setLoadDataOnFocus( false );

            comboModeloEtiqueta.getEditor().getEditorComponent().addFocusListener( new FocusAdapter() {

                // Id held when the editor gained focus, so focusLost can tell whether the choice
                // changed.
                private Long ultimoID = null;

                @Override
                public void focusGained( FocusEvent e ) {
                    this.ultimoID = comboModeloEtiqueta.getValorLong();
                }

                @Override
                public void focusLost( FocusEvent e ) {
                    // A cleared combo keeps the current columns, and an unchanged id skips the
                    // rebuild, which queries the model and its fields.
                    Long idModeloEtiqueta = comboModeloEtiqueta.getValorLong();

                    if ( idModeloEtiqueta == null ) {
                        return;
                    }

                    if ( !idModeloEtiqueta.equals( ultimoID ) ) {
                        atualizaDadosModeloEtiqueta( idModeloEtiqueta );
                    }
                }
            } );
            setComponentDefault( comboModeloEtiqueta );
        }
        return comboModeloEtiqueta;
    }

    @SuppressWarnings("unchecked")
	private void atualizaDadosModeloEtiqueta( final Long idModeloEtiqueta ) {

        // When no model is found the form and table are left as they are.
        ModeloEtiqueta modeloEtiqueta = ModeloEtiquetaRN.getInstance().buscarPorId( idModeloEtiqueta );

        if ( modeloEtiqueta != null ) {

            // Se o modelo possuir script, habilita a porta e desabilita linha, coluna e pré-visualização.
            boolean imprimePorScript = !Util.stringNullOrEmpty( modeloEtiqueta.getScriptEtiqueta() );

            // Script models print through the port, so start position and preview are disabled;
            // other models get the opposite settings.
            getTxtColunaInicial().setEnabled( !imprimePorScript );
            getTxtLinhaInicio().setEnabled( !imprimePorScript );
            getCheckPreVisualizar().setEnabled( !imprimePorScript );
            getTxtPortaImpressora().setEnabled( imprimePorScript );

            // Rows are repriced with the new model's price field before the columns are rebuilt.
            atualizaCampoPreco( ModeloEtiquetaCampoRN.getInstance().buscaCampos( idModeloEtiqueta, modelo.getCamposConfigPreco() ) );

            // Current rows are kept aside and handed back to the table with setFonteDados once the
            // columns are rebuilt.
            List<?> dados = getTable().getFonteDados();

            // Columns depend on the model's positioned fields, so they are rebuilt for each model;
            // the checkbox header and fixed 30-pixel width of column 0 are applied again exactly
            // as in getTable.
            getTable().reconfigurarTable( getColunasTableModel() );
            getTable().setSortable( true );
            getTable().setFillsViewportHeight( true );
            getTable().getColumnModel().getColumn( 0 ).setHeaderRenderer( getChkTableHeader() );
            getTable().getColumnModel().getColumn( 0 ).setIdentifier( "" );
            getTable().getColumnModel().getColumn( 0 ).setResizable( false );
            getTable().getColumnModel().getColumn( 0 ).setMinWidth( 30 );
            getTable().getColumnModel().getColumn( 0 ).setMaxWidth( 30 );
            getTable().getColumnModel().getColumn( 0 ).setPreferredWidth( 30 );
            getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            getTable().configurarColunas();
            getTable().setFonteDados( ( List<EtiquetaProduto> ) dados );
            getTable().fireTableDataChanged();
            // Uses the field directly, so this method needs initComponents to have run; repack
            // takes in the price fields whose visibility getColunasTableModel has just changed.
            this.formProduto.repack();
        }
    }

    /**
     * Gets the comboPautaPreco.
     *
     * @return the comboPautaPreco
     */
    public UnicoComboBoxPautaPreco getComboPautaPreco() {
        if ( comboPautaPreco == null ) {
            comboPautaPreco = new UnicoComboBoxPautaPreco();
            // A change of price list re-evaluates the price field and reprices the rows, but only
            // once a label model is chosen.
            comboPautaPreco.addItemListener( event -> {
                if (getComboModeloEtiqueta().getValorLong() != null) {
                    atualizaCampoPreco(ModeloEtiquetaCampoRN.getInstance()
                            .buscaCampos(getComboModeloEtiqueta().getValorLong(), modelo.getCamposConfigPreco()));
                }
            } );
        }
        return comboPautaPreco;
    }

    UnicoNumberField getTxtColunaInicial() {
        if ( txtColunaInicial == null ) {
            txtColunaInicial = new UnicoNumberField( "", XorStringDecoderA.xorString( "" ) );

            txtColunaInicial.setText( "" );
        }

        return txtColunaInicial;
    }

    UnicoNumberField getTxtLinhaInicio() {
        if ( txtLinhaInicio == null ) {
            txtLinhaInicio = new UnicoNumberField( "", XorStringDecoderA.xorString( "" ) );

            txtLinhaInicio.setText( "" );
        }

        return txtLinhaInicio;
    }

    private UnicoButton getBtnAlterarEtiqueta() {
        if ( btnAlterarEtiqueta == null ) {
            btnAlterarEtiqueta = new UnicoButton( XorStringDecoderA.xorString( "" ), IconesFactory.Botoes.ALTERAR );
            btnAlterarEtiqueta.setNomeAcao( XorStringDecoderA.xorString( "" ) );
            btnAlterarEtiqueta.setVerticalTextPosition( SwingConstants.BOTTOM );
            btnAlterarEtiqueta.setHorizontalTextPosition( SwingConstants.CENTER );
            btnAlterarEtiqueta.setText( XorStringDecoderA.xorString( "" ) );
            // Loads the selected row into the form for editing, the same as a double-click on the
            // table.
            btnAlterarEtiqueta.addActionListener( ( ActionEvent e ) -> {
                updateEtiqueta();
            } );
        }

        return btnAlterarEtiqueta;
    }

    private UnicoButton getBtnCarregarProdutosGrupo() {
        if ( btnCarregarProdutosGrupo == null ) {
            btnCarregarProdutosGrupo = new UnicoButton( XorStringDecoderA.xorString( "" ), IconesFactory.Botoes.INCLUIR );
            btnCarregarProdutosGrupo.setNomeAcao( XorStringDecoderA.xorString( "" ) );
            btnCarregarProdutosGrupo.setText( XorStringDecoderA.xorString( "" ) );
            btnCarregarProdutosGrupo.setPreferredSize( new Dimension( 108, 31 ) );
            // Opens the group selection window and appends one label per eligible product of that
            // group.
            btnCarregarProdutosGrupo.addActionListener( ( ActionEvent e ) -> {
                carregarProdutosPorGrupo();
            } );
        }
        return btnCarregarProdutosGrupo;
    }

    private UnicoButton getBtnCarregarProdutosConsultados() {
        if ( btnCarregarProdutosConsultados == null ) {
            btnCarregarProdutosConsultados = new UnicoButton( XorStringDecoderA.xorString( "" ), IconesFactory.Botoes.INCLUIR );
            btnCarregarProdutosConsultados.setNomeAcao( XorStringDecoderA.xorString( "" ) );
            btnCarregarProdutosConsultados.setText( XorStringDecoderA.xorString( "" ) );
            btnCarregarProdutosConsultados.setPreferredSize( new Dimension( 108, 31 ) );
            btnCarregarProdutosConsultados.addActionListener( ( ActionEvent e ) -> {
                carregarProdutosConsultados();
            } );
        }
        return btnCarregarProdutosConsultados;
    }

    private UnicoButton getBtnCarregarProdutosFamilia() {

        if ( btnCarregarProdutosFamilia == null ) {
            btnCarregarProdutosFamilia = new UnicoButton( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ),
                    IconesFactory.Botoes.INCLUIR );
            btnCarregarProdutosFamilia.setNomeAcao( XorStringDecoderA.xorString( "" ) );
            // Opens the family selection window and appends one label per eligible product of that
            // family.
            btnCarregarProdutosFamilia.addActionListener( ( ActionEvent e ) -> {
                carregarProdutosFamilia();
            } );
        }
        return btnCarregarProdutosFamilia;
    }

    private UnicoButton getBotaoIncluirPorPrecoAlterado() {
        if ( botaoIncluirPorPrecoAlterado == null ) {
            botaoIncluirPorPrecoAlterado = new UnicoButton( XorStringDecoderA.xorString( "" ),
                    XorStringDecoderA.xorString( "" ),
                    IconesFactory.Botoes.INCLUIR );
            botaoIncluirPorPrecoAlterado.setNomeAcao( XorStringDecoderA.xorString( "" ) );
            botaoIncluirPorPrecoAlterado.addActionListener( new AbstractAction() {
                @Override
                public void actionPerformed( ActionEvent e ) {

                    // Connection testing is turned off while this load runs and turned back on at
                    // the end of the handler.
                    ConnectionSql.desabilitarTesteConexao();

                    // Without a price list the button does nothing.
                    Long idPauta = getComboPautaPreco().getValor();
                    if ( idPauta != null ) {

                        // With this micro-feature the user picks products in a selection window;
                        // without it, every product whose price changed in this price list is
                        // loaded.
                        if ( ModuloManager.getInstance().isMicroFuncionalidadeAtiva( MicroFuncionalidade.FILTRO_PRECOS_ALTERADOS_ETIQUETA ) ) {
                            carregaProdutosPorPrecoAlterado( idPauta );
                        } else {

                            setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

                            List<Produto> produtoList = ProdutoRN.getInstance().buscarProdutosComAlteracaoPreco(
                                    Contexto.getInstance().getSessao(), idPauta, null, null );

                            List<EtiquetaProduto> etiquetaProdutoList = new ArrayList<>();

                            for ( Produto produto : produtoList ) {
                                // Products with active variations are skipped; they get labels
                                // through the product field, where the variation grid opens.
                                if ( VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva( produto.getId() ) ) {
                                    continue;
                                }
                                // Each product gets one label with quantity 1 and no fixed price.
                                etiquetaProdutoList.add( carregarProduto( produto, null ) );
                            }

                            if ( !Util.listNullOrEmpty( etiquetaProdutoList ) ) {
                                etiquetaProdutoList.forEach( etiquetaCarregada -> getTable().getModelo().add( etiquetaCarregada ) );
                            }

                            setCursor( Cursor.getDefaultCursor() );
                            getTable().fireTableDataChanged();
                        }
                    }

                    ConnectionSql.habilitarTesteConexao();
                }
            } );
        }
        return botaoIncluirPorPrecoAlterado;
    }

    private UnicoButton getBotaoIncluirPorPromocao() {
        if (botaoIncluirPorPromocao == null) {
           this.botaoIncluirPorPromocao =
                           new UnicoButton(XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirPorPromocao.setNomeAcao( XorStringDecoderA.xorString( "" ) );
            this.botaoIncluirPorPromocao.addActionListener( new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    carregaProdutosPorPromocao();
                }
            } );
        }
        return botaoIncluirPorPromocao;
    }

    private void carregaProdutosPorPrecoAlterado( final Long idPauta ) {
        // The window is filtered by the chosen price list, and only a confirmed selection is
        // loaded.
        JanelaSelecaoProdutoPrecoAlterado janelaSelecao = new JanelaSelecaoProdutoPrecoAlterado( idPauta );
        janelaSelecao.setVisible( true );

        if ( janelaSelecao.isOk() ) {
            setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
            janelaSelecao.getProdutos().forEach( produto -> {
                Unidademedida un;
                // The unit code comes from the system cache; a product whose unit is not cached
                // keeps its current unit.
                if ( ( un = CacheSistema.getInstance().getUnidadeMedida( produto.getIdUnidadeMedida() ) ) != null ) {
                    produto.setUnidadeMedida( un.getCodigo() );
                }
                EtiquetaProduto etiquetaProduto = new EtiquetaProduto();
                etiquetaProduto.setProduto( produto );
                etiquetaProduto.setQtdEtiquetas( BigDecimal.ONE );
                modelo.carregaPrecoProduto( produto, etiquetaProduto, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(), null );
                getTable().getModelo().add( etiquetaProduto );
                setCursor( Cursor.getDefaultCursor() );
            } );
            getTable().fireTableDataChanged();
        }
    }

    private void carregaProdutosPorPromocao() {
        JanelaSelecaoProdutoPromocao janelaSelecao = new JanelaSelecaoProdutoPromocao();
        janelaSelecao.setVisible(true);

        if (janelaSelecao.isOk()) {
            // Connection testing is off during the load, and the table is refreshed once after all
            // products are added.
            ConnectionSql.desabilitarTesteConexao();
            setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

            // Toolbar promotion loads keep the regular price and pass no fixed calculation date.
            carregaProdutosPorPromocao(janelaSelecao.getProdutos(), false, null);

            getTable().fireTableDataChanged();
            ConnectionSql.habilitarTesteConexao();
        }
    }

    /**
     * Carrega o campo de saldo de estoque, caso exista
     *
     * @param idProduto
     * @param idUnidadeMedida
     * @param eKit
     */
    private void carregaSaldoEstoque(Long idProduto, Long idUnidadeMedida, boolean eKit) {
    	// The stock-location filter applies only when the location feature is active; otherwise
    	// null is passed to the balance query.
    	Long idLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
                ? Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho() : null;
        // Decimals come from the product's unit, with 2 when the unit id is missing or the unit
        // reports zero. Example: a unit with 3 decimals shows both balances with 3 places, while a
        // unit with 0 shows 2.
        int casasDecimais = (!Util.longNullOuZero(idUnidadeMedida) ? UnidademedidaRN.getInstance().getCasasDecimais(idUnidadeMedida) : 2 );
        getTxtSaldoPrevisto().setCasasDecimais(!Util.intNullOuZero(casasDecimais) ? casasDecimais :2);
        getTxtSaldoEstoque().setCasasDecimais(!Util.intNullOuZero(casasDecimais) ? casasDecimais :2);

        try {
			// The balance is queried for the current branch before the kit check, so a query error
			// is reported for kits as well.
			ComponenteSaldoQuantidade saldo = ProdutoRN.getInstance().buscaSaldoQuantidadeComponente(Contexto.getInstance().getSessao(),
					Contexto.getInstance().getFilial().getId(), idProduto, null, idLocalEstoque, false);
			// Kits não exibem saldo
			if (eKit) {
				// Kits clear both balance fields instead of showing a value.
				getTxtSaldoEstoque().setValor(null);
				getTxtSaldoPrevisto().setValor(null);
				return;
			} else {
				getTxtSaldoEstoque().setValor(saldo.getSaldoAtual());
				getTxtSaldoPrevisto().setValor(saldo.getSaldoPrevisto());
			}
		} catch (UnicoMensagemUsuarioException e) {
			// Errors from the query are shown to the user, and the balance fields keep whatever
			// they held before.
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

    private UnicoButton getBtnExcluirEtiqueta() {
        if ( btnExcluirEtiqueta == null ) {
            btnExcluirEtiqueta = new UnicoButton( XorStringDecoderA.xorString( "" ), IconesFactory.Botoes.EXCLUIR );
            btnExcluirEtiqueta.setNomeAcao( XorStringDecoderA.xorString( "" ) );
            btnExcluirEtiqueta.setVerticalTextPosition( SwingConstants.BOTTOM );
            btnExcluirEtiqueta.setHorizontalTextPosition( SwingConstants.CENTER );
            btnExcluirEtiqueta.setText( XorStringDecoderA.xorString( "" ) );
            // Removes the selected row and clears the form.
            btnExcluirEtiqueta.addActionListener( ( ActionEvent e ) -> {
                excluirEtiqueta();
            } );
        }
        return btnExcluirEtiqueta;
    }

    private UnicoButton getBtnGravarProduto() {
        if ( btnGravarProduto == null ) {
            btnGravarProduto = new UnicoButton( XorStringDecoderA.xorString( "" ), IconesFactory.Botoes.GRAVAR );
            btnGravarProduto.setText( XorStringDecoderA.xorString( "" ) );
            btnGravarProduto.addActionListener( ( ActionEvent e ) -> {
                try {
                    // User-message errors from gravarEtiqueta, such as those from lot validation,
                    // are shown through UnicoTratamentoExcecao.
                    gravarEtiqueta();
                } catch ( UnicoMensagemUsuarioException ex ) {
                    UnicoTratamentoExcecao.tratarErro( ex );
                }
            } );
        }
        return btnGravarProduto;
    }

    private UnicoButton getBtnIncluirEtiqueta() {
        if ( btnIncluirEtiqueta == null ) {
            btnIncluirEtiqueta = new UnicoButton( XorStringDecoderA.xorString( "" ), IconesFactory.Botoes.INCLUIR );
            btnIncluirEtiqueta.setNomeAcao( XorStringDecoderA.xorString( "" ) );
            btnIncluirEtiqueta.setVerticalTextPosition( SwingConstants.BOTTOM );
            btnIncluirEtiqueta.setHorizontalTextPosition( SwingConstants.CENTER );
            btnIncluirEtiqueta.setText( XorStringDecoderA.xorString( "" ) );
            btnIncluirEtiqueta.addActionListener( ( ActionEvent e ) -> {
                // A new entry starts by clearing the form and dropping the label under edit.
                limparCampos();
            } );
        }
        return btnIncluirEtiqueta;
    }

    UnicoCheckBox getCheckPreVisualizar() {
        if ( checkPreVisualizar == null ) {
            checkPreVisualizar = new UnicoCheckBox( XorStringDecoderA.xorString( "" ) );
            checkPreVisualizar.setSelected( true );
            checkPreVisualizar.setText( XorStringDecoderA.xorString( "" ) );
        }

        return checkPreVisualizar;
    }

    /**
     * @return the txtSaldoEstoque
     */
    public UnicoNumberField getTxtSaldoEstoque() {
        if (txtSaldoEstoque == null) {
            txtSaldoEstoque = new UnicoNumberField("", XorStringDecoderA.xorString( "" ));
            // Display-only and excluded from validation when saving.
            txtSaldoEstoque.setEnabled(false);
            txtSaldoEstoque.setValidaComponenteAoGravar(false);
        }
        return txtSaldoEstoque;
    }

    /**
     * @return the txtSaldoPrevisto
     */
    public UnicoNumberField getTxtSaldoPrevisto() {
        if (txtSaldoPrevisto == null) {
            txtSaldoPrevisto = new UnicoNumberField("", XorStringDecoderA.xorString( "" ));
            txtSaldoPrevisto.setEnabled(false);
        }
        return txtSaldoPrevisto;
    }

    /**
     * @return the botaoVisualizarSaldoEstoquePorLoja
     */
    public UnicoButton getBotaoVisualizarSaldoEstoquePorLoja() {
        if (botaoVisualizarSaldoEstoquePorLoja == null) {
        	botaoVisualizarSaldoEstoquePorLoja = new UnicoButton("", XorStringDecoderA.xorString( "" ), IconesFactory.Botoes.GRADEPRODUTO);
        	botaoVisualizarSaldoEstoquePorLoja.setNomeAcao(XorStringDecoderA.xorString( "" ));
        	botaoVisualizarSaldoEstoquePorLoja.setFocusable(false);
        	botaoVisualizarSaldoEstoquePorLoja.addActionListener(e -> {
        		// Uses the prompt field's current product; with none chosen the button does
        		// nothing.
        		Long idProduto = (txtProduto.getValor() != null ? txtProduto.getValor().getId() : null);
        		if (idProduto != null) {
        			new ConsultaSaldoProdutoPorFilial(idProduto, false).setVisible(true);
        		}
        	});
        	
        }
        return botaoVisualizarSaldoEstoquePorLoja;
    }

    /**
     * @return the checkEtiquetaComPeso
     */
    public UnicoCheckBox getCheckEtiquetaComPeso() {
        if (checkEtiquetaComPeso == null) {
            checkEtiquetaComPeso = new UnicoCheckBox(XorStringDecoderA.xorString( "" ));
            // Checked by default; the interface-list constructor clears it.
            checkEtiquetaComPeso.setSelected(true);
            checkEtiquetaComPeso.setText(XorStringDecoderA.xorString( "" ));
        }
        return checkEtiquetaComPeso;
    }

	/**
     * @return the table
     */
    public UnicoTable<EtiquetaProduto> getTable() {
        if ( table == null ) {
            table = new UnicoTable<EtiquetaProduto>( getColunasTableModel() ) {

                @Override
                public void fireTableDataChanged() {
                    // After each refresh the header checkbox is ticked when every row is selected,
                    // and an empty table also counts as all selected; this override never unticks
                    // it.
                    super.fireTableDataChanged();
                    if ( getFonteDados().stream().allMatch( EtiquetaProduto::isSelecionado ) ) {
                        getChkTableHeader().setSelecao( true );
                    }
                }
            };

            table.addMouseListener( new MouseAdapter() {
                @Override
                public void mouseClicked( MouseEvent e ) {
                    // A double-click opens the clicked row for editing.
                    if ( e.getClickCount() >= 2 ) {
                        updateEtiqueta();
                    }
                }
            } );

            table.setSortable( true );
            table.setFillsViewportHeight( true );
            // Single selection, because editing and removal act on one row at a time.
            table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

            // Column 0 holds the selection checkbox; its header is the select-all checkbox and its
            // width is fixed at 30 pixels.
            table.getColumnModel().getColumn( 0 ).setHeaderRenderer( getChkTableHeader() );
            table.getColumnModel().getColumn( 0 ).setIdentifier( "" );
            table.getColumnModel().getColumn( 0 ).setResizable( false );
            table.getColumnModel().getColumn( 0 ).setMinWidth( 30 );
            table.getColumnModel().getColumn( 0 ).setMaxWidth( 30 );
            table.getColumnModel().getColumn( 0 ).setPreferredWidth( 30 );
            table.configurarColunas();
        }

        return table;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        // The column list is rebuilt on each call from the selected model; with no model chosen,
        // campos stays null and only the fixed columns are returned.
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>( 4 );
        List<ModeloEtiquetaCampo> campos = null;
        if (getComboModeloEtiqueta().getValorLong() != null) {
            campos = ModeloEtiquetaCampoRN.getInstance().buscarCamposPorModeloEtiqueta(getComboModeloEtiqueta().getValorLong());
        }
        // Five fixed columns come first: the selection checkbox, two columns at width 130, an
        // editable text column at 320 and one at 80.
        colunas.add( new UnicoTableModelTwoColuna( XorStringDecoderA.xorString( "" ), "", new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor() ) );
        colunas.add( new UnicoTableModelTwoColuna( XorStringDecoderA.xorString( "" ), "", 130 ) );
        colunas.add( new UnicoTableModelTwoColuna( XorStringDecoderA.xorString( "" ), "", 130 ) );
        colunas.add( new UnicoTableModelTwoColuna( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), 320, new StringCellEditor() ) );
        colunas.add( new UnicoTableModelTwoColuna( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), 80 ) );

        // All five price fields are hidden first and each is shown again only when its column is
        // added, so the product form mirrors the table.
        getTxtPreco().setVisible( false );
        getTxtPrecoParcelado().setVisible( false );
        getTxtPrecoBase().setVisible( false );
        getTxtPrecoComCondicaoPgmtoParcelado().setVisible(false);
        getTxtPrecoComCondicaoPgmto().setVisible(false);

        // Carrega as colunas referentes ao preço. (preço com e sem parcelamento e preço padrão)
        if ( retornaCampoListaModelEtiquetaCampo( campos, PRODUTO_PRECO ) != null ) {
            colunas.add( new UnicoTableModelTwoColuna( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), 150,
                    new PrecoCellRenderer( 0, XorStringDecoderA.xorString( "" ), true ) ) );
            getTxtPreco().setVisible( true );
        }

        if ( retornaCampoListaModelEtiquetaCampo( campos, PRODUTO_PRECO_CADASTRO_PARCELADO ) != null ) {
            colunas.add( new UnicoTableModelTwoColuna( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), 150,
                    new PrecoCellRenderer( 0, XorStringDecoderA.xorString( "" ), true ) ) );
            getTxtPrecoParcelado().setVisible( true );
        }

        if ( retornaCampoListaModelEtiquetaCampo( campos, PRODUTO_PRECO_PRAZO ) != null ) {
            colunas.add( new UnicoTableModelTwoColuna( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), 150,
                    new PrecoCellRenderer( 0, XorStringDecoderA.xorString( "" ), true ) ) );
            getTxtPrecoComCondicaoPgmto().setVisible(true);
        }

        if ( retornaCampoListaModelEtiquetaCampo( campos, PRODUTO_VALOR_PARCELA ) != null ) {
            colunas.add( new UnicoTableModelTwoColuna( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), 150,
                    new PrecoCellRenderer( 0, XorStringDecoderA.xorString( "" ), true ) ) );
            getTxtPrecoComCondicaoPgmtoParcelado().setVisible(true);
        }

        if ( retornaCampoListaModelEtiquetaCampo( campos, PRODUTO_PRECO_BASE ) != null ) {
            colunas.add( new UnicoTableModelTwoColuna( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), 150,
                    new PrecoCellRenderer( 0, XorStringDecoderA.xorString( "" ), true ) ) );
            getTxtPrecoBase().setVisible( true );
        }

        // The last column uses a BigDecimal renderer and is added for every model.
        colunas.add( new UnicoTableModelTwoColuna( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ), 80, new BigDecimalCellRenderer() ) );

        return colunas;
    }

    private ModeloEtiquetaCampo retornaCampoListaModelEtiquetaCampo( final List<ModeloEtiquetaCampo> lista, final String campo ) {
        // Returns the first field with this name that has both a nonzero row and a nonzero column;
        // a null or empty list, or an empty name, gives null.
        Optional<ModeloEtiquetaCampo> optional = Optional.empty();

        if ( !Util.listNullOrEmpty( lista ) && !Util.stringNullOrEmpty( campo ) ) {
            optional = lista.stream()
                    .filter( ( ModeloEtiquetaCampo c ) -> ( c.getLinha() != 0 && c.getColuna() != 0 ) && c.getNomeCampo().equals( campo ) ).findFirst();
        }

        return optional.orElse( null );
    }

    private void carregaItensNota( final Long idNotaFiscal, final ModeloEtiquetaProduto modeloProduto ) {
    	
    	// All items of the note are read, and the subset whose purchase price the user altered is
    	// set apart for the question below.
    	List<NotaFiscalItem> listaItens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal( idNotaFiscal );
    	
		List<NotaFiscalItem> itensAlterados = listaItens.stream()
				.filter( item -> StatusPrecoCompra.PRECO_ALTERADO_USUARIO.equals( item.getStatusPrecoItem() ) )
				.collect( Collectors.toList() );
		
		boolean existePrecoAlterado = !Util.listNullOrEmpty( itensAlterados );
		
		// The yes/no question is asked only when such items exist; a yes loads just those items,
		// while any other answer, or no altered items, loads the whole note.
		if ( (existePrecoAlterado) 			&& 
			 (MensagemSistema.showMensagemPerguntaYESNO(	XorStringDecoderA.xorString( "" ),
						XorStringDecoderA.xorString( "" )) == JOptionPane.YES_OPTION) ) {
			
			carregaItensNota( itensAlterados, modeloProduto );
		} else {
			carregaItensNota( listaItens, modeloProduto );
		}																							
    }

    private void carregaItensAjusteEstoque( final Long idAjusteEstoque, final ModeloEtiquetaProduto modeloProduto ) {
        // Recupera os itens do ajuste e ignora os itens sem quantidade (Quantidade zero ou null).
        List<AjusteEstoqueItem> itensAjuste = AjusteEstoqueItemRN.getInstance().buscarListaPorIdAjusteEstoque( idAjusteEstoque )
                .stream()
                .filter( ajusteItem -> !Util.bigDecimalNullOrZero( ajusteItem.getQuantidade() ) ).collect( Collectors.toList() );

        carregaItensAjusteEstoque( itensAjuste, modeloProduto );
    }

    private UnicoQuantidadeField getTxtPesoProduto() {
        if ( txtPesoProduto == null ) {
            txtPesoProduto = new UnicoQuantidadeField( "", XorStringDecoderA.xorString( "" ) );
            txtPesoProduto.setText( XorStringDecoderA.xorString( "" ) );
            txtPesoProduto.setEnabled( false );
            // The calculated price is refreshed on focus loss and on each key release, so it
            // follows the weight as it is typed.
            txtPesoProduto.addFocusListener( new FocusAdapter() {
                @Override
                public void focusLost( final FocusEvent e ) {
                	calculaPreco();
                }
            } );
            txtPesoProduto.addKeyListener( new KeyListener() {

                @Override
                public void keyTyped( KeyEvent e ) {
                }

                @Override
                public void keyPressed( KeyEvent e ) {
                }

                @Override
                public void keyReleased( KeyEvent e ) {
                	calculaPreco();
                }
            } );
        }
        return txtPesoProduto;
    }

	private void calculaPreco() {
		final Produto produto = getTxtProduto().getValor();
		if ( produto != null ) {
			// Products with truncation IAT round down and the others use banker's rounding.
			// Example: weight 0.5 at price 3.99 gives 1.995, shown as 1.99 when truncating and
			// 2.00 otherwise.
			RoundingMode roundinMode = IAT.TRUNCAMENTO.equals( produto.getIat() ) ? RoundingMode.DOWN : RoundingMode.HALF_EVEN;
			getTxtPrecoCalculado().setValor( getTxtPesoProduto().getValor().multiply( getTxtPreco().getValor() ).setScale( 2, roundinMode ) );
		}
	}

    /**
     * @return the txtPrecoCalculado
     */
    private UnicoNumberField getTxtPrecoCalculado() {
        if (txtPrecoCalculado == null) {
            txtPrecoCalculado = new UnicoNumberField("", XorStringDecoderA.xorString( "" ));
            txtPrecoCalculado.setEnabled(false);
            // Two decimals match the scale that calculaPreco produces.
            txtPrecoCalculado.setCasasDecimais(2);
        }
        return txtPrecoCalculado;
    }

    private UnicoNumberField getTxtPreco() {
        if ( txtPreco == null ) {
            txtPreco = new UnicoNumberField( "", XorStringDecoderA.xorString( "" ) );
            // Price fields are display-only; their values come from the label after
            // carregaPrecoProduto.
            txtPreco.setEnabled( false );
        }

        return txtPreco;
    }

	private UnicoNumberField getTxtPrecoComCondicaoPgmto() {
		if (txtPrecoComCondicaoPgmto == null) {
			txtPrecoComCondicaoPgmto = new UnicoNumberField("", XorStringDecoderA.xorString( "" ));
			txtPrecoComCondicaoPgmto.setEnabled(false);
		}
		return txtPrecoComCondicaoPgmto;
	}

	private UnicoNumberField getTxtPrecoComCondicaoPgmtoParcelado() {
		if (txtPrecoComCondicaoPgmtoParcelado == null) {
			txtPrecoComCondicaoPgmtoParcelado = new UnicoNumberField("",XorStringDecoderA.xorString( "" ));
			txtPrecoComCondicaoPgmtoParcelado.setEnabled(false);
		}
		return txtPrecoComCondicaoPgmtoParcelado;
	}

    private UnicoNumberField getTxtPrecoParcelado() {
        if ( txtPrecoParcelado == null ) {
            txtPrecoParcelado = new UnicoNumberField( "", XorStringDecoderA.xorString( "" ) );
            txtPrecoParcelado.setEnabled( false );
        }

        return txtPrecoParcelado;
    }

    private UnicoNumberField getTxtPrecoBase() {
        if ( txtPrecoBase == null ) {
            txtPrecoBase = new UnicoNumberField( "", XorStringDecoderA.xorString( "" ) );
            txtPrecoBase.setEnabled( false );
        }

        return txtPrecoBase;
    }

    public UnicoPromptTextFieldProduto getTxtProduto() {
        if ( txtProduto == null ) {
            // The prompt searches products, and the listener below runs once a product has been
            // chosen.
            txtProduto = new UnicoPromptTextFieldProduto( TipoRegistroProduto.PRODUTO );

            // Evento disparado ao fim do processo de prompt.
            txtProduto.addPromptListener( ( produto ) -> {
                // A cleared prompt leaves the form unchanged.
                if ( produto == null ) {
                    return;
                }
                // Verifica se o modelo foi cadastrado
                if ( Util.longNullOuZero( getComboModeloEtiqueta().getValorLong() ) ) {
                    getComboModeloEtiqueta().requestFocus();
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.xorString( "" ),
                            XorStringDecoderA.xorString( "" ) );
                    limparCampos();
                    return;
                }

                // Inactive products are refused with a user message unless branch property 91
                // allows them, as checked by isIncluirProduto.
                if ( !isIncluirProduto( produto ) ) {   // Produto inativo
                    throw new UnicoMensagemUsuarioException(
                    		XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ) +
                            produto.getNome() + XorStringDecoderA.xorString( "" ) );
                }

                // Stock balances are shown before the rest of the form is filled.
                carregaSaldoEstoque(produto.getId(), produto.getIdUnidadeMedida(), produto.isKit() );
				// Unidade de medida da embalagem ou do produto
                final Unidademedida[] un = new Unidademedida[1];


                // Verifica se existe embalagem selecionada.
                if ( getTxtProduto().getEmbalagem() != null ) {

					// A package chosen in the prompt supplies the unit and is stored on the
					// product, and its barcode replaces the product EAN when present; without a
					// package the product's own unit is used.
					un[0] = getUnidadeMedida( getTxtProduto().getEmbalagem().getIdUnidadeMedida() );

                    produto.setEmbalagem( getTxtProduto().getEmbalagem() );

                    // Preenche o C.Barras digitado pelo usuário no produto.
                    if ( !Util.stringNullOrEmpty( getTxtProduto().getEmbalagem().getCodigoBarras() ) ) {
                        produto.setEan( getTxtProduto().getEmbalagem().getCodigoBarras() );
                    }

                } else {
                	un[0] = getUnidadeMedida( produto.getIdUnidadeMedida() );
                }

                // Weight decimals follow the unit; if no unit is found they stay at zero and the
                // product keeps its unit code.
                int casasDecimais = 0;
                if ( un[0] != null ) {
                    produto.setUnidadeMedida( un[0].getCodigo() );
                    casasDecimais = un[0].getCasasdecimais();
                }

                // The lot selector is bound to the product only when both the system and the
                // product use lots, and then takes the focus.
                if ( LoteRN.getInstance().isSistemaControlaLote() && produto.isPossuiLote() ) {
                    getComponenteLote().setProduto( produto );
                    UtilDesktop.setFocoNoComponente( getComponenteLote() );
                } else {
                    getComponenteLote().setProduto( null );
                }

                // Repack, because the lot selector may have been bound or released just above.
                getFormProduto().repack();

                // Habilita o campo Peso somente se o item for pesável
                if ( produto.isPesavel() ) {
                    // Weight entry is enabled only for weighable products.
                    getTxtPesoProduto().setEnabled( true );
                    getTxtPesoProduto().setPesavel( true );
                } else {
                    getTxtPesoProduto().setEnabled( false );
                }

                getTxtPesoProduto().setCasasDecimais( casasDecimais );
                getTxtPreco().setCasasDecimais(produto.getCasasDecimais());
	            // criado is true for a new label, or when the chosen product differs from the one
	            // on the label being edited, compared by the product object's id or, without one,
	            // by the stored product id. Example: editing a row of product 10 and choosing 10
	            // again keeps its variations and prices, while choosing 12 resets them.
	            boolean criado = false;
				if ( etiqueta == null ) {
                    criado = true;
                    etiqueta = new EtiquetaProduto();
                } else
                    criado = !(( etiqueta.getProduto() != null ? etiqueta.getProduto().getId() : etiqueta.getIdProduto() ).equals( produto.getId() ));

				etiqueta.setProduto( produto );
				// A changed product drops the variations picked for the previous one.
				if (criado) {
                    etiqueta.setVariacoes( null );
                }
				// Variations already picked in the prompt mark the label as configured, which
				// skips the grid below.
				if (!txtProduto.getVariacoes().isEmpty()) {
                    etiqueta.setVariacoes(getTxtProduto().getVariacoes());
                    etiqueta.setVariacaoJaConfigurada(true);
                } else {
                    etiqueta.setVariacaoJaConfigurada(false);
                }
                // Habilita o grid de variações se o produto selecionado possuir variação ativada
                if ( VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva( produto.getId() )
                        && !etiqueta.isVariacaoJaConfigurada()) {
                    // Inicializa e abre a janela do grid de variações
                    GradeManager gradeManager = new GradeManager( produto.getId(), -1, false );
                    // The grid opens only for products with active variations that are not yet
                    // configured; stock is not checked, and existing variations are preloaded into
                    // it.
                    gradeManager.setVerificarEstoque( false );
                    if ( etiqueta.getVariacoes() != null ) {
                        gradeManager.setVariacoes( etiqueta.getVariacoes() );
                    }
                    gradeManager.setVisible( true );
                    // Cancelling the grid leaves the label unsaved, with focus on the quantity
                    // field.
                    if ( !gradeManager.isOk() ) {
                        UtilDesktop.setFocoNoComponente( getTxtQtdEtiquetas() );
                        // Sai do método caso a grade não seja confirmada.
                        return;
                    }
                    // The quantity becomes the total spread over the grid and is locked until
                    // limparCampos enables it again.
                    etiqueta.setVariacoes( gradeManager.getMapVariacoes() );
                    getTxtQtdEtiquetas().setValor( gradeManager.getQuantidadeDistribuida() );
                    getTxtQtdEtiquetas().setEnabled( false );
                    UtilDesktop.setFocoNoComponente( getBtnGravarProduto() );
                }

                // Prices are loaded for a new product, or in every case when the schedule
                // constructor asked for product prices; an edited row of the same product
                // otherwise keeps its prices.
                if (criado || utilizarPrecoDoProdutoProgramacaoPreco) {
					modelo.carregaPrecoProduto(produto, etiqueta, campoPreco,
							getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(), null);
                }
                // The form's price fields show whatever the label holds at this point.
                getTxtPreco().setValor(etiqueta.getPreco());
				getTxtPrecoComCondicaoPgmto().setValor(etiqueta.getPrecoPrazo());
				getTxtPrecoComCondicaoPgmtoParcelado().setValor(etiqueta.getValorParcela());
				getTxtPrecoParcelado().setValor(etiqueta.getPrecoCadastroParcelado());
				getTxtPrecoBase().setValor(etiqueta.getPrecoBase());

                // In scanner mode each read produces one label and is saved at once.
                if ( getCheckBoxLeitorAtivado().isSelected() ) {
                    getTxtQtdEtiquetas().setValor( BigDecimal.ONE );
                    gravarEtiqueta();
                }
            } );
        }

        return txtProduto;
    }

    private UnicoNumberField getTxtQtdEtiquetas() {
        if ( txtQtdEtiquetas == null ) {
            txtQtdEtiquetas = new UnicoNumberField( "", XorStringDecoderA.xorString( "" ) );
            txtQtdEtiquetas.setText( "" );
        }

        return txtQtdEtiquetas;
    }

	UnicoAutoCompletionComboBox getComboCondicaoPagamento() {
		if ( comboCondicaoPagamento == null ) {
			comboCondicaoPagamento = new UnicoAutoCompletionComboBox( XorStringDecoderA.xorString( "" ),
					null );
			// Options come from the payment-condition business rule.
			comboCondicaoPagamento.setRegraNegocio( CondicaoPagamentoRN.getInstance() );
			comboCondicaoPagamento.getEditor().getEditorComponent().addFocusListener( new FocusAdapter() {

				// Id held when the editor gained focus, so focusLost can tell whether the
				// condition changed.
				private Long ultimoID = null;

				@Override
				public void focusGained( FocusEvent e ) {
					this.ultimoID = comboCondicaoPagamento.getValorLong();
				}

				@Override
				public void focusLost( FocusEvent e ) {
					Long idCondicaoPagamento = comboCondicaoPagamento.getValorLong();

					if ( idCondicaoPagamento == null ) {
						return;
					}

                    // Prices are recomputed only when the condition changed to a non-null id and a
                    // label model is chosen.
                    if ( !idCondicaoPagamento.equals( ultimoID ) && getComboModeloEtiqueta().getValorLong() != null ) {
						atualizaCampoPreco( ModeloEtiquetaCampoRN.getInstance()
								.buscaCampos( getComboModeloEtiqueta().getValorLong(), modelo.getCamposConfigPreco() ) );
					}
				}
			} );
		}
		return comboCondicaoPagamento;
	}

	private void carregaItensPrecificado( final List<Precificado> itensPrecificado, final ModeloEtiquetaProduto modeloProduto ) {
        // A null list loads nothing.
        if ( itensPrecificado == null ) {
            return;
        }

        List<EtiquetaProduto> etiquetas = new ArrayList<>();

        // Notes are cached by id so that items from the same note cause a single lookup. Example:
        // three priced items from one note fetch that note once.
        Map<Long, NotaFiscal> notas = new HashMap<>();

        for ( Precificado i : itensPrecificado ) {
            // Origin 2 items are built from their note item with the new price as fixed price,
            // origin 9 items from their product with the new price, and items of any other origin
            // are ignored.
            if ( i.getOrigem() == 2 ) {
                NotaFiscalItem nfi = NotaFiscalItemRN.getInstance().buscarPorId( i.getIdNotaFiscalItem() );
                NotaFiscal nf;
                nf = notas.computeIfAbsent( nfi.getIdnotafiscal(), ( idNotaFiscal ) -> NotaFiscalRN.getInstance().buscarPorId( idNotaFiscal ) );
                EtiquetaProduto etiquetaProduto = carregarNotaFiscalItem( modeloProduto, nf, nfi, i.getPrecoNovo() );
                // A null result, for an item that does not become a label, is skipped.
                if ( etiquetaProduto != null ) {
                    etiquetas.add( etiquetaProduto );
                }
            } else if ( i.getOrigem() == 9 ) {
                etiquetas.add(carregarProduto(ProdutoRN.getInstance().buscarPorId(i.getIdProduto()), i.getPrecoNovo()));
            }
        }

        if ( !Util.listNullOrEmpty( etiquetas ) ) {
            // Labels are grouped by the business rule before being appended to the table.
            List<EtiquetaProduto> etiquetasAgrupadas = agrupaEtiquetas( etiquetas );
            etiquetasAgrupadas.forEach( etiquetaAgrupada -> getTable().getModelo().add( etiquetaAgrupada ) );
        }
    }

    private void carregaItensNota(final List<NotaFiscalItem> itensNota, final ModeloEtiquetaProduto modeloProduto ) {
        if ( Util.listNullOrEmpty( itensNota ) ) {
            return;
        }

        // The note header is read from the first item and used for every item; a missing note
        // loads nothing.
        NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorId( itensNota.get( 0 ).getIdnotafiscal() );
        if ( nota == null ) {
            return;
        }

        List<EtiquetaProduto> etiquetas = new ArrayList<>();

        for ( NotaFiscalItem i : itensNota ) {
            EtiquetaProduto etiquetaProduto = carregarNotaFiscalItem( modeloProduto, nota, i, null );
            if ( etiquetaProduto != null ) {
                etiquetas.add( etiquetaProduto );
            }
        }

        if ( !Util.listNullOrEmpty( etiquetas ) ) {
            List<EtiquetaProduto> etiquetasAgrupadas = agrupaEtiquetas( etiquetas );
            etiquetasAgrupadas.forEach( etiquetaAgrupada -> getTable().getModelo().add( etiquetaAgrupada ) );
        }
    }

    private EtiquetaProduto carregarNotaFiscalItem( final ModeloEtiquetaProduto modeloProduto, final NotaFiscal nota,
                                                    final NotaFiscalItem item, final BigDecimal precoNovo ) {
        EtiquetaProduto etiquetaProduto = null;
        final Produto produto;

        // Only items whose type matches this fixed string, ignoring case, become labels; the
        // others, and items whose product is not found, return null.
        if ( item.getTipo().equalsIgnoreCase( XorStringDecoderA.xorString( "" ) ) ) {
            if ( ( produto = ProdutoRN.getInstance().buscarPorId( item.getIdProduto() ) ) == null ) {
                return etiquetaProduto;
            }

            Unidademedida un;
            int casasDecimais = 0;
            BigDecimal fator = BigDecimal.ONE;
            // Com embalagem usa a unidade do produto e o fator da embalagem; sem embalagem, a unidade do item
            if ( !Util.longNullOuZero( item.getIdEmbalagem() ) ) {
            	// With a package, the product's unit gives code and decimals and the package's
            	// conversion factor scales the quantity; a package id that finds nothing keeps
            	// factor 1 and the product's unit unchanged.
            	Embalagem emb;
                if ( ( emb = EmbalagemRN.getInstance().buscarPorId( item.getIdEmbalagem() ) ) != null ) {
                    if ( ( un = getUnidadeMedida( produto.getIdUnidadeMedida() ) ) != null ) {
                        produto.setUnidadeMedida( un.getCodigo() );
                        casasDecimais = un.getCasasdecimais();
                    }
                    fator = emb.getFatorConversao();
                }
            } else if ( ( un = getUnidadeMedida( item.getUnidade() ) ) != null ) {
                // Without a package, the item's own unit code is looked up.
                produto.setUnidadeMedida( un.getCodigo() );
                casasDecimais = un.getCasasdecimais();
            }

            // Per-variation quantities of the item become a variation-to-count map, cut to whole
            // numbers by intValue. Example: 3.0 of variation 7 gives {7=3}; no variations leave
            // the map null.
            List<NotaFiscalVariacao> notaFiscalVariacaoList = NotaFiscalVariacaoRN.getInstance().buscarListaPorIdNotaFiscalItem( item.getId() );

            Map<Integer, Integer> variacoes = null;

            if ( !Util.collectionNullOrEmpty( notaFiscalVariacaoList ) ) {

                variacoes = new HashMap<>( notaFiscalVariacaoList.size() );

                for ( NotaFiscalVariacao notaFiscalVariacao : notaFiscalVariacaoList ) {
                    variacoes.put( notaFiscalVariacao.getVariacao(), notaFiscalVariacao.getQuantidade().intValue() );
                }
            }

            if ( produto.isPesavel() ) {
                // Weighable items give one label carrying the item quantity as weight, rounded
                // HALF_DOWN to the unit decimals. Example: 1.2345 with 3 decimals gives 1.234.
                BigDecimal peso = item.getQuantidade().setScale( casasDecimais, RoundingMode.HALF_DOWN );

                etiquetaProduto = new EtiquetaProduto();

                // The note reference is the note number and model joined by a fixed separator.
                etiquetaProduto.setNumeroNotaFiscal( nota.getNumeroNotaFiscal() + XorStringDecoderA.xorString( "" ) + nota.getModelo() );
                etiquetaProduto.setProduto( produto );
                etiquetaProduto.setPrecoFixo( precoNovo );

                etiquetaProduto.setQtdEtiquetas( BigDecimal.ONE );
                etiquetaProduto.setPeso( peso );
                etiquetaProduto.setVariacoes( variacoes );
                etiquetaProduto.setCasasDecimais(produto.getCasasDecimais());
                modeloProduto.carregaPrecoProduto( produto, etiquetaProduto, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(), precoNovo );
            } else {
				List<NotaFiscalItemLote> lotes = item.getLotes();
				// Non-weighable items without lots give one label whose count comes from
				// setQuantidadeEtiqueta.
				if ( Util.listNullOrEmpty( lotes ) ) {
                    etiquetaProduto = new EtiquetaProduto();

                    etiquetaProduto.setNumeroNotaFiscal( nota.getNumeroNotaFiscal() + XorStringDecoderA.xorString( "" ) + nota.getModelo() );
                    etiquetaProduto.setProduto( produto );
                    etiquetaProduto.setPrecoFixo( precoNovo );
                    etiquetaProduto.setVariacoes( variacoes );
                    etiquetaProduto.setCasasDecimais(produto.getCasasDecimais());
                    setQuantidadeEtiqueta( etiquetaProduto, item.getQuantidade(), casasDecimais, fator );
					modeloProduto.carregaPrecoProduto( produto, etiquetaProduto, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(), precoNovo );
				} else {
					// With lots, a label is built per lot carrying that lot's id and a count
					// derived from that lot's quantity.
					for ( NotaFiscalItemLote nfiLote : lotes ) {
						etiquetaProduto = new EtiquetaProduto();

						etiquetaProduto.setNumeroNotaFiscal( nota.getNumeroNotaFiscal() + XorStringDecoderA.xorString( "" ) + nota.getModelo() );
						etiquetaProduto.setProduto( produto );
						etiquetaProduto.setPrecoFixo( precoNovo );

						etiquetaProduto.setIdLote( nfiLote.getIdLote() );
                        etiquetaProduto.setVariacoes( variacoes );
                        etiquetaProduto.setCasasDecimais(produto.getCasasDecimais());
                        setQuantidadeEtiqueta( etiquetaProduto, nfiLote.getQuantidade(), casasDecimais, fator );
						modeloProduto.carregaPrecoProduto( produto, etiquetaProduto, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(), precoNovo );
					}
				}
            }
        }

		return etiquetaProduto;
	}

    /**
     * Calcula e define a quantidade de etiquetas.
     * @param etiquetaProduto O detalhes da etiqueta do produto.
     * @param quantidade A quantidade do item.
     * @param casasDecimais As casas decimais da unidade de medida.
     * @param fator O fator de conversão.
     */
	private void setQuantidadeEtiqueta( final EtiquetaProduto etiquetaProduto, BigDecimal quantidade, final int casasDecimais,
	                                    final BigDecimal fator ) {
        // When branch property 443 is set each line gets a single label whatever its quantity;
        // otherwise the quantity is converted by getQuantidadeEtiqueta.
        if ( PropriedadeRN.getInstance().getPropriedadeBoolean( Contexto.getInstance().getFilial(), 443 )) {
            etiquetaProduto.setQtdEtiquetas( BigDecimal.ONE );
        } else {
            etiquetaProduto.setQtdEtiquetas( getQuantidadeEtiqueta( quantidade, casasDecimais, fator ) );
        }
    }

    private void carregaItensAjusteEstoque( final List<AjusteEstoqueItem> itensAjuste, final ModeloEtiquetaProduto modeloProduto ) {
        // A null list loads nothing.
        if ( itensAjuste == null ) {
            return;
        }

        List<EtiquetaProduto> etiquetas = new ArrayList<>();
        Produto produto;
        EtiquetaProduto etiqueta;

        for ( AjusteEstoqueItem item : itensAjuste ) {
            // Items whose product is not found are skipped.
            if ( ( produto = ProdutoRN.getInstance().buscarPorId( item.getIdProduto() ) ) == null ) {
                continue;
            }

            Unidademedida un = null;
            int casasDecimais = 0;
            // Adjustment items carry their own conversion factor and unit, which are used here
            // instead of a package lookup.
            BigDecimal fator = item.getFatorConversao();
            // Unidade de medida do item do ajuste
            if ( ( un = getUnidadeMedida( item.getIdUnidadeMedida() ) ) != null ) {
                produto.setUnidadeMedida( un.getCodigo() );
                casasDecimais = un.getCasasdecimais();
            }

            // Weighable products give one label with the weight rounded HALF_DOWN to the unit
            // decimals; other products give one label, or one per lot, and each is added to the
            // list.
            if ( produto.isPesavel() ) {
                BigDecimal peso = item.getQuantidade().setScale( casasDecimais, RoundingMode.HALF_DOWN );

                etiqueta = new EtiquetaProduto();

                etiqueta.setProduto( produto );

                etiqueta.setQtdEtiquetas( BigDecimal.ONE );
                etiqueta.setPeso( peso );
                etiqueta.setVariacoes( item.getListaVariacoes() );
                etiqueta.setCasasDecimais(produto.getCasasDecimais());
                modeloProduto.carregaPrecoProduto( produto, etiqueta, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(), null );

                etiquetas.add( etiqueta );
            } else {

                List<AjusteEstoqueItemLote> lotes = item.getLotes();
                if ( Util.listNullOrEmpty( lotes ) ) {
                    etiqueta = new EtiquetaProduto();

                    etiqueta.setProduto( produto );
                    etiqueta.setVariacoes( item.getListaVariacoes() );
                    etiqueta.setCasasDecimais(produto.getCasasDecimais());
                    setQuantidadeEtiqueta( etiqueta, item.getQuantidade(), casasDecimais, fator );
                    modeloProduto.carregaPrecoProduto( produto, etiqueta, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(), null );

                    etiquetas.add( etiqueta );
                } else {
                    for ( AjusteEstoqueItemLote ajusteLote : lotes ) {
                        etiqueta = new EtiquetaProduto();

                        etiqueta.setProduto( produto );

                        etiqueta.setIdLote( ajusteLote.getIdLote() );
                        etiqueta.setVariacoes( item.getListaVariacoes() );
                        etiqueta.setCasasDecimais(produto.getCasasDecimais());
                        setQuantidadeEtiqueta( etiqueta, ajusteLote.getQuantidade(), casasDecimais, fator );
                        modeloProduto.carregaPrecoProduto( produto, etiqueta, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(), null );

                        etiquetas.add( etiqueta );
                    }
                }
            }
        }
        // Labels are grouped by the business rule before being appended.
        if ( !Util.listNullOrEmpty( etiquetas ) ) {
            List<EtiquetaProduto> etiquetasAgrupadas = agrupaEtiquetas( etiquetas );
            etiquetasAgrupadas.forEach( etiquetaAgrupada -> getTable().getModelo().add( etiquetaAgrupada ) );
        }
    }

    private void carregaItens(final List<? extends EtiquetaProduroInterface> etiquetasInterface, final boolean programacaoPrecos ) {
        // Conversion is delegated to the business rule; programacaoPrecos tells it whether the
        // items are price-schedule entries.
        List<EtiquetaProduto> itens = EtiquetaProdutoRN.getInstance().carregaItens(Contexto.getInstance().getSessao(), etiquetasInterface, programacaoPrecos);
		itens.forEach( item -> getTable().getModelo().add( item ) );
	}

    private Unidademedida getUnidadeMedida( final Object parametroPesquisa ) {
        Unidademedida un;

        // A null result is stored too but reads back as null, so that key is queried again on the
        // next call.
        if ( ( un = cacheUnidade.get( parametroPesquisa ) ) == null ) {

            // String keys are looked up as unit codes and any other key is cast to Long and looked
            // up as an id.
            if ( parametroPesquisa instanceof String ) {
                un = UnidademedidaRN.getInstance().buscarPorCodigo( ( String ) parametroPesquisa );
            } else {
                un = UnidademedidaRN.getInstance().buscarPorId( ( Long ) parametroPesquisa );
            }

            cacheUnidade.put( parametroPesquisa, un );
        }

        return un;
    }

    private boolean isIncluirProduto( final Produto produtoSelecionado ) {
        // Branch property 91 allows inactive products; without it only active ones pass.
        return PropriedadeRN.getInstance().getPropriedadeBoolean( Contexto.getInstance().getFilial(), 91 )
                || !produtoSelecionado.isInativo();
    }

    /**
     * Grava a etiqueta.
     *
     * @throws UnicoMensagemUsuarioException
     */
    private void gravarEtiqueta() throws UnicoMensagemUsuarioException {

        // No label means no product was chosen, so focus returns to the product field.
        if ( etiqueta != null ) {

            final BigDecimal qtdEtiquetas = getTxtQtdEtiquetas().getValor();
            final BigDecimal peso = getTxtPesoProduto().getValor();

            // The quantity must be above zero; otherwise focus goes to the quantity field and
            // nothing is saved.
            if ( qtdEtiquetas != null && qtdEtiquetas.compareTo( BigDecimal.ZERO ) > 0 ) {

                //Valida preenchimento do Lote, caso o sistema e/ou produto estejam configurados para isto
                if ( LoteRN.getInstance().isSistemaControlaLote() && ( getTxtProduto().getValor() != null ) && getTxtProduto().getValor().isPossuiLote() ) {
                    // The lot is checked by validarLote before the selected lot id is copied to
                    // the label.
                    getComponenteLote().validarLote();
                    etiqueta.setIdLote( getComponenteLote().getComboLote().getValorLong() );
                }

                etiqueta.setQtdEtiquetas( qtdEtiquetas );
                // The weight field's value is copied as it stands.
                etiqueta.setPeso( peso );

                // A label opened from the table is already in the model, so the contains check
                // prevents a duplicate row, while a new label is appended.
                if ( !getTable().getModelo().contains( etiqueta ) ) {
                    getTable().getModelo().add( etiqueta );
                }

                getTable().fireTableDataChanged();

                // Clearing drops the reference, so the next product starts a new label.
                limparCampos();

            } else {
                getTxtQtdEtiquetas().requestFocus();
            }
        } else {
            getTxtProduto().requestFocus();
        }

    }

    /**
     * Atualiza o componente de etiqueta para edição.
     */
    private void updateEtiqueta() {
        // Without a selected row nothing happens.
        if ( getTable().getSelectedRow() >= 0 ) {
            // The sortable lookup maps the view row to its model object, so the right row is
            // edited after sorting; that object becomes the label under edit.
            etiqueta = getTable().getObjetoSelecionadoSortable();
            getTxtProduto().setValor( etiqueta.getProduto() );
            getTxtQtdEtiquetas().setValor( etiqueta.getQtdEtiquetas() );

            // Chama o método que carrega o saldo
            carregaSaldoEstoque(etiqueta.getProduto().getId(), etiqueta.getProduto().getIdUnidadeMedida(), etiqueta.getProduto().isKit() );

			// A positive weight enables the weight field with the stored weight's scale as
			// decimals; otherwise the weight is zeroed and disabled. Example: a weight of 1.250 is
			// shown with 3 decimals.
			if ( etiqueta.getPeso().compareTo(BigDecimal.ZERO) > 0 ) {
				getTxtPesoProduto().setEnabled(true);
				getTxtPesoProduto().setValor( etiqueta.getPeso() );
				getTxtPesoProduto().setCasasDecimais( etiqueta.getPeso().scale() );
			} else {
				getTxtPesoProduto().setEnabled(false);
				getTxtPesoProduto().setValor( BigDecimal.ZERO );
				getTxtPesoProduto().setCasasDecimais( 0 );
			}
            getTxtPreco().setCasasDecimais(etiqueta.getProduto().getCasasDecimais());
            getTxtPreco().setValor( etiqueta.getPreco() );
			getTxtPrecoComCondicaoPgmto().setValor( etiqueta.getPrecoPrazo() );
			getTxtPrecoComCondicaoPgmtoParcelado().setValor( etiqueta.getValorParcela() );
			getTxtPrecoParcelado().setValor( etiqueta.getPrecoCadastroParcelado() );
			getTxtPrecoBase().setValor( etiqueta.getPrecoBase() );

            // The lot selector shows the label's lot only when the system and the product both use
            // lots.
            if ( LoteRN.getInstance().isSistemaControlaLote() && etiqueta.getProduto().isPossuiLote() ) {
                getComponenteLote().setProduto( etiqueta.getProduto() );
                getComponenteLote().getComboLote().setValor( etiqueta.getIdLote() );
            } else {
                getComponenteLote().setProduto( null );
            }
            // Repack, because the lot selector may have been bound or released.
            getFormProduto().repack();
            getTxtProduto().requestFocus();
        }

    }

    /**
     * Remove a etiqueta da lista.
     */
    private void excluirEtiqueta() {
        if ( getTable().getSelectedRow() >= 0 ) {
            // Encerra a edição em todas as colunas antes de remover.
            UnicoTableModelTwoColuna[] colunas = getTable().getModelo().getColunas();
            // Every column editor stops editing first, so no open cell edit remains on the row
            // being removed.
            for ( int i = 0 ; i < colunas.length ; i++ ) {
                UnicoTableModelTwoColuna e = colunas[i];
                if ( e.getEditor() != null ) {
                    e.getEditor().stopCellEditing();
                }
            }
            // Removal uses the same sortable lookup as updateEtiqueta, and then the form is
            // cleared.
            getTable().remover( getTable().getObjetoSelecionadoSortable() );
            getTable().fireTableDataChanged();
            limparCampos();
        }
    }

    /**
     * Limpa os campos da View.
     */
    private void limparCampos() {
        // Resets the form for a fresh entry: quantity 1 and editable, weight zero with 0 decimals
        // and disabled, prices zero with 2 decimals, balances empty.
        getTxtProduto().setValor( ( Long ) null );
        getTxtQtdEtiquetas().setEnabled( true );
        getTxtQtdEtiquetas().setValor( BigDecimal.ONE );
		getTxtPesoProduto().setValor( BigDecimal.ZERO );
		getTxtPesoProduto().setCasasDecimais( 0 );
		getTxtPesoProduto().setEnabled( false );
        getTxtPreco().setValor( BigDecimal.ZERO );
        getTxtPreco().setCasasDecimais(2);
        getTxtProduto().requestFocus();
		getTxtPrecoParcelado().setValor( BigDecimal.ZERO );
		getTxtPrecoComCondicaoPgmto().setValor( BigDecimal.ZERO );
		getTxtPrecoComCondicaoPgmtoParcelado().setValor( BigDecimal.ZERO );
		getTxtPrecoBase().setValor( BigDecimal.ZERO );
		
        //Components Saldo
        getTxtSaldoEstoque().setValor(null);
        getTxtSaldoPrevisto().setValor(null);
        
        getTxtPrecoCalculado().setValor( BigDecimal.ZERO );
        // Dropping the reference makes the next prompt create a new label instead of changing a
        // table row.
        etiqueta = null;

        // The lot selector is reset and repacked only when it is in use.
        if ( LoteRN.getInstance().isSistemaControlaLote() && getComponenteLote().isUsandoLote() ) {
            getComponenteLote().limpar();
            getComponenteLote().setProduto( null );
            getFormProduto().repack();
        }

        // Focus is grabbed again after pending events, in addition to the requestFocus call above.
        SwingUtilities.invokeLater( getTxtProduto()::grabFocus );
    }

    /**
     * Carrega os produtos através do grupo selecionado na janela.
     */
    private void carregarProdutosPorGrupo() {
        // The hierarchy window is specialised here for product groups.
        final JanelaEscolhaHierarquia janelaEscolhaHierarquia = new JanelaEscolhaHierarquia( XorStringDecoderA.xorString( "" ) ) {

            @Override
            public HierarquiaRN<?, ?> getHierarquiaRN() {
                return HierarquiaGrupoProdutoRN.getInstance();
            }

            @Override
            public String getTitulo() {
                return XorStringDecoderA.xorString( "" );
            }
        };
        janelaEscolhaHierarquia.setVisible( true );

        if ( janelaEscolhaHierarquia.isOk() ) {

            ConnectionSql.desabilitarTesteConexao();
            setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

            // Inactive products, unless allowed, and products with active variations are left out;
            // each remaining product gets one label.
            List<Produto> listaProdutos = ProdutoRN.getInstance().buscarListaPorGrupo( janelaEscolhaHierarquia.getComboHieraquia().getValor() ).stream().filter( ( produto ) -> {
                if ( !isIncluirProduto( produto ) ) {
                    return false;
                }
                if ( VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva( produto.getId() ) ) {
                    return false;
                }
                return true;
            } ).collect( Collectors.toList() );

            List<EtiquetaProduto> etiquetas = new ArrayList<>();

            listaProdutos.forEach( ( produtoGrupo ) -> {
                EtiquetaProduto etiquetaProduto = carregarProduto( produtoGrupo, null );
                etiquetas.add( etiquetaProduto );
            } );

            // Labels are appended without grouping, followed by one refresh of the table.
            if ( !Util.listNullOrEmpty( etiquetas ) ) {
                etiquetas.forEach( etiquetaCarregada -> getTable().getModelo().add( etiquetaCarregada ) );
            }

            setCursor( Cursor.getDefaultCursor() );
            getTable().fireTableDataChanged();
            ConnectionSql.habilitarTesteConexao();
        }
    }

    /**
     * Carrega os produtos através da família selecionada na janela.
     */
    private void carregarProdutosFamilia() {
        // The hierarchy window is specialised here for product families.
        final JanelaEscolhaHierarquia janelaEscolhaFamilia = new JanelaEscolhaHierarquia( XorStringDecoderA.xorString( "" ) ) {

            @Override
            public HierarquiaRN<?, ?> getHierarquiaRN() {
                return FamiliaProdutoRN.getInstance();
            }

            @Override
            public String getTitulo() {
                return XorStringDecoderA.xorString( "" );
            }
        };
        janelaEscolhaFamilia.setVisible( true );

        if ( janelaEscolhaFamilia.isOk() ) {

            ConnectionSql.desabilitarTesteConexao();
            setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

            // The same filters as the group load apply: inactive products unless allowed, and
            // products with active variations, are left out.
            List<Produto> listaProdutos = ProdutoRN.getInstance().buscaListaPorFamilia(
                    janelaEscolhaFamilia.getComboHieraquia().getValor() )
                    .stream().filter( ( produto ) -> {
                        if ( !isIncluirProduto( produto ) ) {
                            return false;
                        }
                        if ( VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva( produto.getId() ) ) {
                            return false;
                        }
                        return true;
                    } ).collect( Collectors.toList() );

            List<EtiquetaProduto> etiquetas = new ArrayList<>();

            listaProdutos.forEach( ( produtoFamilia ) -> {
                EtiquetaProduto etiquetaProduto = carregarProduto( produtoFamilia, null );
                etiquetas.add( etiquetaProduto );
            } );

            // Labels are appended without grouping, followed by one refresh of the table.
            if ( !Util.listNullOrEmpty( etiquetas ) ) {
                etiquetas.forEach( etiquetaCarregada -> getTable().getModelo().add( etiquetaCarregada ) );
            }

            setCursor( Cursor.getDefaultCursor() );
            getTable().fireTableDataChanged();
            ConnectionSql.habilitarTesteConexao();
        }
    }

    private EtiquetaProduto carregarProduto( final Produto produtoSelecionado, final BigDecimal precoFixo ) {
        Unidademedida un;
        // Shared by the group, family, changed-price and priced-item loads: one label per product
        // with quantity 1, and the optional fixed price goes both onto the label and into
        // carregaPrecoProduto.
        if ( ( un = getUnidadeMedida( produtoSelecionado.getIdUnidadeMedida() ) ) != null ) {
            produtoSelecionado.setUnidadeMedida( un.getCodigo() );
        }

        EtiquetaProduto etiquetaProduto = new EtiquetaProduto();
        etiquetaProduto.setProduto( produtoSelecionado );
        etiquetaProduto.setQtdEtiquetas( BigDecimal.ONE );
        etiquetaProduto.setPrecoFixo( precoFixo );

        modelo.carregaPrecoProduto( produtoSelecionado, etiquetaProduto, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(), precoFixo );
        return etiquetaProduto;
    }

    /**
     * Carrega os produtos consultados selecionados na janela.
     */
    private void carregarProdutosConsultados() {
        final JanelaSelecaoProdutoConsulta janelaSelecaoProdutoConsulta = new JanelaSelecaoProdutoConsulta();
        janelaSelecaoProdutoConsulta.setVisible( true );

        if ( janelaSelecaoProdutoConsulta.isOk() ) {
            ConnectionSql.desabilitarTesteConexao();
            setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

            for ( ProdutoConsulta produtoConsulta : janelaSelecaoProdutoConsulta.getProdutos() ) {
                // Each consulted product is read again by id and given one label with quantity 1.
                Produto produto = ProdutoRN.getInstance().buscarPorId( produtoConsulta.getIdProduto() );
                EtiquetaProduto etiquetaProduto = new EtiquetaProduto();
                etiquetaProduto.setProduto( produto );
                etiquetaProduto.setQtdEtiquetas( BigDecimal.ONE );

                //Se há uma variação associada gera um mapa com a informação para criar etiqueta
                ProdutoEan produtoEan;
                // When the consultation has an EAN whose variation is nonzero, the label gets that
                // variation with quantity 1. Example: an EAN tied to variation 4 gives {4=1}.
                if ( !Util.stringNullOrEmpty( produtoConsulta.getEanProduto() ) &&
                        !Util.intNullOuZero( ( produtoEan = ProdutoEanCommonRN.getInstance().buscarPorEan( produtoConsulta.getEanProduto() ) ).getVariacao() ) ) {
                    Map<Integer, Integer> variacoes = new HashMap<>();
                    variacoes.put( produtoEan.getVariacao(), 1 );
                    etiquetaProduto.setVariacoes( variacoes );
                }

                modelo.carregaPrecoProduto( produto, etiquetaProduto, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(), null );
                getTable().getModelo().add( etiquetaProduto );
            }

            setCursor( Cursor.getDefaultCursor() );
            getTable().fireTableDataChanged();
            ConnectionSql.habilitarTesteConexao();
        }
    }

    /**
     * Retorna as etiquetas,
     *
     * @return as etiquetas.
     */
    public List<EtiquetaProduto> getEtiquetas() {

        //Filtra os itens selecionados
        List<EtiquetaProduto> etiquetas = getTable().getModelo().getFonteDados()
                .stream().filter(EtiquetaProduto::isSelecionado).collect(Collectors.toList());

        //Ordena as etiquetas conforme as colunas da tabela com base nas configurações inseridas nos cabeçalhos
        List<ISortableTableModel.SortItem> sortableColumns = SortableTableModel.getSortableModel( getTable().getModel() ).getSortingColumns();

        // Only checked rows are returned; the model list is in insertion order, so when the user
        // has sorted a column the result is reordered to match.
        if ( !Util.listNullOrEmpty( sortableColumns ) && !Util.listNullOrEmpty( etiquetas ) ) {
            ordernarEtiqueta( etiquetas, sortableColumns );
        }

        return etiquetas;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void ordernarEtiqueta( List<EtiquetaProduto> etiquetas, List<ISortableTableModel.SortItem> sortableColumns ) {
        ISortableTableModel.SortItem sortItem;
        UnicoTableModelTwoColuna coluna;
        // Only the first sort column is used, and only when it has a name, which BeanUtil reads as
        // a property of each label.
        if ( ( sortItem = sortableColumns.get( 0 ) ) != null
                && sortItem.getColumn() > -1
                && ( coluna = getTable().getModelo().getColunas()[sortItem.getColumn()] ) != null
                && !Util.stringNullOrEmpty( coluna.getNome() )  ) {
            // Descending order is obtained by swapping the arguments passed to
            // Util.compararObjetos.
            etiquetas.sort( ( etiqueta1, etiqueta2 ) -> {
                if ( sortItem.ascending ) {
                    return Util.compararObjetos( ( Comparable ) BeanUtil.get( etiqueta1, coluna.getNome() ), ( Comparable ) BeanUtil.get( etiqueta2, coluna.getNome() ) );
                }
                return Util.compararObjetos( ( Comparable ) BeanUtil.get( etiqueta2, coluna.getNome() ), ( Comparable ) BeanUtil.get( etiqueta1, coluna.getNome() ) );
            } );
        }
    }

    void gravarPreferenciaUsuario() throws UnicoMensagemUsuarioException {
        // Saves the chosen model and the port text into the user's preferences and persists them
        // with the current session.
        idUltimoModeloEtiqueta = ( Long ) getComboModeloEtiqueta().getValor();
        preferenciaUsuario.setIdUltimoModeloEtiquetaProduto( idUltimoModeloEtiqueta );

        ultimaPortaImpressora = ( String ) getTxtPortaImpressora().getText();
        preferenciaUsuario.setPortaImpressoraEtiqueta( ultimaPortaImpressora );

        PreferenciaUsuarioRN.getInstance().alterar( preferenciaUsuario, Contexto.getInstance().getSessao() );
    }

    UnicoTextField getTxtPortaImpressora() {
        if ( txtPortaImpressora == null ) {
            txtPortaImpressora = new UnicoTextField( 50, "" );

            txtPortaImpressora.setValor( "" );
        }

        return txtPortaImpressora;
    }

    private UnicoCheckboxTableHeader getChkTableHeader() {
        if ( chkTableHeader == null ) {
            // Select-all header for the table, set to keep its selection across table refreshes.
            chkTableHeader = new UnicoCheckboxTableHeader( getTable() );
            chkTableHeader.setNomeColuna( XorStringDecoderA.xorString( "" ) );
            chkTableHeader.setPermanecerSelecaoAoAtualizar( true );
        }
        return chkTableHeader;
    }

    private UnicoLoteComponente getComponenteLote() {
        if ( componenteLote == null ) {
            // Set up for outgoing movements, with lot entry required and without a zero-balance
            // check.
            componenteLote = new UnicoLoteComponente( TipoMovimento.SAIDA );
            componenteLote.setTipoMovimento( TipoMovimento.SAIDA );
            componenteLote.setInformarLoteSaida( true );
            componenteLote.setValidarSaldoZero( false );
        }
        return componenteLote;
    }

    private void atualizaCampoPreco( List<ModeloEtiquetaCampo> campos ) {
        // The price field is recomputed from the given model fields.
        campoPreco = modelo.getCampoPreco( campos );
        // Se não tiver uma programação, atualiza os preços das etiquetas lançadas.
        if ( Util.listNullOrEmpty( itensProgramacao ) ) {

            // Each row is repriced with its own fixed price, so prices set from priced items or
            // notes survive a change of model, price list or payment condition.
            getTable().getFonteDados().forEach(
                    etiquetaProduto ->
                            modelo.carregaPrecoProduto(
                                    etiquetaProduto.getProduto(),
                                    etiquetaProduto, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(), etiquetaProduto.getPrecoFixo()
                            )
            );

            getTable().fireTableDataChanged();
        }
    }

    private void carregaPromocao( Promocao promocao, final boolean utilizarPrecoBase ) {
        // Prices are calculated as of the promotion's start date.
        LocalDate dataFixa = null;

        if (promocao != null) {
            dataFixa = promocao.getDataInicial();
        }

        // Products come from the promotion for the session's branch.
        carregaProdutosPorPromocao(PromocaoRN.getInstance().buscaListaProdutosDaPromocao(promocao, Contexto.getInstance().getSessao().getIdFilial()), utilizarPrecoBase, dataFixa);
    }

    private void carregaProdutosPorPromocao(final List<Produto> listaProdutos, final boolean utilizarPrecoBase, final LocalDate dataCalculo) {
        List<EtiquetaProduto> etiquetasProduto = new ArrayList<>();

        // Each product gets one label with quantity 1 and its unit code from the system cache.
        listaProdutos.forEach(produto -> {
            Unidademedida un;
            if ((un = CacheSistema.getInstance().getUnidadeMedida(produto.getIdUnidadeMedida())) != null) {
                produto.setUnidadeMedida(un.getCodigo());
            }
            EtiquetaProduto etiquetaProduto = new EtiquetaProduto();
            etiquetaProduto.setProduto(produto);
            etiquetaProduto.setQtdEtiquetas(BigDecimal.ONE);

            // This overload also takes a calculation date, which is the promotion start date on
            // the constructor path and null on the toolbar path.
            modelo.carregaPrecoProduto(produto, etiquetaProduto, campoPreco,
                    getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(),
                    null, dataCalculo);

            // The base price replaces the printed price when requested, after carregaPrecoProduto
            // has filled both.
            if (utilizarPrecoBase) {
                etiquetaProduto.setPreco(etiquetaProduto.getPrecoBase());
            }
            etiquetasProduto.add(etiquetaProduto);
        });

        // Labels are grouped by the business rule before being appended.
        List<EtiquetaProduto> etiquetasAgrupadas = agrupaEtiquetas( etiquetasProduto );

        etiquetasAgrupadas.forEach(etiquetaAgrupada -> {
            getTable().getModelo().add( etiquetaAgrupada );
            setCursor( Cursor.getDefaultCursor() );
        });
    }

    private void carregaRegistroProducaoItem(final List<RegistroProducaoItem> registros) {
        if (Util.listNullOrEmpty(registros)) {
            return;
        }

        // One map gathers the labels, keyed by product id or by product id plus lot code, so
        // repeated records add to the same label.
        Map<String, EtiquetaProduto> mapEtiquetaProduto = new ArrayMap<>();

        // Records without lots are summed first, then records with lots, both into the same map.
        carregaRegistroProducaoItemSemLotes(registros, mapEtiquetaProduto);

        carregaRegistroProducaoItemComLotes(registros, mapEtiquetaProduto);

        if (!Util.mapNullOrEmpty(mapEtiquetaProduto)) {

            List<EtiquetaProduto> listaEtiquetaProduto = new ArrayList<>(mapEtiquetaProduto.values());

            Unidademedida unidademedida;

            for (EtiquetaProduto etiquetaProduto : listaEtiquetaProduto) {
                unidademedida = CacheSistema.getInstance().getUnidadeMedida(etiquetaProduto.getProduto().getIdUnidadeMedida());
                // Summed quantities are rounded HALF_EVEN to the unit's decimals. Example: 2.345
                // with 2 decimals becomes 2.34.
                etiquetaProduto.setQtdEtiquetas(etiquetaProduto.getQtdEtiquetas().setScale(unidademedida.getCasasdecimais().intValue(), RoundingMode.HALF_EVEN));
            }

            // Labels are grouped, sorted by product description and set as the table's whole data
            // source, replacing any rows already there.
            listaEtiquetaProduto = agrupaEtiquetas(listaEtiquetaProduto);
            listaEtiquetaProduto.sort(Comparator.comparing(etiquetaProduto -> etiquetaProduto.getProduto().getDescricao()));

            getTable().setFonteDados(listaEtiquetaProduto);

            setCursor(Cursor.getDefaultCursor());
        }
    }

    private void carregaRegistroProducaoItemSemLotes(List<RegistroProducaoItem> registros, Map<String, EtiquetaProduto> mapEtiquetaProduto) {
        if (Util.listNullOrEmpty(registros)) {
            return;
        }

        // Only records without lots are handled here; each adds its adjusted quantity to its
        // product's label, which starts at zero when first created.
        List<RegistroProducaoItem> registrosFiltrados = registros.stream()
                .filter(registro -> Util.listNullOrEmpty(registro.getLotes()))
                .collect(Collectors.toList());

        for (RegistroProducaoItem registroItem : registrosFiltrados) {
            EtiquetaProduto etiquetaProduto = mapEtiquetaProduto.get(registroItem.getIdProduto().toString());

            if (etiquetaProduto == null) {
                etiquetaProduto = new EtiquetaProduto();
                Produto produto = ProdutoRN.getInstance().buscarPorId(registroItem.getIdProduto());
                Unidademedida unidademedida;
                if ((unidademedida = CacheSistema.getInstance().getUnidadeMedida(produto.getIdUnidadeMedida())) != null) {
                    produto.setUnidadeMedida(unidademedida.getCodigo());
                }
                etiquetaProduto.setProduto(produto);
                etiquetaProduto.setQtdEtiquetas(BigDecimal.ZERO);

                modelo.carregaPrecoProduto(produto, etiquetaProduto, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(),
                        null);

                mapEtiquetaProduto.put(produto.getId().toString(), etiquetaProduto);
            }

            etiquetaProduto.setQtdEtiquetas(etiquetaProduto.getQtdEtiquetas().add(registroItem.getQuantidadeAjustada()));
        }
    }

    private void carregaRegistroProducaoItemComLotes(List<RegistroProducaoItem> registros, Map<String, EtiquetaProduto> mapEtiquetaProduto) {
        if (Util.listNullOrEmpty(registros)) {
            return;
        }

        EtiquetaProduto etiquetaProduto;
        boolean registroAgrupadoPorLote;

        List<RegistroProducaoItem> registrosFiltrados = registros.stream()
                .filter(registro -> !Util.listNullOrEmpty(registro.getLotes()))
                .collect(Collectors.toList());

        for (RegistroProducaoItem registroItem : registrosFiltrados) {
            // A record with exactly one lot adds the record's adjusted quantity; with several lots
            // each adds its own lot quantity, multiplied by the standard quantity when the record
            // counts recipes. Example: lots of 2 and 3 recipes with standard 12 add 24 and 36.
            registroAgrupadoPorLote = registroItem.getLotes().size() == 1;

            for (RegistroProducaoItemLote registroItemLote : registroItem.getLotes()) {

                // The key joins the product id and the lot code with a fixed separator, so each
                // product and lot pair gets its own label.
                String chave = registroItem.getIdProduto().toString().concat(XorStringDecoderA.xorString( "" ))
                        .concat(registroItemLote.getCodigoLote());

                etiquetaProduto = mapEtiquetaProduto.get(chave);

                if (etiquetaProduto == null) {

                    etiquetaProduto = new EtiquetaProduto();
                    Produto produto = ProdutoRN.getInstance().buscarPorId(registroItem.getIdProduto());
                    Unidademedida unidademedida;
                    if ((unidademedida = CacheSistema.getInstance().getUnidadeMedida(produto.getIdUnidadeMedida())) != null) {
                        produto.setUnidadeMedida(unidademedida.getCodigo());
                    }
                    etiquetaProduto.setProduto(produto);
                    etiquetaProduto.setIdLote(registroItemLote.getIdLote());
                    etiquetaProduto.setQtdEtiquetas(BigDecimal.ZERO);

                    modelo.carregaPrecoProduto(produto, etiquetaProduto, campoPreco, getComboCondicaoPagamento().getValorLong(), getComboPautaPreco().getValor(),
                            null);

                    mapEtiquetaProduto.put(chave, etiquetaProduto);
                }

                if (registroAgrupadoPorLote) {
                    etiquetaProduto.setQtdEtiquetas(etiquetaProduto.getQtdEtiquetas().add(registroItem.getQuantidadeAjustada()));
                } else if (TipoQuantidadeRegistroProducao.NUMERO_RECEITAS.equals(registroItem.getTipoQuantidade())) {
                    etiquetaProduto.setQtdEtiquetas(
                            etiquetaProduto.getQtdEtiquetas().add(registroItemLote.getQuantidade().multiply(registroItem.getQuantidadePadrao())));
                } else {
                    etiquetaProduto.setQtdEtiquetas(etiquetaProduto.getQtdEtiquetas().add(registroItemLote.getQuantidade()));
                }
            }
        }
    }

	/**
	 * Agrupa as etiquetas.
	 *
	 * @param etiquetas As etiquetas que se deseja agrupar.
	 */
	private List<EtiquetaProduto> agrupaEtiquetas(List<EtiquetaProduto> etiquetas) {
		// Grouping is delegated to the business rule with the current session; the note,
		// adjustment, priced-item, promotion and production loads pass through here.
		return EtiquetaProdutoRN.getInstance().agrupaEtiquetas(Contexto.getInstance().getSessao(), etiquetas);
	}

    /**
     * Gets the checkBoxLeitorAtivado.
     *
     * @return the checkBoxLeitorAtivado
     */
    public UnicoCheckBox getCheckBoxLeitorAtivado() {
        if ( checkBoxLeitorAtivado == null ) {
            checkBoxLeitorAtivado = new UnicoCheckBox( XorStringDecoderA.xorString( "" ), XorStringDecoderA.xorString( "" ) );
            checkBoxLeitorAtivado.setSelected( false );
            // Scanner mode disables the quantity field and takes it out of focus order, since each
            // read sets the quantity to 1.
            checkBoxLeitorAtivado.addItemListener( ( e ) -> {
                getTxtQtdEtiquetas().setEnabled( !( checkBoxLeitorAtivado.isSelected() ) );
                getTxtQtdEtiquetas().setFocusable( !( checkBoxLeitorAtivado.isSelected() ) );
            } );

        }

        return checkBoxLeitorAtivado;
    }

    /**
     * Calcula a quantidade de etiquetas.
     *
     * @param qtdEtiquetas A quantidade de etiquetas ou o peso do produto.
     * @param casasDecimais As casas decimais da unidade de medida.
     * @param fatorConversao O fator de conversão da unidade de medida.
     * @return A quantidade formatada.
     */
    private BigDecimal getQuantidadeEtiqueta( BigDecimal qtdEtiquetas, int casasDecimais, BigDecimal fatorConversao ) {
        // Quantity times factor, rounded HALF_DOWN to the unit decimals with negatives treated as
        // 0, raised to at least 1, then rounded HALF_DOWN to a whole number. Example: 2.5 times 12
        // gives 30 labels, 0.3 times 1 gives 1, and 2.5 times 1 with 1 decimal gives 2.
        qtdEtiquetas = qtdEtiquetas.multiply( fatorConversao ).setScale( Math.max( casasDecimais, 0 ), RoundingMode.HALF_DOWN );
        if ( BigDecimal.ONE.compareTo( qtdEtiquetas ) > 0 ) {
            qtdEtiquetas = BigDecimal.ONE;
        }
        return qtdEtiquetas.setScale( 0, RoundingMode.HALF_DOWN );

    }

}
