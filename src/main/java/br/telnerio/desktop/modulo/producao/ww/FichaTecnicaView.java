/*
 * Swing form panel for editing a product's technical sheet: the finished product chosen at the
 * top, its component items shown as a tree table, plus recipe, specification, default-quantity,
 * fragmentation and image tabs. Picking the sheet product, either in the constructor or when its
 * prompt loses focus, runs criaListaNivel, which loads the product's settings and component tree
 * through the business-rule singletons. The item fields fill the shared working object
 * itemFichaTecnica through carregaItem. addItemFichaTecnica validates it and then appends it, or
 * replaces the row held in idItem (-1 means append); limpaCamposItem resets both. Widgets are
 * created lazily by their getters, so the feature flags and transacao must be set before
 * initComponents runs.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoHierarquiaFichaTecnica;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaEspecificacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.QuantidadeFichaTecnica;
import br.telnerio.commons.domain.pojo.producao.TipoQuantidade;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoLocalEstoqueRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaEspecificacaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.QuantidadeFichaTecnicaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeTable;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.JanelaEscolhaProdutoParaCopiar;
import br.telnerio.desktop.modulo.produto.ww.JanelaFichaTecnicaLocalEstoque;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.io.IOUtils;

import unnamed.XorStringDecoderA;

/**
 * The generic type is AbstractPojo, but the panel keeps its own state in the fields below rather
 * than in a bound pojo. Most getters build their widget on first call and return the same instance
 * afterwards.
 */
public class FichaTecnicaView extends UnicoFormPanel<AbstractPojo> {

	public static final long serialVersionUID = 1L;

	// Campos da ficha tecnica
	private UnicoPromptTextFieldProduto editProdutoFicha;
	/**
	 * Disabled when the view is opened for a fixed product, so the user cannot switch to another
	 * sheet in that mode; otherwise it clears every field so a new sheet product can be chosen.
	 */
	private UnicoButton botaoCarregarOutraFichaTecnica;

	// Campos do Item da Ficha Tecnica
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoTextField editUnidadeMedida;
	private UnicoNumberField editQuantidade;
	private UnicoNumberField editPercentualPerda;
	private UnicoNumberField editCustoTotal;
	private UnicoNumberField editCustoUnitario;
	private UnicoCheckBox checkProdutoEmbalagem;

	// Campos de Receita
	private UnicoTextArea editReceita;

	// Campos de informacao da quantidade padrao da ficha tecnica.
	private UnicoNumberField editQuantidadePadrao;
	private UnicoEnumComboBox<TipoQuantidadeProducao> comboTipoQuantidadeProducao;
	private UnicoNumberField editQuantidadeAlternativa;
	private UnicoAutoCompletionComboBox comboUnidadeMedidaAlternativa;
	private UnicoTextField editUnidadeMedidaProdutoFicha;

	// Campos da fragmentacao
	private UnicoEnumComboBox<TipoQuantidade> comboTipoQuantidade;
	private UnicoNumberField editQuantidadeFragmentada;
	private UnicoButton botaoOkFragmentacao;
	private UnicoButton botaoIncluirFragmentacao;
	private UnicoButton botaoExcluirFragmentacao;
	private UnicoTable<QuantidadeFichaTecnica> tableFragmentacao;

	private UnicoButton botaoOkProduto;
	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	private UnicoButton botaoMoverAcima;
	private UnicoButton botaoMoverAbaixo;
	private UnicoButton botaoContrairEstrutura;
	private UnicoButton botaoImportarXml;
	private UnicoButton botaoCopiarFicha;
	private UnicoButton botaoLocalEstoque;

	/**
	 * Working item behind the item fields. carregaItem fills it from the chosen product, and
	 * addItemFichaTecnica completes it and puts it in the tree. limpaCamposItem replaces it with a
	 * fresh instance, and the alter flow replaces it with the object returned by clonar.
	 */
	private FichaTecnicaProduto itemFichaTecnica;
	private UnicoForm formItem;
	private UnicoForm formReceita;
	private UnicoFormPanel<?> panelTab;
	private UnicoFormPanel<?> panelItens;
	private UnicoFormPanel<?> panelFragmentacao;
	private UnicoFormPanel<?> panelQuantidadePadrao;
	private UnicoImagePanel panelImagem;
	private UnicoTableBotoesPanel panelTableFragmentacao;
	private UnicoTableBotoesPanel panelBotoes;
	/**
	 * Red footer label that shows the product codes reported by the cost calculation; built on
	 * first use by getLabelMensagemUsuario.
	 */
	private UnicoLabel labelMensagemUsuario = null;

	private UnicoCheckBox checkRegistraProducaoSubItens;
	private UnicoCheckBox checkRegistrarProducaoApenasProdutoSemSaldo;

	// Campos da especificacao da ficha tecnica.
	private UnicoTextField editDescricaoEspecificacao;
	private UnicoTextField editEspecificacao;
	/**
	 * Stays null until getPanelEspecificacao runs, which only happens while building the tab
	 * panel, so readers must null-check it.
	 */
	private UnicoCadastroLista<FichaTecnicaEspecificacao> cadastroFichaTecnicaEspecificacoes;

	private UnicoEnumComboBox<TipoGeracaoProducao> comboGeracaoProducao;

	/**
	 * Read in initComponents from property 795 of the session branch; it decides whether
	 * getColunas adds the stock balance column, so it must be set before the tree table is first
	 * built.
	 */
	boolean exibirSaldoEstoque = false;

	/**
	 * Package-visible and created by getTreeTable; its data source holds the sheet's items, and
	 * each item may carry children.
	 */
	UnicoTreeTable<FichaTecnicaProduto> treeTable;

	/**
	 * Cached once in initComponents; getFormItem, addItemFichaTecnica and
	 * carregaItemFichaTecnicaParaAlterar all read this cached value rather than asking the feature
	 * manager again.
	 */
	private boolean embalagemAtiva = false;
	/**
	 * When true, getPanelBotoes adds the stock-location button.
	 */
	private boolean isLocalEstoque = false;

	/**
	 * Transaction type passed by the caller; the value 4 makes isVisualizacao true, which disables
	 * every editing control.
	 */
	private final int transacao;
	/**
	 * Row index in the tree table of the item being altered, or -1 when the next confirmation
	 * should append a new item.
	 */
	private int idItem = -1;

	/**
	 * transacao is assigned before initComponents because the widgets read isVisualizacao while
	 * they are created. limpaCamposItem then prepares an empty working item. With a null product,
	 * focus goes to the sheet prompt once the event queue runs. With a product, the prompt is
	 * locked, and the decimals, image and item tree are loaded directly, since the prompt's
	 * focus-lost handler that normally does this never fires here.
	 */
	FichaTecnicaView(Produto produto, int tipoTransacao) throws UnicoMensagemUsuarioException {
		transacao = tipoTransacao;
		initComponents();

		// Only the id is passed, or null when no product was given.
		getEditProdutoFicha().setValor(produto != null ? produto.getId() : null);

		limpaCamposItem();
		if (produto == null) {
			SwingUtilities.invokeLater(() -> getEditProdutoFicha().requestFocus());
		} else {
			getEditProdutoFicha().setEnabled(false);
			// Tenta carregar a imagem de ficha tecnica do produto.
			verificaImagemProduto(produto);
			getBotaoCarregarOutraFichaTecnica().setEnabled(false);
			getEditCustoTotal().setCasasDecimais(produto.getCasasDecimaisPrecoCusto());
			getEditCustoUnitario().setCasasDecimais(produto.getCasasDecimaisPrecoCusto());
			criaListaNivel();
		}
	}

	/**
	 * Reads the packaging, stock-balance and stock-location flags first, because getFormItem,
	 * getColunas and getPanelBotoes consult them while the panels below are being built. The sheet
	 * product row and the default-quantity row go on top, then the item area. F2, F3 and F4 are
	 * bound to the include, alter and delete buttons' actions.
	 */
	public void initComponents() {

		embalagemAtiva = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMBALAGEM);

