package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoSituacaoLoteInsumoRegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumoLote;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItemLote;
import br.telnerio.commons.domain.pojo.producao.TipoSubstituicaoInsumo;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoAjusteRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoInsumoRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoItemRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.MaiorCodigoLoteListener;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoLoteComponente;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.modulo.producao.relatorio.RegistroProducaoOperacaoRelatorioView;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to a RegistroProducao; it adds item, input and substitution handling on top of
 * what the superclass populates.
 */
public class RegistroProducaoView extends UnicoFormPanel<RegistroProducao> {

	public static final long serialVersionUID = 1L;

	/**
	 * Built by getFormItem; limpaCamposItem, carregaItem and the quantity-type listener call
	 * repack on this field directly, so it must already exist when they run.
	 */
	private UnicoForm formItem;

	private UnicoTextField editCodigo;
	private UnicoTextField editDescricao;
	private UnicoDateTimeField editDataHoraProducao;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoTextField editUnidadeMedida;
	private UnicoEnumComboBox<TipoQuantidadeRegistroProducao> comboTipoQuantidadeProducao;
	private UnicoNumberField editQuantidade;
	private UnicoNumberField editQuantidadeProduzida;
	private UnicoLoteComponente loteComponente;
	private UnicoButton botaoOkProduto;
	/**
	 * Holds removed rows that already had a non-null, non-zero id; unsaved rows are simply
	 * dropped. Created lazily by getItensExcluidos.
	 */
	private List<RegistroProducaoItem> itensExcluidos;
	private UnicoTable<RegistroProducaoItem> tableItens;
	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	private UnicoButton botaoImprimirFichaProduto;
	private UnicoButton botaoEmitirEtiqueta;
	/**
	 * Item currently being edited in the item form. It is a fresh instance after limpaCamposItem,
	 * or after carregaItem when idItem is -1. It is a clone of a table row after an edit is loaded
	 * or a reader-mode duplicate is matched. The table row itself changes only when
	 * addItemEntradaProducao stores this object.
	 */
	private RegistroProducaoItem itemRegistroProducao;
	private UnicoCheckBox checkBoxLeitorAtivado;
	/**
	 * -1 means the next confirmation appends a row. Any other value is the model index being
	 * edited: addItemEntradaProducao replaces that row and resets this field to -1. The value is
	 * also passed as the index to skip in duplicate-product and duplicate-serial checks.
	 */
	private int idItem = -1;
	private UnicoTable<RegistroProducaoInsumo> tableInsumos;
	private UnicoButton botaoSubstituirInsumo;
	private UnicoButton botaoDesfazerSubstituicaoInsumo;
	private UnicoPromptTextFieldProduto editProdutoSubstituto;
	private UnicoNumberField editQuantidadeSubstituto;
	private UnicoButton botaoOkSubstituto;
	/**
	 * Input row targeted by the substitution form. It is set by carregaInsumoParaSubstituir or the
	 * undo button and cleared by limparCamposInsumoSubstituto; desfazerSubstituicao and the OK
	 * handler do nothing while it is null.
	 */
	private RegistroProducaoInsumo insumoAtual;
	/**
	 * Snapshot of an input taken on the first entry into chamaJanelaLoteInsumo. Recursive
	 * reopenings and cancellation restore lots from it. It is set to null when every call of that
	 * method returns.
	 */
	private RegistroProducaoInsumo insumoControleJanelaLote;
	/**
	 * Copy of insumoAtual that holds the lots chosen for a substitute product. It is filled by
	 * chamaJanelaLoteSubstituicao, copied onto insumoAtual by the substitute OK handler, and then
	 * set back to null.
	 */
	private RegistroProducaoInsumo insumoSubtituidoLote;
	private UnicoTableBotoesPanel panelBotoesItens;
	private UnicoFormPanel<?> panelItens;
	private UnicoForm formCabecalho;
	private UnicoForm formSubstituicao;
	private UnicoTableBotoesPanel tablePanelInsumosItem;
	private UnicoFormPanel<?> panelInsumosItem;
	private UnicoNumberField ediQuantidadeRendimento;
	private UnicoButton botaoLoteInsumo;
	private UnicoLocalEstoqueComboBox comboLocalEstoqueInsumo;
	private UnicoLocalEstoqueComboBox comboLocalEstoque;
	private UnicoSplitButton botoesDeImpressao;

	/**
	 * The same map instance is passed to every buscarInsumosItem call, so any entries it receives
	 * persist for the life of this view.
	 */
	HashMap<Long, Unidademedida> mapUnidadeMedida = new HashMap<>();

	/**
	 * Order matters here: initComponents builds formItem and the tables before limpaCamposItem,
	 * which may call formItem.repack(), and before the default focus component is set.
	 */
	public RegistroProducaoView() {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		initComponents();
		limpaCamposItem();
		setComponentDefault(getEditCodigo());
	}

	/**
	 * Builds the header, the items panel and the inputs panel, then a second tab holding the extra
	 * fields. F2, F3 and F4 are bound to the same action listeners as the include, alter and
	 * delete buttons.
	 */
	public void initComponents() {
		add(XorStringDecoderA.decode(""), getFormCabecalho(), true);

		add(XorStringDecoderA.decode(""), getPanelItens(), true);

		add(XorStringDecoderA.decode(""), getPanelInsumosItem(), true);
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getPanelAdicionais(), true);

