/*
 * Edits how one product is published to a configured online store, with extra tabs for Mercado
 * Livre category attributes and listings. The product and its store link are put in static fields
 * before the superclass builds the panels. carregaDados then fills the widgets, and
 * configuraCampoEcommerce shows or hides them by integration type. Listings are edited in a form
 * above a table: alterar copies a row into the form, OK writes it back, excluir removes it, and
 * each change copies the table list onto the store link. gravarObjeto copies the widget values
 * back onto the product and its store link.
 */
package br.telnerio.desktop.modulo.produto;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CategoriaEcommerce;
import br.telnerio.commons.domain.pojo.CategoriaMercadoLivre;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoAtributoCategoriaMercadoLivre;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioGrade;
import br.telnerio.commons.domain.pojo.TipoAnuncioMercadoLivre;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.CategoriaEcommerceRN;
import br.telnerio.commons.domain.regranegocio.CategoriaMercadoLivreCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoAtributoCategoriaMercadoLivreCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceAnuncioRN;
import br.telnerio.commons.domain.regranegocio.TipoAnuncioMercadoLivreCommonRN;
import br.telnerio.commons.domain.regranegocio.UnicoIntegracaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.ProdutoEcommerceAnuncioGradeRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AtributoCategoriaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ModoShippingMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.Shipping;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TempoGarantiaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TipoGarantiaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TipoVendaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ValorAtributoCategoriaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre.ProcessarEcommerceMercadoLivre;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.modulo.produto.ww.JanelaAnunciosMercadoLivre;
import br.telnerio.desktop.modulo.produto.ww.UnicoTableAtributoCategoriaMercadoLivre;
import br.telnerio.desktop.util.ProcessoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.NumberCellRenderer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.json.JSONArray;

import unnamed.StringDecoder;

public class JanelaProdutoEcommerceConfiguracao extends UnicoDialog {

	/**
	 * Static, so every instance of the dialog shares it. getTitulo assigns it before any instance
	 * field exists, and every other method reads the product from here.
	 */
	private static Produto produto;
	/**
	 * Static like produto and set in the same call. Its integration type and configuration id
	 * decide which tabs, table columns and fields are shown.
	 */
	private static ProdutoEcommerce produtoEcommerce;
	/**
	 * Cache filled by the first call to getConfiguracaoEcommerce. Read it through that method,
	 * because the field stays null until then.
	 */
	private ConfiguracaoEcommerce configuracaoEcommerce;
	private UnicoFormPanel<?> formPanelPrincipal;

	private UnicoTreeCombobox comboGrupoShop;
	private UnicoTextField txtNomeEcommerce;
	private UnicoTextArea txtDescricaoShop;
	private UnicoForm formUrlVideo;
	private UnicoTextField txtUrlVideo;
	private UnicoForm formEstoqueFixo;
	private UnicoNumberField txtQuantidadeFixa;
	private UnicoCheckBox chkEstoqueFixo;
	private UnicoForm formPreco;
	private UnicoCheckBox chkPrecoSobConsulta;
	private UnicoNumberField txtPercentualPreco;
	private UnicoNumberField txtPrecoFixo;
	private UnicoForm formGrade;
	private UnicoTextField txtDescricaoColunaGrade;
	private UnicoTextField txtDescricaoLinhaGrade;

	private UnicoTreeCombobox comboCategoriaMercadoLivre;
	private UnicoTableAtributoCategoriaMercadoLivre tableAtributoCategoriaMercadoLivre;
	private UnicoLabel labelVariacaoMercadoLivre;
	private UnicoCheckBox chkRelacionaVariacaoTabelaMedida;
	private UnicoForm formAtualizacao;
	private UnicoEnumComboBox<EnumSimNao> comboAtualizaPreco;
	private UnicoEnumComboBox<EnumSimNao> comboAtualizaEstoque;
	private UnicoEnumComboBox<EnumSimNao> comboAtualizaInformacoes;
	private UnicoEnumComboBox<EnumSimNao> comboAtualizaImagem;

	private UnicoFormPanel<?> formPanelAtributoML;
	private UnicoFormPanel<?> formPanelCategoria;
	private UnicoCheckBox chkEnviarOutrosECommerce;
	private UnicoTreeCombobox comboCategoriaEcommerce;
	private UnicoForm formCategoriaEcommerce;
	private UnicoFormPanel<?> formPanelOutrasCategoriaEcommerce;
	private UnicoButton btnCategoriaEcommerceOk;
	private UnicoButton btnCategoriaEcommerceExcluir;
	private UnicoTableBotoesPanel panelTableBotoesCategoriaEcommerce;
	private UnicoTable<CategoriaEcommerce> tableCategoriaEcommerce;
	/**
	 * Category rows that were already saved (id neither null nor zero) and that the user removed.
	 * It is created lazily and handed to the product by gravarObjeto along with the remaining
	 * rows.
	 */
	private List<CategoriaEcommerce> listaCategoriaEcommerceExcluir;
	private UnicoTextField txtdescricaoProdutoEcommerceAnuncio;
	/**
	 * Index in the listing table of the listing being edited, or -1 while the form describes a new
	 * listing. alterarAnuncioMercadoLivre sets it, limpaCamposAnuncioMercadoLivre resets it, and
	 * addAnuncioMercadoLivre uses it to choose between replacing a row and appending one.
	 */
	private int idAnuncioMercadoLiver = -1;
	private UnicoFormPanel<?> formPanelAnuncioMercadoLivre;
	private UnicoButton btnAnuncioMercadoLivreOk;
	private UnicoButton btnAnuncioMercadoLivreIncluir;
	private UnicoButton btnAnuncioMercadoLivreAlterar;
	private UnicoButton btnAnuncioMercadoLivreExcluir;
	private UnicoButton btnAnuncioMercadoLivreImportarImagens;
	private UnicoAutoCompletionComboBox comboTipoAnuncioMercadoLivre;
	private UnicoTextField codigoProdutoEcommerceMercadoLivre;
	private UnicoComboBoxPautaPreco comboPautaPrecoMercadoLivre;
	private UnicoNumberField quantidadeAnuncioMercadoLivre;
	private UnicoNumberField precoAnuncioMercadoLivre;
	private UnicoTableBotoesPanel panelTableBotoesAnuncioMercadoLivre;
	private UnicoTable<ProdutoEcommerceAnuncio> tableAnuncioMercadoLivre;
	private UnicoEnumComboBox<TipoGarantiaMercadoLivre> comboTipoGarantiaMercadoLivre;
	private UnicoEnumComboBox<TempoGarantiaMercadoLivre> comboTempoGarantiaMercadoLivre;
	private UnicoNumberField txtValorTempoGarantiaMercadoLivre;
	private UnicoEnumComboBox<TipoVendaMercadoLivre> comboTipoVendaMercadoLivre;
	private UnicoButton btnImportarAnuncios;
	private UnicoCheckBox chkAnuncioEstoqueFixo;
	private UnicoCheckBox chkAnuncioInativo;
	private UnicoCheckBox chkAnuncioPrecoFixo;
	private UnicoEnumComboBox<ModoShippingMercadoLivre> comboModoShippingMercadoLivre;
	private UnicoCheckBox chkFreteGratisMercadoLivre;
	private UnicoCheckBox chkRetiradaLocalMercadoLivre;
	private UnicoCheckBox chkEnviaFamilia;
	private UnicoTextField txtNomeFamiliaMercadoLivre;
	private UnicoFormPanel<?> formAnuncioMercadoLivre;
	private UnicoTableBotoesPanel panelAnuncioGradeMercadoLivre;
	private UnicoTable<ProdutoEcommerceAnuncioGrade> tabelaAnuncioGradeMercadoLivre;
	private UnicoButton btnAnuncioGradeExcluir;

	/**
	 * The order is required. getTitulo runs as the super argument and fills the statics before the
	 * superclass builds the tabs. carregaDados needs both the statics and formPanelPrincipal.
	 * configuraCampoEcommerce reads the integration type that carregaDados may have filled in from
	 * the configuration.
	 */
	public JanelaProdutoEcommerceConfiguracao(Produto produtoSelecionado, ProdutoEcommerce produtoEcommerceSelecionado) {
		super(getTitulo(produtoSelecionado, produtoEcommerceSelecionado));
		carregaDados();
		configuraCampoEcommerce();
	}

	// the statics must be set before the superclass constructor builds the content panel
	private static String getTitulo(Produto produtoSelecionado, ProdutoEcommerce produtoEcommerceSelecionado) {
		produto = produtoSelecionado;
		produtoEcommerce = produtoEcommerceSelecionado;
		return StringDecoder.decode("");
	}

	@Override
	protected JPanel criarContentPanel() {
		this.formPanelPrincipal = new UnicoFormPanel<>(StringDecoder.decode(""), StringDecoder.decode(""));
		this.formPanelPrincipal.add(StringDecoder.decode(""), getFormPanelGeralEcommerce(), true);
		this.formPanelPrincipal.addNovaTab(StringDecoder.decode(""), StringDecoder.decode(""));
		this.formPanelPrincipal.add(StringDecoder.decode(""), getFormPanelCategoria(), true);
		this.formPanelPrincipal.addNovaTab(StringDecoder.decode(""), StringDecoder.decode(""));
		this.formPanelPrincipal.add(StringDecoder.decode(""), getFormPanelAbributoML(), true);
		this.formPanelPrincipal.addNovaTab(StringDecoder.decode(""), StringDecoder.decode(""));
		this.formPanelPrincipal.add(StringDecoder.decode(""), getFormPanelAnuncioMercadoLivre(), true);
		return formPanelPrincipal;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		List fonteDados;
		// The attribute JSON is written only when the attribute table has rows. An empty table
		// leaves the value already on produtoEcommerce unchanged.
		if (!Util.listNullOrEmpty(fonteDados = getTableAtributoCategoriaMercadoLivre().getFonteDados())) {
			JSONArray jsonArray = JSONUtil.getJSONArray(fonteDados);
			produtoEcommerce.setAtributosMercadoLivre(jsonArray.toString());
		}

		produto.setIdGrupoShop(getComboGrupoShop().getValorLong());
		produto.setDescricaoShop(getTxtDescricaoShop().getValorSring());
		produto.setNomeEcommerce(getTxtNomeEcommerce().getValorString());
		produto.setPrecoSobConsultaEcommerce(getChkPrecoSobConsulta().getValorBoolean());
		BigDecimal valor;
		// A null or negative percentage is stored as zero, so -5 becomes 0 while 12.5 is kept.
		// carregaDados applies the same rule when filling the field.
		if ((valor = getTxtPercentualPreco().getValor()) == null || BigDecimal.ZERO.compareTo(valor) > 0) {
			valor = BigDecimal.ZERO;
		}
		produto.setPercentualPrecoEcommerce(valor);
		produto.setEnviarOutrosECommerce(getChkenviarOutrosECommerce().getValorBoolean());
		produto.setDescricaoColunaGrade(getTxtDescricaoColunaGrade().getValorString());
		produto.setDescricaoLinhaGrade(getTxtDescricaoLinhaGrade().getValorString());
		produto.setUrlVideo(getTxtUrlVideo().getValorString());
		produto.setPrecoFixoEcommerce(getTxtPrecoFixo().getValor());
		produto.setIdCategoriaMercadoLivre(getComboCategoriaMercadoLivre().getValorLong());
		produto.setListaCategoriaEcommerce(getTableCategoriaEcommerce().getFonteDados());
		produto.setListaCategoriaEcommerceExcluir(getListaCategoriaEcommerceExcluir());
		// This call can throw when a required attribute value or unit is missing. By then the
		// product setters above have already run, but the produtoEcommerce setters below have not.
		produto.setAtributosCategoriaMercadoLivre(getListaProdutoAtributoCategoriaMercadoLivre());
		// Also keeps the raw table rows as the original attributes. carregaDados reuses that list
		// the next time the dialog opens for this product instead of reloading attributes from the
		// category.
		produto.setAtributosCategoriaMercadoLivreOriginal(getTableAtributoCategoriaMercadoLivre().getFonteDados());
		produtoEcommerce.setEstoqueFixo(getChkEstoqueFixo().getValorBoolean());
		// When the fixed-stock box is unchecked, the quantity saved is zero, whatever number the
		// field still shows.
		produtoEcommerce.setQuantidadeFixa(getChkEstoqueFixo().getValorBoolean() ? getTxtQuantidadeFixa().getValor() : BigDecimal.ZERO);
		// The cast relies on each of the four combos holding an EnumSimNao. carregaDados sets all
		// four through validaNovoAnuncio, which returns SIM or NAO.
		produtoEcommerce.setAtualizarEstoque(((EnumSimNao) getComboAtualizaEstoque().getValor()).getValorBoolean());
		produtoEcommerce.setAtualizarPreco(((EnumSimNao) getComboAtualizaPreco().getValor()).getValorBoolean());
		produtoEcommerce.setAtualizarInformacoes(((EnumSimNao) getComboAtualizaInformacoes().getValor()).getValorBoolean());
		produtoEcommerce.setAtualizarImagem(((EnumSimNao) getComboAtualizaImagem().getValor()).getValorBoolean());
		produtoEcommerce.setRelacionaVariacaoTabelaMedida(getChkRelacionaVariacaoTabelaMedida().getValorBoolean());
	}

