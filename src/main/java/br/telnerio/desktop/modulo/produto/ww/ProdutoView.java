/*
 * Builds the product registration form as a tabbed panel whose tabs are fixed once, in the
 * constructor, from active features, modules, the current filial and the isImportacaoXML flag.
 * populaView lets the parent fill the bound fields, then reapplies decimal places and the
 * sell-by-total visibility. The supplier and customer tab is filled by a background worker only
 * when its tab is shown for a saved product. Image and icon bytes, serial numbers, packagings,
 * price formation and the EAN change flag live in plain fields that callers set and read around
 * saving.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ComplementoProdutoFilial;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.IOpcional;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.ProdutoPetrocard;
import br.telnerio.commons.domain.pojo.ProdutoRodizio;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ProdutoCanalVendaScanntech;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.integracao.regranegocio.EnvioIntegracaoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoMVAEstadoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboVariacaoProduto;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.grid.UnicoPromptTextFieldItemRodizio;
import br.telnerio.desktop.grid.UnicoPromptTextFieldOpcionalLegado;
import br.telnerio.desktop.grid.UnicoPromptTextFieldProdutoOpcional;
import br.telnerio.desktop.modulo.cadastros.componentes.UnicoEmpresaComboBox;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;

import evlarix.pojo.ModoOpcional;
import evlarix.regranegocio.ContaClienteRN;
import unnamed.XorStringDecoderA;

/**
 * Tela de cadastro do produto: dados gerais, tributação, preços e custos,
 * pautas, comissão, imagens, custos adicionais, estoque por filial,
 * fornecedores e clientes, itens do Evlarix e canais de venda da Scanntech.
 */
public class ProdutoView extends UnicoFormPanel<Produto> {

	public static final long serialVersionUID = -3604315978023145727L;

	/** Indica que o painel de fornecedores e clientes já foi carregado (ver ProdutoViewCarregaFornecedoresClientesWorker) */
	boolean carregouFornecedoresClientes;

	/**
	 * When true, the additional cost and supplier tabs are left out, and so is the listener that
	 * loads suppliers.
	 */
	private final boolean isImportacaoXML;

	/**
	 * Codes a weighable product may not use, checked by the code field's validator. The setter
	 * stores a copy and turns null into an empty list, so later changes to the caller's list don't
	 * affect the check.
	 */
	private List<String> codigosProdutoBalancaParaIgnorar = new ArrayList<>();

	/**
	 * Set when the barcode variation combo fires a SELECTED event and cleared at the start of
	 * populaView; callers read it through isListaEanFoiAlterada.
	 */
	private boolean listaEanFoiAlterada;

	/**
	 * Taken from the product in populaView and replaceable through the setters; populaView with a
	 * null product leaves the previous bytes in place.
	 */
	private byte[] imagem;
	private byte[] icone;

	/**
	 * Held for callers: setFormacaoPreco copies its values into the cost fields, and only the
	 * getter reads it back.
	 */
	private FormacaoPreco formacaoPreco;
	/**
	 * The setters never leave these lists null, since they swap null for an empty list; a non-null
	 * list is kept as the same instance, not copied.
	 */
	private List<ProdutoNumeroSerie> numeroSeries = new ArrayList<>();
	private List<Embalagem> embalagens = new ArrayList<>();

	private UnicoTextField txtCodigo;
	private UnicoTextField txtNome;
	private UnicoTextField txtNomeProdutoBalanca;
	private UnicoCheckBox chkInativo;
	private UnicoCheckBox chkPesavel;
	private UnicoCheckBox chkVendePrecoTotal;
	private UnicoAutoCompletionComboBox comboUnidade;
	private UnicoComboVariacaoProduto comboVariacaoEan;
	private UnicoEmpresaComboBox comboEmpresa;
	private UnicoComboBox comboProdutoPetrocard;

	private UnicoEnumComboBox<TributacaoProduto> comboTributacao;
	private UnicoEnumComboBox<CstICMS> comboSituacaoTributaria;
	private UnicoEnumComboBox<CstICMS> comboSituacaoTributariaEntrada;
	private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaida;
	private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntrada;
	private PanelClassificacaoTributariaIbsCbs<ProdutoClassificacaoTributaria> panelIbsCbs;

	private UnicoComboBox comboCasasDecimaisPreco;
	private UnicoComboBox comboCasasDecimaisCusto;
	private UnicoNumberField txtPrecoVenda;
	private UnicoNumberField txtPrecoCusto;
	private UnicoDateField txtDataPrecoCusto;
	private UnicoNumberField txtCustoMedio;
	private UnicoNumberField txtPrecoUltimaCompra;
	private UnicoNumberField txtPercentualLucro;
	private UnicoTable<FormacaoPrecoProduto> tablePrecoPorFilial;