		// atalhos
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBotaoIncluir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());

	}

	/**
	 * Unlike the other panel getters this one is not cached; every call builds a new panel with
	 * new extra-field components.
	 */
	public UnicoFormPanel<?> getPanelAdicionais() {
		UnicoFormPanel<?> panel = new UnicoFormPanel<>();

		panel.add(XorStringDecoderA.decode(""), getFormCamposExtras(), true);

		return panel;
	}

	/**
	 * Builds one extra-field component per index from 1 to
	 * QuantidadeCampoExtra.PRODUCAO.getQuantidade(), each keyed with its index appended, inside an
	 * inner form without margins, and wraps that in a titled form. A quantity of zero yields an
	 * empty inner form.
	 */
	private UnicoForm getFormCamposExtras() {

		final String modulo = XorStringDecoderA.decode("");

		UnicoForm formCabecalho = new UnicoForm();
		formCabecalho.setMargem(0, 0, 0, 0);

		UnicoExtraComponente component;

		// Starting at 1 makes the appended suffixes 1..n; with a quantity of 3 the keys end in 1,
		// 2 and 3.
		for (int i = 1; i <= QuantidadeCampoExtra.PRODUCAO.getQuantidade(); i++) {
			component = new UnicoExtraComponente(
					XorStringDecoderA.decode("") + i, modulo, XorStringDecoderA.decode("") + i);

			formCabecalho.addFormComponente(XorStringDecoderA.decode("") + i, component, true);
		}

		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), formCabecalho, false);

		return form;
	}

	/**
	 * Lazily builds the header form. The two stock-location combos are placed on it only when the
	 * LOCAL_ESTOQUE functionality is active.
	 */
	private UnicoForm getFormCabecalho() {
		if (formCabecalho == null) {
			formCabecalho = new UnicoForm();

			formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigo(), 20, false);
			formCabecalho.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 70, true);
			formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditDataHoraProducao(), 20, false);
			formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getCheckBoxLeitorAtivado(), 18, false,
					false, false);

			// Even when this is false, getComboLocalEstoqueInsumo is still created by populaView
			// and by the input refreshes, so its default value still feeds the input queries while
			// the combo is not shown.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboLocalEstoque(), 35,
						true);
				formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboLocalEstoqueInsumo(), 35, true);
			}
		}
		return formCabecalho;
	}

	public UnicoFormPanel<?> getPanelItens() {
		if (panelItens == null) {
			panelItens = new UnicoFormPanel<>();
			panelItens.add(XorStringDecoderA.decode(""), getFormItem(), true);
			panelItens.add(XorStringDecoderA.decode(""), getPanelBotoesItens(), true);
		}
		return panelItens;
	}

	/**
	 * Lazily builds the item buttons panel. Label emission and the production sheet print are
	 * grouped under one split button. configuraTableColunasVisualizacao may later change the
	 * 850x170 size set here to 890x125.
	 */
	public UnicoTableBotoesPanel getPanelBotoesItens() {
		if (panelBotoesItens == null) {
			panelBotoesItens = new UnicoTableBotoesPanel();
			panelBotoesItens.setLarguraPadraoBotao(85);
			panelBotoesItens.setTitulo("");
			panelBotoesItens.setQuantidadeBotoesVisiveis(4);
			panelBotoesItens.setTable(getTableItens());
			panelBotoesItens.addBotao(getBotaoIncluir());
			panelBotoesItens.addBotao(getBotaoAlterar());
			panelBotoesItens.addBotao(getBotaoExcluir());

			getBotoesDeImpressao().add(getBotaoEmitirEtiqueta());
			getBotoesDeImpressao().add(getImprimirFichaProducao());
			panelBotoesItens.addBotao(getBotoesDeImpressao());
			panelBotoesItens.setPreferredSize(new Dimension(850, 170));
		}
		return panelBotoesItens;
	}

	/**
	 * Lazily lays out the item entry row. The yield and produced-quantity fields it contains start
	 * hidden, and the quantity-type combo and carregaItem show or hide them later.
	 */
	public UnicoForm getFormItem() {
		if (formItem == null) {

			formItem = new UnicoForm(XorStringDecoderA.decode(""));

			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(),
					20, false, false);
			formItem.addFormComponente(XorStringDecoderA.decode(""), "", getEditProduto().getTextDisplay(), 50, false,
					false);
			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditUnidadeMedida(), 5, false, true);
			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEdiQuantidadeRendimento(), 15, false, false);
			formItem.addFormComponente(XorStringDecoderA.decode(""), null, getComboTipoQuantidadeProducao(), 20,
					false,
					false);
			formItem.addFormComponente("", null, getEditQuantidade(), 15, false, false);
			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditQuantidadeProduzida(), 15, false,
					false);
			formItem.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkProduto(), null, 9, true);

		}

		return formItem;
	}

	public UnicoForm getFormSubstituicao() {
		if (formSubstituicao == null) {
			formSubstituicao = new UnicoForm(XorStringDecoderA.decode(""));
			formSubstituicao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					this.getEditProdutoSubstituto(), 20, false, false);
			formSubstituicao.addFormComponente(XorStringDecoderA.decode(""), "",
					this.getEditProdutoSubstituto().getTextDisplay(), 40, false,
					false);

			formSubstituicao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					this.getEditQuantidadeSubstituto(), 15, false,
					false);
			formSubstituicao.addFormComponente(XorStringDecoderA.decode(""),
					this.getBotaoOkSubstituto(), 15, true);

		}
		return formSubstituicao;
	}

	public UnicoTableBotoesPanel getTablePanelInsumosItem() {
		if (tablePanelInsumosItem == null) {
			tablePanelInsumosItem = new UnicoTableBotoesPanel();
			tablePanelInsumosItem.setLarguraPadraoBotao(75);
			tablePanelInsumosItem.setTable(this.getTableInsumos());
			tablePanelInsumosItem.addBotao(this.getBotaoSubstituirInsumo());
			tablePanelInsumosItem.addBotao(this.getBotaoDesfazerSubstituicaoInsumo());
			tablePanelInsumosItem.addBotao(this.getBotaoLoteInsumo());

		}
		return tablePanelInsumosItem;
	}

	public UnicoFormPanel<?> getPanelInsumosItem() {
		if (panelInsumosItem == null) {
			panelInsumosItem = new UnicoFormPanel<>();
			panelInsumosItem.setTitulo(XorStringDecoderA.decode(""));
			panelInsumosItem.add(XorStringDecoderA.decode(""), this.getFormSubstituicao(), true);
			panelInsumosItem.add(XorStringDecoderA.decode(""), this.getTablePanelInsumosItem(), true);
		}
		return panelInsumosItem;
	}

	/**
	 * The input location combo is configured for the transaction mode before the superclass
	 * populates the fields. In mode 1 with a record present, items are locked when the record has
	 * any origin reference, and an information message is shown when adjustments exist. Modes 2
	 * and 4 start with the view-only column layout.
	 */
	@Override
	public void populaView(RegistroProducao registroProducao) throws UnicoMensagemUsuarioException {
		getComboLocalEstoqueInsumo().configurarComportamentoInativo(getTransacao().getModo());
		super.populaView(registroProducao);

		boolean comecarTableInativa = false;

		if (getTransacao().getModo() == 1) {
			if (registroProducao != null) {
				// The negated conjunction is true as soon as one origin id is set. For example,
				// with idNotaFiscalOrigem 5 and the other two null or zero, the items are
				// disabled.
				if (!(Util.longNullOuZero(registroProducao.getIdNotaFiscalOrigem())
						&& Util.longNullOuZero(registroProducao.getIdOperacaoOrigem())
						&& Util.longNullOuZero(registroProducao.getIdPedidoDavOrigem()))) {
					desabilitaItens();
					comecarTableInativa = true;
				}

				if (verificaRegistroProducaoComAjuste(registroProducao.getId())) {
					MensagemSistema.showMensagemInformacao(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
			}
		} else if (getTransacao().getModo() == 2
				|| getTransacao().getModo() == 4) {

			comecarTableInativa = true;

			if (getTransacao().getModo() == 4) {
				// Queued on the event thread after the current work. The items panel is disabled
				// and the table is then re-enabled, so rows can still be selected to view their
				// inputs or to choose rows for printing.
				SwingUtilities.invokeLater(() -> {
					getPanelItens().setEnabled(false);
					getTableItens().setEnabled(true);

				});
			}
		}
		// Needs tableItens and tableInsumos to exist already, because
		// configuraTableColunasVisualizacao uses those fields directly.
		this.configuraTableColunasVisualizacao(comecarTableInativa);
	}

	/**
	 * Same deferred pattern as in mode 4, but the header is locked as well. The table is
	 * re-enabled last so selection keeps working.
	 */
	public void desabilitaItens() {
		SwingUtilities.invokeLater(() -> {
			getFormCabecalho().setEnabled(false);
			getPanelItens().setEnabled(false);
			getTableItens().setEnabled(true);
		});
	}

	/**
	 * Prompt listener: carregaItem fills the working item. When it returns false, because the
	 * product is null or the grade dialog was cancelled, idItem goes back to -1. In reader mode,
	 * plain products are added at once without pressing OK.
	 */
	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			editProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
			editProduto.addPromptListener(produto -> {
				if (!carregaItem(getEditProduto().getValor(), true)) {
					idItem = -1;
					return;
				}
				// Reader mode needs lots, variations and serials worked out here, because any of
				// them blocks the automatic add below.
				if (getCheckBoxLeitorAtivado().isSelected()) {
					boolean possuiVariacao = VariacaoRN.getInstance().isVariacao(produto.getId()) && VariacaoRN
							.getInstance().isVariacaoAtiva(produto.getId());
					boolean controlaLote = LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(),
							produto);
					boolean controlaSerie = FuncionalidadeManager.getInstance().isAtiva(
							Funcionalidade.NUMERO_SERIE)
							&& produto.isNumeroSerie();

					// For serial-controlled products the quantity already equals the number of
					// serials picked in carregaItem, so it is not overwritten with 1.
					if (!controlaSerie) {
						getEditQuantidade().setValor(BigDecimal.ONE);
					}

					// Only a product with no active variation, no manual lot and no serial control
					// is added automatically. Otherwise the user still confirms with OK after the
					// dialogs.
					if (!possuiVariacao && !controlaLote && !controlaSerie) {
						addItemEntradaProducao();
					}
				}
			});
		}
		return editProduto;
	}

	public UnicoTextField getEditUnidadeMedida() {
		if (editUnidadeMedida == null) {
			editUnidadeMedida = new UnicoTextField(5, XorStringDecoderA.decode(""));
			editUnidadeMedida.setEnabled(false);
		}
		return editUnidadeMedida;
	}

	/**
	 * Selection listener: recalculates the produced quantity and switches the layout.
	 * QUANTIDADE_FINAL hides the yield and produced fields; any other type shows them, with the
	 * yield set to the product's standard quantity. Focus then returns to the quantity when it is
	 * editable.
	 */
	public UnicoEnumComboBox<TipoQuantidadeRegistroProducao> getComboTipoQuantidadeProducao() {
		if (comboTipoQuantidadeProducao == null) {
			comboTipoQuantidadeProducao = new UnicoEnumComboBox<>(TipoQuantidadeRegistroProducao.class,
					XorStringDecoderA.decode(""));
			comboTipoQuantidadeProducao.setValorDefault(TipoQuantidadeRegistroProducao.QUANTIDADE_FINAL);
			comboTipoQuantidadeProducao.addItemListener(evento -> {
				// Validação para evitar que ao limpar os campos, a quantidade auxiliar seja
				// chamada sem haver um valor
				if (editProduto.getValor() != null) {
					calcularQuantidadeProduzida();
					if (TipoQuantidadeRegistroProducao.QUANTIDADE_FINAL
							.equals(comboTipoQuantidadeProducao.getValor())) {
						getEdiQuantidadeRendimento().setVisible(false);
						getEditQuantidadeProduzida().setVisible(false);
					} else {
						getEditQuantidadeProduzida().setVisible(true);
						getEdiQuantidadeRendimento().setVisible(true);
						getEdiQuantidadeRendimento().setValor(editProduto.getValor().getQuantidadePadrao());
					}
					formItem.repack();
					if (getEditQuantidade().isEnabled()) {
						getEditQuantidade().requestFocus();
					}
				}
			});
		}
		return comboTipoQuantidadeProducao;
	}

	public UnicoNumberField getEditQuantidade() {
		if (editQuantidade == null) {
			editQuantidade = new UnicoNumberField("", "");
			editQuantidade.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent evento) {
					super.keyPressed(evento);
					// Recalculates on every key press. addItemEntradaProducao recalculates again
					// before storing, so the saved value does not depend on this listener having
					// run.
					calcularQuantidadeProduzida();
				}
			});
		}
		return editQuantidade;
	}

	public UnicoNumberField getEditQuantidadeProduzida() {
		if (editQuantidadeProduzida == null) {
			editQuantidadeProduzida = new UnicoNumberField("", "");
			editQuantidadeProduzida.setEnabled(false);
		}
		return editQuantidadeProduzida;
	}

	/**
	 * OK confirms the current entry; user-message exceptions from validation are shown instead of
	 * being propagated.
	 */
	public UnicoButton getBotaoOkProduto() {
		if (botaoOkProduto == null) {
			botaoOkProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.GRAVAR);
			botaoOkProduto.addActionListener(evento -> {
				try {
					addItemEntradaProducao();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoOkProduto;
	}

	public UnicoButton getBotaoIncluir() {
		if (botaoIncluir == null) {
			botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluir.setNomeAcao(XorStringDecoderA.decode(""));
			// Include only clears the form, which sets idItem to -1, so the next confirmation
			// appends a new row.
			botaoIncluir.addActionListener(evento -> limpaCamposItem());
		}
		return botaoIncluir;
	}

	public UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterar.setNomeAcao(XorStringDecoderA.decode(""));
			// Alter loads the selected row into the form; the same path is reached by
			// double-clicking the items table.
			botaoAlterar.addActionListener(evento -> carregaItemFichaTecnicaParaAlterar());
		}
		return botaoAlterar;
	}

	public UnicoButton getBotaoExcluir() {
		if (botaoExcluir == null) {
			botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoExcluir.addActionListener(evento -> removeItemFichaTecnica());
		}
		return botaoExcluir;
	}

	/**
	 * Printing the sheet needs at least one item (selected rows, or all rows when none is
	 * selected) and a record that already has an id. Otherwise a user-message exception is thrown
	 * and shown by the catch below.
	 */
	public UnicoButton getImprimirFichaProducao() {
		if (botaoImprimirFichaProduto == null) {
			botaoImprimirFichaProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.IMPRIMIR);
			botaoImprimirFichaProduto.setNomeAcao(XorStringDecoderA.decode(""));
			botaoImprimirFichaProduto.addActionListener(evento -> {
				try {
					if (getProdutosSelecionados().size() > 0 && getObjeto().getId() != null) {

						List<?> modelos = ModeloImpressaoCabecalhoRN.getInstance()
								.buscarListaPorTipoModelo(Contexto.getInstance().getSessao(),
										TipoModelo.FICHA_PRODUCAO,
										FormaUtilizacaoModeloImpressao.IMPRESSAO,
										FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL);

						// When at least one FICHA_PRODUCAO model exists for print or
						// print-and-email use, the configured model is printed; otherwise the
						// standard operation report view is opened as a document.
						if (modelos.size() > 0) {
							List<Map<String, ?>> listaObjetosImpressao = new ArrayList<>();
							// One map holding two lists, the record as a singleton and the chosen
							// items, makes up the single printed object.
							HashMap<String, List<?>> objetoImpressao = new HashMap<>();
							objetoImpressao.put(XorStringDecoderA.decode(""),
									Collections.singletonList(getObjeto()));
							objetoImpressao.put(XorStringDecoderA.decode(""),
									getProdutosSelecionados());
							listaObjetosImpressao.add(objetoImpressao);
							ImprimirModeloConfigurado.imprimirRegistroProducao(
									Contexto.getInstance().getSessao(), TipoModelo.FICHA_PRODUCAO,
									listaObjetosImpressao, getObjeto().getId());
						} else {
							TrabalharComFrame.addDocument(new RegistroProducaoOperacaoRelatorioView(
									Collections.singletonList(getObjeto()),
									getProdutosSelecionados()));
						}
					} else {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoImprimirFichaProduto;
	}

	public UnicoButton getBotaoEmitirEtiqueta() {
		if (botaoEmitirEtiqueta == null) {
			botaoEmitirEtiqueta = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.IMPRIMIR);
			botaoEmitirEtiqueta.setNomeAcao(XorStringDecoderA.decode(""));
			botaoEmitirEtiqueta.addActionListener(evento -> {
				try {
					// With an empty table the list is empty and nothing opens; no message is
					// shown.
					if (getProdutosSelecionados().size() > 0) {
						TrabalharComFrame.addDocument(new EmissaoEtiquetaProduto(getProdutosSelecionados()));
					}
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoEmitirEtiqueta;
	}

	/**
	 * Returns the selected rows, or every row when none is selected. For example, with 3 rows and
	 * none selected all 3 are returned. Each returned item is the table's own object, and
	 * quantidadeAjustada is overwritten with its quantidade before returning.
	 */
	private List<RegistroProducaoItem> getProdutosSelecionados() {
		List<RegistroProducaoItem> itens = new ArrayList<RegistroProducaoItem>();
		for (int linha : getTableItens().getSelectedRows()) {
			itens.add(getTableItens().getObjeto(linha));
		}
		if (Util.listNullOrEmpty(itens)) {// se estiver vazio pegar todos os itens
			for (int i = 0; i < getTableItens().getRowCount(); i++) {
				itens.add(getTableItens().getObjeto(i));
			}
		}

		for (RegistroProducaoItem item : itens) {
			item.setQuantidadeAjustada(item.getQuantidade());
		}
		return itens;
	}

	/**
	 * Read-only display of the product's standard quantity; it is hidden until a quantity type
	 * other than QUANTIDADE_FINAL is shown.
	 */
	public UnicoNumberField getEdiQuantidadeRendimento() {
		if (ediQuantidadeRendimento == null) {
			ediQuantidadeRendimento = new UnicoNumberField("", XorStringDecoderA.decode(""));
			ediQuantidadeRendimento.setEnabled(false);
			ediQuantidadeRendimento.setVisible(false);
		}
		return ediQuantidadeRendimento;
	}

	/**
	 * Confirms the item form. It validates the product, the quantity, lots, duplicates and the
	 * technical sheet, then writes the quantities into itemRegistroProducao. It appends the item
	 * or replaces the edited row, refetches the item's inputs and clears the form. Any early
	 * return leaves the table untouched.
	 */
	private void addItemEntradaProducao() throws UnicoMensagemUsuarioException {
		if (itemRegistroProducao == null) {
			getEditProduto().requestFocusInWindow();
			return;
		}

		if (getEditProduto().getValor() == null) {
			getEditProduto().requestFocus();
			return;
		}

		// Zero or negative quantities are rejected. Focus goes back to the product when the
		// quantity field is disabled, which happens for lot, grade and serial entries.
		if (getEditQuantidade().getValor().compareTo(BigDecimal.ZERO) <= 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			if (getEditQuantidade().isEnabled()) {
				getEditQuantidade().requestFocus();
			} else {
				getEditProduto().requestFocus();
			}
			return;
		}

		// In reader mode the quantity type comes from the product's own setting, and the quantity
		// becomes the running total for that product across the table.
		if (getCheckBoxLeitorAtivado().isSelected()) {
			Produto produto = ProdutoRN.getInstance().buscarPorId(getEditProduto().getValor().getId());
			getComboTipoQuantidadeProducao()
					.setSelectedItem(produto.getTipoQuantidadeProducao().getTipoQuantidadeRegistroProducao());
			// Example: the table already has a row for product 7 with requested quantity 3 and the
			// field holds 1, so the field becomes 4.
			getEditQuantidade().setValor(retornaQuantidadeLeitorAtivo());
		}

		// Recalculated before validar so the produced field matches the quantity and type that
		// will be stored below.
		this.calcularQuantidadeProduzida();
		if (!getEditQuantidade().validar()) {
			getEditQuantidade().requestFocus();
			return;
		}

		// A manual-lot product cannot be confirmed without at least one lot on the item; focus
		// returns to the product.
		boolean isProdutoComLote = LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(),
				getEditProduto().getValor());
		if (isProdutoComLote && Util.listNullOrEmpty(itemRegistroProducao.getLotes())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			UtilDesktop.setFocoNoComponente(getEditProduto());
			return;
		}

		// Valida produto duplicado, independente da ficha
		if (produtoJaExiste(getEditProduto().getValor().getId(), idItem)) {

			boolean isProdutoComVariacao = VariacaoRN.getInstance()
					.isVariacao(getEditProduto().getValor().getId())
					&& VariacaoRN.getInstance().isVariacaoAtiva(getEditProduto().getValor().getId());

			boolean isProdutoComNumeroSerie = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_SERIE)
					&& getEditProduto().getValor().isNumeroSerie();

			// Duplicates are refused and the form cleared unless reader mode is on and the product
			// is plain. In that case the scan merges into the existing row.
			if (!getCheckBoxLeitorAtivado().isSelected() || isProdutoComVariacao || isProdutoComLote
					|| isProdutoComNumeroSerie) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + itemRegistroProducao.getDescricaoProduto()
								+ XorStringDecoderA.decode(""));
				limpaCamposItem();
				return;
			} else {
				// For a new entry the existing row is cloned and idItem is pointed at it, so the
				// replace branch below updates that row. Example: scanning product 7 twice gives
				// quantity 1 + 1 = 2 written over the first row.
				if (idItem == -1) {
					carregaProdutoJaExistente(getEditProduto().getValor().getId());
				}
			}

		}

		// The technical sheets are looked up by product and the session's branch; a product with
		// none cannot be produced, so the form is cleared.
		List listaFichaTecnica = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(
				getEditProduto().getValor().getId(), Integer.valueOf(0),
				Contexto.getInstance().getSessao().getIdFilial(), false);

		if (listaFichaTecnica == null || listaFichaTecnica.size() == 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			limpaCamposItem();
			return;
		}

		if (!Util.listNullOrEmpty(listaFichaTecnica)) {
			BigDecimal quantidadeEntrada = getEditQuantidade().getValor();
			if (TipoQuantidadeRegistroProducao.QUANTIDADE_FINAL.equals(comboTipoQuantidadeProducao.getValor())) {
				// Converte a quantidade final em número de receitas (quantidade padrão do
				// produto) para validar os insumos da ficha
				Produto produto = ProdutoCommonRN.getInstance().buscarPorId(getEditProduto().getValor().getId());
				// Example: quantity 10.00 with standard quantity 4 gives 2.5000000000, rescaled to
				// the field's scale as 2.50. A field with scale 0 rounds half-even to 2.
				quantidadeEntrada = getEditQuantidade().getValor()
						.divide(produto.getQuantidadePadrao(), 10, RoundingMode.HALF_EVEN)
						.setScale(getEditQuantidade().getValor().scale(), RoundingMode.HALF_EVEN);
			}

			// If this validation throws, the exception leaves the method before the item or the
			// table is changed.
			FichaTecnicaProdutoCommonRN.getInstance().validaInsumoQuebrado(
					Contexto.getInstance().getSessao(), listaFichaTecnica, quantidadeEntrada);
		}

		// atualiza o item com as quantidades informadas
		BigDecimal quantidadeAuxiliar = getEditQuantidadeProduzida().getValor();

		// quantidade holds the computed produced amount and quantidadeSolicitada the typed amount;
		// carregaItemFichaTecnicaParaAlterar reads them back in the same roles.
		itemRegistroProducao.setQuantidade(quantidadeAuxiliar);
		itemRegistroProducao.setQuantidadeSolicitada((getEditQuantidade().getValor()));
		itemRegistroProducao.setTipoQuantidade(
				(TipoQuantidadeRegistroProducao) getComboTipoQuantidadeProducao().getValor());

		// Adicionando um novo item
		if (idItem == -1) {
			// The new row is scrolled into view; the edit branch scrolls to the replaced row and
			// then resets idItem to -1.
			getTableItens().getModelo().add(itemRegistroProducao);
			getTableItens().scrollRectToVisible(
					getTableItens().getCellRect(getTableItens().getModelo().getRowCount() - 1, 0, true));

		} else {
			// ao clicar em alterar o registro alterado recebe a modificação da view
			getTableItens().getModelo().set(idItem, itemRegistroProducao);
			getTableItens().scrollRectToVisible(getTableItens().getCellRect(idItem, 0, true));
			idItem = -1;
		}
		// atualiza os insumos do produto
		atualizaInsumos(itemRegistroProducao, true);
		// The table's overridden fireTableDataChanged also shows the last row's inputs.
		getTableItens().fireTableDataChanged();
		limpaCamposItem();
	}

	/**
	 * Refetches an item's inputs through the RN, passing the item's current input list, the shared
	 * unit map and the input stock location. The result is stored on the item and shown. With the
	 * flag set, the display is then switched to the last row's inputs.
	 */
	private void atualizaInsumos(RegistroProducaoItem item, boolean atualizarTabelainsumos)
			throws UnicoMensagemUsuarioException {

		List<RegistroProducaoInsumo> listaInsumos = RegistroProducaoInsumoRN.getInstance().buscarInsumosItem(
				Contexto.getInstance().getSessao(), item, item.getListaInsumosProducao(), mapUnidadeMedida,
				getComboLocalEstoqueInsumo().getValorLong());

		item.setListaInsumosProducao(listaInsumos);
		getTableInsumos().setFonteDados(listaInsumos);
		getTableInsumos().fireTableDataChanged();

		if (atualizarTabelainsumos) {
			mostrarInsumoUltimoItem();
		}
	}

	/**
	 * Finds the first table item whose product id equals the input's idProdutoItem and refetches
	 * its inputs without changing which list is displayed. If no item matches, nothing happens;
	 * errors are shown, not thrown.
	 */
	private void atualizaInsumos(RegistroProducaoInsumo insumoAtualizado) {
		getTableItens().getFonteDados()
				.stream()
				.filter(i -> insumoAtualizado.getIdProdutoItem().equals(i.getIdProduto()))
				.findFirst()
				.ifPresent(item -> {
					try {
						atualizaInsumos(item, false);
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				});

	}

	// Utilizado somente quando o local de estoque do insumo é alterado
	private void atualizaInsumos() throws UnicoMensagemUsuarioException {
		// The call's result is not used; the input table is then refreshed from the last row's own
		// list.
		RegistroProducaoInsumoRN.getInstance().buscarInsumosItens(
				Contexto.getInstance().getSessao(), getTableItens().getFonteDados(),
				getComboLocalEstoqueInsumo().getValorLong());
		mostrarInsumoUltimoItem();
	}

	/**
	 * Resets the item form for a new entry: idItem -1, a fresh working item, an empty product, the
	 * default quantity, a cleared lot component and produced quantity zero.
	 */
	private void limpaCamposItem() {
		idItem = -1;
		itemRegistroProducao = new RegistroProducaoItem();
		getEditUnidadeMedida().setText(null);
		// While reader mode is on the quantity stays disabled, matching the checkbox listener.
		if (!getCheckBoxLeitorAtivado().isSelected()) {
			getEditQuantidade().setEnabled(true);
		}
		getEditQuantidade().aplicaValorDefault();
		getEditProduto().setValor((Long) null);

		if (LoteRN.getInstance().isSistemaControlaLote()) {
			getLoteComponente().limparFormComponents();
			getLoteComponente().setProduto(null);
			formItem.repack();
		}

		// The checkbox is disabled only while an existing row is being edited, so this restores
		// the default type and the branch's reader setting after an edit.
		if (!getCheckBoxLeitorAtivado().isEnabled()) {
			getComboTipoQuantidadeProducao().aplicaValorDefault();
			getCheckBoxLeitorAtivado().setEnabled(true);
			getCheckBoxLeitorAtivado().setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 113));
		}
		getEditQuantidadeProduzida().setValor(BigDecimal.ZERO);
		// Deferred so the focus request runs after the current event, once the fields have been
		// reset.
		SwingUtilities.invokeLater(() -> getEditProduto().requestFocus());
	}

	/**
	 * Loads the selected row into the form for editing. Changes apply to a clone and reach the
	 * table only when OK is pressed.
	 */
	private void carregaItemFichaTecnicaParaAlterar() {

		// Mode 4 loads nothing.
		if (getTransacao().getModo() == 4) {
			return;
		}

		if (getTableItens().getSelectedRow() > -1) {

			idItem = getTableItens().getSelectedRow();
			itemRegistroProducao = (RegistroProducaoItem) getTableItens().getModelo().get(idItem).clonar();

			Long id = itemRegistroProducao.getIdProduto();
			Produto produto = ProdutoRN.getInstance().buscarPorId(id);

			// With idItem set and the same product code, carregaItem keeps the row's lots. The
			// false flag suppresses the serial dialog during an edit.
			carregaItem(produto, false);

			getEditProduto().setValor(id);
			int casasDecimais = UnidademedidaRN.getInstance()
					.getCasasDecimais(itemRegistroProducao.getIdUnidadeMedida());
			BigDecimal quantidadeSolicitada = itemRegistroProducao.getQuantidadeSolicitada();
			getEditQuantidade().setValor(quantidadeSolicitada);
			getEditQuantidade().setCasasDecimais(casasDecimais);
			// Reader mode is switched off and locked while editing; limpaCamposItem re-enables it.
			getCheckBoxLeitorAtivado().setSelected(false);
			getCheckBoxLeitorAtivado().setEnabled(false);
			if (LoteRN.getInstance().isSistemaControlaLote()) {
				getLoteComponente().setProduto(produto);
				formItem.repack();
				getLoteComponente().getTxtLote().setValor(itemRegistroProducao.getLote());
				getLoteComponente().getTxtEmissao().setValor(itemRegistroProducao.getEmissaoLote());
				getLoteComponente().getTxtVencimento().setValor(itemRegistroProducao.getVencimentoLote());
			}
			getEditQuantidadeProduzida().setValor(itemRegistroProducao.getQuantidade());

			// atualizando os campos auxiliares
			getComboTipoQuantidadeProducao().setValor(itemRegistroProducao.getTipoQuantidade());
			if (TipoQuantidadeRegistroProducao.QUANTIDADE_FINAL.equals(itemRegistroProducao.getTipoQuantidade())) {
				getEdiQuantidadeRendimento().setVisible(false);
				getEditQuantidadeProduzida().setVisible(false);
			} else {
				getEditQuantidadeProduzida().setVisible(true);
				getEdiQuantidadeRendimento().setVisible(true);
				getEdiQuantidadeRendimento().setValor(produto.getQuantidadePadrao());
			}

			// A product whose type is UNIDADE_PRINCIPAL_PRODUTO forces its own quantity type and
			// locks the combo; other products let the user change it.
			if (TipoQuantidadeProducao.UNIDADE_PRINCIPAL_PRODUTO.equals(produto.getTipoQuantidadeProducao())) {
				getComboTipoQuantidadeProducao()
						.setValor(produto.getTipoQuantidadeProducao().getTipoQuantidadeRegistroProducao());
				getComboTipoQuantidadeProducao().setEnabled(false);
			} else {
				getComboTipoQuantidadeProducao().setEnabled(true);
			}

			formItem.repack();
		}
	}

	/**
	 * Removes every selected row. The row objects are collected first and then removed by
	 * identity, so removing one row does not shift the indices of the others still to be read.
	 */
	private void removeItemFichaTecnica() {

		List<RegistroProducaoItem> listaRegistrosProducaoItemExcluir = new ArrayList<>();
		int[] linhas;

		// With no selection nothing happens and the form is left as it is.
		if ((linhas = getTableItens().getSelectedRows()).length >= 1) {

			for (int linha : linhas) {
				RegistroProducaoItem registroProducaoItem = getTableItens().getModelo().get(linha);
				if (registroProducaoItem != null) {
					listaRegistrosProducaoItemExcluir.add(registroProducaoItem);
				}
			}

			for (RegistroProducaoItem item : listaRegistrosProducaoItemExcluir) {

				// Somente itens já gravados (com id) entram na lista de excluídos
				if (!Util.longNullOuZero(item.getId())) {
					getItensExcluidos().add(item);
				}

				// Each removal is done on the model's backing list; the single refresh below then
				// updates the view and shows the last row's inputs.
				getTableItens().getModelo().getFonteDados().remove(item);
			}

			getTableItens().fireTableDataChanged();
			limpaCamposItem();
		}
	}

	/**
	 * Fills the working item from the chosen product and opens the lot, grade and serial dialogs
	 * that the product needs. Returns false for a null product or a cancelled grade dialog, and
	 * true otherwise, even when a lot or serial dialog was cancelled.
	 */
	private boolean carregaItem(Produto produto, boolean restaurarEntrePInstancias) {
		if (produto != null) {
			boolean mudouProduto = false;
			// A new entry gets a fresh item. An edit whose product code changed keeps the row's
			// other data but drops its old lots and forces the quantity type to be taken again
			// from the new product.
			if (idItem == -1) {
				itemRegistroProducao = new RegistroProducaoItem();
			} else if (idItem > -1
					&& !produto.getCodigo().equals(itemRegistroProducao.getCodigoProduto())) {
				mudouProduto = true;
				itemRegistroProducao.setLotes(new ArrayList<>()); // removendo os lotes do item antigo
			}

			// The quantity field takes the unit's decimal places; if the unit is not found, the
			// previous decimals and the item's unit code are left as they were.
			Unidademedida unidadeMedida = UnidademedidaRN.getInstance()
					.buscarPorId(produto.getIdUnidadeMedida());
			if (unidadeMedida != null) {
				getEditQuantidade().setCasasDecimais(unidadeMedida.getCasasdecimais());
				itemRegistroProducao.setUnidadeMedida(unidadeMedida.getCodigo());
			}

			getEditUnidadeMedida().setText(produto.getUnidadeMedida());
			itemRegistroProducao.setProduto(produto);
			itemRegistroProducao.setIdProduto(produto.getId());
			itemRegistroProducao.setCodigoProduto(produto.getCodigo());
			itemRegistroProducao.setDescricaoProduto(produto.getNome());
			itemRegistroProducao.setIdUnidadeMedida(produto.getIdUnidadeMedida());

			// Utilizado para caso o usuário informe um item já existente. Ao digitar o
			// item, automaticamente traz os dados que foram digitados anteriormente. Caso
			// não possua esse tratamento, deve usar o padrão do cadastro de produto
			if (itemRegistroProducao.getTipoQuantidade() == null || mudouProduto) {

				// For UNIDADE_PRINCIPAL_PRODUTO the type combo is locked and the produced field
				// hidden; otherwise the yield field shows the product's standard quantity.
				if (TipoQuantidadeProducao.UNIDADE_PRINCIPAL_PRODUTO.equals(produto.getTipoQuantidadeProducao())) {
					getComboTipoQuantidadeProducao().setEnabled(false);
					getEditQuantidadeProduzida().setVisible(false);
				} else {
					getComboTipoQuantidadeProducao().setEnabled(true);
					getEdiQuantidadeRendimento().setVisible(true);
					getEdiQuantidadeRendimento().setValor(produto.getQuantidadePadrao());
				}
				formItem.repack();
				if (produto.getTipoQuantidadeProducao() != null
						&& produto.getTipoQuantidadeProducao().getTipoQuantidadeRegistroProducao() != null) {
					getComboTipoQuantidadeProducao()
							.setValor(produto.getTipoQuantidadeProducao().getTipoQuantidadeRegistroProducao());
				}
			}

			itemRegistroProducao.setQuantidadePadrao(produto.getQuantidadePadrao());
			getEditQuantidade().setEnabled(true);

			// For lot-controlled products the quantity is read only: it is the total of the lots
			// chosen in the dialog, and the produced quantity is recalculated from it.
			if (LoteRN.getInstance().isSistemaControlaLote() && produto.isPossuiLote()) {
				getEditQuantidade().setEnabled(false);
				chamaJanelaLoteItem(produto, itemRegistroProducao);
				getEditQuantidade().setValor(itemRegistroProducao.getQuantidadeSolicitada());
				calcularQuantidadeProduzida();
				formItem.repack();
				UtilDesktop.setFocoNoComponente(getBotaoOkProduto());
			}

			// A product with an active variation goes through the grade dialog; cancelling it
			// aborts the whole load with false.
			final boolean isProdutoComVariacao = VariacaoRN.getInstance().isVariacao(produto.getId())
					&& VariacaoRN.getInstance().isVariacaoAtiva(produto.getId());
			if (isProdutoComVariacao) {
				if (!chamaJanelaGrade()) {
					return false;
				}
			} else {
				getEditQuantidade().requestFocus();
			}

			// Serial-controlled products also lock the quantity. The serial dialog opens only when
			// the call came from the product prompt.
			if (produto.isNumeroSerie()) {

				getEditQuantidade().setEnabled(false);
				if (restaurarEntrePInstancias) {
					JanelaNumeroSerie numerosSerie = new JanelaNumeroSerie(TipoMovimento.ENTRADA, produto.getId(),
							produto.getNome());
					numerosSerie.setListaNumeroSeries(
							itemRegistroProducao.getListaNumerosSerie() != null
									? itemRegistroProducao.getListaNumerosSerie().stream()
											.map(ProdutoNumeroSerie::getNumeroserie)
											.collect(Collectors.toList())
									: null);
					numerosSerie.setValidarNumeroSerie(true);
					// The validator rejects a serial already used by another row of the same
					// product, skipping the row being edited at index idItem.
					numerosSerie.addValidadorNumeroSerie((numeroSerie, idProduto) -> existeNumeroSerie(idProduto,
							numeroSerie,
							this.idItem));

					numerosSerie.setVisible(true);
					if (numerosSerie.isOk()) {
						if (numerosSerie.getListaNumeroSeries() != null) {
							itemRegistroProducao.setListaNumerosSerie(
									numerosSerie.getListaNumeroSeries().stream()
											.map(n -> new ProdutoNumeroSerie(produto.getId(), n))
											.collect(Collectors.toList()));
							// The quantity becomes the number of serials; for example 3 serials
							// give quantity 3. A null list after OK leaves the quantity unchanged.
							getEditQuantidade()
									.setValor(new BigDecimal(itemRegistroProducao.getListaNumerosSerie().size()));
						}
						UtilDesktop.setFocoNoComponente(getBotaoOkProduto());
					} else {
						UtilDesktop.setFocoNoComponente(getEditProduto());
					}

				} else {
					UtilDesktop.setFocoNoComponente(getEditProduto());
				}
			}

			return true;
		}
		return false;
	}

	/**
	 * Returns false, after a warning, when the serial already appears (ignoring case) on another
	 * row of the same product. Returns true otherwise, including for a null or empty serial. The
	 * row at ignorarIdx is skipped.
	 */
	private boolean existeNumeroSerie(Long idProduto, String numeroSerie, int ignorarIdx) {
		boolean existe = false;
		if (!Util.stringNullOrEmpty(numeroSerie)) {
			List<RegistroProducaoItem> itensProduto = getTableItens().getFonteDados();
			for (int i = 0; i < itensProduto.size(); i++) {
				RegistroProducaoItem itemProduto = itensProduto.get(i);
				if (itemProduto.getIdProduto().equals(idProduto) && itemProduto.getListaNumerosSerie() != null) {
					for (ProdutoNumeroSerie n : itemProduto.getListaNumerosSerie()) {
						// break leaves only the inner loop; the outer loop keeps scanning, but
						// existe never goes back to false.
						if (numeroSerie.equalsIgnoreCase(n.getNumeroserie()) && ignorarIdx != i) {
							existe = true;
							break;
						}
					}
				}
			}
		}
		if (existe) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			return false;

		}
		return true;
	}

	private boolean chamaJanelaGrade() {
		// Opens the grade dialog pre-filled with the item's current variations, with stock
		// checking turned off.
		GradeManager gradeManager = new GradeManager(itemRegistroProducao.getIdProduto(), Integer.valueOf(-1), false);
		gradeManager.setVariacoes(itemRegistroProducao.getVariacoes());

		gradeManager.setVerificarEstoque(false);
		gradeManager.setVisible(true);

		if (gradeManager.isOk()) {
			itemRegistroProducao.setVariacoes(gradeManager.getStringVariacoes());
			// intValue drops any fraction of the distributed total, so 5.7 is stored as 5.
			itemRegistroProducao.setQuantidade(new BigDecimal(gradeManager.getQuantidadeDistribuida().intValue()));
			getEditQuantidade().setValor(itemRegistroProducao.getQuantidade());
			getEditQuantidade().setEnabled(false);
			getTransacao().setUltimoComponenteComFoco(UtilDesktop.getProximoComponente(getEditProduto()));
			UtilDesktop.setFocoNoProximoComponente(getEditProduto());
			return true;

		} else {
			// On cancel, focus returns to the product and the caller receives false.
			getTransacao().setUltimoComponenteComFoco(getEditProduto());
			UtilDesktop.setFocoNoComponente(getEditProduto());
		}
		return false;
	}

	/**
	 * Builds the items table with unit-aware formatting and hooks. A refresh shows the last row's
	 * inputs, selecting a row shows that row's inputs, and a double-click loads the row for
	 * editing.
	 */
	public UnicoTable<RegistroProducaoItem> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable<RegistroProducaoItem>(getColunasTableModel()) {

				private static final long serialVersionUID = 1L;

				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					// Columns 3 and 4 are formatted with the decimals of the unit whose code is in
					// column 2. For example, a unit with 3 decimals gives a renderer with 3
					// places. Rows without a unit code use the default renderer.
					if (column >= 3 && column <= 4 && !Util.stringNullOrEmpty(
							(String) this.getValueAt(row, 2))) {
						Unidademedida un = UnidademedidaCommonRN.getInstance()
								.buscarUnidademedidaPorCodigo((String) this.getValueAt(row, 2));
						if (un != null) {
							return new BigDecimalCellRenderer(0, un.getCasasdecimais());
						}
					}

					return super.getCellRenderer(row, column);
				}

				@Override
				public void fireTableDataChanged() {
					super.fireTableDataChanged();

					// Any full refresh of the items replaces the input view with the last row's
					// inputs, even if another row was being viewed.
					mostrarInsumoUltimoItem();

				}
			};

			// Mostra os insumos do item selecionado
			tableItens.getSelectionModel().addListSelectionListener(evento -> {
				// The selected view row is used directly as the model index here.
				if (tableItens.getSelectedRow() >= 0) {
					int linhaItem = getTableItens().getSelectedRow();
					RegistroProducaoItem item = getTableItens().getModelo().get(linhaItem);
					getTableInsumos().setFonteDados(item.getListaInsumosProducao());
					getTableInsumos().fireTableDataChanged();
				}
			});

			tableItens.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() == 2) {
						carregaItemFichaTecnicaParaAlterar();
					}
				}
			});
			// The renderer reads fixed column indices 2 to 4, so reordering is turned off to keep
			// those indices valid.
			tableItens.getTableHeader().setReorderingAllowed(false);
		}

		return tableItens;
	}

	/**
	 * Defines the seven item columns. getTableItens treats index 2 as a unit code and formats
	 * indices 3 and 4, so inserting or moving entries here changes what those indices refer to.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> listaColuna = new ArrayList<>();
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 80));
		int larguraDescricao = 300;
		int larguraUnidade = 55;
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				larguraDescricao));
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 5));

		listaColuna.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), larguraUnidade));
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				100));
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				larguraUnidade,
				new BigDecimalCellRenderer(2)));
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				larguraUnidade,
				new BigDecimalCellRenderer(2)));

		return listaColuna;
	}

	/**
	 * True when a row other than indice has the same product id. Example: rows with products [7,
	 * 9] and idProduto 7 give false for indice 0 and true for indice -1. Rows with a null product
	 * id are ignored.
	 */
	public boolean produtoJaExiste(Long idProduto, int indice) {
		List<RegistroProducaoItem> itensProduto = getTableItens().getModelo().getFonteDados();
		for (int i = 0; i < itensProduto.size(); i++) {
			Long id = itensProduto.get(i).getIdProduto();
			if (id != null && id.equals(idProduto) && indice != i) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Points idItem at the matching row and clones it. The loop does not stop at the first match,
	 * so when several rows share the product, the last one wins.
	 */
	public void carregaProdutoJaExistente(Long idProduto) {
		List<RegistroProducaoItem> itensProduto = getTableItens().getModelo().getFonteDados();
		for (int i = 0; i < itensProduto.size(); i++) {
			RegistroProducaoItem itemProduto = itensProduto.get(i);
			Long idProdutoItem = itemProduto.getIdProduto();
			if (idProdutoItem != null && idProdutoItem.equals(idProduto)) {
				idItem = i;
				itemRegistroProducao = (RegistroProducaoItem) itemProduto.clonar();
			}
		}
	}

	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField(20, XorStringDecoderA.decode(""));
			setComponenteSequenciador(editCodigo);
		}
		return editCodigo;
	}

	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return editDescricao;
	}

	public UnicoDateTimeField getEditDataHoraProducao() {
		if (editDataHoraProducao == null) {
			editDataHoraProducao = new UnicoDateTimeField(XorStringDecoderA.decode(""));

		}
		return editDataHoraProducao;
	}

	/**
	 * A null id loads nothing. Otherwise the items are fetched with the input stock location and
	 * set as the table source, and the refresh shows the last row's inputs.
	 */
	public void carregaItensRegistroProducao(Long idRegistroProducao) throws UnicoMensagemUsuarioException {
		if (idRegistroProducao != null) {

			List<RegistroProducaoItem> itens = RegistroProducaoItemRN.getInstance()
					.buscaListaItensPorRegistroProducao(
							Contexto.getInstance().getSessao(),
							idRegistroProducao, true,
							getComboLocalEstoqueInsumo().getValorLong(), true);

			itens.forEach(i -> {
				// Nos itens por número de receitas, a quantidade dos lotes é convertida pela
				// quantidade padrão do item
				if (TipoQuantidadeRegistroProducao.NUMERO_RECEITAS.equals(i.getTipoQuantidade())) {
					// BigDecimal.divide with a rounding mode keeps the dividend's scale. A lot of
					// 12.000 with standard quantity 4 becomes 3.000; 10.00 divided by 3 becomes
					// 3.33.
					i.getLotes().forEach(lote -> lote.setQuantidade(lote.getQuantidade()
							.divide(i.getQuantidadePadrao(), RoundingMode.HALF_EVEN)));
				}
			});

			getTableItens().setFonteDados(itens);
			getTableItens().fireTableDataChanged();
		}
	}

	/**
	 * Lot component for entries. Its highest-code callback hands buscarMaiorCodigo the lot values
	 * of the table rows for the same product, and returns 0 when the table is empty.
	 */
	public UnicoLoteComponente getLoteComponente() {
		if (loteComponente == null) {
			loteComponente = new UnicoLoteComponente(TipoMovimento.ENTRADA);
			loteComponente.setMaiorCodigoLoteListener(new MaiorCodigoLoteListener() {

				@Override
				public Integer getMaiorCodigo(Long idProduto) {

					if (RegistroProducaoView.this.getTableItens().getRowCount() > 0) {
						return buscarMaiorCodigo(RegistroProducaoView.this.getTableItens().getFonteDados()
								.stream()
								.filter(i -> i.getIdProduto().equals(idProduto))
								.map(RegistroProducaoItem::getLote)
								.collect(Collectors.toList()));
					}
					return 0;
				}

			});
		}
		return loteComponente;
	}

	/**
	 * The initial selection comes from a boolean branch property, and limpaCamposItem reapplies it
	 * after an edit.
	 */
	public UnicoCheckBox getCheckBoxLeitorAtivado() {
		if (checkBoxLeitorAtivado == null) {
			checkBoxLeitorAtivado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkBoxLeitorAtivado
					.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(
							Contexto.getInstance().getFilial(),
							113));
			// Reader mode makes the quantity field neither editable nor focusable, because the
			// quantity is derived when the entry is confirmed.
			checkBoxLeitorAtivado.addItemListener(evento -> {
				getEditQuantidade().setEnabled(!checkBoxLeitorAtivado.isSelected());
				getEditQuantidade().setFocusable(!checkBoxLeitorAtivado.isSelected());
			});
		}
		return checkBoxLeitorAtivado;
	}

	/**
	 * Required combo whose default is the logged-in user's working stock location.
	 */
	public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
		if (comboLocalEstoque == null) {
			comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
			comboLocalEstoque
					.setValorDefault(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
			comboLocalEstoque.setObrigatorio(true);
		}
		return comboLocalEstoque;
	}

	/**
	 * Required combo for the location inputs are taken from, with its default from a long branch
	 * property. Its value is passed to every input, lot and stock-balance query in this view.
	 */
	public UnicoLocalEstoqueComboBox getComboLocalEstoqueInsumo() {
		if (comboLocalEstoqueInsumo == null) {
			comboLocalEstoqueInsumo = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
			comboLocalEstoqueInsumo.setValorDefault(
					PropriedadeRN.getInstance()
							.getPropriedadeLong(Contexto.getInstance().getSessao().getFilial(),
									818));
			comboLocalEstoqueInsumo.setObrigatorio(true);
			// The value on focus gain is compared with the value on focus loss, so the inputs of
			// all items are refetched only when the user actually changed the location. Example: A
			// to B refetches, A to A does not, and a cleared (null) value does not.
			comboLocalEstoqueInsumo.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent evento) {
					valorAntigo = RegistroProducaoView.this.comboLocalEstoqueInsumo.getValor();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					Object valorAtual = RegistroProducaoView.this.getComboLocalEstoqueInsumo().getValor();
					if (valorAtual != null) {
						if (!valorAtual.equals(valorAntigo)) {
							try {
								atualizaInsumos();
							} catch (UnicoMensagemUsuarioException e) {
								UnicoTratamentoExcecao.tratarErro(e);
							}
						}
					}
				}
			});

		}
		return comboLocalEstoqueInsumo;
	}

	/**
	 * Works out the produced quantity from the working item, the chosen product, the typed
	 * quantity (zero when empty) and the quantity type, and shows it in the read-only produced
	 * field.
	 */
	public void calcularQuantidadeProduzida() {
		Produto produto = getEditProduto().getValor();
		BigDecimal quantidade = getEditQuantidade().getValor() != null ? getEditQuantidade().getValor()
				: BigDecimal.ZERO;
		TipoQuantidadeRegistroProducao tipoQuantidadeRegistroProducao = getComboTipoQuantidadeProducao()
				.getValor();

		getEditQuantidadeProduzida().setValor(RegistroProducaoRN.getInstance().getQuantidadeProduzida(
				itemRegistroProducao, produto, quantidade, tipoQuantidadeRegistroProducao));
	}

	/**
	 * Builds the input table. Quantity columns use each input's own decimals, the availability
	 * column is coloured, and selection and double-click drive the substitution form.
	 */
	public UnicoTable<RegistroProducaoInsumo> getTableInsumos() {
		if (tableInsumos == null) {
			tableInsumos = new UnicoTable<RegistroProducaoInsumo>(getColunasInsumosItem()) {
				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					TableCellRenderer celula = super.getCellRenderer(row, column);

					// Columns 3 and 4 get a renderer with this input's decimal places, so inputs
					// with different units on the same table format differently.
					if (column == 3 || column == 4) {
						RegistroProducaoInsumo insumo = getObjeto(row);
						celula = new BigDecimalCellRenderer(0, insumo.getCasasDecimais());
					}
					return celula;
				}

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component comp = super.prepareRenderer(renderer, row, column);

					// Selected rows keep the selection colours. Every other cell gets an explicit
					// background, because Swing reuses one renderer component across cells and a
					// previous colour would otherwise carry over.
					if (!this.isRowSelected(row)) {
						if (column == 4) {
							RegistroProducaoInsumo insumo = this.getObjeto(row);
							if (insumo != null) {
								// Red when available stock is below the needed quantity, green
								// otherwise. For example, 2 available for 5 needed shows red, and
								// 5 for 5 shows green.
								if (insumo.getQuantidadeDisponivel().compareTo(insumo.getQuantidadeNecessaria()) < 0) {
									comp.setBackground(UnicoPaletaCor.RED.getCor());
								} else {
									comp.setBackground(UnicoPaletaCor.GREEN.getCor());
								}
							}
						} else {
							comp.setBackground(UnicoPaletaCor.WHITE.getCor());

						}
					}
					return comp;
				}
			};
			tableInsumos.getSelectionModel().addListSelectionListener(evento -> {
				int indexAtual;
				if ((indexAtual = getTableInsumos().getSelectedRow()) > -1) {

					// The selected view row is mapped through getSortedRowAt before indexing the
					// source list, so a sorted table still finds the right input.
					indexAtual = getTableInsumos().getSortedRowAt(indexAtual);
					RegistroProducaoInsumo insumo = getTableInsumos().getModelo().getFonteDados().get(indexAtual);
					if (insumo != null) {
						this.getBotaoDesfazerSubstituicaoInsumo().setEnabled( // não pode desfazer quando não houve
																				// substituicao alguma
								!TipoSubstituicaoInsumo.SEM_SUBSTITUICAO
										.equals(insumo.getTipoSubstituicao()));
						// The lot button is enabled only for inputs whose product has manual lots
						// at the current branch.
						getBotaoLoteInsumo()
								.setEnabled(LoteRN.getInstance().isLoteManual(
										Contexto.getInstance().getFilial(),
										insumo.getIdProduto()));
					}
				}

			});

			// Double-click loads the input into the substitution form, like the substitute button.
			tableInsumos.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					super.mouseClicked(evento);
					if (evento.getClickCount() >= 2) {
						carregaInsumoParaSubstituir(Contexto.getInstance().getSessao().getIdFilial());
					}
				}
			});

			tableInsumos.setPreferredScrollableViewportSize(new Dimension(771, 150));
			// Auto-resize is off so the fixed widths set here and by
			// configuraTableColunasVisualizacao are kept.
			tableInsumos.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableInsumos.getTableHeader().setReorderingAllowed(false);

		}

		return tableInsumos;
	}

	/**
	 * Six input columns, plus a seventh when the system controls lots. getTableInsumos formats
	 * indices 3 and 4 and colours index 4, so those positions must stay as they are.
	 */
	private List<UnicoTableModelTwoColuna> getColunasInsumosItem() {
		List<UnicoTableModelTwoColuna> listaColuna = new ArrayList<>();
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				100));
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				270));
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				30));
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				80));
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				100));
		listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				191));

		if (LoteRN.getInstance().isSistemaControlaLote()) {
			listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					150));
		}

		return listaColuna;

	}

	public UnicoButton getBotaoSubstituirInsumo() {
		if (botaoSubstituirInsumo == null) {
			botaoSubstituirInsumo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.TRANSFERIR);
			botaoSubstituirInsumo.addActionListener(
					event -> carregaInsumoParaSubstituir(Contexto.getInstance().getSessao().getIdFilial()));

		}
		return botaoSubstituirInsumo;
	}

	public UnicoButton getBotaoDesfazerSubstituicaoInsumo() {
		if (botaoDesfazerSubstituicaoInsumo == null) {
			botaoDesfazerSubstituicaoInsumo = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.CANCELAR);
			botaoDesfazerSubstituicaoInsumo.setEnabled(false);
			botaoDesfazerSubstituicaoInsumo.addActionListener(evento -> {
				int indexAtual;
				if ((indexAtual = getTableInsumos().getSelectedRow()) > -1) {
					indexAtual = getTableInsumos().getSortedRowAt(indexAtual);
					insumoAtual = getTableInsumos().getModelo().getFonteDados().get(indexAtual);
					desfazerSubstituicao();
					getTableInsumos().fireTableDataChanged();
				}
			});

		}
		return botaoDesfazerSubstituicaoInsumo;
	}

	public UnicoButton getBotaoLoteInsumo() {
		if (botaoLoteInsumo == null) {
			botaoLoteInsumo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ALTERAR);
			botaoLoteInsumo.setEnabled(false);
			// The button exists in every case but is shown only when the system controls lots; it
			// starts disabled until a lot-controlled input is selected.
			botaoLoteInsumo.setVisible(LoteRN.getInstance().isSistemaControlaLote());
			botaoLoteInsumo.addActionListener(evento -> {
				int row = getTableInsumos().getSelectedRow();
				if (row > -1) {
					// The selected view row is used directly as the index into the source list.
					RegistroProducaoInsumo insumo = this.getTableInsumos().getFonteDados().get(row);
					if (insumo != null) {
						Produto produto = ProdutoRN.getInstance().buscarPorId(insumo.getIdProduto());
						try {
							// true asks the dialog to require that the lots add up to the input's
							// current needed quantity.
							chamaJanelaLoteInsumo(produto, insumo, true);
							this.formSubstituicao.repack();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});

		}
		return botaoLoteInsumo;
	}

	/**
	 * Loads the selected input into the substitution form after the RN confirms it may be
	 * substituted, given all items and the branch. If it may not, a warning is shown and the form
	 * is cleared.
	 */
	private void carregaInsumoParaSubstituir(Long idFilial) {
		int indexAtual = getTableInsumos().getSelectedRow();
		if (indexAtual > -1) {
			indexAtual = getTableInsumos().getSortedRowAt(indexAtual);

			insumoAtual = getTableInsumos().getModelo().getFonteDados().get(indexAtual);

			if (!RegistroProducaoInsumoRN.getInstance().podeSubstituirInsumo(insumoAtual,
					this.getTableItens().getFonteDados(), idFilial)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
				limparCamposInsumoSubstituto();
				return;
			}

			// não permite manipular a quantidade se houver mais de um item relacionado
			setEnableComponentesProdutoSubstituto(true, insumoAtual.getItensRelacionados().size() == 1);

			// The form is pre-filled with the current product and needed quantity, so pressing OK
			// unchanged ends in the no-substitution branch of the OK handler.
			getEditProdutoSubstituto().setValor(insumoAtual.getIdProduto());
			getEditQuantidadeSubstituto().setValor(insumoAtual.getQuantidadeNecessaria());

			getEditProdutoSubstituto().requestFocus();
		}
	}

	/**
	 * Prompt for the substitute product. Choosing one sets the quantity decimals from its unit. A
	 * manual-lot product also opens the lot dialog at once, then the field is locked and focus
	 * moves to OK.
	 */
	public UnicoPromptTextFieldProduto getEditProdutoSubstituto() {
		if (editProdutoSubstituto == null) {
			editProdutoSubstituto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			editProdutoSubstituto.addPromptListener(produto -> {

				if (produto != null) {
					Unidademedida unidadeMedida = UnidademedidaCommonRN.getInstance()
							.buscarPorId(produto.getIdUnidadeMedida());
					this.getEditQuantidadeSubstituto().setCasasDecimais(unidadeMedida.getCasasdecimais());

					// The lots chosen here stay in insumoSubtituidoLote, and the OK handler skips
					// its own lot dialog because that field is no longer null.
					if (LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto)) {
						chamaJanelaLoteSubstituicao(produto);
						this.getEditProdutoSubstituto().setEnabled(false);
						this.botaoOkSubstituto.requestFocus();
					}
				}
			});
		}
		return editProdutoSubstituto;
	}

	public UnicoNumberField getEditQuantidadeSubstituto() {
		if (editQuantidadeSubstituto == null) {
			editQuantidadeSubstituto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Validates the substitute product with the entered quantity. On failure the error is
			// shown, the current input's substitution is undone and the form is cleared.
			editQuantidadeSubstituto.addValidador((campo, valor) -> {
				try {
					FichaTecnicaProdutoCommonRN.getInstance().validaProdutoSubtituto(getEditProdutoSubstituto().getValor(),
							editQuantidadeSubstituto.getValor());
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
					desfazerSubstituicao();
					limparCamposInsumoSubstituto();
					return;
				}
			});
		}
		return editQuantidadeSubstituto;
	}

	/**
	 * Commits the substitution form into insumoAtual. After the checks, it records either a
	 * quantity change, a return to no substitution, or a product replacement, then refetches the
	 * owning item's inputs and clears the form.
	 */
	public UnicoButton getBotaoOkSubstituto() {
		if (botaoOkSubstituto == null) {
			botaoOkSubstituto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.GRAVAR);
			botaoOkSubstituto.addActionListener(evento -> {
				// Without a loaded input the button does nothing.
				if (insumoAtual != null) {
					if (getEditProdutoSubstituto().getValor() == null) {
						if (getEditProdutoSubstituto().isEnabled()) {
							getEditProdutoSubstituto().requestFocus();
						}
						return;
					}

					if (getEditQuantidadeSubstituto().getValor().compareTo(BigDecimal.ZERO) <= 0) {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
						if (getEditQuantidadeSubstituto().isEnabled()) {
							getEditQuantidadeSubstituto().requestFocus();
						}
						return;
					}

					Produto produtoSubstituto = getEditProdutoSubstituto().getValor();
					BigDecimal qtd = getEditQuantidadeSubstituto().getValor();

					try {
						// The RN check on the input's sub-inputs aborts the commit but, unlike the
						// validation below, leaves the form filled.
						RegistroProducaoRN.getInstance().verificaFilhoDoSubInsumoSubstituido(
								Contexto.getInstance().getSessao(), insumoAtual.getIdProduto(),
								getTableInsumos().getFonteDados());
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);

						return;
					}

					// Valida o produto e a quantidade informados para a substituição
					try {
						FichaTecnicaProdutoCommonRN.getInstance().validaProdutoSubtituto(produtoSubstituto, qtd);
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
						desfazerSubstituicao();
						limparCamposInsumoSubstituto();
						return;
					}

					// The baseline quantity is the first original. An input never substituted uses
					// its current needed quantity; one already changed uses the stored original.
					// Example: original 5 later set to 3 still gives 5.
					BigDecimal qtdOriginal = TipoSubstituicaoInsumo.SEM_SUBSTITUICAO
							.equals(insumoAtual.getTipoSubstituicao()) ? insumoAtual.getQuantidadeNecessaria()
									: insumoAtual.getQuantidadeSubstituida();

					// A lot dialog already opened from the prompt leaves insumoSubtituidoLote set,
					// so the dialog is not opened a second time here.
					if (insumoSubtituidoLote == null && LoteRN.getInstance().isLoteManual(
							Contexto.getInstance().getFilial(), produtoSubstituto)) {
						try {
							chamaJanelaLoteSubstituicao(produtoSubstituto);
							// a quantidade passa a ser a informada na janela de lote
							qtd = insumoSubtituidoLote.getQuantidadeNecessaria();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
							return;
						}
					}

					// Lots chosen on the copy are committed only now. Clearing the copy afterwards
					// means the next substitution starts without leftover lots.
					if (insumoSubtituidoLote != null) {
						insumoAtual.setLotes(insumoSubtituidoLote.getLotes());
						insumoAtual.setSituacaoLote(insumoSubtituidoLote.getSituacaoLote());
					}
					insumoSubtituidoLote = null;

					// Same product: only the quantity may differ. Example: original 5 and new 4
					// gives QUANTIDADE_ALTERADA_INSUMO with 5 stored; new 5 returns to
					// SEM_SUBSTITUICAO with 0 stored.
					if (produtoSubstituto == null
							|| insumoAtual.getIdProduto()
									.equals(produtoSubstituto.getId())) {
						if (qtdOriginal.compareTo(qtd) != 0) {
							insumoAtual.setTipoSubstituicao(
									TipoSubstituicaoInsumo.QUANTIDADE_ALTERADA_INSUMO);
							insumoAtual.setQuantidadeSubstituida(qtdOriginal);
						} else {
							insumoAtual.setTipoSubstituicao(
									TipoSubstituicaoInsumo.SEM_SUBSTITUICAO);
							insumoAtual.setQuantidadeSubstituida(BigDecimal.ZERO);

						}
					} else if (produtoSubstituto != null
							&& !insumoAtual.getIdProduto().equals(produtoSubstituto.getId())) {

						// The original product and quantity are recorded only on the first
						// replacement. After A to B and then B to C, the stored original is still
						// A.
						if (Util.longNullOuZero(insumoAtual.getIdProdutoSubstituido())) {
							insumoAtual.setIdProdutoSubstituido(insumoAtual.getIdProduto());
							insumoAtual.setCodigoProdutoSubstituido(insumoAtual.getCodigoProduto());
							insumoAtual.setDescricaoProdutoSubstituido(insumoAtual.getDescricaoProduto());
							// guarda a quantidade original do insumo
							insumoAtual.setQuantidadeSubstituida(insumoAtual.getQuantidadeNecessaria());
						}
						insumoAtual.setTipoSubstituicao(
								TipoSubstituicaoInsumo.SUBSTITUICAO_INSUMO);
						insumoAtual.setIdProduto(produtoSubstituto.getId());
						insumoAtual.setCodigoProduto(produtoSubstituto.getCodigo());
						insumoAtual.setDescricaoProduto(produtoSubstituto.getNome());
						insumoAtual.setIdNovoProdutoSubstituto(produtoSubstituto.getId());
						insumoAtual.setCodigoNovoProdutoSubstituto(produtoSubstituto.getCodigo());
						insumoAtual.setDescricaoNovoProdutoSubstituto(produtoSubstituto.getNome());

						// The substitute's balance at the input location replaces both the stock
						// balance and the available quantity; this drives the red or green colour
						// of the availability cell.
						BigDecimal saldoEstoque = RegistroProducaoRN.getInstance().buscaSaldoEstoqueInsumoSubtituto(
								Contexto.getInstance().getSessao(),
								produtoSubstituto.getId(), getComboLocalEstoqueInsumo().getValorLong());
						insumoAtual.setSaldoEstoque(saldoEstoque);
						insumoAtual.setQuantidadeDisponivel(saldoEstoque);

						// Lots belong to the previous product, so they are dropped when the
						// substitute has no lot control.
						if (!produtoSubstituto.isPossuiLote()) {
							insumoAtual.setLotes(null);
						}
					}

					// The needed quantity is set to the entered or lot-derived quantity in every
					// branch.
					insumoAtual.setQuantidadeNecessaria(qtd);
					getTableInsumos().fireTableDataChanged();

					// Refetches only the first item whose product matches the input's owning item,
					// without changing which input list is displayed.
					this.atualizaInsumos(insumoAtual);

					limparCamposInsumoSubstituto();
				}
			});
		}
		return botaoOkSubstituto;
	}

	/**
	 * Returns insumoAtual to its state before the substitution and refetches its owning item's
	 * inputs. It does nothing when no input is loaded.
	 */
	private void desfazerSubstituicao() {
		if (insumoAtual == null) {
			return;
		}
		// When a replacement was recorded, the original product, its needed quantity and its stock
		// balance are restored, and the substitute's lots are dropped.
		if (!Util.longNullOuZero(insumoAtual.getIdProdutoSubstituido())) {
			insumoAtual.setIdProduto(insumoAtual.getIdProdutoSubstituido());
			insumoAtual.setCodigoProduto(insumoAtual.getCodigoProdutoSubstituido());
			insumoAtual.setDescricaoProduto(insumoAtual.getDescricaoProdutoSubstituido());
			insumoAtual.setQuantidadeNecessaria(insumoAtual.getQuantidadeSubstituida());

			BigDecimal saldoEstoque = RegistroProducaoRN.getInstance().buscaSaldoEstoqueInsumoSubtituto(
					Contexto.getInstance().getSessao(),
					insumoAtual.getIdProdutoSubstituido(), getComboLocalEstoqueInsumo().getValorLong());
			insumoAtual.setSaldoEstoque(saldoEstoque);
			insumoAtual.setQuantidadeDisponivel(saldoEstoque);
			insumoAtual.setLotes(null);
		}
		// Clears the substitution markers in every case, including inputs whose quantity alone was
		// changed.
		insumoAtual.setIdProdutoSubstituido(null);
		insumoAtual.setTipoSubstituicao(TipoSubstituicaoInsumo.SEM_SUBSTITUICAO);
		insumoAtual.setDescricaoProdutoSubstituido(null);
		insumoAtual.setIdNovoProdutoSubstituto(null);
		insumoAtual.setCodigoNovoProdutoSubstituto(null);
		insumoAtual.setDescricaoNovoProdutoSubstituto(null);
		insumoAtual.setQuantidadeSubstituida(null);

		this.atualizaInsumos(insumoAtual);
	}

	/**
	 * Clears the working input and disables the form, so OK does nothing until another input is
	 * loaded.
	 */
	private void limparCamposInsumoSubstituto() {
		insumoAtual = null;
		this.getEditProdutoSubstituto().setValor((Long) null);
		this.getEditQuantidadeSubstituto().setValor(BigDecimal.ZERO);

		setEnableComponentesProdutoSubstituto(false, false);
	}

	/**
	 * The OK button is enabled with the product field; the quantity field can stay disabled when
	 * the input belongs to more than one item.
	 */
	private void setEnableComponentesProdutoSubstituto(boolean enableProduto, boolean enableQuantidade) {
		getEditProdutoSubstituto().setEnabled(enableProduto);
		getEditQuantidadeSubstituto().setEnabled(enableQuantidade);
		getBotaoOkSubstituto().setEnabled(enableProduto);
	}

	/**
	 * True only for a non-null, non-zero id whose adjustment list from the RN is not empty.
	 */
	public boolean verificaRegistroProducaoComAjuste(Long idRegistroProducao) {
		if (!Util.longNullOuZero(idRegistroProducao)) {
			List<?> listaRegistroProducaoAjuste = RegistroProducaoAjusteRN.getInstance()
					.buscaRegistrosProducaoAjuste(idRegistroProducao);
			if (!Util.listNullOrEmpty(listaRegistroProducaoAjuste)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Three item quantity columns are always hidden first. In view mode, two input columns are set
	 * to 0 and 291, the three item columns are shown at 70, and the buttons panel is resized. This
	 * uses the tableItens, tableInsumos and panelBotoesItens fields directly.
	 */
	public void configuraTableColunasVisualizacao(boolean visualiza) {
		int x = 0;
		if (visualiza) {
			x = 1;
		}
		// Looks columns up by identifier rather than position, so the result does not depend on
		// the order of entries in getColunasTableModel.
		int indiceColuna = tableItens.getColumnModel().getColumnIndex(XorStringDecoderA.decode(""));
		TableColumn colunaQuantidade = tableItens.getColumnModel().getColumn(indiceColuna);
		configuraColunaGrid(colunaQuantidade, 0);

		indiceColuna = tableItens.getColumnModel().getColumnIndex(XorStringDecoderA.decode(""));
		TableColumn colunaQuantidadeRegistro = tableItens.getColumnModel().getColumn(indiceColuna);
		configuraColunaGrid(colunaQuantidadeRegistro, 0);

		indiceColuna = tableItens.getColumnModel().getColumnIndex(XorStringDecoderA.decode(""));
		TableColumn colunaQuantidadeAuxiliar = tableItens.getColumnModel().getColumn(indiceColuna);
		configuraColunaGrid(colunaQuantidadeAuxiliar, 0);

		if (x != 0) {
			indiceColuna = tableInsumos.getColumnModel().getColumnIndex(XorStringDecoderA.decode(""));
			configuraColunaGrid(tableInsumos.getColumnModel().getColumn(indiceColuna), 0);

			indiceColuna = tableInsumos.getColumnModel().getColumnIndex(XorStringDecoderA.decode(""));
			configuraColunaGrid(tableInsumos.getColumnModel().getColumn(indiceColuna), 291);

			configuraColunaGrid(colunaQuantidade, 70);
			configuraColunaGrid(colunaQuantidadeRegistro, 70);
			configuraColunaGrid(colunaQuantidadeAuxiliar, 70);

			panelBotoesItens.setPreferredSize(new Dimension(890, 125));
		}

	}

	/**
	 * Setting minimum, maximum and preferred to the same value fixes the width; a width of 0 hides
	 * the column while it stays in the model. A null column is ignored.
	 */
	public void configuraColunaGrid(TableColumn coluna, int largura) {
		if (coluna != null) {
			coluna.setMinWidth(largura);
			coluna.setMaxWidth(largura);
			coluna.setPreferredWidth(largura);
		}
	}

	/**
	 * Entry lot dialog for the produced item, using the input stock location. On OK the item takes
	 * the chosen lots and their total as its requested quantity; cancelling leaves the item
	 * unchanged.
	 */
	private void chamaJanelaLoteItem(Produto produto, RegistroProducaoItem item) {
		boolean controlaLotes = LoteRN.getInstance().isSistemaControlaLote() && produto.isPossuiLote();
		if (controlaLotes) {
			JanelaLote<RegistroProducaoItemLote> janelaLote = new JanelaLote<>(RegistroProducaoItemLote.class, produto,
					getComboLocalEstoqueInsumo().getValorLong(), TipoMovimento.ENTRADA, false,
					item.getLotes(), false, null, null);
			janelaLote.setVisible(true);
			if (janelaLote.isOk()) {
				item.setLotes(janelaLote.getLotes());
				item.setQuantidadeSolicitada(janelaLote.getQuantidadeTotal());
			}
		}
	}

	/**
	 * Exit lot dialog for an input, run only for products with manual lots. Whether expired lots
	 * are allowed comes from the branch. The dialog reopens itself recursively until the lots are
	 * acceptable or the user cancels.
	 */
	private void chamaJanelaLoteInsumo(Produto produto, RegistroProducaoInsumo insumo,
			boolean verificarDiferencaQuantidades) throws UnicoMensagemUsuarioException {
		if (LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto)) {
			// Only the outermost call takes the snapshot, so a cancel after any number of
			// reopenings restores the lots from before the first dialog.
			if (insumoControleJanelaLote == null) {
				insumoControleJanelaLote = (RegistroProducaoInsumo) insumo.clonar();
			}
			JanelaLote<RegistroProducaoInsumoLote> janelaLote = new JanelaLote<>(RegistroProducaoInsumoLote.class,
					produto,
					getComboLocalEstoqueInsumo().getValorLong(), TipoMovimento.SAIDA, false,
					insumo.getLotes(), Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido(), null, null);

			janelaLote.setVisible(true);
			if (janelaLote.isOk()) {

				insumo.setLotes(janelaLote.getLotes());

				if (!Util.listNullOrEmpty(insumo.getLotes())) {
					insumo.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.LOTE_INFORMADO);
				} else {
					insumo.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.LOTE_NAO_INFORMADO);
				}

				// Without verification, the lot total becomes the needed quantity. A zero total
				// reopens the dialog until a non-zero total is given or the dialog is cancelled.
				if (!verificarDiferencaQuantidades) {

					if (!Util.bigDecimalNullOrZero(janelaLote.getQuantidadeTotal())) {
						insumo.setQuantidadeNecessaria(janelaLote.getQuantidadeTotal());
					} else {
						chamaJanelaLoteInsumo(produto, insumo, false);
					}
				}

				// Example: needed 10 with lots totalling 8 restores the earlier lots (or keeps the
				// new ones if the snapshot had none), warns and reopens.
				if (verificarDiferencaQuantidades
						&& insumo.getQuantidadeNecessaria().compareTo(janelaLote.getQuantidadeTotal()) != 0) {
					// Quantidade dos lotes diferente da do insumo: restaura os lotes anteriores e
					// reabre a janela
					if (!Util.listNullOrEmpty(insumoControleJanelaLote.getLotes())) {
						insumo.setLotes(insumoControleJanelaLote.getLotes());
						insumo.setSituacaoLote(insumoControleJanelaLote.getSituacaoLote());
					} else {
						insumo.setLotes(janelaLote.getLotes());
					}

					MensagemSistema.showMensagemAtencao(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
					chamaJanelaLoteInsumo(produto, insumo, true);
				}
			} else {// Tratando o cancelamento
				// Cancelling restores both the lots and the lot status from the snapshot.
				insumo.setLotes(insumoControleJanelaLote.getLotes());
				insumo.setSituacaoLote(insumoControleJanelaLote.getSituacaoLote());
			}
		}
		insumoControleJanelaLote = null;// Libera o controle para as próximas chamadas da janela de lote
	}

	/**
	 * Typed quantity plus the requested quantity of every row of the same product. Example: field
	 * 1 and two rows of that product with 2 and 3 gives 6.
	 */
	private BigDecimal retornaQuantidadeLeitorAtivo() {
		BigDecimal quantidade = getEditQuantidade().getValor();
		List<RegistroProducaoItem> listaItens = getTableItens().getModelo().getFonteDados();

		for (RegistroProducaoItem registroProducaoItem : listaItens) {
			if (registroProducaoItem.getIdProduto().compareTo(getEditProduto().getValor().getId()) == 0) {
				quantidade = quantidade.add(registroProducaoItem.getQuantidadeSolicitada());
			}
		}

		return quantidade;
	}

	/**
	 * The quantity is locked and lots are chosen on a clone of insumoAtual, so nothing changes on
	 * the real input until the OK handler copies them over. insumoAtual must be set before this is
	 * called.
	 */
	private void chamaJanelaLoteSubstituicao(Produto produto) throws UnicoMensagemUsuarioException {
		getEditQuantidadeSubstituto().setEnabled(false);
		insumoSubtituidoLote = (RegistroProducaoInsumo) insumoAtual.clonar();
		// Verifica a quantidade somente quando o produto não foi substituído
		boolean verificarQuantidade = insumoAtual.getIdProduto().equals(produto.getId())
				&& insumoAtual.getIdProdutoSubstituido() == null;
		// Quantity checking applies only when the chosen product is the input's own and it was
		// never substituted, so a different product may take any lot total.
		chamaJanelaLoteInsumo(produto, insumoSubtituidoLote, verificarQuantidade);
		// atualiza a quantidade com a informada na janela de lote
		getEditQuantidadeSubstituto().setValor(insumoSubtituidoLote.getQuantidadeNecessaria());
	}

	/**
	 * Shows the inputs of the last table row, or an empty list when the table has no rows.
	 */
	private void mostrarInsumoUltimoItem() {
		List<RegistroProducaoInsumo> listaInsumos = new ArrayList<>();

		if (this.getTableItens().getModelo().getRowCount() > 0) {
			RegistroProducaoItem item = this.getTableItens().getModelo().get(getTableItens().getModelo().getRowCount() - 1);
			listaInsumos = item.getListaInsumosProducao();
		}

		getTableInsumos().setFonteDados(listaInsumos);
		getTableInsumos().fireTableDataChanged();
	}

	/**
	 * The same list instance is returned on every call, so removals build up across calls.
	 */
	public List<RegistroProducaoItem> getItensExcluidos() {
		if (this.itensExcluidos == null) {
			this.itensExcluidos = new ArrayList<>();
		}
		return this.itensExcluidos;
	}

	/**
	 * Split button that groups the label and production-sheet print actions under one print icon.
	 */
	private UnicoSplitButton getBotoesDeImpressao() {
		if (botoesDeImpressao == null) {
			botoesDeImpressao = new UnicoSplitButton(XorStringDecoderA.decode(""));
			botoesDeImpressao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));
		}
		return botoesDeImpressao;
	}

}