	private UnicoFormPanel<?> getFormPanelGeralEcommerce() {
		// General tab: name, description, video URL, fixed stock, price, optional other-store
		// flag, grid labels and update flags. configuraCampoEcommerce and carregaDados later hide
		// the forms that do not apply.
		UnicoFormPanel panelGeral = new UnicoFormPanel<>();

		UnicoForm form = new UnicoForm("");
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtNomeEcommerce(), 50, false, true);
		panelGeral.add(StringDecoder.decode(""), form, true);

		UnicoForm formDescricao = new UnicoForm(StringDecoder.decode(""));
		formDescricao.addFormComponente(StringDecoder.decode(""), "", getTxtDescricaoShop(), 120, 10, false, true);
		panelGeral.add(StringDecoder.decode(""), formDescricao, true);

		panelGeral.add(StringDecoder.decode(""), getFormUrlVideo(), true);
		panelGeral.add(StringDecoder.decode(""), getFormEstoqueFixo(), true);
		panelGeral.add(StringDecoder.decode(""), getFormPreco(), true);
		// The checkbox for sending to other stores is laid out only when the OUTROS_ECOMMERCE
		// feature is active. When it is not, gravarObjeto still reads the unshown checkbox, which
		// holds whatever carregaDados put in it.
		if (isOutrosEcommerce()) {
			UnicoForm formOutrosEcommerce = new UnicoForm("");
			formOutrosEcommerce.addFormComponente(StringDecoder.decode(""), null, getChkenviarOutrosECommerce(), 35, false, false);
			panelGeral.add(StringDecoder.decode(""), formOutrosEcommerce, true);
		}
		panelGeral.add(StringDecoder.decode(""), getFormGrade(), true);
		panelGeral.add(StringDecoder.decode(""), getFormAtualizacao(), true);