	private UnicoComissaoComponente editComissao;
	private PainelPautaPreco painelPautasPreco;
	private PanelPautaProduto panelPautasPreco;

	private PanelProdutoImagem panelProdutoImagem;
	private PanelCustoAdicionalView panelCustoAdicional;
	private UnicoCadastroLista<ComplementoProdutoFilial> panelCadastroListaEstoque;
	private FornecedoresClientesPanel viewFornecedores;

	private UnicoTable<ProdutoOpcional> tableOpcionais;
	private UnicoTable<ProdutoRodizio> tableItensRodizio;
	private UnicoTable<ProdutoCanalVendaScanntech> tableScanntechCanaisVenda;
	private UnicoPromptTextField<?, ?> txtOpcional;
	private UnicoPromptTextFieldItemRodizio txtItemRodizio;

	private UnicoButton btnConsultarTributacao;
	private UnicoButton botaoMvaEstado;

	private UnicoForm formGeral;
	private UnicoForm formTributacao;
	private UnicoForm formPrecos;

	public ProdutoView() {
		this(false);
	}

	public ProdutoView(boolean isImportacaoXML) {
		// Checked failures in initComponents go to tratarErro instead of propagating, so
		// construction finishes with only the tabs built before the failure.
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.isImportacaoXML = isImportacaoXML;
		try {
			initComponents();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	private void initComponents() throws UnicoMensagemUsuarioException {
		setComponentDefault(getTxtCodigo());
		// The general form sits on the base tab. Each later block opens a tab with addNovaTab and
		// adds to it, so the order of the blocks is the order of the tabs.
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);

		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormTributacao(), true);
		// Decided from the filial current at construction; a view built earlier keeps the tab set
		// it was built with.
		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelIbsCbs(), true);
		}

		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormPrecos(), true);
		// Without PRECO_POR_FILIAL the table isn't placed, though getTablePrecoPorFilial still
		// builds one on demand.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			add(XorStringDecoderA.decryptWithFixedKey(""), getTablePrecoPorFilial(), true);
		}

		abaPautas();

		// The commission tab exists only when commission is active system-wide.
		if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getEditComissao(), true);
		}

		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getPanelProdutoImagem(), true);

		// Left out on XML import. isCustoAdicionalAlterado then reports false unless a caller
		// creates the panel through its getter.
		if (!isImportacaoXML) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelCustoAdicional(), true);
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelCadastroListaEstoque(), true);
		}

		// Also skipped on XML import. Without this tab no change listener is attached, so
		// carregarFornecedoresClientes never runs.
		if (!isImportacaoXML) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getViewFornecedores(), true);
			// Fires on every tab switch; carregarFornecedoresClientes itself checks whether the
			// supplier tab is the one selected.
			getTabbedPane().addChangeListener(evento -> carregarFornecedoresClientes());
		}

		// Each picker form is followed by the table its add button fills, wrapped with a delete
		// button.
		if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getFormOpcionais(), true);
			add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanel(getTableOpcionais()), true);
			add(XorStringDecoderA.decryptWithFixedKey(""), getFormItensRodizio(), true);
			add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanel(getTableItensRodizio()), true);
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getTableScanntechCanaisVenda(), true);
		}
	}

	private void abaPautas() {
		boolean temPautaDePreco;
		// Two sources decide whether price lists are active. With PAUTA_PRECO_CADASTRO it is the
		// session-based PautaPrecoRN check and the PanelPautaProduto panel. Otherwise it is the
		// per-filial PautaPreco check and the PainelPautaPreco panel. configuraCasasDecimaisPreco
		// makes the same split, so both must change together.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			temPautaDePreco = PautaPrecoRN.getInstance().isPautaPrecoAtiva(Contexto.getInstance().getSessao());
		} else {
			temPautaDePreco = PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial());
		}

		if (temPautaDePreco) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPautasPreco(), false);
			} else {
				add(XorStringDecoderA.decryptWithFixedKey(""), getPainelPautasPreco(), false);
			}
		}
	}

	/**
	 * Carrega o painel de fornecedores e clientes na primeira vez que a sua aba
	 * é aberta, em segundo plano.
	 */
	private void carregarFornecedoresClientes() {
		// Returns early when the flag is already set or the product has no id yet, since an
		// unsaved product has nothing to fetch. The flag has package access and is reset only in
		// populaView within this class.
		if (carregouFornecedoresClientes || getObjetoOriginal() == null || getObjetoOriginal().getId() == null) {
			return;
		}
		// isDescendingFrom also holds when the supplier view is itself the selected component, so
		// the load runs whether the tab is the view or wraps it.
		if (getTabbedPane().getSelectedComponent() == null
				|| !SwingUtilities.isDescendingFrom(getViewFornecedores(), getTabbedPane().getSelectedComponent())) {
			return;
		}

		// The worker receives this view and the progress window and is started before the window
		// is shown. The wait cursor set here isn't reset anywhere in this class.
		JanelaProgresso janelaProgresso = new JanelaProgresso(true, null, false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new ProdutoViewCarregaFornecedoresClientesWorker(this, janelaProgresso).execute();
		janelaProgresso.setVisible(true);
	}

	@Override
	public void populaView(Produto pojo) throws UnicoMensagemUsuarioException {
		// Both flags are cleared before the parent fills the fields, so the supplier tab loads
		// again for the new product and EAN changes are counted from this point.
		carregouFornecedoresClientes = false;
		listaEanFoiAlterada = false;
		super.populaView(pojo);
		if (pojo != null) {
			imagem = pojo.getImagem();
			icone = pojo.getIcone();
		}
		// These run after the parent's fill, so they read the loaded product's decimal places and
		// weighable state.
		configuraCasasDecimaisPreco();
		configuraCasasDecimaisCusto();
		mostrarCheckVendePrecoTotal();
	}

	// ---------------------------------------------------------------------------------
	// Formulários
	// ---------------------------------------------------------------------------------

	private UnicoForm getFormGeral() {
		// Built once. The barcode variation, empresa and getComboProdutoPetrocard fields are added
		// only when their features are active at that moment.
		if (formGeral == null) {
			formGeral = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCodigo(), 20, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkInativo(), 10, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 60, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUnidade(), 15, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkPesavel(), 10, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkVendePrecoTotal(), 15, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeProdutoBalanca(), 40, true);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboVariacaoEan(), 30, true);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEmpresa(), 40, true);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PETROCARD)) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboProdutoPetrocard(), 40, true);
			}
		}
		return formGeral;
	}

	private UnicoForm getFormTributacao() {
		if (formTributacao == null) {
			formTributacao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formTributacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacao(), 30, true);
			formTributacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributaria(), 50, true);
			formTributacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributariaEntrada(), 50, true);
			formTributacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstPisCofinsSaida(), 50, true);
			formTributacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstPisCofinsEntrada(), 50, true);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MVA_PAUTA_ESTADO)) {
				formTributacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBotaoMvaEstado(), 30, true);
			}
		}
		return formTributacao;
	}

	/** MVA por estado do produto no editor ProdutoMVAEstadoView (gravadas com o produto, como as do NCM no NcmView). */
	private UnicoButton getBotaoMvaEstado() {
		if (botaoMvaEstado == null) {
			botaoMvaEstado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoMvaEstado.setFocusable(false);
			botaoMvaEstado.addActionListener(evento -> {
				try {
					Produto produto = getObjeto();
					// An unsaved product (null id) starts with an empty MVA list, and a saved one
					// reads its rows by id. Either way the list is stored on the product object
					// before the editor opens, and an object that already has a list isn't queried
					// again.
					if (produto.getMvasEstado() == null) {
						produto.setMvasEstado(produto.getId() == null ? new ArrayList<>() : ProdutoMVAEstadoRN.getInstance().buscarPorProduto(produto.getId()));
					}
					ProdutoMVAEstadoView view = new ProdutoMVAEstadoView();
					// The editor gets the list stored on the product object itself, not a copy
					// made here.
					view.setMvas(produto.getMvasEstado());
					view.setVisible(true);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoMvaEstado;
	}

	private UnicoForm getFormPrecos() {
		if (formPrecos == null) {
			formPrecos = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formPrecos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoVenda(), 15, false);
			// Each decimal places combo sits beside the field it formats: price after sale price,
			// cost after the cost date.
			formPrecos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCasasDecimaisPreco(), 8, true);
			formPrecos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoCusto(), 15, false);
			formPrecos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataPrecoCusto(), 12, false);
			formPrecos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCasasDecimaisCusto(), 8, true);
			formPrecos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCustoMedio(), 15, false);
			formPrecos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoUltimaCompra(), 15, false);
			formPrecos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualLucro(), 10, true);
		}
		return formPrecos;
	}

	// ---------------------------------------------------------------------------------
	// Dados gerais
	// ---------------------------------------------------------------------------------

	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtCodigo.setObrigatorio(true);
			// Rejects a code only when the product is weighable, the trimmed code isn't blank and
			// the ignore list contains it. With the check on and the list holding "123", typing "
			// 123 " fails, while the same code on a non-weighable product passes.
			txtCodigo.addValidador((componente, valor) -> {
				String codigo = valor != null ? valor.toString().trim() : null;
				if (getChkPesavel().isSelected() && !Util.stringNullOrEmpty(codigo)
						&& codigosProdutoBalancaParaIgnorar.contains(codigo)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey("") + codigo + XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return txtCodigo;
	}

	public UnicoTextField getTxtNome() {
		if (txtNome == null) {
			txtNome = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtNome.setObrigatorio(true);
		}
		return txtNome;
	}

	public UnicoTextField getTxtNomeProdutoBalanca() {
		if (txtNomeProdutoBalanca == null) {
			txtNomeProdutoBalanca = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNomeProdutoBalanca;
	}

	public UnicoCheckBox getChkInativo() {
		if (chkInativo == null) {
			chkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkInativo.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkInativo;
	}

	public UnicoCheckBox getChkPesavel() {
		if (chkPesavel == null) {
			chkPesavel = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkPesavel.setText(XorStringDecoderA.decryptWithFixedKey(""));
			// Each change of the weighable check shows or hides the sell-by-total check, clearing
			// it when hidden.
			chkPesavel.addItemListener(evento -> mostrarCheckVendePrecoTotal());
		}
		return chkPesavel;
	}

	public UnicoCheckBox getChkVendePrecoTotal() {
		if (chkVendePrecoTotal == null) {
			chkVendePrecoTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkVendePrecoTotal.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkVendePrecoTotal;
	}

	/**
	 * A venda pelo preço total só se aplica a produtos pesáveis: a check só
	 * aparece para eles e é desmarcada nos demais.
	 */
	public void mostrarCheckVendePrecoTotal() {
		boolean pesavel = getChkPesavel().isSelected();
		// Hiding also unchecks, so a product that stops being weighable can't keep a sell-by-total
		// value the user no longer sees.
		getChkVendePrecoTotal().setVisible(pesavel);
		if (!pesavel) {
			getChkVendePrecoTotal().setSelected(false);
		}
	}

	private UnicoAutoCompletionComboBox getComboUnidade() {
		if (comboUnidade == null) {
			comboUnidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 11);
			comboUnidade.setRegraNegocio(UnidademedidaRN.getInstance());
			comboUnidade.setObrigatorio(true);
			// The listener is on the editor component because that is what holds focus while
			// typing. Each focus loss recomputes the quantity decimal places of the price list
			// panel.
			comboUnidade.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					configuraCasasDecimaisQuantidade();
				}
			});
		}
		return comboUnidade;
	}

	public UnicoComboVariacaoProduto getComboVariacaoEan() {
		if (comboVariacaoEan == null) {
			comboVariacaoEan = new UnicoComboVariacaoProduto(XorStringDecoderA.decryptWithFixedKey(""));
			comboVariacaoEan.addItemListener(evento -> {
				// Only SELECTED counts; the DESELECTED event that accompanies a change is ignored,
				// so one change is seen once.
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					listaEanFoiAlterada = true;
				}
			});
		}
		return comboVariacaoEan;
	}

	public UnicoEmpresaComboBox getComboEmpresa() {
		if (comboEmpresa == null) {
			comboEmpresa = new UnicoEmpresaComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
		}
		return comboEmpresa;
	}

	public UnicoComboBox getComboProdutoPetrocard() {
		if (comboProdutoPetrocard == null) {
			comboProdutoPetrocard = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey("")) {
				@Override
				public void setSelectedItem(Object item) {
					// o produto Petrocard gravado no produto é selecionado pelo código, e entra na lista se ainda não está nela
					if (item instanceof ProdutoPetrocard) {
						// Matches by code: an incoming ProdutoPetrocard whose code equals an item
						// already listed selects that existing item, even when it is another
						// instance. With no match, including a null code, the item is appended and
						// then selected. Other values, such as null, go straight to the parent.
						String codigo = ((ProdutoPetrocard) item).getCodigo();
						for (int i = 0; i < getItemCount(); i++) {
							Object existente = getItemAt(i);
							if (existente instanceof ProdutoPetrocard && codigo != null && codigo.equals(((ProdutoPetrocard) existente).getCodigo())) {
								super.setSelectedItem(existente);
								return;
							}
						}
						addItem(item);
					}
					super.setSelectedItem(item);
				}
			};
			// The null at index 0 lets a product have no such entry.
			comboProdutoPetrocard.insertItemAt(null, 0);
		}
		return comboProdutoPetrocard;
	}

	public void setCodigosProdutoBalancaParaIgnorar(List<String> codigos) {
		this.codigosProdutoBalancaParaIgnorar = codigos != null ? new ArrayList<>(codigos) : new ArrayList<>();
	}

	public boolean isListaEanFoiAlterada() {
		return listaEanFoiAlterada;
	}

	public void setImagem(byte[] imagem) {
		this.imagem = imagem;
	}

	public byte[] getImagem() {
		return imagem;
	}

	public void setIcone(byte[] icone) {
		this.icone = icone;
	}

	public byte[] getIcone() {
		return icone;
	}

	public void setNumeroSeries(List<ProdutoNumeroSerie> numeroSeries) {
		this.numeroSeries = numeroSeries != null ? numeroSeries : new ArrayList<>();
	}

	public List<ProdutoNumeroSerie> getNumeroSeries() {
		return numeroSeries;
	}

	public void setEmbalagens(List<Embalagem> embalagens) {
		this.embalagens = embalagens != null ? embalagens : new ArrayList<>();
	}

	public List<Embalagem> getEmbalagens() {
		return embalagens;
	}

	// ---------------------------------------------------------------------------------
	// Tributação
	// ---------------------------------------------------------------------------------

	public UnicoEnumComboBox<TributacaoProduto> getComboTributacao() {
		if (comboTributacao == null) {
			comboTributacao = new UnicoEnumComboBox<TributacaoProduto>(TributacaoProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTributacao.setValorDefault(TributacaoProduto.TRIBUTADO);
		}
		return comboTributacao;
	}

	public UnicoEnumComboBox<CstICMS> getComboSituacaoTributaria() {
		if (comboSituacaoTributaria == null) {
			comboSituacaoTributaria = new UnicoEnumComboBox<CstICMS>(CstICMS.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboSituacaoTributaria.setValorDefault(CstICMS.TRIBUTADO_INTEGRALMENTE);
		}
		return comboSituacaoTributaria;
	}

	public UnicoEnumComboBox<CstICMS> getComboSituacaoTributariaEntrada() {
		if (comboSituacaoTributariaEntrada == null) {
			comboSituacaoTributariaEntrada = new UnicoEnumComboBox<CstICMS>(CstICMS.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboSituacaoTributariaEntrada.setValorDefault(CstICMS.TRIBUTADO_INTEGRALMENTE);
		}
		return comboSituacaoTributariaEntrada;
	}

	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsSaida() {
		if (comboCstPisCofinsSaida == null) {
			comboCstPisCofinsSaida = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, XorStringDecoderA.decryptWithFixedKey(""));
			// The null first entry allows an empty PIS/COFINS CST, here and in the input combo
			// below. The ICMS combos have no empty entry and default to TRIBUTADO_INTEGRALMENTE.
			comboCstPisCofinsSaida.insertItemAt(null, 0);
		}
		return comboCstPisCofinsSaida;
	}

	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsEntrada() {
		if (comboCstPisCofinsEntrada == null) {
			comboCstPisCofinsEntrada = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboCstPisCofinsEntrada.insertItemAt(null, 0);
		}
		return comboCstPisCofinsEntrada;
	}

	public PanelClassificacaoTributariaIbsCbs<ProdutoClassificacaoTributaria> getPanelIbsCbs() {
		if (panelIbsCbs == null) {
			panelIbsCbs = new PanelClassificacaoTributariaIbsCbs<>(ProdutoClassificacaoTributaria.class);
		}
		return panelIbsCbs;
	}

	/**
	 * Botão que consulta a tributação do produto no integrador fiscal.
	 */
	public UnicoButton getBtnConsultarTributacao() {
		if (btnConsultarTributacao == null) {
			btnConsultarTributacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.PESQUISAR);
			// Errors from the query are shown through tratarErro instead of escaping the listener.
			btnConsultarTributacao.addActionListener(evento -> {
				try {
					consultarTributacao();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnConsultarTributacao;
	}

	private void consultarTributacao() throws UnicoMensagemUsuarioException {
		Produto produto = getObjetoOriginal();
		// Only a saved product can be queried: the original object must exist and have an id,
		// otherwise a user message is thrown.
		if (produto == null || produto.getId() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		RetornoIntegracaoFiscal retorno = EnvioIntegracaoFiscalRN.getInstance()
				.incluirConsultaTributacao(Contexto.getInstance().getSessao(), Collections.singletonList(produto));
		// A null return ends quietly with no message, while an empty product list in the return is
		// reported as an error.
		if (retorno == null) {
			return;
		}
		if (Util.listNullOrEmpty(retorno.getProdutos())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		if (!Util.listNullOrEmpty(retorno.getProdutosComProblema())) {
			// Problem products are sorted by description on the returned list itself and shown one
			// per line in a detail window. With no problems, a plain information message is shown.
			retorno.getProdutosComProblema().sort(Comparator.comparing(Produto::getDescricao));
			JanelaMensagemComDetalhe.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
					Util.list2String(retorno.getProdutosComProblema(), Util.lineSeparator), XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		} else {
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	// ---------------------------------------------------------------------------------
	// Preços e custos
	// ---------------------------------------------------------------------------------

	public UnicoNumberField getTxtPrecoVenda() {
		if (txtPrecoVenda == null) {
			txtPrecoVenda = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoVenda.setComportamentoAtual(1);
		}
		return txtPrecoVenda;
	}

	public UnicoNumberField getTxtPrecoCusto() {
		if (txtPrecoCusto == null) {
			txtPrecoCusto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPrecoCusto;
	}

	public UnicoDateField getTxtDataPrecoCusto() {
		if (txtDataPrecoCusto == null) {
			txtDataPrecoCusto = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			// The date, average cost and last purchase price are display-only; setFormacaoPreco
			// fills them.
			txtDataPrecoCusto.setEnabled(false);
		}
		return txtDataPrecoCusto;
	}

	public UnicoNumberField getTxtCustoMedio() {
		if (txtCustoMedio == null) {
			txtCustoMedio = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtCustoMedio.setEnabled(false);
		}
		return txtCustoMedio;
	}

	public UnicoNumberField getTxtPrecoUltimaCompra() {
		if (txtPrecoUltimaCompra == null) {
			txtPrecoUltimaCompra = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoUltimaCompra.setEnabled(false);
		}
		return txtPrecoUltimaCompra;
	}

	public UnicoNumberField getTxtPercentualLucro() {
		if (txtPercentualLucro == null) {
			txtPercentualLucro = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPercentualLucro;
	}

	public UnicoComboBox getComboCasasDecimaisPreco() {
		if (comboCasasDecimaisPreco == null) {
			comboCasasDecimaisPreco = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			// Offers 2 to 6 places with 2 as default; the cost combo below offers the same.
			comboCasasDecimaisPreco.add(Arrays.asList(2, 3, 4, 5, 6));
			comboCasasDecimaisPreco.setValorDefault(2);
			// Only SELECTED events reapply the format, so each change applies it once.
			comboCasasDecimaisPreco.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					configuraCasasDecimaisPreco();
				}
			});
		}
		return comboCasasDecimaisPreco;
	}

	private UnicoComboBox getComboCasasDecimaisCusto() {
		if (comboCasasDecimaisCusto == null) {
			comboCasasDecimaisCusto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			comboCasasDecimaisCusto.add(Arrays.asList(2, 3, 4, 5, 6));
			comboCasasDecimaisCusto.setValorDefault(2);
			comboCasasDecimaisCusto.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					configuraCasasDecimaisCusto();
				}
			});
		}
		return comboCasasDecimaisCusto;
	}

	/**
	 * Aplica as casas decimais do preço escolhidas no cadastro ao campo de preço
	 * de venda e aos preços das pautas.
	 */
	public void configuraCasasDecimaisPreco() {
		// With nothing selected the cast yields null and nothing changes. Choosing 4 sets 4 places
		// on the sale price and on the price list fields. With PAUTA_PRECO_CADASTRO that is the
		// new panel's price field; otherwise it is the four legacy fields, and only when legacy
		// price lists are active for the current filial.
		Integer casasDecimais = (Integer) getComboCasasDecimaisPreco().getSelectedItem();
		if (casasDecimais != null) {
			getTxtPrecoVenda().setCasasDecimais(casasDecimais);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				getPanelPautasPreco().setCasasDecimaisCampoPreco(casasDecimais);
			} else if (PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial())) {
				getPainelPautasPreco().getTxtPrecoPauta1().setCasasDecimais(casasDecimais);
				getPainelPautasPreco().getTxtPrecoPauta2().setCasasDecimais(casasDecimais);
				getPainelPautasPreco().getTxtPrecoPauta3().setCasasDecimais(casasDecimais);
				getPainelPautasPreco().getTxtPrecoPauta4().setCasasDecimais(casasDecimais);
			}
		}
	}

	/**
	 * Aplica as casas decimais do custo aos campos de custo, custo médio e preço
	 * da última compra.
	 */
	public void configuraCasasDecimaisCusto() {
		// One combo drives all three cost fields, so purchase cost, average cost and last purchase
		// price always share the chosen places.
		Integer casasDecimais = (Integer) getComboCasasDecimaisCusto().getSelectedItem();
		if (casasDecimais != null) {
			getTxtPrecoCusto().setCasasDecimais(casasDecimais);
			getTxtCustoMedio().setCasasDecimais(casasDecimais);
			getTxtPrecoUltimaCompra().setCasasDecimais(casasDecimais);
		}
	}

	/**
	 * Configura as casas decimais da quantidade das pautas de preço conforme a
	 * unidade de medida do produto.
	 */
	public void configuraCasasDecimaisQuantidade() {
		// The unit is looked up by id on each call. A null unit, an id with no record or an
		// inactive PAUTA_PRECO_CADASTRO leaves the panel unchanged, and the legacy panel is never
		// touched here.
		Long idUnidadeMedida = (Long) getComboUnidade().getValor();
		Unidademedida unidademedida;
		if (idUnidadeMedida != null && (unidademedida = UnidademedidaRN.getInstance().buscarPorId(idUnidadeMedida)) != null
				&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			getPanelPautasPreco().setCasasDecimaisCampoQuantidade(unidademedida.getCasasdecimais());
		}
	}

	/**
	 * Formação de preço do produto: mostra nos campos de custo os valores da
	 * formação carregada.
	 */
	public void setFormacaoPreco(FormacaoPreco formacaoPreco) {
		// A null formation is stored, but the cost fields keep showing their previous values.
		this.formacaoPreco = formacaoPreco;
		if (formacaoPreco != null) {
			getTxtPrecoCusto().setValor(formacaoPreco.getCustoCompra());
			getTxtDataPrecoCusto().setLocalDate(formacaoPreco.getDataUltimaCompra());
			getTxtCustoMedio().setValor(formacaoPreco.getCustoMedio());
			getTxtPrecoUltimaCompra().setValor(formacaoPreco.getPrecoUltimaCompra());
			getTxtPercentualLucro().setValor(formacaoPreco.getPercentualLucroCalculado());
		}
	}

	public FormacaoPreco getFormacaoPreco() {
		return formacaoPreco;
	}

	public UnicoTable<FormacaoPrecoProduto> getTablePrecoPorFilial() {
		if (tablePrecoPorFilial == null) {
			List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300));
			// The price column uses a fixed 2-place renderer, independent of the decimal places
			// combo.
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer(2)));
			tablePrecoPorFilial = new UnicoTable<FormacaoPrecoProduto>(colunas);
		}
		return tablePrecoPorFilial;
	}

	// ---------------------------------------------------------------------------------
	// Pautas e comissão
	// ---------------------------------------------------------------------------------

	public PainelPautaPreco getPainelPautasPreco() {
		if (painelPautasPreco == null) {
			// Both price list panels are created lazily; configuraCasasDecimaisPreco may create
			// one that abaPautas never placed on the form.
			painelPautasPreco = new PainelPautaPreco();
		}
		return painelPautasPreco;
	}

	public PanelPautaProduto getPanelPautasPreco() {
		if (panelPautasPreco == null) {
			panelPautasPreco = new PanelPautaProduto();
		}
		return panelPautasPreco;
	}

	public UnicoComissaoComponente getEditComissao() {
		if (editComissao == null) {
			editComissao = new UnicoComissaoComponente();
		}
		return editComissao;
	}

	// ---------------------------------------------------------------------------------
	// Imagens, custos adicionais, estoque e fornecedores
	// ---------------------------------------------------------------------------------

	public PanelProdutoImagem getPanelProdutoImagem() {
		if (panelProdutoImagem == null) {
			panelProdutoImagem = new PanelProdutoImagem(false);
		}
		return panelProdutoImagem;
	}

	public PanelCustoAdicionalView getPanelCustoAdicional() {
		if (panelCustoAdicional == null) {
			panelCustoAdicional = new PanelCustoAdicionalView();
		}
		return panelCustoAdicional;
	}

	public boolean isCustoAdicionalAlterado() {
		// Reads the field instead of the getter so the check doesn't create the panel; it reports
		// false when the panel was never created.
		return panelCustoAdicional != null && panelCustoAdicional.isCustoAdicionalAlterado();
	}

	public UnicoCadastroLista<ComplementoProdutoFilial> getPanelCadastroListaEstoque() {
		if (panelCadastroListaEstoque == null) {
			List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer(2)));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer(2)));
			// Rows are ComplementoProdutoFilial in four columns, the last two drawn with a 2-place
			// renderer.
			panelCadastroListaEstoque = new UnicoCadastroLista<ComplementoProdutoFilial>(ComplementoProdutoFilial.class, colunas);
		}
		return panelCadastroListaEstoque;
	}

	public UnicoFormPanel<?> getViewFornecedores() {
		if (viewFornecedores == null) {
			viewFornecedores = new FornecedoresClientesPanel(false);
		}
		return viewFornecedores;
	}

	// ---------------------------------------------------------------------------------
	// Evlarix e Scanntech
	// ---------------------------------------------------------------------------------

	public UnicoTable<ProdutoOpcional> getTableOpcionais() {
		if (tableOpcionais == null) {
			List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new BigDecimalCellRenderer(2)));
			tableOpcionais = new UnicoTable<ProdutoOpcional>(colunas);
		}
		return tableOpcionais;
	}

	public UnicoTable<ProdutoRodizio> getTableItensRodizio() {
		if (tableItensRodizio == null) {
			List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
			tableItensRodizio = new UnicoTable<ProdutoRodizio>(colunas);
		}
		return tableItensRodizio;
	}

	/** Opcional escolhido no prompt do modo de opcionais, como na JanelaAlterarProdutosEmMassa. */
	private UnicoForm getFormOpcionais() {
		if (txtOpcional == null) {
			// The prompt type is chosen once from the account's opcional mode: the legacy prompt
			// in LEGADO mode, the product-based one otherwise. The form is rebuilt on each call
			// around the same prompt.
			txtOpcional = ContaClienteRN.getInstance().getModoOpcional() == ModoOpcional.LEGADO ? new UnicoPromptTextFieldOpcionalLegado() : new UnicoPromptTextFieldProdutoOpcional();
		}
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtOpcional, 40, false, false);
		// getBotaoIncluir makes a new button per call, so each form's add button carries only its
		// own action.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoIncluir(evento -> incluirOpcional()), 10, false, true);
		return form;
	}

	private UnicoForm getFormItensRodizio() {
		if (txtItemRodizio == null) {
			txtItemRodizio = new UnicoPromptTextFieldItemRodizio();
		}
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtItemRodizio, 40, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoIncluir(evento -> incluirItemRodizio()), 10, false, true);
		return form;
	}

	private UnicoButton getBotaoIncluir(ActionListener acao) {
		UnicoButton botao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), "", IconesFactory.Botoes.GRAVAR);
		botao.addActionListener(acao);
		return botao;
	}

	/** Tabela com o botão que exclui a linha selecionada (ProdutoTransacao grava o que a tabela tem). */
	private UnicoTableBotoesPanel getTablePanel(UnicoTable<?> table) {
		UnicoButton botaoExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), "", IconesFactory.Botoes.EXCLUIR);
		// Each panel's delete button is bound to the table it was built for and removes that
		// table's selected row.
		botaoExcluir.addActionListener(evento -> table.excluirItemSelecionado());
		UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
		tablePanel.addBotao(botaoExcluir);
		tablePanel.setTable(table);
		return tablePanel;
	}

	private void incluirOpcional() {
		AbstractPojo valor;
		// Nothing happens while the prompt is empty. The value is cast to IOpcional, so both
		// prompt types must return objects implementing it.
		if ((valor = txtOpcional.getValor()) != null) {
			ProdutoOpcional opcional = new ProdutoOpcional();
			opcional.setIdOpcional(valor.getId());
			opcional.setDescricaoOpcional(((IOpcional) valor).getDescricao());
			// New rows are always COM. The added value is the product's price when the opcional is
			// a Produto and zero otherwise, so a legacy opcional enters at 0 and a product priced
			// 3.50 at 3.50. Duplicates aren't checked, so adding the same opcional twice gives two
			// rows.
			opcional.setComSem(EnumComSem.COM);
			opcional.setValorAdicional(valor instanceof Produto ? ((Produto) valor).getPreco() : BigDecimal.ZERO);
			getTableOpcionais().getFonteDados().add(opcional);
			getTableOpcionais().fireTableDataChanged();
			// Clearing the prompt readies it for the next entry.
			txtOpcional.setValor((Object) null);
		}
	}

	private void incluirItemRodizio() {
		Produto item;
		// Only the item's product id is recorded. The same item can be added more than once, and
		// the prompt is cleared afterwards.
		if ((item = txtItemRodizio.getValor()) != null) {
			ProdutoRodizio produtoRodizio = new ProdutoRodizio();
			produtoRodizio.setIdProduto(item.getId());
			getTableItensRodizio().getFonteDados().add(produtoRodizio);
			getTableItensRodizio().fireTableDataChanged();
			txtItemRodizio.setValor((Object) null);
		}
	}

	public UnicoTable<ProdutoCanalVendaScanntech> getTableScanntechCanaisVenda() {
		if (tableScanntechCanaisVenda == null) {
			List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
			// This table has no add control on the form; its rows come from whatever data source a
			// caller sets.
			tableScanntechCanaisVenda = new UnicoTable<ProdutoCanalVendaScanntech>(colunas);
		}
		return tableScanntechCanaisVenda;
	}
}
