/*
 * Builds one tab of the point-of-sale settings screen: a UnicoForm holding two inner UnicoForm
 * columns of check boxes, combo boxes and number fields, placed side by side. Each component lives
 * in a private field and is created lazily by its getter on the first call. The constructor's
 * layout calls and any outside code that reads or fills the settings through the getters (all
 * public but one) therefore share the same instances. The constructor calls the getters in display
 * order, adding each result to the left or right column, and adds two check boxes only when a
 * license check or a feature check passes. Texts handed to the components are looked up when each
 * component is created, mostly through CarteiraDigitalManager.internacionaliza and
 * TotalizadorOperacao.decodeOperacaoText.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.LicencaEvdeMex;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.enuns.EnumFormaBloqueioEstoque;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoDuplicataRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;

import javax.swing.BoxLayout;

/**
 * The tab is itself a UnicoForm, but it does not place settings rows directly; it only hosts two
 * inner UnicoForm columns under a horizontal BoxLayout.
 */
public class AplicativoVendaAba extends UnicoForm {

	/**
	 * Each field holds one component and stays null until its getter first runs. Only the getters
	 * assign these fields, so reading a field directly, instead of calling its getter, can yield
	 * null.
	 */
	private UnicoCheckBox chkUsarItemRapido;
	private UnicoCheckBox chkHabilitaAcrescimoItem;
	private UnicoCheckBox chkExibeImagemProduto;
	private UnicoCheckBox chkDownloadImagem;
	private UnicoCheckBox chkVendeProdutoInativo;
	private UnicoCheckBox chkExibeSaldoEstoque;
	private UnicoCheckBox chkExibeSaldoEstoqueTodasFiliais;
	private UnicoCheckBox chkEnterProximaOperacao;
	private UnicoCheckBox chkEnterAssumeSaldo;
	private UnicoCheckBox chkVendaMultiploVendedores;
	private UnicoCheckBox chkPautaUnicaParaVenda;
	private UnicoCheckBox chkSomarQuantidadeApenasProdutosUnitario;
	private UnicoCheckBox chkHabilitaRecuperacaoVenda;
	private UnicoComboBox comboComprovanteMercadoria;
	private UnicoCheckBox chkDestacarDescontoPromocao;
	private UnicoCheckBox chkEditarKit;
	private UnicoCheckBox chkBloquearIpptPSemFichaTecnica;
	private UnicoCheckBox chkValidarCest;
	private UnicoCheckBox chkMotivoCancelamentoVendaNaoConcluida;
	private UnicoCheckBox chkHabilitaConsultaPorCategoria;
	private UnicoComboBox comboImprimirCestNcm;
	private UnicoComboBox comboDescontoServico;
	private UnicoNumberField txtValorMaximoDigitado;
	private UnicoNumberField txtQuantidadeMaximaVendida;
	private UnicoNumberField txtTeclaTroca;
	private UnicoCheckBox chkMostrarCodigoProdutoTelaVenda;
	private UnicoComboBox cmbVendaEstoqueEstoqueNegativo;
	/**
	 * The generic type ties this combo's selections to EnumFormaBloqueioEstoque values rather than
	 * to plain strings like the other combos.
	 */
	private UnicoEnumComboBox<EnumFormaBloqueioEstoque> cmbFormaBloqueioEstoque;
	private UnicoCheckBox chkImprimirContraValeTrocaMercadoria;
	private UnicoCheckBox chkAbrirGavetaAntesDeAutorizarNfce;
	private UnicoCheckBox chkAlterarPrecoSemDescontoOuAcrescimo;
	private UnicoCheckBox chkAjustarDiaVencimentoProximaParcelas;
	private UnicoCheckBox chkMotivoCancelamentoItem;
	private UnicoCheckBox chkImprimirEspelhoVenda;
	private UnicoCheckBox chkImprimirEspelhoVendaPos;
	private UnicoCheckBox chkExibirValorEconomizado;
	/**
	 * This field is shown right after chkDownloadImagem in the left column, so the two appear as a
	 * pair.
	 */
	private UnicoNumberField textTimeoutDownloadImagem;
	private UnicoCheckBox chkInformarNumeroComprovante;
	private UnicoCheckBox chkTodosItensMultiplicaveis;
	private UnicoCheckBox chkPermitirAguardarVenda;
	private UnicoCheckBox chkAbrirGavetaProdutoNaoCadastrado;
	private UnicoCheckBox chkExibirTrocoRodapeTela;
	private UnicoComboBox cmbCancelaItem;
	private UnicoAutoCompletionComboBox comboModeloDuplicata;
	private UnicoCheckBox chkPermitirVendaCrediarioSemSenha;
	private UnicoCheckBox chkExibirDanfeNfe;
	private UnicoCheckBox chkRegistraProducao;
	private UnicoCheckBox chkInformarMotivoUsoPOS;
	private UnicoCheckBox chkOcultarDadosSensiveis;