		return panelGeral;
	}

	private UnicoFormPanel<?> getFormPanelCategoria() {
		// Category tab: the main group combo, plus a nested panel for extra store categories.
		// configuraCampoEcommerce hides the nested panel for TRAY.
		UnicoFormPanel panelCategoria = new UnicoFormPanel<>();

		UnicoForm form = new UnicoForm("");
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboGrupoShop(), 50, false, true);
		panelCategoria.add(StringDecoder.decode(""), form, true);

		UnicoFormPanel panelOutras = new UnicoFormPanel<>();
		panelOutras.setTitulo("");
		panelOutras.add(StringDecoder.decode(""), getFormPanelOutrasCategoriaEcommerce(), true);
		panelCategoria.add(StringDecoder.decode(""), panelOutras, true);
		return panelCategoria;
	}

	private UnicoFormPanel<?> getFormPanelAbributoML() {
		// The Mercado Livre tab is built once and cached in the formPanelCategoria field. It holds
		// the category combo, the attribute table in a scroll pane, a label that
		// carregarAtributosCategoria sets to say whether the category supports variations, and the
		// measurement-table checkbox.
		if (formPanelCategoria == null) {
			formPanelCategoria = new UnicoFormPanel<>();
			formPanelCategoria.setTitulo("");

			UnicoForm formCategoria = new UnicoForm();
			formCategoria.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCategoriaMercadoLivre(), 70, false, false);
			formPanelCategoria.add(StringDecoder.decode(""), formCategoria, true);

			UnicoFormPanel panelAtributos = new UnicoFormPanel<>();
			panelAtributos.setTitulo(StringDecoder.decode(""));
			panelAtributos.add(StringDecoder.decode(""), new JScrollPane(getTableAtributoCategoriaMercadoLivre()), true);
			UnicoPanel panelVariacao = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
			panelVariacao.add(new JLabel(StringDecoder.decode("")));
			panelVariacao.add(getLabelVariacaoMercadoLivre());
			panelAtributos.add(StringDecoder.decode(""), panelVariacao, true);
			formPanelCategoria.add(StringDecoder.decode(""), panelAtributos, true);

			UnicoForm formVariacao = new UnicoForm();
			formVariacao.addFormComponente(StringDecoder.decode(""), null, getChkRelacionaVariacaoTabelaMedida(), 100, false, true);
			formPanelCategoria.add(StringDecoder.decode(""), formVariacao, true);
		}
		return formPanelCategoria;
	}

	public UnicoForm getFormGrade() {
		// Built once. carregaDados decides its visibility from the old-grid check and the
		// packaging rule, and may change its title.
		if (formGrade == null) {
			formGrade = new UnicoForm(StringDecoder.decode(""));
			formGrade.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtDescricaoLinhaGrade(), 50, false, true);
			formGrade.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtDescricaoColunaGrade(), 50, false, true);
		}
		return formGrade;
	}

	public UnicoForm getFormAtualizacao() {
		// Built once. configuraCampoEcommerce shows it only for Mercado Livre and hides the image
		// combo unless the configuration sends images.
		if (formAtualizacao == null) {
			formAtualizacao = new UnicoForm(StringDecoder.decode(""));
			formAtualizacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboAtualizaPreco(), 15, false, true);
			formAtualizacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboAtualizaEstoque(), 15, false, true);
			formAtualizacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboAtualizaInformacoes(), 15, false, true);
			formAtualizacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboAtualizaImagem(), 15, false, false);
		}
		return formAtualizacao;
	}

	public UnicoEnumComboBox<EnumSimNao> getComboAtualizaPreco() {
		if (comboAtualizaPreco == null) {
			comboAtualizaPreco = new UnicoEnumComboBox<>(EnumSimNao.class, StringDecoder.decode(""));
			// Changing the price flag clears the listing form, which drops any unsaved listing
			// edit and resets idAnuncioMercadoLiver to -1. The stock and information combos do the
			// same, but the image combo has no listener.
			comboAtualizaPreco.addActionListener(evento -> limpaCamposAnuncioMercadoLivre());

		}
		return comboAtualizaPreco;
	}

	public UnicoEnumComboBox<EnumSimNao> getComboAtualizaEstoque() {
		if (comboAtualizaEstoque == null) {
			comboAtualizaEstoque = new UnicoEnumComboBox<>(EnumSimNao.class, StringDecoder.decode(""));
			comboAtualizaEstoque.addActionListener(evento -> limpaCamposAnuncioMercadoLivre());
		}
		return comboAtualizaEstoque;
	}

	public UnicoEnumComboBox<EnumSimNao> getComboAtualizaInformacoes() {
		if (comboAtualizaInformacoes == null) {
			comboAtualizaInformacoes = new UnicoEnumComboBox<>(EnumSimNao.class, StringDecoder.decode(""));
			comboAtualizaInformacoes.addActionListener(evento -> limpaCamposAnuncioMercadoLivre());
		}
		return comboAtualizaInformacoes;
	}

	public UnicoEnumComboBox<EnumSimNao> getComboAtualizaImagem() {
		if (comboAtualizaImagem == null) {
			comboAtualizaImagem = new UnicoEnumComboBox<>(EnumSimNao.class, StringDecoder.decode(""));
		}
		return comboAtualizaImagem;
	}

	public UnicoForm getFormUrlVideo() {
		if (formUrlVideo == null) {
			formUrlVideo = new UnicoForm();
			formUrlVideo.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtUrlVideo(), 50, false, true);
		}
		return formUrlVideo;
	}

	public UnicoTreeCombobox getComboCategoriaMercadoLivre() {
		// Tree combo of Mercado Livre categories. Its editor's focus listener reloads the
		// attribute table when the user leaves the combo with a different category.
		if (comboCategoriaMercadoLivre == null) {
			comboCategoriaMercadoLivre = new UnicoTreeCombobox(StringDecoder.decode(""), null,
					CategoriaMercadoLivreCommonRN.getInstance().getTreeComboBoxController());
			comboCategoriaMercadoLivre.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				private Long ultimoID;

				@Override
				public void focusGained(FocusEvent evento) {
					// Remembers the category shown when focus arrives, so focusLost can tell
					// whether it changed.
					ultimoID = comboCategoriaMercadoLivre.getValorLong();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					Long valorLong;
					// A cleared combo empties the attribute table and does not call
					// carregarAtributosCategoria.
					if ((valorLong = comboCategoriaMercadoLivre.getValorLong()) == null) {
						getTableAtributoCategoriaMercadoLivre().limpar();
						return;
					}
					// Reloads only on a change, and passes no saved attributes, so values typed
					// for the old category are dropped. For example, entering with 10 and leaving
					// with 10 does nothing, while leaving with 12 loads category 12.
					if (ultimoID == null || !ultimoID.equals(valorLong)) {
						carregarAtributosCategoria(valorLong, null);
					}
				}

			});
		}
		return comboCategoriaMercadoLivre;
	}

	public UnicoTableAtributoCategoriaMercadoLivre getTableAtributoCategoriaMercadoLivre() {
		// Column reordering is turned off, so the attribute columns keep the order the table
		// defines.
		if (tableAtributoCategoriaMercadoLivre == null) {
			tableAtributoCategoriaMercadoLivre = new UnicoTableAtributoCategoriaMercadoLivre();
			tableAtributoCategoriaMercadoLivre.setPreferredScrollableViewportSize(new Dimension(700, 230));
			tableAtributoCategoriaMercadoLivre.getTableHeader().setReorderingAllowed(false);
		}
		return tableAtributoCategoriaMercadoLivre;
	}

	private UnicoLabel getLabelVariacaoMercadoLivre() {
		if (labelVariacaoMercadoLivre == null) {
			labelVariacaoMercadoLivre = new UnicoLabel(StringDecoder.decode(""));
			labelVariacaoMercadoLivre.setUtilizarSufixoLabel(false);
		}
		return labelVariacaoMercadoLivre;
	}

	private UnicoCheckBox getChkRelacionaVariacaoTabelaMedida() {
		if (chkRelacionaVariacaoTabelaMedida == null) {
			chkRelacionaVariacaoTabelaMedida = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return chkRelacionaVariacaoTabelaMedida;
	}

	public UnicoAutoCompletionComboBox getComboTipoAnuncioMercadoLivre() {
		if (comboTipoAnuncioMercadoLivre == null) {
			comboTipoAnuncioMercadoLivre = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			// The choices come from TipoAnuncioMercadoLivreCommonRN, and getValorLong returns the
			// id of the chosen listing type.
			comboTipoAnuncioMercadoLivre.setRegraNegocio(TipoAnuncioMercadoLivreCommonRN.getInstance());
		}
		return comboTipoAnuncioMercadoLivre;
	}

	private UnicoTextField getTxtdescricaoProdutoEcommerceAnuncio() {
		if (txtdescricaoProdutoEcommerceAnuncio == null) {
			txtdescricaoProdutoEcommerceAnuncio = new UnicoTextField(255, StringDecoder.decode(""));
		}
		return txtdescricaoProdutoEcommerceAnuncio;
	}

	private UnicoButton getBtnAnuncioMercadoLivreOk() {
		if (btnAnuncioMercadoLivreOk == null) {
			btnAnuncioMercadoLivreOk = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
					IconesFactory.Botoes.GRAVAR);
			// Validation errors from addAnuncioMercadoLivre are shown through tratarErro. The form
			// keeps what the user typed, so the listing can be corrected and submitted again.
			btnAnuncioMercadoLivreOk.addActionListener(evento -> {
				try {
					addAnuncioMercadoLivre();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnAnuncioMercadoLivreOk;
	}

	private UnicoTableBotoesPanel getPanelTableBotoesAnuncioMercadoLivre() {
		// The image-import button is added only when the product does not use families. The family
		// case has a grade panel instead.
		if (panelTableBotoesAnuncioMercadoLivre == null) {
			panelTableBotoesAnuncioMercadoLivre = new UnicoTableBotoesPanel();
			panelTableBotoesAnuncioMercadoLivre.setLarguraPadraoBotao(50);
			panelTableBotoesAnuncioMercadoLivre.setAlturaPadraoBotao(50);
			panelTableBotoesAnuncioMercadoLivre.setTitulo("");
			panelTableBotoesAnuncioMercadoLivre.setTable(getTableAnuncioMercadoLivre(), 22, 30);
			panelTableBotoesAnuncioMercadoLivre.setTable(getTableAnuncioMercadoLivre());
			panelTableBotoesAnuncioMercadoLivre.addBotao(getBtnAnuncioMercadoLivreIncluir());
			panelTableBotoesAnuncioMercadoLivre.addBotao(getBtnAnuncioMercadoLivreAlterar());
			panelTableBotoesAnuncioMercadoLivre.addBotao(getBtnAnuncioMercadoLivreExcluir());
			if (!isProdutoUtilizaFamilia()) {
				panelTableBotoesAnuncioMercadoLivre.addBotao(getBtnAnuncioMercadoLivreImportarImagens());
			}
			panelTableBotoesAnuncioMercadoLivre.setPreferredSize(new Dimension(1100, 200));
		}
		return panelTableBotoesAnuncioMercadoLivre;
	}

	private UnicoButton getBtnAnuncioMercadoLivreExcluir() {
		if (btnAnuncioMercadoLivreExcluir == null) {
			btnAnuncioMercadoLivreExcluir = new UnicoButton(StringDecoder.decode(""),
					StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR);
			// Removes the selected row without confirmation; saved rows are queued on
			// produtoEcommerce by excluirAnuncioMercadoLivre.
			btnAnuncioMercadoLivreExcluir.addActionListener(evento -> excluirAnuncioMercadoLivre());
		}
		return btnAnuncioMercadoLivreExcluir;
	}

	private UnicoButton getBtnAnuncioMercadoLivreAlterar() {
		if (btnAnuncioMercadoLivreAlterar == null) {
			btnAnuncioMercadoLivreAlterar = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
					IconesFactory.Botoes.ALTERAR);
			btnAnuncioMercadoLivreAlterar.addActionListener(evento -> {
				try {
					alterarAnuncioMercadoLivre();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnAnuncioMercadoLivreAlterar;
	}

	private UnicoButton getBtnAnuncioMercadoLivreIncluir() {
		if (btnAnuncioMercadoLivreIncluir == null) {
			btnAnuncioMercadoLivreIncluir = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
					IconesFactory.Botoes.INCLUIR);
			// Incluir only clears the form and resets the edit index, so the next OK appends a new
			// row.
			btnAnuncioMercadoLivreIncluir.addActionListener(evento -> limpaCamposAnuncioMercadoLivre());
		}
		return btnAnuncioMercadoLivreIncluir;
	}

	private UnicoButton getBtnAnuncioMercadoLivreImportarImagens() {
		if (btnAnuncioMercadoLivreImportarImagens == null) {
			btnAnuncioMercadoLivreImportarImagens = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
					IconesFactory.Botoes.IMPORTAR);
			btnAnuncioMercadoLivreImportarImagens.addActionListener(evento -> {
				try {
					int selectedRow;
					ProdutoEcommerceAnuncio objeto;
					// Runs only when a row is selected and its object is not null; otherwise the
					// click does nothing.
					if ((selectedRow = getTableAnuncioMercadoLivre().getSelectedRow()) >= 0
							&& (objeto = (ProdutoEcommerceAnuncio) getTableAnuncioMercadoLivre().getObjeto(selectedRow)) != null) {
						ProcessarEcommerceMercadoLivre processarEcommerce;
						// Reads the image list of the listing by its Mercado Livre code under this
						// configuration, downloads it for this product, and stores the result on
						// the listing object that the table row holds.
						List imagens = (processarEcommerce = new ProcessarEcommerceMercadoLivre()).consultaImagensAnuncio(Contexto.getInstance().getSessao(),
								objeto.getCodigoProdutoEcommerce(), produtoEcommerce.getIdConfiguracaoEcommerce());
						objeto.setListaImagens(processarEcommerce.downloadImagemMercadoLivre(produto.getId(), objeto.getCodigoProdutoEcommerce(), imagens,
								null));
						// the result is shown to the user through the message dialog
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), getMensagemImportacaoImagens(objeto));
					}
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnAnuncioMercadoLivreImportarImagens;
	}

	/**
	 * Picks one of three messages: one for no images, one for a single image, and one that embeds
	 * the count when there are more. For example, 3 images give the prefix, then "3", then the
	 * suffix.
	 */
	private static String getMensagemImportacaoImagens(ProdutoEcommerceAnuncio anuncio) {
		String mensagem = StringDecoder.decode("");
		if (!Util.listNullOrEmpty(anuncio.getListaImagens())) {
			if (anuncio.getListaImagens().size() > 1) {
				String mensagemImagens;
				return mensagemImagens = new StringBuilder().insert(0, StringDecoder.decode("")).append(anuncio.getListaImagens().size())
						.append(StringDecoder.decode("")).toString();
			}
			mensagem = StringDecoder.decode("");
		}
		return mensagem;
	}

	public UnicoTable<ProdutoEcommerceAnuncio> getTableAnuncioMercadoLivre() {
		// Listing table shared by the form's alter, delete, import and search actions.
		if (tableAnuncioMercadoLivre == null) {

			tableAnuncioMercadoLivre = new UnicoTable<>(getColunasAnuncioMercadoLivre());
			tableAnuncioMercadoLivre.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {
					// A double click behaves like pressing Alterar, loading the row into the form.
					if (evento.getClickCount() == 2) {
						getBtnAnuncioMercadoLivreAlterar().doClick();
					}
				}
			});
			tableAnuncioMercadoLivre.getSelectionModel().addListSelectionListener(evento -> {
				int selectedRow = getTableAnuncioMercadoLivre().getSelectedRow();
				ProdutoEcommerceAnuncio objeto;
				// Only in per-family configurations, and only for saved rows (id neither null nor
				// zero), does selecting a row show its variations in the grade table. Selecting a
				// new row leaves the grade table as it was.
				if (getConfiguracaoEcommerce().isProdutoPorFamilia() && selectedRow >= 0 && (objeto = (ProdutoEcommerceAnuncio) getTableAnuncioMercadoLivre()
						.getObjeto(selectedRow)) != null && !Util.longNullOuZero(objeto.getId())) {
					getTabelaAnuncioGradeMercadoLivre().setFonteDados(objeto.getListaVariacoes());
					getTabelaAnuncioGradeMercadoLivre().fireTableDataChanged();
				}
			});
			tableAnuncioMercadoLivre.setPreferredScrollableViewportSize(new Dimension(900, 200));
			// Widths are fixed and only one row can be selected, so getSelectedRow names exactly
			// the row that alter, delete, import and search act on.
			tableAnuncioMercadoLivre.setAutoResizeMode(UnicoTable.AUTO_RESIZE_OFF);
			tableAnuncioMercadoLivre.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableAnuncioMercadoLivre.getTableHeader().setReorderingAllowed(false);
		}
		return tableAnuncioMercadoLivre;
	}

	private List<UnicoTableModelTwoColuna> getColunasAnuncioMercadoLivre() {
		// Columns are added in display order, and the set depends on two flags. Two columns appear
		// only when the product does not use families. One column is 200 wide without per-family
		// configuration and 300 wide with it. The last two appear only without per-family
		// configuration.
		List colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, new BooleanCheckBoxCellRenderer()));
		if (!isProdutoUtilizaFamilia()) {
			colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), "", 100, null, null, StringDecoder.decode("")));
		}
		if (!getConfiguracaoEcommerce().isProdutoPorFamilia()) {
			colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 200, null, null,
					StringDecoder.decode("")));
		} else {
			colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 300, null, null,
					StringDecoder.decode("")));
		}
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80, null, null, StringDecoder.decode("")));
		if (!isProdutoUtilizaFamilia()) {
			colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100));
		}
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 130, new EnumCellRenderer(
				TipoStatusSincronizacaoProdutoEcommerce.class)));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, new NumberCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 60,
				new BooleanCheckBoxCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 70, new NumberCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 70, new BigDecimalCellRenderer(0)));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 70, new BooleanCheckBoxCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100,
				new BigDecimalCellRenderer(0)));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 130, null, null, StringDecoder.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 40, new BigDecimalCellRenderer(0),
				null, StringDecoder.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, null, null, StringDecoder.decode("")));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, null, null, StringDecoder.decode("")));

		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, new BooleanCheckBoxCellRenderer(), null,
				StringDecoder.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 90, new BooleanCheckBoxCellRenderer(),
				null, StringDecoder.decode("")));

		if (!getConfiguracaoEcommerce().isProdutoPorFamilia()) {
			colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, new BooleanCheckBoxCellRenderer(), null,
					StringDecoder.decode("")));
			colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, null, null, StringDecoder.decode("")));
		}

		return colunas;
	}

	public UnicoTextField getCodigoProdutoEcommerceMercadoLivre() {
		if (codigoProdutoEcommerceMercadoLivre == null) {
			codigoProdutoEcommerceMercadoLivre = new UnicoTextField(255, StringDecoder.decode(""));
		}
		return codigoProdutoEcommerceMercadoLivre;
	}

	public UnicoNumberField getPrecoAnuncioMercadoLivre() {
		// Starts at zero and disabled. chkAnuncioPrecoFixo enables it and
		// limpaCamposAnuncioMercadoLivre resets it to zero.
		if (precoAnuncioMercadoLivre == null) {
			precoAnuncioMercadoLivre = new UnicoNumberField("", StringDecoder.decode(""));
			precoAnuncioMercadoLivre.setValor(BigDecimal.ZERO);
			precoAnuncioMercadoLivre.setEnabled(false);
		}
		return precoAnuncioMercadoLivre;
	}

	public UnicoComboBoxPautaPreco getComboPautaPrecoMercadoLivre() {
		if (comboPautaPrecoMercadoLivre == null) {
			comboPautaPrecoMercadoLivre = new UnicoComboBoxPautaPreco();
		}
		return comboPautaPrecoMercadoLivre;
	}

	private UnicoNumberField getQuantidadeAnuncioMercadoLivre() {
		// Stays disabled until the fixed-stock checkbox for the listing is ticked.
		if (quantidadeAnuncioMercadoLivre == null) {
			quantidadeAnuncioMercadoLivre = new UnicoNumberField(12, 0, StringDecoder.decode(""));
			quantidadeAnuncioMercadoLivre.setComportamentoAtual(2);
			quantidadeAnuncioMercadoLivre.setEnabled(false);
		}
		return quantidadeAnuncioMercadoLivre;
	}

	private UnicoFormPanel<?> getFormPanelAnuncioMercadoLivre() {
		// Listing form, built once. The search button and the listing code field appear only when
		// the product does not use families. Either the description field or the family-name field
		// comes next, chosen by the per-family configuration. The grade panel is added only when
		// the product uses families.
		if (formPanelAnuncioMercadoLivre == null) {
			formPanelAnuncioMercadoLivre = new UnicoFormPanel<>();
			UnicoForm form = new UnicoForm();
			form.setTitulo("");
			form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoAnuncioMercadoLivre(), 25, false, false);
			if (!isProdutoUtilizaFamilia()) {
				form.addFormComponente(StringDecoder.decode(""), null, getBtnBuscarAnunciosMercadoLivre(), 35, false, false);
			}
			form.addFormComponente(StringDecoder.decode(""), null, getChkAnuncioInativo(), 15, false, true);
			if (!isProdutoUtilizaFamilia()) {
				form.addFormComponente(StringDecoder.decode(""), "", getCodigoProdutoEcommerceMercadoLivre(), 25, false, true);
			}
			UnicoForm formAnuncioAux;
			// In per-family configurations the family-name field takes the description's place
			// here. Otherwise the same field is added further down beside the send-family
			// checkbox, so it is laid out only once.
			if (!getConfiguracaoEcommerce().isProdutoPorFamilia()) {
				(formAnuncioAux = form).addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
						getTxtdescricaoProdutoEcommerceAnuncio(), 52, false, true);
			} else {
				(formAnuncioAux = form).addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
						getTxtNomeFamiliaMercadoLivre(), 35, false, true);
			}
			formAnuncioAux.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoGarantiaMercadoLivre(), 25, false, false);
			form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtValorTempoGarantiaMercadoLivre(), 9, false, false);
			form.addFormComponente(StringDecoder.decode(""), "", getComboTempoGarantiaMercadoLivre(), 11, false, true);
			form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboModoShippingMercadoLivre(), 25, false, false);
			form.addFormComponente(StringDecoder.decode(""), null, getChkFreteGratisMercadoLivre(), 20, false, false);
			form.addFormComponente(StringDecoder.decode(""), null, getChkRetiradaLocalMercadoLivre(), 25, false, true);
			form.addFormComponente(StringDecoder.decode(""), "", getChkAnuncioPrecoFixo(), 25, false, false);
			form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getPrecoAnuncioMercadoLivre(), 20, false, false);
			form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboPautaPrecoMercadoLivre(), 25, false, true);
			form.addFormComponente(StringDecoder.decode(""), "", getChkAnuncioEstoqueFixo(), 25, false, false);
			form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getQuantidadeAnuncioMercadoLivre(), 20, false,
					!getConfiguracaoEcommerce().isProdutoPorFamilia());
			if (!getConfiguracaoEcommerce().isProdutoPorFamilia()) {
				form.addFormComponente(StringDecoder.decode(""), "", getChkEnviaFamilia(), 25, false, false);
				form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtNomeFamiliaMercadoLivre(), 35, false, false);
			}
			form.addFormComponente(StringDecoder.decode(""), null, getBtnAnuncioMercadoLivreOk(), 10, false, true);
			formPanelAnuncioMercadoLivre.add(StringDecoder.decode(""), form, true);
			formPanelAnuncioMercadoLivre.add(StringDecoder.decode(""), getPanelTableBotoesAnuncioMercadoLivre(), true);
			if (isProdutoUtilizaFamilia()) {
				formPanelAnuncioMercadoLivre.add(StringDecoder.decode(""), getPanelAnuncioGradeMercdoLivre(), true);
			}
		}
		return formPanelAnuncioMercadoLivre;
	}

	private void limpaCamposAnuncioMercadoLivre() {
		// Resets the form to a blank new listing. Setting SEM_GARANTIA goes through the combo's
		// overridden setValor, which runs configurarCamposGarantia and disables the warranty time
		// fields again. Most fields are re-enabled, but the quantity stays disabled until fixed
		// stock is ticked.
		idAnuncioMercadoLiver = -1;
		getCodigoProdutoEcommerceMercadoLivre().setValor(null);
		getTxtdescricaoProdutoEcommerceAnuncio().setValor(null);
		getTxtdescricaoProdutoEcommerceAnuncio().setEnabled(true);
		getComboTipoAnuncioMercadoLivre().setEnabled(true);
		getComboTipoAnuncioMercadoLivre().setValor(null);
		getComboTipoGarantiaMercadoLivre().setEnabled(true);
		getComboTipoGarantiaMercadoLivre().setValor(TipoGarantiaMercadoLivre.SEM_GARANTIA);
		getTxtValorTempoGarantiaMercadoLivre().setValor(null);
		getComboTempoGarantiaMercadoLivre().setValor(TempoGarantiaMercadoLivre.DIAS);
		getComboModoShippingMercadoLivre().setEnabled(true);
		getComboModoShippingMercadoLivre().setValor(ModoShippingMercadoLivre.NAO_ESPECIFICADO);
		getChkFreteGratisMercadoLivre().setEnabled(true);
		getChkFreteGratisMercadoLivre().setValor(false);
		getChkRetiradaLocalMercadoLivre().setEnabled(true);
		getChkRetiradaLocalMercadoLivre().setValor(false);
		getChkAnuncioEstoqueFixo().setEnabled(true);
		getChkAnuncioEstoqueFixo().setValor(false);
		getChkAnuncioInativo().setValor(false);
		getQuantidadeAnuncioMercadoLivre().setEnabled(false);
		getQuantidadeAnuncioMercadoLivre().setValor(null);
		getChkAnuncioPrecoFixo().setEnabled(true);
		getChkAnuncioPrecoFixo().setValor(false);
		getPrecoAnuncioMercadoLivre().setValor(BigDecimal.ZERO);
		getComboPautaPrecoMercadoLivre().setEnabled(true);
		getComboPautaPrecoMercadoLivre().setValor(getComboPautaPrecoMercadoLivre().getValorDefault());
		getChkAnuncioPrecoFixo().setEnabled(true);
		getTxtNomeFamiliaMercadoLivre().setValor(null);
		// The send-family box is reset only when the product does not use families.
		if (!isProdutoUtilizaFamilia()) {
			getChkEnviaFamilia().setValor(false);
		}
	}

	private void alterarAnuncioMercadoLivre() throws UnicoMensagemUsuarioException {
		// Copies the selected row into the form and records its index, so the next OK replaces
		// that row instead of adding one.
		int selectedRow;
		if ((selectedRow = getTableAnuncioMercadoLivre().getSelectedRow()) < 0) {
			return;
		}
		idAnuncioMercadoLiver = selectedRow;
		ProdutoEcommerceAnuncio anuncio = (ProdutoEcommerceAnuncio) getTableAnuncioMercadoLivre().getFonteDados().get(
				selectedRow);
		getCodigoProdutoEcommerceMercadoLivre().setValor(anuncio.getCodigoProdutoEcommerce());
		getTxtdescricaoProdutoEcommerceAnuncio().setValor(anuncio.getDescricaoProdutoEcommerce());
		getComboPautaPrecoMercadoLivre().setValor(anuncio.getPautaPreco());
		// A listing that already has a Mercado Livre code keeps its description locked.
		if (!Util.stringNullOrEmpty(getCodigoProdutoEcommerceMercadoLivre().getValorString())) {
			getTxtdescricaoProdutoEcommerceAnuncio().setEnabled(false);
		}
		getQuantidadeAnuncioMercadoLivre().setValor(anuncio.getQuantidadeAnuncio());
		getComboTipoAnuncioMercadoLivre().setValor(anuncio.getIdTipoAnuncioMercadoLivre());
		getComboTipoGarantiaMercadoLivre().setValor(anuncio.getTipoGarantiaMercadoLivre());
		getTxtValorTempoGarantiaMercadoLivre().setValor(anuncio.getValorTempoGarantiaMercadoLivre());
		getComboTempoGarantiaMercadoLivre().setValor(anuncio.getTempoGarantiaMercadoLivre());
		getComboModoShippingMercadoLivre().setValor(anuncio.getModoShippingMercadoLivre());
		getChkFreteGratisMercadoLivre().setValor(anuncio.isFreteGratisMercadoLivre());
		getChkRetiradaLocalMercadoLivre().setValor(anuncio.isRetiradaLocalMercadoLivre());
		getChkAnuncioEstoqueFixo().setValor(anuncio.isEstoqueFixo());
		getChkAnuncioInativo().setValor(anuncio.isInativo());
		getChkAnuncioPrecoFixo().setValor(anuncio.isPrecoFixo());
		getPrecoAnuncioMercadoLivre().setValor(anuncio.getPrecoAnuncio());
		getTxtNomeFamiliaMercadoLivre().setValor(anuncio.getNomeFamilia());
		if (isProdutoUtilizaFamilia()) {
			getChkEnviaFamilia().setValor(anuncio.isEnviaFamilia());
		}
		boolean possuiVendas = false;
		// Sales are checked only for listings with a code, through a remote call made with the
		// session and configuration. A listing without a code counts as having no sales.
		// desabilitaCamposAnuncioMercadoLivre then locks fields from that answer.
		if (!Util.stringNullOrEmpty(getCodigoProdutoEcommerceMercadoLivre().getValorString())) {
			possuiVendas = ((ProcessarEcommerceMercadoLivre) UnicoIntegracaoEcommerceRN.getInstance(TipoIntegracaoEcommerce.MERCADO_LIVRE)
					.getProcessarEcommerce()).isAnuncioPossuiVendas(Contexto.getInstance().getSessao(), getConfiguracaoEcommerce(),
					getCodigoProdutoEcommerceMercadoLivre().getValorString());
		}
		desabilitaCamposAnuncioMercadoLivre(possuiVendas);
	}

	private void addAnuncioMercadoLivre() throws UnicoMensagemUsuarioException {
		// Checks run in this order, and the first failure throws: listing type chosen, family name
		// when required, duplicate code, duplicate family name, then a positive price for
		// fixed-price listings.
		if (getComboTipoAnuncioMercadoLivre().getValor() == null) {
			UtilDesktop.setFocoNoComponente(getComboTipoAnuncioMercadoLivre());
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		// The family name is required when the send-family box is ticked or when the product uses
		// families.
		if (getChkEnviaFamilia().getValorBoolean() || isProdutoUtilizaFamilia()) {
			if (Util.stringNullOrEmpty(getTxtNomeFamiliaMercadoLivre().getValorString())) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
		}
		ProdutoEcommerceAnuncio anuncio = new ProdutoEcommerceAnuncio();
		JanelaProdutoEcommerceConfiguracao janela;
		// When editing, the existing object is updated in place, so its id and any fields not on
		// the form are kept.
		if (idAnuncioMercadoLiver > -1) {
			anuncio = (ProdutoEcommerceAnuncio) getTableAnuncioMercadoLivre().getFonteDados().get(idAnuncioMercadoLiver);
			janela = this;
		} else {
			// For a new listing with a code, any existing row with exactly the same code is
			// rejected. Rows without a code are skipped by the filter.
			if (!Util.stringNullOrEmpty(getCodigoProdutoEcommerceMercadoLivre().getValorString())
					&& getTableAnuncioMercadoLivre().getFonteDados().stream()
							.filter(item -> (!Util.stringNullOrEmpty(item.getCodigoProdutoEcommerce())) ? true : false)
							.anyMatch(item -> item.getCodigoProdutoEcommerce().equals(getCodigoProdutoEcommerceMercadoLivre().getValorString()))) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
			janela = this;
		}
		if (janela.getConfiguracaoEcommerce().isProdutoPorFamilia()) {
			if (idAnuncioMercadoLiver > -1) {
				// When editing, compares against every other row with the edited object removed,
				// ignoring case. For example, "Camiseta" clashes with another row's "camiseta". A
				// new listing gets only the lookup below.
				List<ProdutoEcommerceAnuncio> list = new ArrayList<>(getTableAnuncioMercadoLivre().getFonteDados());
				((ArrayList) list).remove(anuncio);
				if (list.stream().anyMatch(
						item -> item.getNomeFamilia().equalsIgnoreCase(getTxtNomeFamiliaMercadoLivre().getValorString()))) {
					throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
				}
			}
			ProdutoEcommerceAnuncio anuncioExistente;
			// Looks up the family name among the saved listings of this configuration. It is a
			// conflict when one is found and the current listing is new (id null, zero or
			// negative) or has a different id. The message names the other product.
			if ((anuncioExistente = ProdutoEcommerceAnuncioRN.getInstance().buscarPorNomeFamilia(produtoEcommerce.getIdConfiguracaoEcommerce(),
					getTxtNomeFamiliaMercadoLivre().getValorString())) != null
					&& (Util.longNullOuZeroOuNegativo(anuncio.getId()) || !anuncio.getId().equals(anuncioExistente.getId()))) {
				Produto produto = ProdutoRN.getInstance().buscarPorId(anuncioExistente.getIdProduto());
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
						new StringBuilder().insert(0, StringDecoder.decode("")).append(produto).append(StringDecoder.decode(""))
								.toString());
			}
		}
		// This runs before the code field is copied onto the listing. A new listing, or one saved
		// without a code, has its status cleared and its last reported stock set to zero. An
		// edited listing that already had a code keeps both.
		if (Util.stringNullOrEmpty(anuncio.getCodigoProdutoEcommerce())) {
			anuncio.setStatus(null);
			anuncio.setUltimoEstoqueInformado(BigDecimal.ZERO);
		}
		anuncio.setDescricaoProdutoEcommerce(getTxtdescricaoProdutoEcommerceAnuncio().getValorString());
		anuncio.setCodigoProdutoEcommerce(getCodigoProdutoEcommerceMercadoLivre().getValorString());
		ProdutoEcommerceAnuncio anuncioAtual;
		// Only a fixed-stock listing keeps the typed quantity; otherwise zero is stored.
		if (getChkAnuncioEstoqueFixo().isSelected()) {
			(anuncioAtual = anuncio).setQuantidadeAnuncio(getQuantidadeAnuncioMercadoLivre().getValor());
		} else {
			(anuncioAtual = anuncio).setQuantidadeAnuncio(BigDecimal.ZERO);
		}
		anuncioAtual.setPrecoFixo(getChkAnuncioPrecoFixo().getValorBoolean());
		ProdutoEcommerceAnuncio anuncioPreco;
		// A fixed price must be above zero, so 0 or -1 throws. Without a fixed price, the price
		// table is stored and the price is set to zero.
		if (anuncio.isPrecoFixo()) {
			if (getPrecoAnuncioMercadoLivre().getValor().compareTo(BigDecimal.ZERO) <= 0) {
				UtilDesktop.setFocoNoComponente(getPrecoAnuncioMercadoLivre());
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
			(anuncioPreco = anuncio).setPrecoAnuncio(getPrecoAnuncioMercadoLivre().getValor());
		} else {
			(anuncioPreco = anuncio).setPautaPreco(getComboPautaPrecoMercadoLivre().getValor());
			anuncio.setPrecoAnuncio(BigDecimal.ZERO);
		}
		anuncioPreco.setIdTipoAnuncioMercadoLivre(getComboTipoAnuncioMercadoLivre().getValorLong());
		anuncio.setNomeTipoAnuncioMercadoLivre(getComboTipoAnuncioMercadoLivre().getTextoSelecionado());
		anuncio.setTipoGarantiaMercadoLivre((TipoGarantiaMercadoLivre) getComboTipoGarantiaMercadoLivre().getSelectedItem());
		anuncio.setNometipoGarantiaMercadoLivre(getComboTipoGarantiaMercadoLivre().getTextoSelecionado());
		anuncio.setValorTempoGarantiaMercadoLivre(getTxtValorTempoGarantiaMercadoLivre().getValor());
		anuncio.setTempoGarantiaMercadoLivre((TempoGarantiaMercadoLivre) getComboTempoGarantiaMercadoLivre().getSelectedItem());
		anuncio.setNomeTempoGarantiaMercadoLivre(getComboTempoGarantiaMercadoLivre().getTextoSelecionado());
		anuncio.setModoShippingMercadoLivre((ModoShippingMercadoLivre) getComboModoShippingMercadoLivre().getSelectedItem());
		anuncio.setNomeShippingMercadoLivre(getComboModoShippingMercadoLivre().getTextoSelecionado());
		anuncio.setFreteGratisMercadoLivre(getChkFreteGratisMercadoLivre().getValorBoolean());
		anuncio.setRetiradaLocalMercadoLivre(getChkRetiradaLocalMercadoLivre().getValorBoolean());
		anuncio.setEstoqueFixo(getChkAnuncioEstoqueFixo().getValorBoolean());
		anuncio.setInativo(getChkAnuncioInativo().getValorBoolean());
		// Each save marks the listing as waiting for synchronization, whatever status it had.
		anuncio.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
		anuncio.setEnviaFamilia(getChkEnviaFamilia().getValorBoolean());
		anuncio.setNomeFamilia(getTxtNomeFamiliaMercadoLivre().getValorString());
		JanelaProdutoEcommerceConfiguracao janelaAnuncio;
		// Replaces the edited row at its recorded index, or appends a new one.
		if (idAnuncioMercadoLiver > -1) {
			List fonteDados = getTableAnuncioMercadoLivre().getFonteDados();
			janelaAnuncio = this;
			fonteDados.set(idAnuncioMercadoLiver, anuncio);
		} else {
			janelaAnuncio = this;
			janelaAnuncio.getTableAnuncioMercadoLivre().getFonteDados().add(anuncio);
		}
		janelaAnuncio.getTableAnuncioMercadoLivre().fireTableDataChanged();
		// When the product uses families, the grade table is refreshed with this listing's
		// variations.
		if (isProdutoUtilizaFamilia()) {
			getTabelaAnuncioGradeMercadoLivre().setFonteDados(anuncio.getListaVariacoes());
			getTabelaAnuncioGradeMercadoLivre().fireTableDataChanged();
		}
		// Copies the table rows into a new list on produtoEcommerce, then clears the form.
		// desabilitarCamposMercadoLivreParaEdicao recomputes the category lock from that copy.
		produtoEcommerce.setListaAnuncios(new ArrayList(getTableAnuncioMercadoLivre().getFonteDados()));
		limpaCamposAnuncioMercadoLivre();
		desabilitarCamposMercadoLivreParaEdicao();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void excluirAnuncioMercadoLivre() {
		int selectedRow;
		if ((selectedRow = getTableAnuncioMercadoLivre().getSelectedRow()) < 0) {
			return;
		}
		List listaAnunciosExcluir = produtoEcommerce.getListaAnunciosExcluir();
		ProdutoEcommerceAnuncio objeto;
		if ((objeto = (ProdutoEcommerceAnuncio) getTableAnuncioMercadoLivre().getObjeto(selectedRow)) != null
				&& !Util.longNullOuZero(objeto.getId())) {
			listaAnunciosExcluir.add(objeto);
		}
		// Removes by index, the same row that getObjeto read above.
		getTableAnuncioMercadoLivre().getFonteDados().remove(selectedRow);
		getTableAnuncioMercadoLivre().fireTableDataChanged();
		limpaCamposAnuncioMercadoLivre();
		// The table list is copied onto produtoEcommerce again, so the category lock is recomputed
		// without the deleted listing.
		produtoEcommerce.setListaAnuncios(new ArrayList(getTableAnuncioMercadoLivre().getFonteDados()));
		desabilitarCamposMercadoLivreParaEdicao();
	}

	private void carregaDados() {
		// An unset integration type is taken from the configuration. Every later check in the
		// dialog compares against this value.
		if (produtoEcommerce.getTipoIntegracaoEcommerce() == null) {
			produtoEcommerce.setTipoIntegracaoEcommerce(getConfiguracaoEcommerce().getTipoIntegracao());
		}
		// Mercado Livre hides one tab and loads the listings, and the grade tab of the listing
		// form is hidden when the product does not use families. Other store types hide two tabs
		// instead. Tabs are hidden by title.
		if (isMercadoLivre()) {
			formPanelPrincipal.hideTab(StringDecoder.decode(""));
			carregarAnunciosMercadoLivre();
			if (!isProdutoUtilizaFamilia()) {
				getFormPanelAnuncioMercadoLivre().hideTab(StringDecoder.decode(""));
			}
		} else {
			formPanelPrincipal.hideTab(StringDecoder.decode(""));
			formPanelPrincipal.hideTab(StringDecoder.decode(""));
		}
		JanelaProdutoEcommerceConfiguracao janela;
		// Reuses the attribute rows that gravarObjeto kept earlier when there are any. Otherwise
		// the category's attributes are loaded together with the product's saved values from the
		// database.
		if (!Util.listNullOrEmpty(produto.getAtributosCategoriaMercadoLivreOriginal())) {
			janela = this;
			janela.getTableAtributoCategoriaMercadoLivre().setListaAtributos(produto.getAtributosCategoriaMercadoLivreOriginal());
		} else {
			janela = this;
			janela.carregarAtributosCategoria(produto.getIdCategoriaMercadoLivre(),
					ProdutoAtributoCategoriaMercadoLivreCommonRN.getInstance().buscarListaPorIdProduto(produto.getId()));
		}
		getTxtNomeEcommerce().setValor(produto.getNomeEcommerce());
		getTxtDescricaoShop().setValor(produto.getDescricaoShop());
		getComboGrupoShop().setValor(produto.getIdGrupoShop());
		getChkenviarOutrosECommerce().setValor(produto.isEnviarOutrosECommerce());
		// The video URL form is shown only for NUVEMSHOP.
		getFormUrlVideo().setVisible(produtoEcommerce.getTipoIntegracaoEcommerce().equals(TipoIntegracaoEcommerce.NUVEMSHOP));
		getTxtUrlVideo().setValor(produto.getUrlVideo());
		// The grid form shows when packaging sync is on and the product has no active variation,
		// or when the product has an old grid. Only in the first case is the title changed.
		boolean mostraGrade = ConfiguracaoEcommerceCommonRN.getInstance().isSincronizaEmbalagem(getConfiguracaoEcommerce())
				&& !VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId());
		getFormGrade().setVisivel(ProdutoRN.getInstance().isPossuiGradeAntiga(produto.getId()) || mostraGrade);
		if (mostraGrade) {
			getFormGrade().setTitulo(StringDecoder.decode(""));
		}
		getTxtDescricaoColunaGrade().setValor(produto.getDescricaoColunaGrade());
		getTxtDescricaoLinhaGrade().setValor(produto.getDescricaoLinhaGrade());
		List listaCategoriaEcommerce;
		List listaCategorias;
		// Categories already on the product are used when present; otherwise they are loaded by
		// product id. An empty result leaves the table untouched.
		if (!Util.listNullOrEmpty(produto.getListaCategoriaEcommerce())) {
			listaCategoriaEcommerce = produto.getListaCategoriaEcommerce();
			listaCategorias = listaCategoriaEcommerce;
		} else {
			listaCategoriaEcommerce = CategoriaEcommerceRN.getInstance().buscarListaCategoriaPorProduto(produto.getId());
			listaCategorias = listaCategoriaEcommerce;
		}
		if (!Util.listNullOrEmpty(listaCategoriaEcommerce)) {
			getTableCategoriaEcommerce().setFonteDados(listaCategorias);
			getTableCategoriaEcommerce().fireTableDataChanged();
		}
		getComboCategoriaMercadoLivre().setValor(produto.getIdCategoriaMercadoLivre());
		// The fixed-stock form is hidden for Mercado Livre, which sets stock per listing. The
		// quantity field is enabled to match the checkbox.
		getFormEstoqueFixo().setVisivel(!produtoEcommerce.getTipoIntegracaoEcommerce().equals(TipoIntegracaoEcommerce.MERCADO_LIVRE));
		getChkEstoqueFixo().setValor(produtoEcommerce.isEstoqueFixo());
		getTxtQuantidadeFixa().setValor(produtoEcommerce.getQuantidadeFixa());
		getTxtQuantidadeFixa().setEnabled(getChkEstoqueFixo().getValorBoolean());
		getChkRelacionaVariacaoTabelaMedida().setValor(produtoEcommerce.isRelacionaVariacaoTabelaMedida());
		// Must run after the listings are loaded, because validaNovoAnuncio checks whether the
		// listing table is empty. For Mercado Livre this happens above in
		// carregarAnunciosMercadoLivre.
		getComboAtualizaEstoque().setValor(validaNovoAnuncio(produtoEcommerce, produtoEcommerce.isAtualizarEstoque()));
		getComboAtualizaPreco().setValor(validaNovoAnuncio(produtoEcommerce, produtoEcommerce.isAtualizarPreco()));
		getComboAtualizaInformacoes().setValor(validaNovoAnuncio(produtoEcommerce, produtoEcommerce.isAtualizarInformacoes()));
		getComboAtualizaImagem().setValor(validaNovoAnuncio(produtoEcommerce, produtoEcommerce.isAtualizarImagem()));

		BigDecimal percentualPrecoEcommerce;
		if ((percentualPrecoEcommerce = produto.getPercentualPrecoEcommerce()) == null || BigDecimal.ZERO.compareTo(percentualPrecoEcommerce) > 0) {
			percentualPrecoEcommerce = BigDecimal.ZERO;
		}
		getTxtPercentualPreco().setValor(percentualPrecoEcommerce);
		getChkPrecoSobConsulta().setValor(produto.isPrecoSobConsultaEcommerce());
		getTxtPrecoFixo().setValor(produto.getPrecoFixoEcommerce());
	}

	/**
	 * Returns SIM when the stored flag is true, or when the store is Mercado Livre and the product
	 * has no listings yet. Otherwise it returns NAO. With the flag false and two listings the
	 * result is NAO; with the flag false and no listings it is SIM. The test reads as flag ||
	 * (Mercado Livre && empty).
	 */
	private EnumSimNao validaNovoAnuncio(ProdutoEcommerce produtoEcommerceAtual, boolean atualizar) {
		EnumSimNao nao = EnumSimNao.NAO;
		if (atualizar || produtoEcommerceAtual.getTipoIntegracaoEcommerce().equals(TipoIntegracaoEcommerce.MERCADO_LIVRE)
				&& Util.listNullOrEmpty(getTableAnuncioMercadoLivre().getFonteDados())) {
			nao = EnumSimNao.SIM;
		}
		return nao;
	}

	private void carregarAnunciosMercadoLivre() {
		// The RN fills produtoEcommerce's listing list. The table gets a new ArrayList built from
		// it, so adding or removing rows does not touch produtoEcommerce's list until a copy is
		// written back after each add or delete.
		ProdutoEcommerceAnuncioRN.getInstance().carregaDadosMercadoLivre(produtoEcommerce);
		ArrayList list = new ArrayList();
		if (!Util.listNullOrEmpty(produtoEcommerce.getListaAnuncios())) {
			list = new ArrayList(produtoEcommerce.getListaAnuncios());
		}
		getTableAnuncioMercadoLivre().setFonteDados(list);
		getTableAnuncioMercadoLivre().fireTableDataChanged();
	}

	private void carregarAtributosCategoria(Long idCategoria, List<ProdutoAtributoCategoriaMercadoLivre> atributos) {
		// Fills the attribute table for a category, merging the given saved values. Errors are
		// shown here and not thrown, so the focus listener, carregaDados and the import flow carry
		// on.
		try {
			// Checks the configuration's integration type, not the one on produtoEcommerce, and
			// does nothing when it is not Mercado Livre.
			if (!getConfiguracaoEcommerce().getTipoIntegracao().equals(TipoIntegracaoEcommerce.MERCADO_LIVRE)) {
				return;
			}
			getTableAtributoCategoriaMercadoLivre().setListaAtributos(
					CategoriaMercadoLivreCommonRN.getInstance().buscarAtributosCategoria(Contexto.getInstance().getSessao(), idCategoria, atributos,
							produto.getId(), getConfiguracaoEcommerce()));
			CategoriaMercadoLivre categoriaMercadoLivre;
			// The table is filled before the category lookup. An unknown id therefore leaves the
			// new rows and the previous variation label.
			if ((categoriaMercadoLivre = CategoriaMercadoLivreCommonRN.getInstance().buscarPorId(idCategoria)) == null) {
				return;
			}
			if (categoriaMercadoLivre.isVariacao()) {
				getLabelVariacaoMercadoLivre().setText(StringDecoder.decode(""));
			} else {
				getLabelVariacaoMercadoLivre().setText(StringDecoder.decode(""));
			}
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * Turns the attribute rows into product attribute records in table order. It throws for a
	 * missing required value or unit, which stops gravarObjeto.
	 */
	public List<ProdutoAtributoCategoriaMercadoLivre> getListaProdutoAtributoCategoriaMercadoLivre() throws UnicoMensagemUsuarioException {
		List list = new ArrayList();

		Iterator iterator = getTableAtributoCategoriaMercadoLivre().getFonteDados().iterator();
		while (iterator.hasNext()) {
			AtributoCategoriaMercadoLivre atributo = (AtributoCategoriaMercadoLivre) iterator.next();
			Object valorSelecionado = atributo.getValorSelecionado();
			// A value counts as empty when it is null or a blank String.
			if (valorSelecionado == null || valorSelecionado instanceof String && Util.stringNullOrEmpty(Util.all2Atring(valorSelecionado))) {
				// attributes without a value are skipped, except for the two checked by id
				if (atributo.getTags().isRequired() && isMercadoLivre() && !isEnviarVariacao()
						&& (atributo.getId().equalsIgnoreCase(StringDecoder.decode(""))
								|| atributo.getId().equalsIgnoreCase(StringDecoder.decode("")))) {
					// The message includes the attribute's display name.
					throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + atributo.getName()
							+ StringDecoder.decode(""));
				}
				continue;
			}
			ProdutoAtributoCategoriaMercadoLivre produtoAtributo = new ProdutoAtributoCategoriaMercadoLivre();
			produtoAtributo.setAtributo(atributo.getId());
			AtributoCategoriaMercadoLivre atributoCategoria;
			// A picked value object stores its id as both the attribute id and the value. Any
			// other value is stored as text.
			if (valorSelecionado instanceof ValorAtributoCategoriaMercadoLivre) {
				produtoAtributo.setAtributoID(((ValorAtributoCategoriaMercadoLivre) valorSelecionado).getId());
				produtoAtributo.setValor(((ValorAtributoCategoriaMercadoLivre) valorSelecionado).getId());
				atributoCategoria = atributo;
			} else {
				produtoAtributo.setValor(Util.all2Atring(valorSelecionado));
				atributoCategoria = atributo;
			}
			// For Mercado Livre, an attribute that offers units must have one chosen, or this
			// throws with the attribute name.
			if (!Util.listNullOrEmpty(atributoCategoria.getUnidades()) && atributo.getUnidadeSelecionada() == null && isMercadoLivre()) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), new StringBuilder().insert(0, StringDecoder.decode(""))
						.append(atributo.getName()).toString());
			}
			// Store the chosen unit's id whenever one is set.
			if (atributo.getUnidadeSelecionada() != null) {
				produtoAtributo.setUnidade(atributo.getUnidadeSelecionada().getId());
			}
			list.add(produtoAtributo);
		}

		return list;

	}

	/**
	 * Locks category editing while listings exist. The remote sales check runs later on the Swing
	 * event thread through invokeLater.
	 */
	private void desabilitarCamposMercadoLivreParaEdicao() {
		if (!isMercadoLivre()) {
			return;
		}
		SwingUtilities.invokeLater(() -> {
			boolean possuiVendas = false;
			JanelaProdutoEcommerceConfiguracao janela;
			try {
				ProcessarEcommerceMercadoLivre processarEcommerce;
				// Asks whether any of produtoEcommerce's listings has sales. On failure the error
				// is shown and possuiVendas stays false.
				possuiVendas = (processarEcommerce = (ProcessarEcommerceMercadoLivre) UnicoIntegracaoEcommerceRN.getInstance(
						TipoIntegracaoEcommerce.MERCADO_LIVRE).getProcessarEcommerce()).isAnuncioPossuiVendas(Contexto.getInstance().getSessao(),
						getConfiguracaoEcommerce(), produtoEcommerce.getListaAnuncios());
				janela = this;
			} catch (UnicoMensagemUsuarioException e) {
				janela = this;
				UnicoTratamentoExcecao.tratarErro(e);
			}
			// With sales, the category combo and the attribute table are both disabled; without
			// sales, both are enabled first.
			janela.getComboCategoriaMercadoLivre().setEnabled(!possuiVendas);
			UtilDesktop.setEnableComponente(getTableAtributoCategoriaMercadoLivre(), !possuiVendas);
			// With no sales, the category is still locked if any listing already has a Mercado
			// Livre code. For example, two listings, one with a code, leave the combo disabled.
			// With no listings at all, the combo stays enabled.
			if (possuiVendas || Util.listNullOrEmpty(produtoEcommerce.getListaAnuncios())) {
				return;
			}
			boolean anyMatch = produtoEcommerce.getListaAnuncios().stream()
					.anyMatch(item -> (!Util.stringNullOrEmpty(item.getCodigoProdutoEcommerce())) ? true : false);
			getComboCategoriaMercadoLivre().setEnabled(!anyMatch);
		});
	}

	public UnicoButton getBtnBuscarAnunciosMercadoLivre() {
		if (btnImportarAnuncios == null) {
			btnImportarAnuncios = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
					IconesFactory.Botoes.VISUALIZAR);
			// Search errors are shown through tratarErro. In the family case the same button sits
			// on the grade panel instead of the listing form.
			btnImportarAnuncios.addActionListener(evento -> {
				try {
					buscarRelacionarAnunciosML();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnImportarAnuncios;
	}

	public UnicoEnumComboBox<ModoShippingMercadoLivre> getComboModoShippingMercadoLivre() {
		if (comboModoShippingMercadoLivre == null) {
			comboModoShippingMercadoLivre = new UnicoEnumComboBox<>(ModoShippingMercadoLivre.class, StringDecoder.decode(""));
			// Required, with the ME1 and CUSTOMIZADO modes removed so the user cannot pick them.
			// Values set in code through setValor bypass this.
			comboModoShippingMercadoLivre.setObrigatorio(true);
			comboModoShippingMercadoLivre.removeItem(ModoShippingMercadoLivre.ME1);
			comboModoShippingMercadoLivre.removeItem(ModoShippingMercadoLivre.CUSTOMIZADO);
		}
		return comboModoShippingMercadoLivre;
	}

	public UnicoCheckBox getChkFreteGratisMercadoLivre() {
		if (chkFreteGratisMercadoLivre == null) {
			chkFreteGratisMercadoLivre = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return chkFreteGratisMercadoLivre;
	}

	public UnicoCheckBox getChkRetiradaLocalMercadoLivre() {
		if (chkRetiradaLocalMercadoLivre == null) {
			chkRetiradaLocalMercadoLivre = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return chkRetiradaLocalMercadoLivre;
	}

	public UnicoEnumComboBox<TipoGarantiaMercadoLivre> getComboTipoGarantiaMercadoLivre() {
		if (comboTipoGarantiaMercadoLivre == null) {
			comboTipoGarantiaMercadoLivre = new UnicoEnumComboBox<TipoGarantiaMercadoLivre>(TipoGarantiaMercadoLivre.class, StringDecoder.decode("")) {
				// Overridden so that values set in code also refresh the warranty time fields. The
				// item listener below covers choices made by the user.
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					configurarCamposGarantia();
				}
			};
			comboTipoGarantiaMercadoLivre.setObrigatorio(true);
			comboTipoGarantiaMercadoLivre.setValorDefault(TipoGarantiaMercadoLivre.SEM_GARANTIA);
			comboTipoGarantiaMercadoLivre.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					configurarCamposGarantia();
				}
			});
		}

		return comboTipoGarantiaMercadoLivre;
	}

	public void configurarCamposGarantia() {
		// Warranty time and unit are editable only when a warranty type other than SEM_GARANTIA is
		// chosen. Choosing SEM_GARANTIA resets the unit to its default, DIAS, and clears the time
		// value.
		boolean comGarantia = !TipoGarantiaMercadoLivre.SEM_GARANTIA.equals(getComboTipoGarantiaMercadoLivre().getValor());
		getComboTempoGarantiaMercadoLivre().setEnabled(comGarantia);
		getTxtValorTempoGarantiaMercadoLivre().setEnabled(comGarantia);
		if (!comGarantia) {
			getComboTempoGarantiaMercadoLivre().aplicaValorDefault();
			getTxtValorTempoGarantiaMercadoLivre().setValor(null);
		}
	}

	public UnicoNumberField getTxtValorTempoGarantiaMercadoLivre() {
		if (txtValorTempoGarantiaMercadoLivre == null) {
			txtValorTempoGarantiaMercadoLivre = new UnicoNumberField(7, 0, StringDecoder.decode(""));
		}
		return txtValorTempoGarantiaMercadoLivre;
	}

	public UnicoEnumComboBox<TempoGarantiaMercadoLivre> getComboTempoGarantiaMercadoLivre() {
		if (comboTempoGarantiaMercadoLivre == null) {
			comboTempoGarantiaMercadoLivre = new UnicoEnumComboBox<>(TempoGarantiaMercadoLivre.class, StringDecoder.decode(""));
			comboTempoGarantiaMercadoLivre.setObrigatorio(true);
			comboTempoGarantiaMercadoLivre.setValorDefault(TempoGarantiaMercadoLivre.DIAS);
		}
		return comboTempoGarantiaMercadoLivre;
	}

	private UnicoEnumComboBox<TipoVendaMercadoLivre> getComboTipoVendaMercadoLivre() {
		if (comboTipoVendaMercadoLivre == null) {
			comboTipoVendaMercadoLivre = new UnicoEnumComboBox<>(TipoVendaMercadoLivre.class, StringDecoder.decode(""));
			comboTipoVendaMercadoLivre.setObrigatorio(true);
		}
		return comboTipoVendaMercadoLivre;
	}

	public UnicoCheckBox getChkAnuncioEstoqueFixo() {
		if (chkAnuncioEstoqueFixo == null) {
			chkAnuncioEstoqueFixo = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			// The quantity is editable only while the box is ticked. The typed value is not
			// cleared on untick, but addAnuncioMercadoLivre stores zero then.
			chkAnuncioEstoqueFixo.addActionListener(evento -> getQuantidadeAnuncioMercadoLivre()
					.setEnabled(getChkAnuncioEstoqueFixo().isSelected()));
		}
		return chkAnuncioEstoqueFixo;
	}

	public UnicoCheckBox getChkAnuncioInativo() {
		if (chkAnuncioInativo == null) {
			chkAnuncioInativo = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return chkAnuncioInativo;
	}

	public UnicoCheckBox getChkAnuncioPrecoFixo() {
		if (chkAnuncioPrecoFixo == null) {
			chkAnuncioPrecoFixo = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			// A fixed price and a price table exclude each other. Ticking enables the price field
			// and disables the table combo, and unticking does the reverse.
			chkAnuncioPrecoFixo.addActionListener(evento -> {
				getPrecoAnuncioMercadoLivre().setEnabled(getChkAnuncioPrecoFixo().isSelected());
				getComboPautaPrecoMercadoLivre().setEnabled(!getChkAnuncioPrecoFixo().isSelected());
			});
		}
		return chkAnuncioPrecoFixo;
	}

	private UnicoCheckBox getChkEnviaFamilia() {
		if (chkEnviaFamilia == null) {
			chkEnviaFamilia = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			// The family name is editable only while sending as a family is ticked.
			chkEnviaFamilia.addActionListener(evento -> getTxtNomeFamiliaMercadoLivre().setEnabled(getChkEnviaFamilia().isSelected()));
		}
		return chkEnviaFamilia;
	}

	private UnicoTextField getTxtNomeFamiliaMercadoLivre() {
		if (txtNomeFamiliaMercadoLivre == null) {
			txtNomeFamiliaMercadoLivre = new UnicoTextField(255, StringDecoder.decode(""));
			// Starts disabled. configuraCampoEcommerce enables it in per-family configurations or
			// when sending as a family.
			txtNomeFamiliaMercadoLivre.setEnabled(false);
		}
		return txtNomeFamiliaMercadoLivre;
	}

	public void desabilitaCamposAnuncioMercadoLivre(boolean anuncioPossuiVendas) {
		// The three update flags are read now, on the caller's thread. The deferred block uses
		// these captured values, not whatever the combos hold when it runs.
		boolean atualizaInformacoes = ((EnumSimNao) getComboAtualizaInformacoes().getValor()).getValorBoolean();
		boolean atualizaEstoque = ((EnumSimNao) getComboAtualizaEstoque().getValor()).getValorBoolean();
		boolean atualizaPreco = ((EnumSimNao) getComboAtualizaPreco().getValor()).getValorBoolean();
		SwingUtilities.invokeLater(() -> {

			boolean possuiVendas = anuncioPossuiVendas;
			// Listing type, warranty and shipping fields are editable only when the listing has no
			// sales and information updates are on.
			UtilDesktop.setEnableComponente(getComboTipoAnuncioMercadoLivre(), !possuiVendas && atualizaInformacoes);
			UtilDesktop.setEnableComponente(getComboTipoGarantiaMercadoLivre(), !possuiVendas && atualizaInformacoes);
			UtilDesktop.setEnableComponente(getTxtValorTempoGarantiaMercadoLivre(), !possuiVendas && atualizaInformacoes);
			UtilDesktop.setEnableComponente(getComboTempoGarantiaMercadoLivre(), !possuiVendas && atualizaInformacoes);
			UtilDesktop.setEnableComponente(getComboModoShippingMercadoLivre(), !possuiVendas && atualizaInformacoes);
			UtilDesktop.setEnableComponente(getChkFreteGratisMercadoLivre(), !possuiVendas && atualizaInformacoes);
			UtilDesktop.setEnableComponente(getChkRetiradaLocalMercadoLivre(), !possuiVendas && atualizaInformacoes);

			// With sales, the warranty time fields come back when a warranty type is set. For
			// example, sales plus a warranty type other than SEM_GARANTIA with information updates
			// on leaves time and unit editable. The type combo itself stays locked.
			if (possuiVendas) {
				possuiVendas = !TipoGarantiaMercadoLivre.SEM_GARANTIA.equals(getComboTipoGarantiaMercadoLivre().getValor());
				UtilDesktop.setEnableComponente(getComboTempoGarantiaMercadoLivre(), possuiVendas && atualizaInformacoes);
				UtilDesktop.setEnableComponente(getTxtValorTempoGarantiaMercadoLivre(), possuiVendas && atualizaInformacoes);
			}
			// Price controls follow the price update flag, and within it the fixed-price box
			// chooses between price and price table. Stock controls work the same way with the
			// stock flag.
			UtilDesktop.setEnableComponente(getChkAnuncioPrecoFixo(), atualizaPreco);
			UtilDesktop.setEnableComponente(getPrecoAnuncioMercadoLivre(), getChkAnuncioPrecoFixo().getValorBoolean() && atualizaPreco);
			UtilDesktop.setEnableComponente(getComboPautaPrecoMercadoLivre(), !getChkAnuncioPrecoFixo().getValorBoolean() && atualizaPreco);
			UtilDesktop.setEnableComponente(getChkAnuncioEstoqueFixo(), atualizaEstoque);
			UtilDesktop.setEnableComponente(getQuantidadeAnuncioMercadoLivre(), getChkAnuncioEstoqueFixo().getValorBoolean() && atualizaEstoque);

			if (!isProdutoUtilizaFamilia()) {
				// When the product does not use families, the family-name field follows the
				// send-family box.
				UtilDesktop.setEnableComponente(getTxtNomeFamiliaMercadoLivre(), getChkEnviaFamilia().getValorBoolean());
			}
		});
	}

	private void configuraCampoEcommerce() {
		// Runs after carregaDados, because it reads the integration type that carregaDados may
		// have filled in. It shows or hides forms by store type and then computes the initial
		// category lock.
		TipoIntegracaoEcommerce tipoIntegracaoEcommerce = produtoEcommerce.getTipoIntegracaoEcommerce();
		ConfiguracaoEcommerce configuracaoEcommerce = getConfiguracaoEcommerce();
		// Price on request is offered only for TRAY. The percentage field follows the integration
		// type's own flag.
		getChkPrecoSobConsulta().setVisible(TipoIntegracaoEcommerce.TRAY.equals(produtoEcommerce.getTipoIntegracaoEcommerce()));
		getTxtPercentualPreco().setVisible(tipoIntegracaoEcommerce.isCalculaPercentualPreco());
		// Mercado Livre prices per listing, so the product-level price form is hidden there.
		getFormPreco().setVisible(!TipoIntegracaoEcommerce.MERCADO_LIVRE.equals(tipoIntegracaoEcommerce));
		getFormPreco().repack();
		getFormAtualizacao().setVisivel(TipoIntegracaoEcommerce.MERCADO_LIVRE.equals(tipoIntegracaoEcommerce));
		getComboAtualizaImagem().setVisible(configuracaoEcommerce.isEnviarImagem());
		getFormAtualizacao().repack();
		// Extra store categories are hidden for TRAY.
		getFormPanelOutrasCategoriaEcommerce().setVisivel(!TipoIntegracaoEcommerce.TRAY.equals(tipoIntegracaoEcommerce));
		getFormPanelOutrasCategoriaEcommerce().packAllForms();
		getTxtNomeFamiliaMercadoLivre().setEnabled(getConfiguracaoEcommerce().isProdutoPorFamilia() || getChkEnviaFamilia().getValorBoolean());
		desabilitarCamposMercadoLivreParaEdicao();
	}

	public UnicoTextField getTxtDescricaoLinhaGrade() {
		if (txtDescricaoLinhaGrade == null) {
			txtDescricaoLinhaGrade = new UnicoTextField(255, StringDecoder.decode(""));
		}
		return txtDescricaoLinhaGrade;
	}

	public UnicoTextField getTxtDescricaoColunaGrade() {
		if (txtDescricaoColunaGrade == null) {
			txtDescricaoColunaGrade = new UnicoTextField(255, StringDecoder.decode(""));
		}
		return txtDescricaoColunaGrade;
	}

	public UnicoTextField getTxtNomeEcommerce() {
		if (txtNomeEcommerce == null) {
			// The maximum length comes from the product name domain.
			txtNomeEcommerce = new UnicoTextField(Dominio.NOME_PRODUTO.getTamanho(), StringDecoder.decode(""));
		}
		return txtNomeEcommerce;
	}

	private boolean isOutrosEcommerce() {
		// The result follows the license feature OUTROS_ECOMMERCE. getFormPanelGeralEcommerce uses
		// it to decide whether to lay out the other-store checkbox.
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE);
	}

	public UnicoTextArea getTxtDescricaoShop() {
		if (txtDescricaoShop == null) {
			txtDescricaoShop = new UnicoTextArea(StringDecoder.decode(""));
		}
		return txtDescricaoShop;
	}

	private UnicoTextField getTxtUrlVideo() {
		if (txtUrlVideo == null) {
			txtUrlVideo = new UnicoTextField(StringDecoder.decode(""));
			// Limits the URL to 250 characters.
			txtUrlVideo.setTamanhoMaximo(250);
		}
		return txtUrlVideo;
	}

	private UnicoForm getFormEstoqueFixo() {
		if (formEstoqueFixo == null) {
			formEstoqueFixo = new UnicoForm(StringDecoder.decode(""));
			formEstoqueFixo.addFormComponente(StringDecoder.decode(""), null, getChkEstoqueFixo(), 20, false, false);
			formEstoqueFixo.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtQuantidadeFixa(), 10, false, true);
		}
		return formEstoqueFixo;
	}

	private UnicoCheckBox getChkEstoqueFixo() {
		if (chkEstoqueFixo == null) {
			chkEstoqueFixo = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			// The quantity field follows the checkbox. gravarObjeto stores zero when the box is
			// unticked.
			chkEstoqueFixo.addActionListener(evento -> getTxtQuantidadeFixa().setEnabled(getChkEstoqueFixo().getValorBoolean()));
		}
		return chkEstoqueFixo;
	}

	private UnicoNumberField getTxtQuantidadeFixa() {
		if (txtQuantidadeFixa == null) {
			txtQuantidadeFixa = new UnicoNumberField("", StringDecoder.decode(""));
			txtQuantidadeFixa.setComportamentoAtual(2);
			txtQuantidadeFixa.setEnabled(false);
		}
		return txtQuantidadeFixa;
	}

	private UnicoForm getFormPreco() {
		if (formPreco == null) {
			formPreco = new UnicoForm(StringDecoder.decode(""));
			formPreco.addFormComponente(StringDecoder.decode(""), null, getChkPrecoSobConsulta(), 45, false, true);
			formPreco.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtPercentualPreco(), 10, false, true);
			formPreco.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtPrecoFixo(), 10, false, true);
		}
		return formPreco;
	}

	public UnicoCheckBox getChkPrecoSobConsulta() {
		if (chkPrecoSobConsulta == null) {
			chkPrecoSobConsulta = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return chkPrecoSobConsulta;
	}

	public UnicoNumberField getTxtPercentualPreco() {
		if (txtPercentualPreco == null) {
			txtPercentualPreco = new UnicoNumberField("", StringDecoder.decode(""));
			txtPercentualPreco.setComportamentoAtual(2);
		}
		return txtPercentualPreco;
	}

	public UnicoNumberField getTxtPrecoFixo() {
		if (txtPrecoFixo == null) {
			txtPrecoFixo = new UnicoNumberField("", StringDecoder.decode(""));
			txtPrecoFixo.setComportamentoAtual(2);
		}
		return txtPrecoFixo;
	}

	public UnicoTreeCombobox getComboGrupoShop() {
		if (comboGrupoShop == null) {
			// Tree combo of shop groups, with choices from GrupoShopRN's controller for the
			// current session.
			comboGrupoShop = new UnicoTreeCombobox(StringDecoder.decode(""), 1000063, GrupoShopRN.getInstance().getTreeComboBoxController(
					Contexto.getInstance().getSessao()));
		}
		return comboGrupoShop;
	}

	public UnicoCheckBox getChkenviarOutrosECommerce() {
		if (chkEnviarOutrosECommerce == null) {
			chkEnviarOutrosECommerce = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return chkEnviarOutrosECommerce;
	}

	public UnicoForm getFormCategoriaEcommerce() {
		if (formCategoriaEcommerce == null) {
			formCategoriaEcommerce = new UnicoForm();
			formCategoriaEcommerce.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCategoriaEcommerce(), 53, false,
					false);
			formCategoriaEcommerce.addFormComponente(StringDecoder.decode(""), null, getBtnCategoriaEcommerceOk(), 10, false, true);
		}
		return formCategoriaEcommerce;
	}

	public UnicoFormPanel<?> getFormPanelOutrasCategoriaEcommerce() {
		if (formPanelOutrasCategoriaEcommerce == null) {
			formPanelOutrasCategoriaEcommerce = new UnicoFormPanel<>();
			formPanelOutrasCategoriaEcommerce.setTitulo(StringDecoder.decode(""));
			formPanelOutrasCategoriaEcommerce.add(StringDecoder.decode(""), getFormCategoriaEcommerce(), true);
			formPanelOutrasCategoriaEcommerce.add(StringDecoder.decode(""), getPanelTableBotoesCategoriaEcommerce(), true);
		}
		return formPanelOutrasCategoriaEcommerce;
	}

	public UnicoTreeCombobox getComboCategoriaEcommerce() {
		if (comboCategoriaEcommerce == null) {
			// Uses the same shop-group controller as the main group combo, so extra categories are
			// picked from the same tree.
			comboCategoriaEcommerce = new UnicoTreeCombobox(StringDecoder.decode(""), null, GrupoShopRN.getInstance().getTreeComboBoxController(
					Contexto.getInstance().getSessao()));
		}
		return comboCategoriaEcommerce;
	}

	public UnicoButton getBtnCategoriaEcommerceOk() {
		if (btnCategoriaEcommerceOk == null) {
			btnCategoriaEcommerceOk = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.INCLUIR);
			btnCategoriaEcommerceOk.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent evento) {
					btnCategoriaEcommerceOk.transferFocus();
					super.mouseEntered(evento);
				}
			});
			// Errors from adicionarCategoriaEcommerce, such as no choice or a duplicate, are shown
			// through tratarErro.
			btnCategoriaEcommerceOk.addActionListener(evento -> {
				try {
					adicionarCategoriaEcommerce();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnCategoriaEcommerceOk;
	}

	public UnicoTableBotoesPanel getPanelTableBotoesCategoriaEcommerce() {
		if (panelTableBotoesCategoriaEcommerce == null) {
			panelTableBotoesCategoriaEcommerce = new UnicoTableBotoesPanel();
			panelTableBotoesCategoriaEcommerce.setLarguraPadraoBotao(50);
			panelTableBotoesCategoriaEcommerce.setTitulo("");
			panelTableBotoesCategoriaEcommerce.setTable(getTableCategoriaEcommerce());
			panelTableBotoesCategoriaEcommerce.addBotao(getBtnCategoriaEcommerceExcluir());
			panelTableBotoesCategoriaEcommerce.setPreferredSize(new Dimension(40, 140));
		}
		return panelTableBotoesCategoriaEcommerce;
	}

	public UnicoButton getBtnCategoriaEcommerceExcluir() {
		if (btnCategoriaEcommerceExcluir == null) {
			btnCategoriaEcommerceExcluir = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.EXCLUIR);
			btnCategoriaEcommerceExcluir.addActionListener(evento -> {
				int selectedRow;
				// Acts only on a selected row. Saved rows (id neither null nor zero) are queued
				// for exclusion, and the row is then removed by object.
				if ((selectedRow = getTableCategoriaEcommerce().getSelectedRow()) > -1) {
					CategoriaEcommerce ecommerce;
					if (!Util.longNullOuZero((ecommerce = (CategoriaEcommerce) getTableCategoriaEcommerce().getFonteDados().get(selectedRow)).getId())) {
						getListaCategoriaEcommerceExcluir().add(ecommerce);
					}
					getTableCategoriaEcommerce().getFonteDados().remove(ecommerce);
					getTableCategoriaEcommerce().fireTableDataChanged();
				}
			});
		}
		return btnCategoriaEcommerceExcluir;
	}

	public List<CategoriaEcommerce> getListaCategoriaEcommerceExcluir() {
		if (listaCategoriaEcommerceExcluir == null) {
			listaCategoriaEcommerceExcluir = new ArrayList();
		}
		return listaCategoriaEcommerceExcluir;
	}

	public UnicoTable<CategoriaEcommerce> getTableCategoriaEcommerce() {
		if (tableCategoriaEcommerce == null) {
			tableCategoriaEcommerce = new UnicoTable<>(getColunasCategoriaEcommerce());
			tableCategoriaEcommerce.setPreferredSize(new Dimension(80, 100));
		}
		return tableCategoriaEcommerce;
	}

	private List<UnicoTableModelTwoColuna> getColunasCategoriaEcommerce() {
		List colunas = new ArrayList();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80));
		return colunas;
	}

	private void adicionarCategoriaEcommerce() throws UnicoMensagemUsuarioException {
		// Appends the chosen group as a new, unsaved category row.
		if (getComboCategoriaEcommerce().getValor() == null) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		GrupoShop shop = GrupoShopRN.getInstance().buscarPorId(getComboCategoriaEcommerce().getValorLong());
		// A group already in the table by id is rejected.
		if (getTableCategoriaEcommerce().getFonteDados().stream().anyMatch(categoria -> categoria.getIdGrupoShop().equals(shop.getId()))) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		CategoriaEcommerce ecommerce = new CategoriaEcommerce();
		ecommerce.setIdGrupoShop(shop.getId());
		ecommerce.setNomeGrupoShop(shop.getNome());
		getTableCategoriaEcommerce().getFonteDados().add(ecommerce);
		getTableCategoriaEcommerce().fireTableDataChanged();
		// Clears the combo so the next group can be picked.
		getComboCategoriaEcommerce().setValor(null);
	}

	private boolean isMercadoLivre() {
		// Reads the type on produtoEcommerce, which carregaDados has already filled in from the
		// configuration when it was unset.
		return TipoIntegracaoEcommerce.MERCADO_LIVRE.equals(produtoEcommerce.getTipoIntegracaoEcommerce());
	}

	private boolean isEnviarVariacao() {
		// True only when the configuration registers store variations and the product has barcodes
		// flagged for variations. getListaProdutoAtributoCategoriaMercadoLivre skips its
		// required-attribute check in that case.
		if (getConfiguracaoEcommerce().isCadastraVariacaoEcommerce()
				&& !Util.listNullOrEmpty(ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId()))) {
			return true;
		}
		return false;
	}

	private ConfiguracaoEcommerce getConfiguracaoEcommerce() {
		// The configuration is looked up by produtoEcommerce's configuration id on the first call
		// and then reused for the life of the dialog.
		if (configuracaoEcommerce == null) {
			configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(produtoEcommerce.getIdConfiguracaoEcommerce());
		}
		return configuracaoEcommerce;
	}

	private UnicoTableBotoesPanel getPanelAnuncioGradeMercdoLivre() {
		// Shown only when the product uses families. It hosts the search button and a delete
		// button for the selected listing's variations.
		if (panelAnuncioGradeMercadoLivre == null) {
			panelAnuncioGradeMercadoLivre = new UnicoTableBotoesPanel();
			panelAnuncioGradeMercadoLivre.setTitulo(StringDecoder.decode(""));
			panelAnuncioGradeMercadoLivre.setLarguraPadraoBotao(50);
			panelAnuncioGradeMercadoLivre.setTable(getTabelaAnuncioGradeMercadoLivre(), 22, 30);
			panelAnuncioGradeMercadoLivre.addBotao(getBtnBuscarAnunciosMercadoLivre());
			panelAnuncioGradeMercadoLivre.addBotao(getBtnAnuncioGradeExcluir());
			panelAnuncioGradeMercadoLivre.setPreferredSize(new Dimension(1100, 200));
		}
		return panelAnuncioGradeMercadoLivre;
	}

	private UnicoTable<ProdutoEcommerceAnuncioGrade> getTabelaAnuncioGradeMercadoLivre() {
		if (tabelaAnuncioGradeMercadoLivre == null) {
			tabelaAnuncioGradeMercadoLivre = new UnicoTable<>(getColunaAnuncioGradeMercadoLivre());
			tabelaAnuncioGradeMercadoLivre.setPreferredScrollableViewportSize(new Dimension(900, 200));
			tabelaAnuncioGradeMercadoLivre.setAutoResizeMode(UnicoTable.AUTO_RESIZE_OFF);
			tabelaAnuncioGradeMercadoLivre.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tabelaAnuncioGradeMercadoLivre.getTableHeader().setReorderingAllowed(false);
		}
		return tabelaAnuncioGradeMercadoLivre;
	}

	private List<UnicoTableModelTwoColuna> getColunaAnuncioGradeMercadoLivre() {
		// The first column uses a checkbox renderer and editor, so it can be toggled in place; the
		// other columns only display values.
		List colunas = new ArrayList();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, new BooleanCheckBoxCellRenderer(),
				new BooleanCheckBoxCellEditor()));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), "", 100));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 300));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 150));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 200, new EnumCellRenderer(
				TipoStatusSincronizacaoProdutoEcommerce.class)));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, new NumberCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, new NumberCellRenderer()));
		return colunas;
	}

	private UnicoButton getBtnAnuncioGradeExcluir() {
		if (btnAnuncioGradeExcluir == null) {
			btnAnuncioGradeExcluir = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			btnAnuncioGradeExcluir.addActionListener(evento -> {
				int selectedRow;
				// Removes the selected variation from the grade table's list and refreshes it. It
				// is ignored when nothing is selected.
				if ((selectedRow = getTabelaAnuncioGradeMercadoLivre().getSelectedRow()) >= 0) {
					getTabelaAnuncioGradeMercadoLivre().getFonteDados().remove(selectedRow);
					getTabelaAnuncioGradeMercadoLivre().fireTableDataChanged();
				}
			});
		}
		return btnAnuncioGradeExcluir;
	}

	private boolean isProdutoUtilizaFamilia() {
		// True only when the configuration works per family, the product has barcodes, and the
		// configuration registers store variations. This one flag decides many layout choices.
		if (getConfiguracaoEcommerce().isProdutoPorFamilia()
				&& !Util.listNullOrEmpty(produto.getCodigosBarra())
				&& getConfiguracaoEcommerce().isCadastraVariacaoEcommerce()) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void buscarRelacionarAnunciosML() throws UnicoMensagemUsuarioException {
		int selectedRow = getTableAnuncioMercadoLivre().getSelectedRow();
		// In family mode a listing row must be selected first, because the found listing is
		// attached to it.
		if (isProdutoUtilizaFamilia() && selectedRow < 0) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		// Carries the browser window from the processing step to the step that runs when
		// processing ends.
		AtomicReference reference = new AtomicReference<>();
		ProcessoManager manager;
		(manager = new ProcessoManager<>(StringDecoder.decode(""), false)).setProcessarListener(() -> {
			// Builds the browser while an indeterminate progress bar is shown.
			manager.getJanelaProgresso().setProgressoIndeterminado(true);
			reference.set(new JanelaAnunciosMercadoLivre(produtoEcommerce.getIdConfiguracaoEcommerce()));
			return null;
		});
		manager.setProcessadoListener((ProcessoManager.ProcessadoListener<String>) resultado -> {
			((JanelaAnunciosMercadoLivre) reference.get()).setVisible(true);
			ProdutoMercadoLivre produtoMercadoLivreSelecionado;
			if ((produtoMercadoLivreSelecionado = ((JanelaAnunciosMercadoLivre) reference.get()).getProdutoMercadoLivreSelecionado()) != null) {
				// A null or zero sold quantity is stored as zero, so the comparison at the end has
				// a number to compare.
				if (Util.bigDecimalNullOrZero(produtoMercadoLivreSelecionado.getQuantidadeVendida())) {
					produtoMercadoLivreSelecionado.setQuantidadeVendida(BigDecimal.ZERO);
				}
				CategoriaMercadoLivre categoriaMercadoLivre;
				// The listing's category must exist locally, or this throws with its code.
				if ((categoriaMercadoLivre = CategoriaMercadoLivreCommonRN.getInstance().buscarPorCodigo(produtoMercadoLivreSelecionado.getCategoria())) == null) {
					throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), new StringBuilder().insert(0,
							StringDecoder.decode("")).append(produtoMercadoLivreSelecionado.getCategoria()).append(StringDecoder.decode(""))
							.toString());
				}
				JanelaProdutoEcommerceConfiguracao janela;
				// An empty category combo takes the listing's category and loads its attributes. A
				// different category already chosen throws.
				if (Util.longNullOuZero(getComboCategoriaMercadoLivre().getValorLong())) {
					janela = this;
					getComboCategoriaMercadoLivre().setValor(categoriaMercadoLivre.getId());
					carregarAtributosCategoria(categoriaMercadoLivre.getId(), null);
				} else {
					if (getComboCategoriaMercadoLivre().getValorLong().compareTo(categoriaMercadoLivre.getId()) != 0) {
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
								StringDecoder.decode(""));
					}
					janela = this;
				}
				// Clearing the form also resets idAnuncioMercadoLiver to -1, so what follows is
				// treated as a new listing.
				janela.limpaCamposAnuncioMercadoLivre();
				if (isProdutoUtilizaFamilia()) {
					// Adds a variation built from the found listing to the selected row, when
					// isPodeAdicionarGrade allows it, and returns.
					ProdutoEcommerceAnuncio objetoSelecionado = (ProdutoEcommerceAnuncio) getTableAnuncioMercadoLivre().getObjetoSelecionado();
					if (isPodeAdicionarGrade(objetoSelecionado, produtoMercadoLivreSelecionado)) {
						ProdutoEcommerceAnuncioGrade grade = ProdutoEcommerceAnuncioGradeRN.getInstance().montarAnuncioGrade(
								getConfiguracaoEcommerce().getId(), produto.getId(), produtoMercadoLivreSelecionado);
						objetoSelecionado.getListaVariacoes().add(grade);
						getTabelaAnuncioGradeMercadoLivre().fireTableDataChanged();
						return;
					}
				} else {
					TipoAnuncioMercadoLivre tipoAnuncio;
					// The listing type is set only when the listing has one and it is known
					// locally.
					if (!Util.stringNullOrEmpty(produtoMercadoLivreSelecionado.getTipoAnuncio())
							&& (tipoAnuncio = TipoAnuncioMercadoLivreCommonRN.getInstance().buscarPorCodigo(produtoMercadoLivreSelecionado.getTipoAnuncio())) != null) {
						getComboTipoAnuncioMercadoLivre().setValor(tipoAnuncio.getId());
					}
					// Fills in the listing code and title, and locks the title.
					getCodigoProdutoEcommerceMercadoLivre().setValor(produtoMercadoLivreSelecionado.getId());
					getTxtdescricaoProdutoEcommerceAnuncio().setValor(produtoMercadoLivreSelecionado.getTitulo());
					getTxtdescricaoProdutoEcommerceAnuncio().setEnabled(false);
					if (produtoMercadoLivreSelecionado.getShipping() != null) {
						Shipping shipping = produtoMercadoLivreSelecionado.getShipping();
						// The shipping mode is matched by a field of the enum, and the
						// free-shipping and local-pickup flags are copied.
						ModoShippingMercadoLivre porCampo = EnumUtils.getPorCampo(ModoShippingMercadoLivre.class, StringDecoder.decode(""), shipping.getMode());
						getComboModoShippingMercadoLivre().setValor(porCampo);
						getChkFreteGratisMercadoLivre().setValor(shipping.getFreeShipping());
						getChkRetiradaLocalMercadoLivre().setValor(shipping.getLocalPickUp());
					}
					// A sold quantity above zero locks the fields. For example, 5 sold gives
					// 0.compareTo(5) < 0, which is true, while 0 sold is false.
					desabilitaCamposAnuncioMercadoLivre(BigDecimal.ZERO.compareTo(produtoMercadoLivreSelecionado.getQuantidadeVendida()) < 0);
				}
			}
		});
		manager.iniciar();
	}

	private boolean isPodeAdicionarGrade(ProdutoEcommerceAnuncio anuncio, ProdutoMercadoLivre produtoMercadoLivre) throws UnicoMensagemUsuarioException {
		// Returns false when either argument is null. It throws when the listing already has a
		// variation with the same code, or when the family names differ ignoring case. Otherwise
		// it returns true.
		if (produtoMercadoLivre != null && anuncio != null) {
			if (!Util.listNullOrEmpty(anuncio.getListaVariacoes())
					&& anuncio.getListaVariacoes()
							.stream()
							.anyMatch(variacao -> variacao.getCodigoProdutoEcommerce().equalsIgnoreCase(produtoMercadoLivre.getId()))) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
			if (!anuncio.getNomeFamilia().equalsIgnoreCase(produtoMercadoLivre.getNomeFamilia())) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
			return true;
		}
		return false;
	}
}