		exibirSaldoEstoque = PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getSessao().getFilial(), 795);

		isLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);

		// Campos da ficha tecnica
		UnicoForm formProduto = new UnicoForm();
		// Code field of the sheet product prompt; the next call places its description display
		// beside it.
		formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditProdutoFicha(), 25, false, false);
		formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditProdutoFicha().getTextDisplay(), 64, false, false);
		formProduto.addFormComponente(XorStringDecoderA.decode(""), getBotaoCarregarOutraFichaTecnica(), null, 20, true);

		// Campos da quantidade padrao da ficha tecnica.
		UnicoForm formPadrao = new UnicoForm("");
		formPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboTipoQuantidadeProducao(), 20, false);

		formPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditQuantidadePadrao(), 15, false);
		formPadrao.addFormComponente(XorStringDecoderA.decode(""), "", getEditUnidadeMedidaProdutoFicha(), 7, false,
				false);

		formPadrao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboGeracaoProducao(), 40, false);
		// The sub-item checkbox is placed in the header because toggling it changes how every
		// row's cost is computed.
		formPadrao.addFormComponente(XorStringDecoderA.decode(""), "", getCheckRegistraProducaoSubItens(), 40, false,
				false);

		add(XorStringDecoderA.decode(""), formProduto, true);
		add(XorStringDecoderA.decode(""), formPadrao, true);

		// With the recipe feature on, the tab panel already holds the items panel in its first
		// tab, so only one of the two is added here. Adding getPanelItens directly as well would
		// try to place the same component twice.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECEITA)) {
			add(XorStringDecoderA.decode(""), getPanelTab(), true);
		} else {
			add(XorStringDecoderA.decode(""), getPanelItens(), true);
		}

		// The handlers run even when a shortcut is used in view mode, so
		// carregaItemFichaTecnicaParaAlterar checks the alter button's enabled state itself.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBotaoIncluir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());
	}

	/**
	 * Toolbar attached to the tree table. Buttons appear in the order they are added. The XML
	 * import button is added only with its feature, and the stock-location button only when
	 * isLocalEstoque is true.
	 */
	public UnicoTableBotoesPanel getPanelBotoes() {
		if (panelBotoes == null) {
			panelBotoes = new UnicoTableBotoesPanel();
			panelBotoes.setQuantidadeBotoesVisiveis(8);
			panelBotoes.setLarguraPadraoBotao(100);
			panelBotoes.setTitulo("");
			panelBotoes.setTable(getTreeTable());
			panelBotoes.addBotao(getBotaoIncluir());
			panelBotoes.addBotao(getBotaoAlterar());
			panelBotoes.addBotao(getBotaoExcluir());
			panelBotoes.addBotao(getBotaoMoverAcima());
			panelBotoes.addBotao(getBotaoMoverAbaixo());
			panelBotoes.addBotao(getBotaoContrairEstrutura());

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_XML_FICHA_TECNICA)) {
				panelBotoes.addBotao(getBotaoImportarXml());
			}
			panelBotoes.addBotao(getBotaoCopiarFicha());

			if (isLocalEstoque) {
				panelBotoes.addBotao(getBotaoLocalEstoque());
			}
			panelBotoes.setPreferredSize(new Dimension(850, 350));
		}
		return panelBotoes;
	}

	/**
	 * Item form above the toolbar and tree. The footer with the unit and total cost fields is
	 * added only when the session user has permission action 802; getColunas applies the same
	 * check to the cost columns.
	 */
	public UnicoFormPanel<?> getPanelItens() {
		if (panelItens == null) {

			panelItens = new UnicoFormPanel<>();
			panelItens.setTitulo(XorStringDecoderA.decode(""));
			panelItens.add(XorStringDecoderA.decode(""), getFormItem(), true);
			panelItens.add(XorStringDecoderA.decode(""), getPanelBotoes(), true);

			// The permission is checked once, when the panel is built, so a change in the user's
			// permissions shows only in a newly opened view.
			boolean possuiPermissao = PermissaoAcaoRN.getInstance().possuiPermissao(
					Contexto.getInstance().getSessao().getUsuario(), 802,
					XorStringDecoderA.decode(""));

			if (possuiPermissao) {
				panelItens.add(XorStringDecoderA.decode(""), getPanelRodape(), true);
			}
		}
		return panelItens;
	}

	/**
	 * Tabbed layout used when the recipe feature is active, holding items, recipe, specifications,
	 * default quantity with fragmentation, and image. The image tab is hidden here and shown by
	 * verificaImagemProduto only when the product has a non-empty technical-sheet image.
	 */
	private UnicoFormPanel<?> getPanelTab() {
		if (panelTab == null) {
			panelTab = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			panelTab.add(XorStringDecoderA.decode(""), getPanelItens(), true);
			panelTab.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			panelTab.add(XorStringDecoderA.decode(""), getFormReceita(), true);
			panelTab.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			panelTab.add(XorStringDecoderA.decode(""), getPanelEspecificacao(), true);
			panelTab.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			panelTab.add(XorStringDecoderA.decode(""), getPanelQuantidadePadrao(), true);
			panelTab.add(XorStringDecoderA.decode(""), getPanelFragmentacao(), true);
			panelTab.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

			UnicoFormPanel<?> panelImagemTab = new UnicoFormPanel<>();
			panelImagemTab.add(XorStringDecoderA.decode(""), getPanelImagem(), true);
			panelImagemTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			panelTab.add(XorStringDecoderA.decode(""), panelImagemTab, true);
			// limpaTodosCampos hides the image tab again with the same key, so the key here, in
			// showTab and in hideTab must stay identical.
			panelTab.hideTab(XorStringDecoderA.decode(""));
		}
		return panelTab;
	}

	/**
	 * Alternative unit and alternative quantity for the default-quantity tab; the unit combo sets
	 * the decimals of the quantity field.
	 */
	private UnicoFormPanel<?> getPanelQuantidadePadrao() {
		if (panelQuantidadePadrao == null) {
			panelQuantidadePadrao = new UnicoFormPanel<>();
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboUnidadeMedidaAlternativa(), 20, false, true);
			panelQuantidadePadrao.add(XorStringDecoderA.decode(""), form, false);

			UnicoForm form1 = new UnicoForm();
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditQuantidadeAlternativa(), 20, false, true);
			panelQuantidadePadrao.add(XorStringDecoderA.decode(""), form1, true);
		}
		return panelQuantidadePadrao;
	}

	/**
	 * The image panel's own button bar is hidden, so the image is display-only here and only
	 * changes through setImagem.
	 */
	private UnicoImagePanel getPanelImagem() {
		if (panelImagem == null) {
			panelImagem = new UnicoImagePanel();
			panelImagem.setPreferredSize(new Dimension(500, 400));
			panelImagem.getPanelBotoes().setVisible(false);
		}
		return panelImagem;
	}

	public void setImagem(byte[] imagem) {
		getPanelImagem().setImage(imagem);
	}

	public byte[] getImagem() {
		return getPanelImagem().getImageByteArray();
	}

	/**
	 * Fragmentation area: a quantity-type combo, then a quantity field with OK button above the
	 * table of quantities already added.
	 */
	private UnicoFormPanel<?> getPanelFragmentacao() {
		if (panelFragmentacao == null) {
			panelFragmentacao = new UnicoFormPanel<>();
			panelFragmentacao.setTitulo(XorStringDecoderA.decode(""));
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboTipoQuantidade(), 15, false, true);
			panelFragmentacao.add(XorStringDecoderA.decode(""), form, true);
			UnicoFormPanel<?> panelFragmentacaoInterno = new UnicoFormPanel<>();
			panelFragmentacaoInterno.setTitulo(XorStringDecoderA.decode(""));
			UnicoForm form1 = new UnicoForm();
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditQuantidadeFragmentada(), 10, false, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoOkFragmentacao(), 10, false, true);
			panelFragmentacaoInterno.add(XorStringDecoderA.decode(""), form1, true);
			panelFragmentacaoInterno.add(XorStringDecoderA.decode(""), getPanelTableFragmentacao(), true);
			panelFragmentacao.add(XorStringDecoderA.decode(""), panelFragmentacaoInterno, true);

		}
		return panelFragmentacao;
	}

	/**
	 * Recipe text area sized 120 by 19, limited to 4096 characters by getEditReceita.
	 */
	private UnicoForm getFormReceita() {
		if (formReceita == null) {
			formReceita = new UnicoForm("");
			formReceita.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditReceita(), 120, 19, true);
		}
		return formReceita;
	}

	/**
	 * Builds a new panel and a new specification list on every call, replacing the field. Only
	 * getPanelTab calls it, and only once because of its own null check. The list's buttons are
	 * disabled in view mode.
	 */
	public UnicoFormPanel<?> getPanelEspecificacao() {
		UnicoFormPanel<?> panelEspecificacao = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricaoEspecificacao(), 40, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEspecificacao(), 40,
				false, false);

		cadastroFichaTecnicaEspecificacoes = new UnicoCadastroLista<>(FichaTecnicaEspecificacao.class,
				getColunasFichaTecnicaEspecificacao());
		cadastroFichaTecnicaEspecificacoes.setFormCampos(form, false);
		cadastroFichaTecnicaEspecificacoes.setCampoValidacaoDuplicado("");
		cadastroFichaTecnicaEspecificacoes.getTable().setPreferredScrollableViewportSize(new Dimension(450, 110));

		cadastroFichaTecnicaEspecificacoes.getBtnOk().setEnabled(!isVisualizacao());
		cadastroFichaTecnicaEspecificacoes.getBtnIncluir().setEnabled(!isVisualizacao());
		cadastroFichaTecnicaEspecificacoes.getBtnAlterar().setEnabled(!isVisualizacao());
		cadastroFichaTecnicaEspecificacoes.getBtnExcluir().setEnabled(!isVisualizacao());

		// Each new specification is stamped with the sheet product's id. It is refused with a user
		// message when no sheet product has been chosen yet.
		cadastroFichaTecnicaEspecificacoes.setIncluirObjetoListener((objeto, acao) -> {
			if (getEditProdutoFicha().getValor() == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}
			objeto.setIdProduto(getEditProdutoFicha().getValor().getId());
			return objeto;
		});

		panelEspecificacao.add(XorStringDecoderA.decode(""), cadastroFichaTecnicaEspecificacoes, true);

		return panelEspecificacao;
	}

	/**
	 * Two columns of 100 pixels each for the specification list.
	 */
	private List<UnicoTableModelTwoColuna> getColunasFichaTecnicaEspecificacao() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 100));
		return colunas;
	}

	/**
	 * Item entry row: product prompt with its description, unit, quantity, loss percentage, an
	 * optional packaging checkbox and the OK button. The loss field gets the inverse of
	 * embalagemAtiva as its last layout flag, because the checkbox follows it only when packaging
	 * is active.
	 */
	public UnicoForm getFormItem() {
		if (formItem == null) {
			formItem = new UnicoForm(XorStringDecoderA.decode(""));
			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 25,
					false, false);
			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditProduto().getTextDisplay(), 30, false, false);
			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditUnidadeMedida(), 5, false, false);
			formItem.addFormComponente("", XorStringDecoderA.decode(""), getEditQuantidade(), 18, false, false);
			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditPercentualPerda(), 10, false, !embalagemAtiva);

			if (embalagemAtiva) {
				formItem.addFormComponente(XorStringDecoderA.decode(""), null, getCheckProdutoEmbalagem(), 14, false,
						false);
			}
			formItem.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkProduto(), null, 9, true);
		}
		return formItem;
	}

	/**
	 * Builds a new footer on each call; getPanelItens calls it once. Both labels gain an extra
	 * decoded piece when cost management is active. The 2 by 2 grid pairs unit cost with its field
	 * and total cost with its field, and the right border of 103 pixels sets the footer's inset.
	 */
	private JPanel getPanelRodape() {
		final UnicoLabel labelCustoUnitario = new UnicoLabel(XorStringDecoderA.decode("")
				+ (isGestaoCustoPreco() ? XorStringDecoderA.decode("") : "")
				+ XorStringDecoderA.decode(""));
		labelCustoUnitario.setHorizontalTextPosition(SwingConstants.RIGHT);
		labelCustoUnitario.setHorizontalAlignment(SwingConstants.RIGHT);

		final UnicoLabel labelCustoTotal = new UnicoLabel(XorStringDecoderA.decode("")
				+ (isGestaoCustoPreco() ? XorStringDecoderA.decode("") : "")
				+ XorStringDecoderA.decode(""));
		labelCustoTotal.setHorizontalTextPosition(SwingConstants.RIGHT);
		labelCustoTotal.setHorizontalAlignment(SwingConstants.RIGHT);

		UnicoPanel panelCamposCusto = new UnicoPanel(new GridLayout(2, 2, 2, 2));
		panelCamposCusto.add(labelCustoUnitario);
		panelCamposCusto.add(getEditCustoUnitario());
		panelCamposCusto.add(labelCustoTotal);
		panelCamposCusto.add(getEditCustoTotal());

		UnicoPanel panelRodape = new UnicoPanel(new BorderLayout());
		panelRodape.add(panelCamposCusto, XorStringDecoderA.decode(""));
		panelRodape.add(getLabelMensagemUsuario(), XorStringDecoderA.decode(""));
		panelRodape.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 103));

		return panelRodape;
	}

	/**
	 * Its text and tooltip are written only through setMensagemUsuario and cleared by
	 * limpaTodosCampos.
	 */
	private UnicoLabel getLabelMensagemUsuario() {
		if (labelMensagemUsuario == null) {
			labelMensagemUsuario = new UnicoLabel("");
			labelMensagemUsuario.setForeground(Color.RED);
			labelMensagemUsuario.setUtilizarSufixoLabel(false);
			labelMensagemUsuario.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return labelMensagemUsuario;
	}

	/**
	 * Table of fragmentation quantities with include and delete buttons, fixed at 250 by 250.
	 */
	private UnicoTableBotoesPanel getPanelTableFragmentacao() {
		if (panelTableFragmentacao == null) {
			panelTableFragmentacao = new UnicoTableBotoesPanel();
			panelTableFragmentacao.setPreferredSize(new Dimension(250, 250));
			panelTableFragmentacao.setLarguraPadraoBotao(70);
			panelTableFragmentacao.setTable(getTableFragmentacao());
			panelTableFragmentacao.addBotao(getBotaoIncluirFragmentacao());
			panelTableFragmentacao.addBotao(getBotaoExcluirFragmentacao());
		}
		return panelTableFragmentacao;
	}

	/**
	 * Entry field for a fragmentation quantity; it starts at zero because incluiQuantidade ignores
	 * zero.
	 */
	private UnicoNumberField getEditQuantidadeFragmentada() {
		if (editQuantidadeFragmentada == null) {
			editQuantidadeFragmentada = new UnicoNumberField("", "");
			editQuantidadeFragmentada.setValor(BigDecimal.ZERO);
			editQuantidadeFragmentada.setEnabled(!isVisualizacao());
		}
		return editQuantidadeFragmentada;
	}

	/**
	 * Removes the selected row from the table model, and does nothing when no row is selected. The
	 * table is refreshed either way.
	 */
	private UnicoButton getBotaoExcluirFragmentacao() {
		if (botaoExcluirFragmentacao == null) {
			botaoExcluirFragmentacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirFragmentacao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoExcluirFragmentacao.setEnabled(!isVisualizacao());
			botaoExcluirFragmentacao.addActionListener(evento -> {
				if (getTableFragmentacao().getSelectedRow() >= 0) {
					getTableFragmentacao().getModelo().remove(getTableFragmentacao().getSelectedRow());
				}
				getTableFragmentacao().fireTableDataChanged();
			});
		}
		return botaoExcluirFragmentacao;
	}

	/**
	 * Does not add a row: it only clears the quantity field and focuses it, and the row is added
	 * by the OK button through incluiQuantidade.
	 */
	private UnicoButton getBotaoIncluirFragmentacao() {
		if (botaoIncluirFragmentacao == null) {
			botaoIncluirFragmentacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirFragmentacao.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluirFragmentacao.setEnabled(!isVisualizacao());
			botaoIncluirFragmentacao.addActionListener(evento -> {
				getEditQuantidadeFragmentada().setValor(BigDecimal.ZERO);
				getEditQuantidadeFragmentada().requestFocus();
			});
		}
		return botaoIncluirFragmentacao;
	}

	private UnicoButton getBotaoOkFragmentacao() {
		if (botaoOkFragmentacao == null) {
			botaoOkFragmentacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.GRAVAR);
			botaoOkFragmentacao.setEnabled(!isVisualizacao());
			botaoOkFragmentacao.addActionListener(evento -> incluiQuantidade());
		}
		return botaoOkFragmentacao;
	}

	/**
	 * Adds one fragmentation row holding the sheet product's id and the typed quantity. A null or
	 * zero quantity, or a missing sheet product, only moves focus and adds nothing. The selected
	 * quantity type is not stored on the row. After adding, the field is reset to zero for the
	 * next entry.
	 */
	private void incluiQuantidade() {
		if (getEditQuantidadeFragmentada().getValor() == null
				|| getEditQuantidadeFragmentada().getValor().compareTo(BigDecimal.ZERO) == 0) {
			getEditQuantidadeFragmentada().requestFocus();
			return;
		}

		if (getEditProdutoFicha().getValor() == null) {
			getEditProdutoFicha().requestFocus();
			return;
		}

		QuantidadeFichaTecnica quantidade = new QuantidadeFichaTecnica();
		quantidade.setIdProduto(getEditProdutoFicha().getValor().getId());
		quantidade.setQuantidade(getEditQuantidadeFragmentada().getValor());
		getTableFragmentacao().getFonteDados().add(quantidade);
		getTableFragmentacao().fireTableDataChanged();
		getEditQuantidadeFragmentada().setValor(BigDecimal.ZERO);
		getEditQuantidadeFragmentada().requestFocus();
	}

	/**
	 * A single column 200 pixels wide, whose data source is replaced by criaListaNivel and cleared
	 * by limpaTodosCampos.
	 */
	UnicoTable<QuantidadeFichaTecnica> getTableFragmentacao() {
		if (tableFragmentacao == null) {
			tableFragmentacao = new UnicoTable<>(getColunasTableArquivoModel());
			tableFragmentacao.getColumnModel().getColumn(0).setPreferredWidth(200);
		}
		return tableFragmentacao;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableArquivoModel() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(1);
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
		return colunas;
	}

	/**
	 * Its decimals follow the alternative unit: the unit combo's listener sets them on selection,
	 * and criaListaNivel sets them on load.
	 */
	UnicoNumberField getEditQuantidadeAlternativa() {
		if (editQuantidadeAlternativa == null) {
			editQuantidadeAlternativa = new UnicoNumberField("", "");
			editQuantidadeAlternativa.setValor(BigDecimal.ZERO);
			editQuantidadeAlternativa.setEnabled(!isVisualizacao());
		}
		return editQuantidadeAlternativa;
	}

	/**
	 * The focus listener remembers the value when focus arrives and, on focus loss, recalculates
	 * the sheet costs only if the value changed, treating null and zero as zero. For example, 0
	 * changed to 10 triggers a recalculation, while null left as 0 does not. Cost management
	 * decides which routine runs, and both divide by this value through getRendimento.
	 */
	UnicoNumberField getEditQuantidadePadrao() {
		if (editQuantidadePadrao == null) {
			editQuantidadePadrao = new UnicoNumberField("", "");
			editQuantidadePadrao.setValor(BigDecimal.ZERO);
			editQuantidadePadrao.setEnabled(!isVisualizacao());
			editQuantidadePadrao.addFocusListener(new FocusAdapter() {

				private BigDecimal quantidadeAnterior = BigDecimal.ZERO;

				@Override
				public void focusGained(FocusEvent evento) {
					super.focusGained(evento);
					quantidadeAnterior = editQuantidadePadrao.getValor();

					if (Util.bigDecimalNullOrZero(quantidadeAnterior)) {
						quantidadeAnterior = BigDecimal.ZERO;
					}
				}

				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);

					BigDecimal quantidadeAtual = editQuantidadePadrao.getValor();
					if (Util.bigDecimalNullOrZero(quantidadeAtual)) {
						quantidadeAtual = BigDecimal.ZERO;
					}

					if (quantidadeAtual.compareTo(quantidadeAnterior) != 0) {
						if (!isGestaoCustoPreco()) {
							calculaCustoTotalFicha(getTreeTable().getFonteDados());
						} else {
							atualizarCamposTotalGestao(getTreeTable().getFonteDados());
						}
					}
				}
			});
		}
		return editQuantidadePadrao;
	}

	/**
	 * Recipe text, limited to 4096 characters, loaded from and cleared with the sheet product.
	 */
	UnicoTextArea getEditReceita() {
		if (editReceita == null) {
			editReceita = new UnicoTextArea("");
			editReceita.setTamanhoMaximo(4096);
			editReceita.setEnabled(!isVisualizacao());
		}
		return editReceita;
	}

	/**
	 * ItemEvent reports both deselection and selection, so only SELECTED with a non-null id
	 * updates the alternative quantity's decimals to those of the chosen unit.
	 */
	UnicoAutoCompletionComboBox getComboUnidadeMedidaAlternativa() {
		if (comboUnidadeMedidaAlternativa == null) {
			comboUnidadeMedidaAlternativa = new UnicoAutoCompletionComboBox("", 11);
			comboUnidadeMedidaAlternativa.setRegraNegocio(UnidademedidaRN.getInstance());
			comboUnidadeMedidaAlternativa.setEnabled(!isVisualizacao());
			comboUnidadeMedidaAlternativa.addItemListener(evento -> {
				if ((evento.getStateChange() == ItemEvent.SELECTED) && comboUnidadeMedidaAlternativa.getValorLong() != null) {
					getEditQuantidadeAlternativa().setCasasDecimais(UnidademedidaRN.getInstance()
							.getCasasDecimais(comboUnidadeMedidaAlternativa.getValorLong()));
				}
			});
		}
		return comboUnidadeMedidaAlternativa;
	}

	/**
	 * Read-only code of the sheet product's unit, filled by criaListaNivel when the unit is found.
	 */
	private UnicoTextField getEditUnidadeMedidaProdutoFicha() {
		if (editUnidadeMedidaProdutoFicha == null) {
			editUnidadeMedidaProdutoFicha = new UnicoTextField(10, XorStringDecoderA.decode(""));
			editUnidadeMedidaProdutoFicha.setEnabled(false);
		}
		return editUnidadeMedidaProdutoFicha;
	}

	UnicoEnumComboBox<TipoQuantidade> getComboTipoQuantidade() {
		if (comboTipoQuantidade == null) {
			comboTipoQuantidade = new UnicoEnumComboBox<>(TipoQuantidade.class, XorStringDecoderA.decode(""));
			comboTipoQuantidade.setEnabled(!isVisualizacao());
		}
		return comboTipoQuantidade;
	}

	/**
	 * Defaults to rendering by the sheet's yield. Its listener enables the default quantity field
	 * only while RENDIMENTO_FICHA_TECNICA is selected. The listener runs only on item changes, so
	 * the field's first enabled state comes from getEditQuantidadePadrao.
	 */
	public UnicoEnumComboBox<TipoQuantidadeProducao> getComboTipoQuantidadeProducao() {
		if (comboTipoQuantidadeProducao == null) {
			comboTipoQuantidadeProducao = new UnicoEnumComboBox<>(TipoQuantidadeProducao.class, "");
			comboTipoQuantidadeProducao.setValorDefault(TipoQuantidadeProducao.RENDIMENTO_FICHA_TECNICA);
			comboTipoQuantidadeProducao.setEnabled(!isVisualizacao());
			comboTipoQuantidadeProducao.setObrigatorio(true);
			comboTipoQuantidadeProducao.addItemListener(evento -> getEditQuantidadePadrao()
					.setEnabled(TipoQuantidadeProducao.RENDIMENTO_FICHA_TECNICA.equals(comboTipoQuantidadeProducao.getValor())));
		}
		return comboTipoQuantidadeProducao;
	}

	/**
	 * Sheet product prompt, limited to registered products. The validator rejects any product
	 * whose IPPT is not MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE: it clears the value, refocuses,
	 * shows a balloon and throws. A permanent focus loss with a product set applies its cost
	 * decimals, loads the sheet and checks for its image. Temporary focus losses, such as
	 * switching windows, are ignored.
	 */
	UnicoPromptTextFieldProduto getEditProdutoFicha() {
		if (editProdutoFicha == null) {
			editProdutoFicha = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);

			editProdutoFicha.addValidador((campo, mensagem) -> {

				Produto produto = editProdutoFicha.getValor();

				if (produto != null) {
					if (produto.getIppt() != IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE) {
						getEditProdutoFicha().setValor((Produto) null);
						UtilDesktop.setFocoNoComponente(getEditProdutoFicha());
						MensagemSistema.showMensagemBalaoInformacao(editProdutoFicha,
								XorStringDecoderA.decode(""));
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}

				}
			});

			editProdutoFicha.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					if (!evento.isTemporary()) {
						Produto produto = editProdutoFicha.getValor();
						if (produto != null) {
							getEditCustoTotal().setCasasDecimais(produto.getCasasDecimaisPrecoCusto());
							getEditCustoUnitario().setCasasDecimais(produto.getCasasDecimaisPrecoCusto());
							populaFicha();
							verificaImagemProduto(produto);
						}
					}
				}
			});
		}
		return editProdutoFicha;
	}

	/**
	 * Looks up the product's technical-sheet image. It shows the image tab only when the bytes
	 * exist and are non-empty, and it never hides the tab; hiding is left to limpaTodosCampos.
	 */
	private void verificaImagemProduto(Produto produto) {
		ProdutoImagem produtoImagem = ProdutoRN.getInstance().buscaImagemPorTipo(produto, TipoProdutoImagem.FICHA_TECNICA);
		byte[] imagem = null;
		if (produtoImagem != null) {
			imagem = produtoImagem.getImagem();
		}
		if (imagem != null && imagem.length > 0) {
			setImagem(imagem);
			getPanelTab().showTab(XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Row costs depend on this flag through getCustoTotal and possuiCusto, so each toggle
	 * collapses the tree and refreshes it whenever there are items.
	 */
	public UnicoCheckBox getCheckRegistraProducaoSubItens() {
		if (checkRegistraProducaoSubItens == null) {
			checkRegistraProducaoSubItens = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			checkRegistraProducaoSubItens.setEnabled(!isVisualizacao());
			checkRegistraProducaoSubItens.addActionListener(evento -> {
				if (!Util.listNullOrEmpty(getTreeTable().getFonteDados())) {
					getTreeTable().collapseAll();
					getTreeTable().fireTableDataChanged(true);
				}
			});
		}
		return checkRegistraProducaoSubItens;
	}

	public UnicoCheckBox getCheckRegistrarProducaoApenasProdutoSemSaldo() {
		if (checkRegistrarProducaoApenasProdutoSemSaldo == null) {
			checkRegistrarProducaoApenasProdutoSemSaldo = new UnicoCheckBox(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return checkRegistrarProducaoApenasProdutoSemSaldo;
	}

	/**
	 * Loads the sheet, then defers locking the sheet prompt and moving focus to the item prompt
	 * until the current event, usually the focus-lost handler, has finished. A user message from
	 * criaListaNivel, such as a cyclic structure, is shown and leaves the prompt enabled.
	 */
	private void populaFicha() {
		try {
			criaListaNivel();
			SwingUtilities.invokeLater(() -> {
				getEditProdutoFicha().setEnabled(false);
				getEditProduto().requestFocus();
			});
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * Clearing is deferred with invokeLater so it runs after the click has been fully processed.
	 */
	UnicoButton getBotaoCarregarOutraFichaTecnica() {
		if (botaoCarregarOutraFichaTecnica == null) {
			botaoCarregarOutraFichaTecnica = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.LIMPAR);
			botaoCarregarOutraFichaTecnica.addActionListener(evt -> SwingUtilities.invokeLater(this::limpaTodosCampos));
		}
		return botaoCarregarOutraFichaTecnica;
	}

	/**
	 * Returns the panel to its initial state for choosing another sheet: item fields, image tab,
	 * message, tree, header values, fragmentation table, recipe and checkboxes. The cost fields go
	 * back to 2 decimals until a product sets its own. Specifications are cleared only when their
	 * list was built.
	 */
	private void limpaTodosCampos() {
		limpaCamposItem();
		getPanelTab().hideTab(XorStringDecoderA.decode(""));
		getLabelMensagemUsuario().setText(null);
		getTreeTable().setFonteDados(null);
		getTreeTable().fireTableDataChanged();
		getEditProdutoFicha().setEnabled(true);
		getEditProdutoFicha().setValor((Long) null);
		getEditUnidadeMedida().setValor("");
		getEditProdutoFicha().requestFocus();

		getComboTipoQuantidadeProducao().setValor(null);
		getComboUnidadeMedidaAlternativa().setValor(null);
		getEditUnidadeMedidaProdutoFicha().setValor(null);
		getEditQuantidadeAlternativa().setValor(BigDecimal.ZERO);
		getEditQuantidadePadrao().setValor(BigDecimal.ZERO);
		getEditQuantidadeFragmentada().setValor(BigDecimal.ZERO);
		getEditReceita().setValor(null);
		getEditCustoTotal().setCasasDecimais(2);
		getEditCustoUnitario().setCasasDecimais(2);
		getTableFragmentacao().setFonteDados(null);
		getTableFragmentacao().fireTableDataChanged();
		getCheckRegistraProducaoSubItens().setValor(false);
		getCheckRegistrarProducaoApenasProdutoSemSaldo().setValor(false);
		getEditCustoTotal().setValor(null);
		getEditCustoUnitario().setValor(null);

		if (getCadastroFichaTecnicaEspecificacoes() != null) {
			getCadastroFichaTecnicaEspecificacoes().getTable().getFonteDados().clear();
			getCadastroFichaTecnicaEspecificacoes().getTable().fireTableDataChanged();
			getCadastroFichaTecnicaEspecificacoes().limparCampos();

		}
	}

	/**
	 * Item product prompt with no record-type restriction. The prompt listener sets the quantity's
	 * decimals and the unit text from the chosen record. A permanent focus loss passes the current
	 * value to carregaItem, which does nothing when it is null.
	 */
	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(null);
			editProduto.addPromptListener(data -> {
				Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(data.getIdUnidadeMedida());
				getEditQuantidade().setCasasDecimais(unidadeMedida.getCasasdecimais());
				getEditUnidadeMedida().setText(data.getUnidadeMedida());
			});
			editProduto.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);
					if (!evento.isTemporary()) {
						carregaItem((Produto) editProduto.getValor());
					}
				}
			});
		}
		return editProduto;
	}

	/**
	 * Read-only unit code of the item product, written by the prompt listener and by carregaItem.
	 */
	private UnicoTextField getEditUnidadeMedida() {
		if (editUnidadeMedida == null) {
			editUnidadeMedida = new UnicoTextField(5, XorStringDecoderA.decode(""));
			editUnidadeMedida.setEnabled(false);
		}
		return editUnidadeMedida;
	}

	/**
	 * Its enabled state and default value are set by limpaCamposItem rather than here.
	 */
	public UnicoNumberField getEditPercentualPerda() {
		if (editPercentualPerda == null) {
			editPercentualPerda = new UnicoNumberField("", "");
		}
		return editPercentualPerda;
	}

	/**
	 * Decimals follow the item product's unit; addItemFichaTecnica rounds the stored quantity to
	 * the same scale.
	 */
	public UnicoNumberField getEditQuantidade() {
		if (editQuantidade == null) {
			editQuantidade = new UnicoNumberField("", "");
		}
		return editQuantidade;
	}

	private UnicoCheckBox getCheckProdutoEmbalagem() {
		if (checkProdutoEmbalagem == null) {
			checkProdutoEmbalagem = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkProdutoEmbalagem;
	}

	/**
	 * Read-only and unfocusable, so focus skips it; its value is written only by the two cost
	 * routines.
	 */
	private UnicoNumberField getEditCustoTotal() {
		if (editCustoTotal == null) {
			editCustoTotal = new UnicoNumberField("", "");
			editCustoTotal.setFocusable(false);
			editCustoTotal.setEditable(false);
			editCustoTotal.setPreferredSize(new Dimension(150, 20));
		}
		return editCustoTotal;
	}

	private UnicoNumberField getEditCustoUnitario() {
		if (editCustoUnitario == null) {
			editCustoUnitario = new UnicoNumberField("", "");
			editCustoUnitario.setFocusable(false);
			editCustoUnitario.setEditable(false);
			editCustoUnitario.setPreferredSize(new Dimension(150, 20));
		}
		return editCustoUnitario;
	}

	/**
	 * Confirms the item form through addItemFichaTecnica; user message exceptions are shown
	 * instead of propagating.
	 */
	public UnicoButton getBotaoOkProduto() {
		if (botaoOkProduto == null) {
			botaoOkProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.GRAVAR);
			botaoOkProduto.setEnabled(!isVisualizacao());
			botaoOkProduto.addActionListener(evento -> {
				try {
					addItemFichaTecnica();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoOkProduto;
	}

	/**
	 * Puts the item form back into new-item mode: idItem becomes -1 and the working item is
	 * replaced.
	 */
	public UnicoButton getBotaoIncluir() {
		if (botaoIncluir == null) {
			botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluir.setEnabled(!isVisualizacao());
			botaoIncluir.addActionListener(evento -> limpaCamposItem());
		}
		return botaoIncluir;
	}

	/**
	 * Also triggered by F3 and by a double click on a row; the alter routine returns at once while
	 * this button is disabled.
	 */
	public UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterar.setNomeAcao(XorStringDecoderA.decode(""));
			botaoAlterar.setEnabled(!isVisualizacao());
			botaoAlterar.addActionListener(evento -> carregaItemFichaTecnicaParaAlterar());
		}
		return botaoAlterar;
	}

	private UnicoButton getBotaoExcluir() {
		if (botaoExcluir == null) {
			botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoExcluir.setEnabled(!isVisualizacao());
			// Renumbering runs after removal so sequences stay continuous from 1.
			botaoExcluir.addActionListener(evento -> removeItemFichaTecnica());
		}
		return botaoExcluir;
	}

	private UnicoButton getBotaoMoverAcima() {
		if (botaoMoverAcima == null) {
			botaoMoverAcima = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.UP);
			botaoMoverAcima.setNomeAcao(XorStringDecoderA.decode(""));
			botaoMoverAcima.setEnabled(!isVisualizacao());
			botaoMoverAcima.addActionListener(evento -> moverParaCima());
		}
		return botaoMoverAcima;
	}

	private UnicoButton getBotaoMoverAbaixo() {
		if (botaoMoverAbaixo == null) {
			botaoMoverAbaixo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.DOWN);
			botaoMoverAbaixo.setNomeAcao(XorStringDecoderA.decode(""));
			botaoMoverAbaixo.setEnabled(!isVisualizacao());
			botaoMoverAbaixo.addActionListener(evento -> moverParaBaixo());
		}
		return botaoMoverAbaixo;
	}

	private UnicoButton getBotaoContrairEstrutura() {
		if (botaoContrairEstrutura == null) {
			botaoContrairEstrutura = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXCLUIR_SUBGRUPO);
			botaoContrairEstrutura.setNomeAcao(XorStringDecoderA.decode(""));
			botaoContrairEstrutura.setEnabled(!isVisualizacao());
			// Collapsing leaves only the top-level items as rows, which the move routines rely on
			// after swapping.
			botaoContrairEstrutura.addActionListener(evento -> getTreeTable().collapseAll());
		}
		return botaoContrairEstrutura;
	}

	/**
	 * Clears the whole panel before the dialog opens, so cancelling still leaves an empty form.
	 * The chosen file is read fully into memory and parsed from a byte stream by
	 * ImportarXmlNfeFichaTecnica. A null product from the import means nothing is loaded.
	 * Otherwise it becomes the sheet product and its sheet is loaded. Read errors are rethrown as
	 * UnicoException, and user messages are shown.
	 */
	private UnicoButton getBotaoImportarXml() {
		if (botaoImportarXml == null) {
			botaoImportarXml = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.IMPORTAR);
			botaoImportarXml.setNomeAcao(XorStringDecoderA.decode(""));
			botaoImportarXml.setEnabled(!isVisualizacao());
			botaoImportarXml.addActionListener(evento -> {
				limpaTodosCampos();
				JFileChooser fc = new JFileChooser();
				fc.setAcceptAllFileFilterUsed(false);
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fc.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
				if (fc.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal()) == JFileChooser.APPROVE_OPTION) {
					File file = new File(fc.getSelectedFile().getPath());
					if (file.exists()) {
						try (InputStream entrada = Files.newInputStream(file.toPath())) {
							Produto produto = importarXml(new ByteArrayInputStream(IOUtils.toByteArray(entrada)));
							if (produto == null) {
								return;
							}
							getEditProdutoFicha().setValor(produto);
							populaFicha();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						} catch (IOException e) {
							throw new UnicoException(XorStringDecoderA.decode(""), e);
						}
					}
				}
			});
		}
		return botaoImportarXml;
	}

	/**
	 * Copies another product's sheet onto the current one, with the parts selected in the dialog.
	 * The result is read once setVisible returns. Success clears the panel and reloads the sheet
	 * from the target id with its cost decimals. A false result, including one caused by a user
	 * message exception or a missing source product, shows an attention message. Cancelling, or
	 * having no sheet product, does nothing.
	 */
	private UnicoButton getBotaoCopiarFicha() {
		if (botaoCopiarFicha == null) {
			botaoCopiarFicha = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.DUPLICAR);
			botaoCopiarFicha.setNomeAcao(XorStringDecoderA.decode(""));
			botaoCopiarFicha.setEnabled(!isVisualizacao());
			botaoCopiarFicha.addActionListener(evento -> {
				final Produto produtoFicha = getEditProdutoFicha().getValor();
				if (produtoFicha != null) {
					JanelaEscolhaProdutoParaCopiar janela = new JanelaEscolhaProdutoParaCopiar();
					janela.setVisible(true);
					if (janela.isOk()) {
						Produto produtoOrigem = janela.getEditProduto().getValor();
						boolean sucesso = false;
						if (produtoOrigem != null) {
							try {
								sucesso = FichaTecnicaProdutoRN.getInstance().copiarFicha(Contexto.getInstance().getSessao(),
										produtoOrigem.getId(), produtoFicha.getId(),
										janela.getCheckCopiarItens().getValorBoolean(),
										janela.getCheckCopiarModoDePreparo().getValorBoolean(),
										janela.getCheckCopiarEspecificacao().getValorBoolean(),
										janela.getCheckCopiarQuantidadePadrao().getValorBoolean(),
										janela.getCheckRegistraProducaoSubItens().getValorBoolean());
							} catch (UnicoMensagemUsuarioException e) {
								UnicoTratamentoExcecao.tratarErro(e);
							}
						}
						if (sucesso) {
							limpaTodosCampos();
							getEditProdutoFicha().setValor(produtoFicha.getId());

							// Seta a quantidade de decimais do produto.
							getEditCustoTotal().setCasasDecimais(produtoFicha.getCasasDecimaisPrecoCusto());
							getEditCustoUnitario().setCasasDecimais(produtoFicha.getCasasDecimaisPrecoCusto());
							populaFicha();
						} else {
							MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						}
					}
				}
			});
		}
		return botaoCopiarFicha;
	}

	/**
	 * Acts only on a top-level item, a direct child of the sheet product. It opens the location
	 * dialog with the item's current list, and on confirmation stores the new list and recomputes
	 * the item's stock balance from it before refreshing the tree.
	 */
	public UnicoButton getBotaoLocalEstoque() {
		if (botaoLocalEstoque == null) {
			botaoLocalEstoque = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoLocalEstoque.setNomeAcao(XorStringDecoderA.decode(""));
			botaoLocalEstoque.setEnabled(!isVisualizacao());
			botaoLocalEstoque.addActionListener(evento -> {
				FichaTecnicaProduto objetoSelecionado = getTreeTable().getObjetoSelecionado();
				if (isInsumoPrincipal(objetoSelecionado)) {
					JanelaFichaTecnicaLocalEstoque janela = new JanelaFichaTecnicaLocalEstoque(
							objetoSelecionado.getListaFilialLocalEstoque());
					janela.setVisible(true);
					if (janela.isOk()) {
						objetoSelecionado.setListaFilialLocalEstoque(janela.getListaFilialLocalEstoque());
						objetoSelecionado.setSaldoEstoque(FichaTecnicaProdutoLocalEstoqueRN.getInstance()
								.getSaltoEstoqueFilialSaldoEstoque(Contexto.getInstance().getSessao(), null, 0, objetoSelecionado));
						getTreeTable().fireTableDataChanged();
					}
				}
			});
		}
		return botaoLocalEstoque;
	}

	/**
	 * Defaults to manual generation; criaListaNivel also falls back to MANUALMENTE when the
	 * product has none.
	 */
	public UnicoEnumComboBox<TipoGeracaoProducao> getComboGeracaoProducao() {
		if (comboGeracaoProducao == null) {
			comboGeracaoProducao = new UnicoEnumComboBox<>(TipoGeracaoProducao.class,
					XorStringDecoderA.decode(""));
			comboGeracaoProducao.setValorDefault(TipoGeracaoProducao.MANUALMENTE);
			comboGeracaoProducao.setEnabled(!isVisualizacao());
		}
		return comboGeracaoProducao;
	}

	private Produto importarXml(InputStream stream) throws UnicoMensagemUsuarioException {
		return (new ImportarXmlNfeFichaTecnica()).importarXml(stream);
	}

	/**
	 * Runs the guards in order, each returning early with a focus change or message. A sheet
	 * product, a loaded working item and an item product are required, and the quantity must be
	 * positive and pass validation. The item may not be the sheet product itself or contain it
	 * among its own inputs, and it may not repeat an existing item unless property 1077 allows it.
	 * The item is then completed, its children are loaded, and it is appended or replaces row
	 * idItem.
	 */
	private void addItemFichaTecnica() throws UnicoMensagemUsuarioException {
		if (getEditProdutoFicha().getValor() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			getEditProdutoFicha().requestFocus();
			return;
		}

		if (itemFichaTecnica == null) {
			getEditProduto().requestFocusInWindow();
			return;
		}

		if (getEditProduto().getValor() == null) {
			getEditProduto().requestFocus();
			return;
		}

		// The field's value is assumed non-null here, since compareTo is called on it directly.
		if (getEditQuantidade().getValor().compareTo(BigDecimal.ZERO) <= 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			getEditQuantidade().requestFocus();
			return;
		}

		if (!getEditQuantidade().validar()) {
			getEditQuantidade().requestFocus();
			return;
		}

		// Blocks a product from being a component of itself, for example sheet product 15 with
		// item product 15.
		if (getEditProduto().getValor().getId().equals(getEditProdutoFicha().getValor().getId())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") + itemFichaTecnica.getDescricaoProduto()
							+ XorStringDecoderA.decode(""));
			getEditProduto().requestFocus();
			return;
		}

		// Asks the business rule whether the candidate's own structure already contains the sheet
		// product, which would make the tree cyclic.
		if (FichaTecnicaProdutoRN.getInstance().verificaSeProdutoPaiEstaNosInsumos(getEditProduto().getValor().getId(), 0,
				getEditProdutoFicha().getValor().getId(), 0,
				Contexto.getInstance().getSessao().getIdFilial())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			getEditProduto().requestFocus();
			return;
		}

		// Duplicates are checked only when appending (idItem is -1), so altering an item never
		// collides with its own row; property 1077 set to true disables the check.
		if (!PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1077)
				&& getTreeTable().getFonteDados().stream()
						.anyMatch(item -> item.getIdProduto().equals(itemFichaTecnica.getIdProduto()))
				&& idItem == -1) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			return;
		}

		// Seta a informacao da embalagem caso esteja ativa a funcionalidade.
		if (embalagemAtiva) {
			itemFichaTecnica.setEmbalagem(getCheckProdutoEmbalagem().isSelected());
		}

		// Quantity, loss and variation 0 are copied from the form; the unit and product data were
		// filled earlier by carregaItem.
		itemFichaTecnica.setQuantidade(getEditQuantidade().getValor());
		itemFichaTecnica.setPercentualPerda(getEditPercentualPerda().getValor());
		itemFichaTecnica.setVariacaoProduto(0);
		// HALF_DOWN rounds exact halves down: with a 2-decimal unit, 1.2345 becomes 1.23, and
		// 1.235 also becomes 1.23.
		itemFichaTecnica.setQuantidade(itemFichaTecnica.getQuantidade().setScale(UnidademedidaRN.getInstance()
				.getCasasDecimais(itemFichaTecnica.getIdUnidadeMedida()), RoundingMode.HALF_DOWN));

		// With cost management active the cost is fetched here, mirroring carregaItem, which
		// fetches it only when the feature is off.
		if (isGestaoCustoPreco()) {
			itemFichaTecnica.setCusto(CustoFactory.getValorCustoProducao(getEditProduto().getValor().getId(),
					Contexto.getInstance().getSessao().getFilial()));
			itemFichaTecnica.setDecimaisCusto(getEditProduto().getValor().getCasasDecimaisPrecoCusto());

		}
		// Children are loaded from the item product's own sheet at level 1, with the working item
		// passed in as their parent.
		itemFichaTecnica.setFilhos(FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProdutoComFilhos(
				Contexto.getInstance().getSessao(),
				itemFichaTecnica.getIdProduto(),
				itemFichaTecnica.getVariacaoProduto(), true, 1, itemFichaTecnica));

		// New items get the next sequence and the view scrolls to the last row. An altered item
		// replaces row idItem, the view scrolls there, and idItem returns to -1.
		if (idItem == -1) {
			itemFichaTecnica.setSequencia(buscaSequencia());
			getTreeTable().addItem(itemFichaTecnica);
			getTreeTable().fireTableDataChanged();
			getTreeTable().scrollRectToVisible(
					getTreeTable().getCellRect(getTreeTable().getModel().getRowCount() - 1, 0, true));
		} else {
			getTreeTable().updateItem(itemFichaTecnica, idItem);
			getTreeTable().fireTableDataChanged();
			getTreeTable().scrollRectToVisible(getTreeTable().getCellRect(idItem, 0, true));
			idItem = -1;
		}

		limpaCamposItem();
	}

	/**
	 * Prepares new-item mode: idItem becomes -1, a fresh working item is created, and fields are
	 * cleared and enabled unless in view mode. The packaging checkbox is reset even when packaging
	 * is inactive.
	 */
	private void limpaCamposItem() {
		idItem = -1;
		itemFichaTecnica = new FichaTecnicaProduto();
		boolean visualizacao = isVisualizacao();
		getEditProduto().setValor((Long) null);
		getEditProduto().setEnabled(!visualizacao);
		getEditUnidadeMedida().setText(null);
		getEditQuantidade().setEnabled(!visualizacao);
		getEditQuantidade().aplicaValorDefault();
		getEditPercentualPerda().setEnabled(!visualizacao);
		getEditPercentualPerda().aplicaValorDefault();
		getComboTipoQuantidade().setValor(null);
		getCheckProdutoEmbalagem().setValor(false);
		getCheckProdutoEmbalagem().setEnabled(!visualizacao);
		getFormItem().setTitulo(XorStringDecoderA.decode(""));
		getEditProduto().requestFocus();
	}

	/**
	 * Guarded by the alter button's state, so F3 and double clicks obey the same rule as the
	 * button: a top-level item selected and not in view mode. idItem records the selected row.
	 * carregaItem refreshes the product-derived data on the clone, and then the form is filled
	 * from the clone, so the row only changes when OK is pressed.
	 */
	private void carregaItemFichaTecnicaParaAlterar() {

		if (!getBotaoAlterar().isEnabled()) {
			return;
		}

		if (getTreeTable().getSelectedRow() > -1) {
			idItem = getTreeTable().getSelectedRow();
			FichaTecnicaProduto item = getTreeTable().getObjetoSelecionado();
			itemFichaTecnica = FichaTecnicaProdutoRN.getInstance().clonar(item);
			carregaItem(ProdutoRN.getInstance().buscarPorId(itemFichaTecnica.getIdProduto()));
			getEditProduto().setValor(itemFichaTecnica.getIdProduto());
			getEditQuantidade().setValor(itemFichaTecnica.getQuantidade());
			getEditQuantidade()
					.setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(itemFichaTecnica.getIdUnidadeMedida()));

			getEditPercentualPerda().setValor(itemFichaTecnica.getPercentualPerda());

			if (embalagemAtiva) {
				getCheckProdutoEmbalagem().setSelected(itemFichaTecnica.isEmbalagem());
			}

			getFormItem().setTitulo(XorStringDecoderA.decode(""));

		}
	}

	/**
	 * removeItem acts on the tree's selection; the sequences are then renumbered to match list
	 * positions.
	 */
	private void removeItemFichaTecnica() {
		getTreeTable().removeItem();
		atualizarSequenciaGrid();
		getTreeTable().fireTableDataChanged();
	}

	/**
	 * Fills the working item from a chosen product, and does nothing for null. It requires a sheet
	 * product. The item becomes COMPONENTE_PAI when the product has sheet items of its own, and
	 * COMPONENTE otherwise. Unit code and decimals, parent id, codes, names and stock balance are
	 * set, and the cost is set only when cost management is off.
	 */
	private void carregaItem(Produto produto) {
		if (produto != null) {
			if (itemFichaTecnica == null) {
				itemFichaTecnica = new FichaTecnicaProduto();
			}
			if (getEditProdutoFicha().getValor() == null) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
				getEditProdutoFicha().requestFocus();
				return;
			}

			List<FichaTecnicaProduto> listaNivelProduto = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(
					produto.getId(),
					0,
					Contexto.getInstance().getSessao().getIdFilial(), true);

			if (listaNivelProduto != null && listaNivelProduto.size() > 0) {
				itemFichaTecnica.setTipoComponente(TipoHierarquiaFichaTecnica.COMPONENTE_PAI);
			} else {
				itemFichaTecnica.setTipoComponente(TipoHierarquiaFichaTecnica.COMPONENTE);
			}

			Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
			getEditQuantidade().setCasasDecimais(unidadeMedida.getCasasdecimais());
			itemFichaTecnica.setUnidadeMedida(unidadeMedida.getCodigo());
			itemFichaTecnica.setDecimaisUnidade(unidadeMedida.getCasasdecimais());
			getEditUnidadeMedida().setText(produto.getUnidadeMedida());
			itemFichaTecnica.setIdProdutoPai(getEditProdutoFicha().getValor().getId());
			itemFichaTecnica.setIdProduto(produto.getId());
			itemFichaTecnica.setCodigoProduto(produto.getCodigo());

			if (!isGestaoCustoPreco()) {
				itemFichaTecnica.setCusto(CustoFactory.getValorCustoProducao(produto.getId(),
						Contexto.getInstance().getSessao().getFilial()));
			}

			itemFichaTecnica.setDecimaisCusto(produto.getCasasDecimaisPrecoCusto());
			itemFichaTecnica.setDescricaoProduto(produto.getNome());
			itemFichaTecnica.setIdUnidadeMedida(produto.getIdUnidadeMedida());

			itemFichaTecnica.setSaldoEstoque(FichaTecnicaProdutoRN.getInstance().buscarSaldoEstqueFichaTecnicaProduto(
					Contexto.getInstance().getSessao().getIdFilial(), null, produto.getId(), 0));
			getEditQuantidade().requestFocus();
		}
	}

	/**
	 * Moves a top-level item above the previous top-level item. Starting one row up, it skips rows
	 * whose parent is non-null, non-zero and not the sheet product, and stops silently if it
	 * passes row 0. For rows A, child A1, B with B at row 2, it skips A1 and swaps the sequences
	 * of B and A. The tree is then collapsed, refreshed and the moved item reselected.
	 */
	private void moverParaCima() {
		int row = getTreeTable().getSelectedRow();

		if (row > 0) {

			int rowAnterior = row - 1;
			FichaTecnicaProduto item = getTreeTable().getObjeto(row);
			FichaTecnicaProduto objetoPai = getTreeTable().getObjeto(rowAnterior);
			FichaTecnicaProduto objetoPaiAux = objetoPai;

			// A parent id of null or 0 also ends the search, treating such rows as top level.
			while (objetoPaiAux.getIdProdutoPai() != null && objetoPaiAux.getIdProdutoPai() != 0
					&& !objetoPaiAux.getIdProdutoPai().equals(getEditProdutoFicha().getValor().getId())) {
				rowAnterior -= 1;
				if (rowAnterior < 0) {
					return;
				}
				objetoPai = getTreeTable().getObjeto(rowAnterior);
				objetoPaiAux = objetoPai;
			}

			int seq = item.getSequencia();

			item.setSequencia(objetoPai.getSequencia());
			objetoPai.setSequencia(seq);

			getTreeTable().moverParaCima(row);
			// doClick runs the collapse button's listener, so after the move only top-level rows
			// remain and the row indices stay simple.
			getBotaoContrairEstrutura().doClick();
			getTreeTable().fireTableDataChanged();

			int indiceRow = buscaLinhaParaSelecionar(item);
			getTreeTable().setRowSelectionInterval(indiceRow, indiceRow);
		}
	}

	/**
	 * Mirror of moverParaCima: it searches downward from the next row for the next top-level item
	 * and stops silently when it runs past the last row.
	 */
	private void moverParaBaixo() {
		int row = getTreeTable().getSelectedRow();
		FichaTecnicaProduto item;
		FichaTecnicaProduto objetoPai;
		FichaTecnicaProduto objetoPaiAux;

		if (row >= 0 && row + 1 < getTreeTable().getRowCount()) {

			int rowProximo = row + 1;
			item = getTreeTable().getObjeto(row);
			objetoPai = getTreeTable().getObjeto(rowProximo);
			objetoPaiAux = objetoPai;

			while (objetoPaiAux.getIdProdutoPai() != null && objetoPaiAux.getIdProdutoPai() != 0
					&& !objetoPaiAux.getIdProdutoPai().equals(getEditProdutoFicha().getValor().getId())) {
				rowProximo += 1;
				if (rowProximo >= getTreeTable().getRowCount()) {
					return;
				}
				objetoPai = getTreeTable().getObjeto(rowProximo);
				objetoPaiAux = objetoPai;
			}

			int seq = item.getSequencia();

			item.setSequencia(objetoPai.getSequencia());
			objetoPai.setSequencia(seq);

			getTreeTable().moverParaBaixo(row);
			getBotaoContrairEstrutura().doClick();
			getTreeTable().fireTableDataChanged();

			int indiceRow = buscaLinhaParaSelecionar(item);
			getTreeTable().setRowSelectionInterval(indiceRow, indiceRow);
		}
	}

	/**
	 * Scans rows from 0 and returns the first row whose product id matches, which is how the moved
	 * item is found again after its row index changes.
	 */
	private int buscaLinhaParaSelecionar(FichaTecnicaProduto produtoSelecionado) {
		int retorno = 0;
		do {
			FichaTecnicaProduto atual = getTreeTable().getObjeto(retorno);
			if (atual.getIdProduto().equals(produtoSelecionado.getIdProduto())) {
				return retorno;
			}
			retorno++;
		} while (getTreeTable().getRowCount() >= (retorno + 1));

		return retorno;
	}

	/**
	 * Returns one more than the highest sequence in the data source, and 1 when it is empty; for
	 * sequences 1, 3, 2 it returns 4.
	 */
	private Integer buscaSequencia() {
		Integer sequencia = 0;

		for (FichaTecnicaProduto item : getTreeTable().getFonteDados()) {
			FichaTecnicaProduto objetoSeq = item;

			if (objetoSeq.getSequencia().compareTo(sequencia) > 0) {
				sequencia = objetoSeq.getSequencia();
			}
		}

		sequencia += 1;

		return sequencia;
	}

	/**
	 * Builds the tree's columns. The two cost columns exist only with permission action 802, and
	 * the stock balance column only when exibirSaldoEstoque is true, so column positions shift
	 * with both. Quantity and balance use the unit-decimal renderer, the loss column always shows
	 * 2 decimals, and the costs use the per-item cost renderer.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		boolean possuiPermissao = PermissaoAcaoRN.getInstance().possuiPermissao(
				Contexto.getInstance().getSessao().getUsuario(), 802,
				XorStringDecoderA.decode(""));

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 25));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 95));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				250));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 15));
		if (possuiPermissao) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") + (isGestaoCustoPreco() ? XorStringDecoderA.decode("") : ""),
					60, getBigDecimalCustoRenderer()));
		}
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 70,
				getCasasDecimaisQuantidadeRenderer()));
		if (exibirSaldoEstoque) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), 50, getCasasDecimaisQuantidadeRenderer()));
		}
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 55, new BigDecimalCellRenderer(2, 2)));
		if (possuiPermissao) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") + (isGestaoCustoPreco() ? XorStringDecoderA.decode("") : "")
							+ XorStringDecoderA.decode(""), 80,
					getBigDecimalCustoRenderer()));
		}

		return colunas;
	}

	/**
	 * Creates the tree with the columns and starts fully expanded. The selection is kept across
	 * data changes so edits do not drop it. Header reordering is disabled, so columns keep the
	 * order from getColunas.
	 */
	public UnicoTreeTable<FichaTecnicaProduto> getTreeTable() {
		if (treeTable == null) {
			treeTable = new FichaTecnicaViewTreeTable(this, getColunas());
			treeTable.setPreferredScrollableViewportSize(new Dimension(800, 350));
			treeTable.setClearSelectionOnTableDataChanges(false);
			treeTable.setShowTreeLines(false);
			treeTable.expandAll();
			treeTable.setShowLeafNodeTreeLines(true);

			// Row-dependent buttons are enabled only for top-level items outside view mode. When
			// the selection becomes empty, the listener leaves them in their previous state.
			treeTable.getSelectionModel().addListSelectionListener(evt -> {

				int selectedRow = treeTable.getSelectedRow();

				if ((treeTable.getRowCount() > 0) && (selectedRow >= 0)) {
					boolean habilita = isInsumoPrincipal(treeTable.getObjeto(selectedRow)) && !isVisualizacao();
					getBotaoAlterar().setEnabled(habilita);
					getBotaoExcluir().setEnabled(habilita);
					getBotaoMoverAcima().setEnabled(habilita);
					getBotaoMoverAbaixo().setEnabled(habilita);
					getBotaoLocalEstoque().setEnabled(habilita);

				}
			});
			treeTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					// A double click outside view mode alters the row, through the same guard as
					// F3.
					if (evt.getClickCount() == 2 && !isVisualizacao()) {
						carregaItemFichaTecnicaParaAlterar();
					}
				}
			});
			treeTable.getTableHeader().setReorderingAllowed(false);
		}
		return treeTable;

	}

	/**
	 * Does nothing without a sheet product. Unit decimals default to 2 when the unit is not found.
	 * The product's header settings, fragmentation quantities, specifications (when their list
	 * exists) and component tree from level 0 are loaded. A StackOverflowError from the recursive
	 * load is turned into a user message. With no items, the tree is left as it is and the
	 * sub-item checkbox is set.
	 */
	void criaListaNivel() throws UnicoMensagemUsuarioException {
		Produto produto = getEditProdutoFicha().getValor();
		if (produto != null) {

			int casasDecimaisUnidadePadrao = 2;
			Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
			if (unidadeMedida != null) {
				casasDecimaisUnidadePadrao = unidadeMedida.getCasasdecimais();
				getEditUnidadeMedidaProdutoFicha().setValor(unidadeMedida.getCodigo());
			}

			getCheckRegistraProducaoSubItens().setValor(produto.isRegistraProducaoSubItens());
			getEditQuantidadePadrao().setValor(produto.getQuantidadePadrao());
			getComboTipoQuantidade().setValor(produto.getTipoQuantidade());
			getComboTipoQuantidadeProducao().setValor(produto.getTipoQuantidadeProducao());
			// The default and fragmentation quantities share the sheet unit's decimals, while the
			// alternative quantity uses those of the alternative unit.
			getEditQuantidadePadrao().setCasasDecimais(casasDecimaisUnidadePadrao);
			getEditQuantidadeFragmentada().setCasasDecimais(casasDecimaisUnidadePadrao);
			getEditQuantidadeAlternativa().setValor(produto.getQuantidadeAlternativa());
			getEditQuantidadeAlternativa()
					.setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedidaAlternativa()));
			getComboUnidadeMedidaAlternativa().setValor(produto.getIdUnidadeMedidaAlternativa());
			getEditReceita().setValor(produto.getReceitaFichaTecnica());
			getComboGeracaoProducao().setValor(produto.getTipoGeracaoProducao() == null ? TipoGeracaoProducao.MANUALMENTE
					: produto.getTipoGeracaoProducao());
			getTableFragmentacao().setFonteDados(
					QuantidadeFichaTecnicaRN.getInstance().buscaListaPorIdProduto(produto.getId(), produto.getIdUnidadeMedida()));
			getTableFragmentacao().fireTableDataChanged();

			if (getCadastroFichaTecnicaEspecificacoes() != null) {
				getCadastroFichaTecnicaEspecificacoes().getTable()
						.setFonteDados(FichaTecnicaEspecificacaoRN.getInstance().buscaListaPorIdProduto(produto.getId()));
				getCadastroFichaTecnicaEspecificacoes().getTable().fireTableDataChanged();
			}

			List<FichaTecnicaProduto> lista;
			try {
				lista = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProdutoComFilhos(
						Contexto.getInstance().getSessao(),
						produto.getId(),
						0, true, 0, null);
			} catch (StackOverflowError e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}

			if (lista != null && lista.size() > 0) {
				getTreeTable().setFonteDados(lista);
				getTreeTable().fireTableDataChanged();
			} else {
				getCheckRegistraProducaoSubItens().setValor(true);
			}
		}
	}

	/**
	 * Adds up each item's cost for the current sub-item and cost-management settings, and recurses
	 * into children at every depth, unlike calculaCustoTotalFicha, which sums only the list it
	 * receives.
	 */
	private BigDecimal getValorTotalCustoGestao(List<FichaTecnicaProduto> listaItensFicha) {

		BigDecimal totalCusto = BigDecimal.ZERO;
		for (FichaTecnicaProduto objeto : listaItensFicha) {

			totalCusto = totalCusto.add(
					objeto.getCustoTotal(getCheckRegistraProducaoSubItens().isSelected(), isGestaoCustoPreco()));

			if (!Util.listNullOrEmpty(objeto.getFilhos())) {
				totalCusto = totalCusto.add(getValorTotalCustoGestao(objeto.getFilhos()));
			}
		}
		return totalCusto;
	}

	/**
	 * A null or empty message clears the label and its tooltip; otherwise the message is framed by
	 * the decoded prefix and suffix and set on both.
	 */
	private void setMensagemUsuario(String msg) {
		String resultadoMensagem = "";
		if (!Util.stringNullOrEmpty(msg)) {
			resultadoMensagem = XorStringDecoderA.decode("") + msg + XorStringDecoderA.decode("");
			getLabelMensagemUsuario().setText(resultadoMensagem);
			getLabelMensagemUsuario().setToolTipText(resultadoMensagem);
		}
		getLabelMensagemUsuario().setText(resultadoMensagem);
		getLabelMensagemUsuario().setToolTipText(resultadoMensagem);

	}

	public UnicoTextField getEditDescricaoEspecificacao() {
		if (editDescricaoEspecificacao == null) {
			editDescricaoEspecificacao = new UnicoTextField(40, XorStringDecoderA.decode(""));
			editDescricaoEspecificacao.setEnabled(!isVisualizacao());
		}
		return editDescricaoEspecificacao;
	}

	public UnicoTextField getEditEspecificacao() {
		if (editEspecificacao == null) {
			editEspecificacao = new UnicoTextField(40, XorStringDecoderA.decode(""));
			editEspecificacao.setEnabled(!isVisualizacao());
		}
		return editEspecificacao;
	}

	public UnicoCadastroLista<FichaTecnicaEspecificacao> getCadastroFichaTecnicaEspecificacoes() {
		return cadastroFichaTecnicaEspecificacoes;
	}

	/**
	 * Asks the feature manager on every call instead of caching the flag as initComponents does
	 * for packaging.
	 */
	public boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}

	/**
	 * Per-row cost renderer. When the row's item has no cost under the current sub-item and
	 * cost-management settings, it shows a plain right-aligned text instead of a number. Otherwise
	 * it fixes the scale to the item's cost decimals. The table row is used directly as the tree
	 * row.
	 */
	private DefaultTableCellRenderer getBigDecimalCustoRenderer() {
		return new BigDecimalCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean isSelected, boolean hasFocus,
					int row, int column) {

				FichaTecnicaProduto objeto = getTreeTable().getObjeto(row);
				if (!objeto.possuiCusto(getCheckRegistraProducaoSubItens().isSelected(), isGestaoCustoPreco())) {
					DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
					renderer.setHorizontalAlignment(RIGHT);
					return renderer.getTableCellRendererComponent(tabela, XorStringDecoderA.decode(""), isSelected,
							hasFocus, row, column);
				}

				setEscalaFixa(objeto.getDecimaisCusto());
				return super.getTableCellRendererComponent(tabela, valor, isSelected, hasFocus, row, column);

			}
		};
	}

	/**
	 * Rescales the cell to the decimals of the row item's unit, taken from CacheSistema, with
	 * HALF_EVEN. For example, 2.5 in a 3-decimal unit shows 2.500, and 1.2345 in a 2-decimal unit
	 * shows 1.23. The cast expects the cell value to be a BigDecimal.
	 */
	private DefaultTableCellRenderer getCasasDecimaisQuantidadeRenderer() {
		return new BigDecimalCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean isSelected, boolean hasFocus,
					int row, int column) {
				FichaTecnicaProduto objeto = getTreeTable().getObjeto(row);
				return super.getTableCellRendererComponent(tabela,
						((BigDecimal) valor).setScale(
								CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(objeto.getIdUnidadeMedida()),
								RoundingMode.HALF_EVEN),
						isSelected, hasFocus, row, column);
			}

		};
	}

	/**
	 * Asks the business rule to compute the sheet costs and shows the product codes it reports. It
	 * then sums the item costs of the list it is given and divides by the yield at 10 digits,
	 * keeping 2 decimals. A total of 25.00 over a yield of 3 gives 8.3333333333 and then 8.33.
	 */
	final void calculaCustoTotalFicha(List<FichaTecnicaProduto> listaItensFicha) {

		setMensagemUsuario(FichaTecnicaProdutoRN.getInstance().calculaCustoFicha(
				Contexto.getInstance().getSessao().getFilial(), null,
				listaItensFicha,
				getCheckRegistraProducaoSubItens().isSelected()).getCodigosProdutos());

		BigDecimal custoTotal = listaItensFicha.stream().map(
				item -> item.getCustoTotal(getCheckRegistraProducaoSubItens().isSelected(), isGestaoCustoPreco()))
				.reduce(BigDecimal.ZERO, BigDecimal::add);

		BigDecimal custoUnitario = custoTotal.divide(getRendimento(), 10, RoundingMode.HALF_EVEN)
				.setScale(2, RoundingMode.HALF_EVEN);

		getEditCustoUnitario().setValor(custoUnitario);
		getEditCustoTotal().setValor(custoTotal);
	}

	/**
	 * Uses the recursive total. A unit cost is computed only when the total is non-zero, scaled to
	 * the sheet product's cost decimals; a total of 10 over a yield of 4 with 3 decimals shows
	 * 2.500. A zero total leaves a unit cost of zero.
	 */
	final void atualizarCamposTotalGestao(List<FichaTecnicaProduto> listaItensFicha) {
		BigDecimal custoTotal = getValorTotalCustoGestao(listaItensFicha);

		BigDecimal custoUnitario = BigDecimal.ZERO;
		if (!Util.bigDecimalNullOrZero(custoTotal)) {
			custoUnitario = custoTotal.divide(getRendimento(), 10, RoundingMode.HALF_EVEN)
					.setScale(getEditProdutoFicha().getValor().getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN);
		}
		getEditCustoUnitario().setValor(custoUnitario);
		getEditCustoTotal().setValor(custoTotal);
	}

	/**
	 * Default quantity used as the divisor; null or zero becomes 1, so the division never hits
	 * zero and the unit cost then equals the total.
	 */
	private BigDecimal getRendimento() {
		BigDecimal rendimento = getEditQuantidadePadrao().getValor();
		if (Util.bigDecimalNullOrZero(rendimento)) {
			rendimento = BigDecimal.ONE;
		}
		return rendimento;
	}

	/**
	 * True only for a non-null item whose non-zero parent id equals the sheet product's id,
	 * meaning a direct component rather than a nested child; the sheet product must be set for
	 * that comparison.
	 */
	private boolean isInsumoPrincipal(FichaTecnicaProduto item) {

		if (item != null && item.getIdProdutoPai() != null && item.getIdProdutoPai() != 0
				&& item.getIdProdutoPai().equals(getEditProdutoFicha().getValor().getId())) {
			return true;
		}

		return false;
	}

	/**
	 * Sets each item's sequence to its list position plus one, so after the middle of three items
	 * is removed, the remaining two get 1 and 2.
	 */
	private void atualizarSequenciaGrid() {

		List<FichaTecnicaProduto> fonteDados = getTreeTable().getFonteDados();

		if (!Util.listNullOrEmpty(fonteDados)) {
			IntStream.rangeClosed(0, fonteDados.size() - 1).forEach(indice -> {
				fonteDados.get(indice).setSequencia(indice + 1);
			});
		}
	}

	/**
	 * Transaction type 4 is the only value that makes the view read-only.
	 */
	private boolean isVisualizacao() {
		if (transacao == 4) {
			return true;
		}
		return false;
	}

}