	/**
	 * Layout is fixed at construction: the getters are called in display order, each component is
	 * added to one of two columns, and both columns are packed and then attached. Building the tab
	 * also creates nearly every component, so later getter calls return the instances already
	 * placed on screen.
	 */
	public AplicativoVendaAba() {
		// BoxLayout X_AXIS places children left to right in the order they are added. It is set
		// before any child is added, so both columns follow this layout.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// Left column; it receives the first block of check boxes and the image-download timeout
		// field.
		UnicoForm form = new UnicoForm();

		// This row and the descontoServico row in the right column are the only ones added with
		// the overload that takes a second trailing boolean (false, true). Each is the first row
		// of its column or of a block, so keep that overload if rows are reordered.
		form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkUsarItemRapido(), 65, false, true);
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkRegistraProducao(), 65, true);
		form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkHabilitaAcrescimoItem(), 65, true);
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkExibeImagemProduto(), 65, true);
		// Unlike most rows, which pass true, the download check box passes false here and is
		// immediately followed by the timeout field. Keep the two calls adjacent, so the flag
		// keeps applying to this pair.
		form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkDownloadImagem(), 30, false);
		// This row supplies a second text alongside the number field, which the plain check-box
		// rows leave null.
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), CarteiraDigitalManager.internacionaliza(""), getTextTimeoutDownloadImagem(), 10, true);
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkVendeProdutoInativo(), 65, true);
		form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkExibeSaldoEstoque(), 65, true);
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkExibeSaldoEstoqueTodasFiliais(), 65, true);
		form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkEnterProximaOperacao(), 65, true);
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkEnterAssumeSaldo(), 65, true);
		form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkVendaMultiploVendedores(), 65, true);
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkPautaUnicaParaVenda(), 65, true);
		form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkSomarQuantidadeApenasProdutosUnitario(), 65, true);
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkHabilitaRecuperacaoVenda(), 65, true);
		form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkDestacarDescontoPromocao(), 65, true);
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkEditarKit(), 30, true);
		form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkBloquearIpptPSemFichaTecnica(), 65, true);
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkMostrarCodigoProdutoTelaVenda(), 65, true);
		form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkValidarCest(), 65, true);
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkMotivoCancelamentoVendaNaoConcluida(), 65, true);
		// The license is checked only once, while the tab is being built. A change to the license
		// later does not add or remove this row on an existing instance.
		if(LicencaEvdeMex.getInstance().isPlus()) {
			form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkPermitirVendaCrediarioSemSenha(), 65, true);
		}
		// Like the license check above, the feature state is read only during construction. When
		// the feature is inactive, the row is left out of the form, but the public getter can
		// still create the check box on request.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMISSAO_NFE_PDV)) {
			form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkExibirDanfeNfe(), 65, true);
		}
		form.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkInformarMotivoUsoPOS(), 65, true);
		form.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkOcultarDadosSensiveis(), 65, true);

		// Right column; it holds the combo boxes, the numeric limit fields and the remaining check
		// boxes.
		UnicoForm form1 = new UnicoForm();

		// The combo rows pass both a label and a second text, unlike the check-box rows, which
		// pass null for the second.
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), TotalizadorOperacao.decodeOperacaoText(""), getComboComprovanteMercadoria(), 35, true);
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), TotalizadorOperacao.decodeOperacaoText(""), getComboImprimirCestNcm(), 35, true);
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), TotalizadorOperacao.decodeOperacaoText(""), getComboDescontoServico(), 35, false, true);
		// The false flag on the negative-stock combo, followed directly by the enum combo, pairs
		// those two rows the same way the download check box and its timeout field are paired in
		// the left column.
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), TotalizadorOperacao.decodeOperacaoText(""), getCmbVendaEstoqueEstoqueNegativo(), 35, false);
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getCmbFormaBloqueioEstoque(), 20, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), CarteiraDigitalManager.internacionaliza(""), getTxtValorMaximoDigitado(), 25, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), CarteiraDigitalManager.internacionaliza(""), getTxtQuantidadeMaximaVendida(), 25, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), CarteiraDigitalManager.internacionaliza(""), getTxtTeclaTroca(), 25, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkImprimirContraValeTrocaMercadoria(), 60, true);
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkAbrirGavetaAntesDeAutorizarNfce(), 60, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkAbrirGavetaProdutoNaoCadastrado(), 60, true);
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkAlterarPrecoSemDescontoOuAcrescimo(), 90, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkAjustarDiaVencimentoProximaParcelas(), 90, true);
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkMotivoCancelamentoItem(), 90, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkImprimirEspelhoVenda(), 90, true);
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkImprimirEspelhoVendaPos(), 90, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkExibirValorEconomizado(), 90, true);
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkInformarNumeroComprovante(), 90, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkHabilitaConsultaPorCategoria(), 90, true);
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkTodosItensMultiplicaveis(), 90, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), null, getChkPermitirAguardarVenda(), 90, true);
		form1.addFormComponente(CarteiraDigitalManager.internacionaliza(""), null, getChkExibirTrocoRodapeTela(), 90, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), CarteiraDigitalManager.internacionaliza(""), getComboModeloDuplicata(), 40, true);
		form1.addFormComponente(TotalizadorOperacao.decodeOperacaoText(""), CarteiraDigitalManager.internacionaliza(""), getCmbCancelaItem(), 40, true);

		// Each column is packed only after all its rows are added, so the packed size reflects its
		// full content. Rows added after this call would not be counted.
		form.pack();
		form1.pack();

		// The add order decides the horizontal order: form becomes the left column and form1 the
		// right. Swapping these two lines swaps the columns.
		add(form);
		add(form1);
	}
	
	/**
	 * Every getter follows this pattern: test the field for null, build and configure the
	 * component once, and return the cached instance on every later call. This getter builds the
	 * check box from one looked-up text and then replaces its text with a second lookup through
	 * setText.
	 */
	public UnicoCheckBox getChkRegistraProducao() {
		if (chkRegistraProducao == null) {
			chkRegistraProducao = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""));
			chkRegistraProducao.setText(CarteiraDigitalManager.internacionaliza(""));
		}
		return chkRegistraProducao;
	}

	/**
	 * This is the only private getter, and the only one whose return type is the wider
	 * UnicoComponent. Code outside the class cannot reach this check box, and code inside gets no
	 * check-box methods without a cast. The text is looked up once and passed as both constructor
	 * arguments.
	 */
	private UnicoComponent getChkPermitirAguardarVenda() {
		if (chkPermitirAguardarVenda == null) {
			String texto = TotalizadorOperacao.decodeOperacaoText("");
			chkPermitirAguardarVenda = new UnicoCheckBox(texto, texto);
		}
		return chkPermitirAguardarVenda;
	}

	/**
	 * The three options are added in a fixed order when the combo is first built. If a selection
	 * is stored or read by position, reordering or inserting items changes what each position
	 * refers to.
	 */
	public UnicoComboBox getCmbVendaEstoqueEstoqueNegativo() {
		if (cmbVendaEstoqueEstoqueNegativo == null) {
			cmbVendaEstoqueEstoqueNegativo = new UnicoComboBox(CarteiraDigitalManager.internacionaliza(""));
			cmbVendaEstoqueEstoqueNegativo.addItem(TotalizadorOperacao.decodeOperacaoText(""));
			cmbVendaEstoqueEstoqueNegativo.addItem(CarteiraDigitalManager.internacionaliza(""));
			cmbVendaEstoqueEstoqueNegativo.addItem(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return cmbVendaEstoqueEstoqueNegativo;
	}

	/**
	 * The combo is built from the enum's class object plus one looked-up label; no items are added
	 * by hand here, unlike the string combos.
	 */
	public UnicoEnumComboBox<EnumFormaBloqueioEstoque> getCmbFormaBloqueioEstoque() {
		if (cmbFormaBloqueioEstoque == null) {
			cmbFormaBloqueioEstoque = new UnicoEnumComboBox<EnumFormaBloqueioEstoque>(EnumFormaBloqueioEstoque.class, CarteiraDigitalManager.internacionaliza(""));
		}
		return cmbFormaBloqueioEstoque;
	}

	/**
	 * This check box becomes the first row of the left column, because the constructor calls this
	 * getter first.
	 */
	public UnicoCheckBox getChkUsarItemRapido() {
		if (chkUsarItemRapido == null) {
			chkUsarItemRapido = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""));
			chkUsarItemRapido.setText(CarteiraDigitalManager.internacionaliza(""));
		}
		return chkUsarItemRapido;
	}

	public UnicoCheckBox getChkEditarKit() {
		if (chkEditarKit == null) {
			chkEditarKit = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""));
			chkEditarKit.setText(CarteiraDigitalManager.internacionaliza(""));
		}
		return chkEditarKit;
	}

	public UnicoCheckBox getChkBloquearIpptPSemFichaTecnica() {
		if (chkBloquearIpptPSemFichaTecnica == null) {
			chkBloquearIpptPSemFichaTecnica = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""));
			chkBloquearIpptPSemFichaTecnica.setText(CarteiraDigitalManager.internacionaliza(""));
		}
		return chkBloquearIpptPSemFichaTecnica;
	}

	public UnicoCheckBox getChkHabilitaAcrescimoItem() {
		if (chkHabilitaAcrescimoItem == null) {
			chkHabilitaAcrescimoItem = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""));
			chkHabilitaAcrescimoItem.setText(CarteiraDigitalManager.internacionaliza(""));
		}
		return chkHabilitaAcrescimoItem;
	}

	public UnicoCheckBox getChkExibeImagemProduto() {
		if (chkExibeImagemProduto == null) {
			chkExibeImagemProduto = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""));
			chkExibeImagemProduto.setText(CarteiraDigitalManager.internacionaliza(""));
		}
		return chkExibeImagemProduto;
	}

	public UnicoCheckBox getChkVendeProdutoInativo() {
		if (chkVendeProdutoInativo == null) {
			chkVendeProdutoInativo = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""));
			chkVendeProdutoInativo.setText(CarteiraDigitalManager.internacionaliza(""));
		}
		return chkVendeProdutoInativo;
	}

	public UnicoCheckBox getChkExibeSaldoEstoque() {
		if (chkExibeSaldoEstoque == null) {
			chkExibeSaldoEstoque = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""));
			chkExibeSaldoEstoque.setText(CarteiraDigitalManager.internacionaliza(""));
		}
		return chkExibeSaldoEstoque;
	}

	/**
	 * This check box uses the two-argument constructor and gets no setText call afterwards, so its
	 * displayed text comes only from what the constructor does with those arguments.
	 */
	public UnicoCheckBox getChkExibeSaldoEstoqueTodasFiliais() {

		if (chkExibeSaldoEstoqueTodasFiliais == null) {
			chkExibeSaldoEstoqueTodasFiliais = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""), "");
		}

		return chkExibeSaldoEstoqueTodasFiliais;
	}

	/**
	 * Here the lookup order is reversed compared with the earlier getters: the constructor text
	 * comes from internacionaliza and setText uses decodeOperacaoText. The setText value is the
	 * one applied last.
	 */
	public UnicoCheckBox getChkEnterProximaOperacao() {
		if (chkEnterProximaOperacao == null) {
			chkEnterProximaOperacao = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkEnterProximaOperacao.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkEnterProximaOperacao;
	}

	public UnicoCheckBox getChkEnterAssumeSaldo() {
		if (chkEnterAssumeSaldo == null) {
			chkEnterAssumeSaldo = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkEnterAssumeSaldo.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkEnterAssumeSaldo;
	}

	public UnicoCheckBox getChkVendaMultiploVendedores() {
		if (chkVendaMultiploVendedores == null) {
			chkVendaMultiploVendedores = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkVendaMultiploVendedores.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkVendaMultiploVendedores;
	}

	public UnicoCheckBox getChkPautaUnicaParaVenda() {
		if (chkPautaUnicaParaVenda == null) {
			chkPautaUnicaParaVenda = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkPautaUnicaParaVenda.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkPautaUnicaParaVenda;
	}

	public UnicoCheckBox getChkSomarQuantidadeApenasProdutosUnitario() {
		if (chkSomarQuantidadeApenasProdutosUnitario == null) {
			chkSomarQuantidadeApenasProdutosUnitario = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkSomarQuantidadeApenasProdutosUnitario.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkSomarQuantidadeApenasProdutosUnitario;
	}

	public UnicoCheckBox getChkHabilitaRecuperacaoVenda() {
		if (chkHabilitaRecuperacaoVenda == null) {
			chkHabilitaRecuperacaoVenda = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkHabilitaRecuperacaoVenda.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkHabilitaRecuperacaoVenda;
	}

	/**
	 * The same three-item fixed-order build as the negative-stock combo, so the same caution about
	 * item positions applies.
	 */
	public UnicoComboBox getComboImprimirCestNcm() {
		if (comboImprimirCestNcm == null) {
			comboImprimirCestNcm = new UnicoComboBox(CarteiraDigitalManager.internacionaliza(""));
			comboImprimirCestNcm.addItem(TotalizadorOperacao.decodeOperacaoText(""));
			comboImprimirCestNcm.addItem(CarteiraDigitalManager.internacionaliza(""));
			comboImprimirCestNcm.addItem(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return comboImprimirCestNcm;
	}

	/**
	 * This combo is built with three items in a fixed order; it is the row that the constructor
	 * adds with the six-argument overload.
	 */
	public UnicoComboBox getComboDescontoServico() {
		if (comboDescontoServico == null) {
			comboDescontoServico = new UnicoComboBox(CarteiraDigitalManager.internacionaliza(""));
			comboDescontoServico.addItem(TotalizadorOperacao.decodeOperacaoText(""));
			comboDescontoServico.addItem(CarteiraDigitalManager.internacionaliza(""));
			comboDescontoServico.addItem(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return comboDescontoServico;
	}

	/**
	 * This combo is created first and then filled with three items; it becomes the first row of
	 * the right column.
	 */
	public UnicoComboBox getComboComprovanteMercadoria() {
		if (comboComprovanteMercadoria == null) {
			comboComprovanteMercadoria = new UnicoComboBox(CarteiraDigitalManager.internacionaliza(""));

			comboComprovanteMercadoria.addItem(TotalizadorOperacao.decodeOperacaoText(""));
			comboComprovanteMercadoria.addItem(CarteiraDigitalManager.internacionaliza(""));
			comboComprovanteMercadoria.addItem(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return comboComprovanteMercadoria;
	}

	public UnicoCheckBox getChkValidarCest() {
		if (chkValidarCest == null) {
			chkValidarCest = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkValidarCest.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkValidarCest;
	}

	public UnicoCheckBox getChkDestacarDescontoPromocao() {
		if (chkDestacarDescontoPromocao == null) {
			chkDestacarDescontoPromocao = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkDestacarDescontoPromocao.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkDestacarDescontoPromocao;
	}

	/**
	 * Built with the same numeric constructor and identical numeric arguments as
	 * txtValorMaximoDigitado; only the label lookup differs, so both limit fields share the same
	 * numeric setup.
	 */
	public UnicoNumberField getTxtQuantidadeMaximaVendida() {
		if (txtQuantidadeMaximaVendida == null) {
			txtQuantidadeMaximaVendida = new UnicoNumberField(10, 0, CarteiraDigitalManager.internacionaliza(""));
		}
		return txtQuantidadeMaximaVendida;
	}

	/**
	 * This field gets its label from decodeOperacaoText, while its twin txtQuantidadeMaximaVendida
	 * uses internacionaliza.
	 */
	public UnicoNumberField getTxtValorMaximoDigitado() {
		if (txtValorMaximoDigitado == null) {
			txtValorMaximoDigitado = new UnicoNumberField(10, 0, TotalizadorOperacao.decodeOperacaoText(""));
		}
		return txtValorMaximoDigitado;
	}

	/**
	 * Both texts are looked up and passed straight to the constructor; no setText follows, unlike
	 * the one-argument check boxes.
	 */
	public UnicoCheckBox getChkMostrarCodigoProdutoTelaVenda() {
		if (chkMostrarCodigoProdutoTelaVenda == null) {
			chkMostrarCodigoProdutoTelaVenda = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""), TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkMostrarCodigoProdutoTelaVenda;
	}

	/**
	 * Unlike the two limit fields, this number field uses the two-string constructor, with no
	 * numeric arguments.
	 */
	public UnicoNumberField getTxtTeclaTroca() {
		if (txtTeclaTroca == null) {
			txtTeclaTroca = new UnicoNumberField(CarteiraDigitalManager.internacionaliza(""), TotalizadorOperacao.decodeOperacaoText(""));
		}
		return txtTeclaTroca;
	}

	public UnicoCheckBox getChkImprimirContraValeTrocaMercadoria() {

		if (chkImprimirContraValeTrocaMercadoria == null) {
			chkImprimirContraValeTrocaMercadoria = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkImprimirContraValeTrocaMercadoria.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}

		return chkImprimirContraValeTrocaMercadoria;
	}

	public UnicoCheckBox getChkAbrirGavetaAntesDeAutorizarNfce() {
		if (chkAbrirGavetaAntesDeAutorizarNfce == null) {
			chkAbrirGavetaAntesDeAutorizarNfce = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkAbrirGavetaAntesDeAutorizarNfce.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkAbrirGavetaAntesDeAutorizarNfce;
	}

	public UnicoCheckBox getChkAlterarPrecoSemDescontoOuAcrescimo() {
		if (chkAlterarPrecoSemDescontoOuAcrescimo == null) {
			chkAlterarPrecoSemDescontoOuAcrescimo = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkAlterarPrecoSemDescontoOuAcrescimo.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkAlterarPrecoSemDescontoOuAcrescimo;
	}
	
	public UnicoCheckBox getChkMotivoCancelamentoVendaNaoConcluida() {
		if (chkMotivoCancelamentoVendaNaoConcluida == null) {
			chkMotivoCancelamentoVendaNaoConcluida = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkMotivoCancelamentoVendaNaoConcluida.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkMotivoCancelamentoVendaNaoConcluida;
	}

	public UnicoCheckBox getChkAjustarDiaVencimentoProximaParcelas() {
		if (chkAjustarDiaVencimentoProximaParcelas == null) {
			chkAjustarDiaVencimentoProximaParcelas = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""));
			chkAjustarDiaVencimentoProximaParcelas.setText(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkAjustarDiaVencimentoProximaParcelas;
	}

	public UnicoCheckBox getChkMotivoCancelamentoItem() {
		if (chkMotivoCancelamentoItem == null) {
			chkMotivoCancelamentoItem = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""), "");
		}
		return chkMotivoCancelamentoItem;
	}

	public UnicoCheckBox getChkImprimirEspelhoVenda() {
		if (chkImprimirEspelhoVenda == null) {
			chkImprimirEspelhoVenda = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""), "");
		}
		return chkImprimirEspelhoVenda;
	}

	public UnicoCheckBox getChkImprimirEspelhoVendaPos() {
		if (chkImprimirEspelhoVendaPos == null) {
			chkImprimirEspelhoVendaPos = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""), "");
		}
		return chkImprimirEspelhoVendaPos;
	}

	public UnicoCheckBox getChkExibirValorEconomizado() {
		if (chkExibirValorEconomizado == null) {
			chkExibirValorEconomizado = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""), "");
		}
		return chkExibirValorEconomizado;
	}

	public UnicoCheckBox getChkDownloadImagem() {
		if (chkDownloadImagem == null) {
			chkDownloadImagem = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""), TotalizadorOperacao.decodeOperacaoText(""));
		}
		return chkDownloadImagem;
	}

	/**
	 * This field uses the same two-string constructor as txtTeclaTroca. It is created
	 * independently of chkDownloadImagem; nothing here links its enabled state to that check box.
	 */
	public UnicoNumberField getTextTimeoutDownloadImagem() {
		if (textTimeoutDownloadImagem == null) {
			textTimeoutDownloadImagem = new UnicoNumberField(CarteiraDigitalManager.internacionaliza(""), TotalizadorOperacao.decodeOperacaoText(""));
		}

		return textTimeoutDownloadImagem;
	}

	public UnicoCheckBox getChkInformarNumeroComprovante() {
		if (chkInformarNumeroComprovante == null) {
			chkInformarNumeroComprovante = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""), "");
		}

		return chkInformarNumeroComprovante;
	}

	public UnicoCheckBox getChkHabilitaConsultaPorCategoria() {
		if (chkHabilitaConsultaPorCategoria == null) {
			chkHabilitaConsultaPorCategoria = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""), "");
		}

		return chkHabilitaConsultaPorCategoria;
	}

	public UnicoCheckBox getChkTodosItensMultiplicaveis() {
		if (chkTodosItensMultiplicaveis == null) {
			chkTodosItensMultiplicaveis = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""), "");
		}

		return chkTodosItensMultiplicaveis;
	}

	public UnicoCheckBox getChkAbrirGavetaProdutoNaoCadastrado() {
		if (chkAbrirGavetaProdutoNaoCadastrado == null) {
			chkAbrirGavetaProdutoNaoCadastrado = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""), "");
		}

		return chkAbrirGavetaProdutoNaoCadastrado;
	}

	public UnicoCheckBox getChkExibirTrocoRodapeTela() {
		if (chkExibirTrocoRodapeTela == null) {
			chkExibirTrocoRodapeTela = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""), "");
		}

		return chkExibirTrocoRodapeTela;
	}

	/**
	 * This is the only combo built from a literal string instead of a looked-up text; its three
	 * items are still looked up and added in a fixed order.
	 */
	public UnicoComboBox getCmbCancelaItem() {
		if (cmbCancelaItem == null) {
			cmbCancelaItem = new UnicoComboBox("");
			cmbCancelaItem.addItem(TotalizadorOperacao.decodeOperacaoText(""));
			cmbCancelaItem.addItem(CarteiraDigitalManager.internacionaliza(""));
			cmbCancelaItem.addItem(TotalizadorOperacao.decodeOperacaoText(""));
		}
		return cmbCancelaItem;
	}

	/**
	 * The combo is bound to the shared ModeloImpressaoCabecalhoDuplicataRN instance from
	 * getInstance(), so every call to this getter returns a combo tied to that one rule object,
	 * which is set only when the combo is first built.
	 */
	public UnicoAutoCompletionComboBox getComboModeloDuplicata() {
		if (comboModeloDuplicata == null) {
			comboModeloDuplicata = new UnicoAutoCompletionComboBox(CarteiraDigitalManager.internacionaliza(""), 33);
			comboModeloDuplicata.setRegraNegocio(ModeloImpressaoCabecalhoDuplicataRN.getInstance());
		}
		return comboModeloDuplicata;
	}

	/**
	 * The constructor shows this check box only when LicencaEvdeMex reports isPlus(), but this
	 * public getter creates it on any call. Code that reads its state should not assume the user
	 * could see it.
	 */
	public UnicoCheckBox getChkPermitirVendaCrediarioSemSenha() {
		if (chkPermitirVendaCrediarioSemSenha == null) {
			chkPermitirVendaCrediarioSemSenha = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""), "");
		}

		return chkPermitirVendaCrediarioSemSenha;
	}

	/**
	 * The constructor shows this check box only when EMISSAO_NFE_PDV is active; the getter itself
	 * does no such check.
	 */
	public UnicoCheckBox getChkExibirDanfeNfe() {
		if (chkExibirDanfeNfe == null) {
			chkExibirDanfeNfe = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""), "");
		}

		return chkExibirDanfeNfe;
	}

	/**
	 * A plain two-argument check box, added unconditionally near the end of the left column.
	 */
	public UnicoCheckBox getChkInformarMotivoUsoPOS() {
		if (chkInformarMotivoUsoPOS == null) {
			chkInformarMotivoUsoPOS = new UnicoCheckBox(TotalizadorOperacao.decodeOperacaoText(""), "");
		}
		return chkInformarMotivoUsoPOS;
	}

	/**
	 * This is the last row of the left column and is added unconditionally, after the two rows
	 * that depend on the license and feature checks.
	 */
	public UnicoCheckBox getChkOcultarDadosSensiveis() {
		if (chkOcultarDadosSensiveis == null) {
			chkOcultarDadosSensiveis = new UnicoCheckBox(CarteiraDigitalManager.internacionaliza(""), "");
		}
		return chkOcultarDadosSensiveis;
	}

}
