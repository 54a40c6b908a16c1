/*
 * Builds a purchase requisition form with a header (user and issue date), a tabbed detail holding
 * an item grid and an observation area, and an item editor row above the grid. The editor keeps a
 * working RequisicaoCompraItem in itemRequisicao and a row index in idItem. Picking a product
 * creates the working item, the confirm button validates it and inserts or replaces it in the
 * table's data list, and limpaCamposItem resets both. Alter (button or double-click) loads a clone
 * of the selected row, delete removes selected rows, and the group dialog appends items. Widgets
 * come from lazy getters, and initComponents must lay them out before binding hotkeys.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.compras.ProdutoSugestao;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoProdutoDuplicadoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.compras.regranegocio.RequisicaoCompraItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class RequisicaoCompraView extends UnicoFormPanel<RequisicaoCompra> {

	private static final long serialVersionUID = -4191066069501984834L;

	/**
	 * Index in the table's data list of the row being edited; -1 means the editor holds a new item
	 * that will be appended on confirm.
	 */
	private int idItem = -1;

	/**
	 * Working item shown in the editor row; null until a product is picked or a row is loaded, and
	 * reset to null by limpaCamposItem.
	 */
	private RequisicaoCompraItem itemRequisicao;
	private UnicoFormPanel<?> panelGeral;
	private UnicoFormPanel<?> panelAvancado;
	private UnicoForm formItem;
	private UnicoFormPanel<?> panelDetalhe;
	private UnicoPanel panelItens;
	private UnicoTableBotoesPanel tableBotoesPanelItens;

	private UnicoDateField editDataEmissao;
	private UnicoAutoCompletionComboBox comboUsuario;
	private UnicoTextArea textAreaObservacao;
	private UnicoTable<RequisicaoCompraItem> tableItens;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
	private UnicoQuantidadeField editQuantidade;
	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	private UnicoButton botaoIncluirPorGrupo;
	private UnicoButton botaoOkProduto;

	RequisicaoCompraView() {
		initComponents();
	}

	/**
	 * Builds the layout, then binds F2, F3, F4 and, conditionally, F6 to the same actions as the
	 * grid buttons.
	 */
	public void initComponents() {

		add(XorStringDecoderA.decode(""), getFormGeral(), true);
		getFormGeral().add(XorStringDecoderA.decode(""), getPanelDetalhe(), true);

		// These lines read the button fields directly; they are non-null only because the
		// getPanelDetalhe call above reaches getTableBotoesPanel, which creates them, so the
		// layout calls must stay first.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, botaoIncluir.getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, botaoAlterar.getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, botaoExcluir.getActionPerformed());

		// Same licence test as in getTableBotoesPanel, which only creates the group button when it
		// passes; without it the field would be null here.
		if (!LicencaManager.getInstance().isGestaoCompras()) {
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, botaoIncluirPorGrupo.getActionPerformed());
		}

	}

	/**
	 * Lazily builds the header form with the user combo (width 50) and issue date (width 20), both
	 * added on the form's first row flag.
	 */
	public UnicoFormPanel<?> getFormGeral() {
		if (panelGeral == null) {

			panelGeral = new UnicoFormPanel<>();

			UnicoForm form;
			form = new UnicoForm(XorStringDecoderA.decode(""));
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUsuario(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEmissao(), 20, true);

			panelGeral.add(XorStringDecoderA.decode(""), form, true);
		}
		return panelGeral;
	}

	/**
	 * The item grid goes first; a new tab is opened between the two adds, so the observation form
	 * comes after it.
	 */
	public UnicoFormPanel<?> getPanelDetalhe() {
		if (panelDetalhe == null) {
			panelDetalhe = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			panelDetalhe.add(XorStringDecoderA.decode(""), getPanelItens(), false);
			panelDetalhe.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			panelDetalhe.add(XorStringDecoderA.decode(""), getFormAvancado(), false);
		}
		return panelDetalhe;
	}

	/**
	 * Border layout with the item editor row and the button-equipped table as its two regions.
	 */
	public UnicoPanel getPanelItens() {
		if (panelItens == null) {
			panelItens = new UnicoPanel(new BorderLayout());
			panelItens.add(getFormItens(), XorStringDecoderA.decode(""));
			panelItens.add(getTableBotoesPanel(), XorStringDecoderA.decode(""));
			panelItens.setTitulo(null);
		}
		return panelItens;
	}

	/**
	 * The product prompt field and its display text share the editor row, followed by unit,
	 * quantity and the confirm button that runs addItemRequisicao.
	 */
	public UnicoForm getFormItens() {
		if (formItem == null) {
			formItem = new UnicoForm(XorStringDecoderA.decode(""));
			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 15, false, false);
			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto().getTextDisplay(), 35, false, false);
			formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUnidadeMedida(), 12, false, false);
			formItem.addFormComponente("", XorStringDecoderA.decode(""), getEditQuantidade(), 18, false, false);
			formItem.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkProduto(), null, 10, true);
		}
		return formItem;
	}

	/**
	 * Include, alter and delete are always present; the group-include button is added only when
	 * the licence test fails.
	 */
	public UnicoTableBotoesPanel getTableBotoesPanel() {
		if (tableBotoesPanelItens == null) {
			tableBotoesPanelItens = new UnicoTableBotoesPanel();
			tableBotoesPanelItens.setTitulo("");
			tableBotoesPanelItens.setTable(getTableItens());
			tableBotoesPanelItens.setLarguraPadraoBotao(70);
			tableBotoesPanelItens.addBotao(getBotaoIncluir());
			tableBotoesPanelItens.addBotao(getBotaoAlterar());
			tableBotoesPanelItens.addBotao(getBotaoExcluir());
			
			if (!LicencaManager.getInstance().isGestaoCompras()) {
				tableBotoesPanelItens.addBotao(getBotaoIncluirPorGrupo());
			}
			tableBotoesPanelItens.setPreferredSize(new Dimension(713, 250));
		}
		return tableBotoesPanelItens;
	}

	public UnicoFormPanel<?> getFormAvancado() {
		if (panelAvancado == null) {
			panelAvancado = new UnicoFormPanel<>();
			UnicoForm form;
			form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextAreaObservacao(), 105, 4, true);
			panelAvancado.add(XorStringDecoderA.decode(""), form, true);
		}
		return panelAvancado;
	}

	@Override
	public void eventoMostraFormPanel(Janela janela) {
		super.eventoMostraFormPanel(janela);
		limpaCamposItem();
	}

	/**
	 * Required user combo whose default is the id of the logged-in context user; it is also
	 * registered as the panel's default component.
	 */
	public UnicoAutoCompletionComboBox getComboUsuario() {
		if (comboUsuario == null) {
			comboUsuario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 21);
			comboUsuario.setRegraNegocio(UsuarioRN.getInstance());
			comboUsuario.setObrigatorio(true);
			comboUsuario.setValorDefault(Contexto.getInstance().getUsuario().getId());
			setComponentDefault(comboUsuario);
		}
		return comboUsuario;
	}

	public UnicoDateField getEditDataEmissao() {
		if (editDataEmissao == null) {
			editDataEmissao = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editDataEmissao;
	}

	/**
	 * Starts disabled and is enabled only for products that pass the packaging test.
	 */
	public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
		if (comboUnidadeMedida == null) {
			comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
			comboUnidadeMedida.setEnabled(false);
			comboUnidadeMedida.setTipoEmbalagem(TipoEmbalagem.COMPRA);

			// Each selection change re-reads the decimal places of the chosen unit, so the
			// quantity field's precision always follows the unit shown.
			comboUnidadeMedida.addItemListener(evento -> {
				Integer casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(getComboUnidadeMedida().getIdUnidadeMedida());
				getEditQuantidade().setCasasDecimais(casasDecimais);
			});
		}
		return comboUnidadeMedida;
	}

	/**
	 * Product prompt; on every selection the listener below builds or keeps the working item and
	 * decides where focus goes next.
	 */
	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			editProduto.setValidaComponenteAoGravar(false);
			editProduto.setObrigatorio(true);
			editProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
			editProduto.addPromptListener(produto -> {
				if (produto != null) {
					// An inactive product raises a user message instead of creating an item.
					if (produto.isInativo()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}

					// Re-selecting the product already in the editor only moves focus, keeping the
					// working item and idItem, so an edit in progress is not turned into a new
					// item.
					if ((itemRequisicao != null) && (itemRequisicao.getIdProduto().equals(produto.getId()))) {
						UtilDesktop.setFocoNoComponente(getEditQuantidade());
						return;
					}

					// Quantity precision and the weighable flag are taken from the new product
					// before the item is created.
					getEditQuantidade().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()));
					getEditQuantidade().setPesavel(produto.isPesavel());
					itemRequisicao = new RequisicaoCompraItem();
					itemRequisicao.setIdProduto(produto.getId());
					itemRequisicao.setProduto(produto.getCodigo());
					// A packaging chosen in the prompt supplies the item's unit; otherwise the
					// product's own unit is used.
					if (getEditProduto().getEmbalagem() != null) {
						itemRequisicao.setIdEmbalagem(getEditProduto().getEmbalagem().getId());
						itemRequisicao.setIdUnidadeMedida(getEditProduto().getEmbalagem().getIdUnidadeMedida());
						itemRequisicao.setUnidadeMedida(getEditProduto().getEmbalagem().getCodigoUnidadeMedida());
					} else {
						itemRequisicao.setIdUnidadeMedida(produto.getIdUnidadeMedida());
						itemRequisicao.setUnidadeMedida(produto.getUnidadeMedida());
					}

					// Loads the unit options for this product, preselecting the packaging when one
					// was chosen.
					getComboUnidadeMedida().setIdProduto(produto.getId(), itemRequisicao.getIdEmbalagem());

					// With packaging the user must confirm the unit, so focus goes to the enabled
					// combo; otherwise it skips straight to quantity.
					if (EmbalagemRN.getInstance().possuiEmbalagemVenda(produto.getId())) {
						getComboUnidadeMedida().setEnabled(true);
						UtilDesktop.setFocoNoComponente(getComboUnidadeMedida());
					} else {
						UtilDesktop.setFocoNoComponente(getEditQuantidade());
					}
				}
			});
		}

		return editProduto;
	}

	public UnicoQuantidadeField getEditQuantidade() {
		if (editQuantidade == null) {
			editQuantidade = new UnicoQuantidadeField("", XorStringDecoderA.decode(""));
		}
		return editQuantidade;
	}

	/**
	 * Column widths are set by index in the order getColunasTable defines them.
	 */
	public UnicoTable<RequisicaoCompraItem> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable<>(getColunasTable());
			tableItens.getColumnModel().getColumn(0).setPreferredWidth(40);
			tableItens.getColumnModel().getColumn(1).setPreferredWidth(180);
			tableItens.getColumnModel().getColumn(2).setPreferredWidth(10);
			tableItens.getColumnModel().getColumn(3).setPreferredWidth(30);
			// Column 4 exists only when the variation feature is active, the same test that adds
			// it in getColunasTable; indexing it otherwise would go past the last column.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
				tableItens.getColumnModel().getColumn(4).setPreferredWidth(100);
			}

			tableItens.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					// A double-click works like the alter button, with its user messages routed to
					// the shared error handler.
					if (evento.getClickCount() == 2) {
						try {
							carregaItemRequisicaoParaAlterar();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});

		}
		return tableItens;
	}

	/**
	 * Four fixed columns plus a fifth only under the variation feature; the table's widths depend
	 * on this order.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		}
		return list;
	}

	/**
	 * Include only clears the editor, so the next confirm appends a new row.
	 */
	public UnicoButton getBotaoIncluir() {
		if (botaoIncluir == null) {
			botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluir.addActionListener(evento -> {
				limpaCamposItem();
			});
		}
		return botaoIncluir;
	}

	public UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterar.setNomeAcao(XorStringDecoderA.decode(""));
			botaoAlterar.addActionListener(evento -> {
				try {
					carregaItemRequisicaoParaAlterar();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoAlterar;
	}

	/**
	 * Delete removes every selected row and then clears the editor.
	 */
	public UnicoButton getBotaoExcluir() {
		if (botaoExcluir == null) {
			botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.setNomeAcao(XorStringDecoderA.decode(""));
			botaoExcluir.addActionListener(evento -> {
				removeItemRequisicaoCompra();

			});
		}
		return botaoExcluir;
	}

	private UnicoButton getBotaoIncluirPorGrupo() {
		if (botaoIncluirPorGrupo == null) {
			botaoIncluirPorGrupo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirPorGrupo.setNomeAcao(XorStringDecoderA.decode(""));
			botaoIncluirPorGrupo.addActionListener(evento -> {
				getJanelaSelecaoProdutosPorGrupo();
			});
		}
		return botaoIncluirPorGrupo;
	}

	public UnicoButton getBotaoOkProduto() {
		if (botaoOkProduto == null) {
			botaoOkProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoOkProduto.addActionListener(evento -> {
				try {
					addItemRequisicao();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoOkProduto;
	}

	public UnicoTextArea getTextAreaObservacao() {
		if (textAreaObservacao == null) {
			textAreaObservacao = new UnicoTextArea(XorStringDecoderA.decode(""));
		}
		return textAreaObservacao;
	}

	/**
	 * Returns the table's own data list, so changes made through it show up in the grid once the
	 * table is refreshed.
	 */
	public List<RequisicaoCompraItem> getItens() {
		return getTableItens().getFonteDados();
	}

	/**
	 * With a null id the table is given a null list, which is how a new requisition starts with no
	 * items.
	 */
	void carregaItensRequisicaoCompra(Long idRequisicao) {
		List<RequisicaoCompraItem> lista = null;
		if (idRequisicao != null) {
			lista = new RequisicaoCompraItemRN().buscarListaPorIdRequisicaoCompra(idRequisicao);
		}
		getTableItens().setFonteDados(lista);
		getTableItens().fireTableDataChanged();
	}

	/**
	 * Validates the editor, applies the duplicate-product rule, copies quantity, name and unit
	 * into the working item, asks for variations when needed, then appends or replaces the row and
	 * clears the editor.
	 */
	private void addItemRequisicao() throws UnicoMensagemUsuarioException {
		// Without a working item no product has been picked, so focus returns to the product
		// field.
		if (itemRequisicao == null) {
			getEditProduto().requestFocusInWindow();
			return;
		}

		if (getEditProduto().getValor() == null) {
			getEditProduto().requestFocus();
			return;
		}

		// Zero or negative quantities are rejected with a warning, e.g. 0 or -1 stop here before
		// the field's own validation runs.
		if (getEditQuantidade().getValor().compareTo(BigDecimal.ZERO) <= 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditQuantidade().requestFocus();
			return;
		}

		if (!getEditQuantidade().validar()) {
			getEditQuantidade().requestFocus();
			return;
		}

		// Throws a user message when the product needs a supplier, leaving the table unchanged.
		verificaFornecedor(getEditProduto().getValor());

		// The filial property 466 selects how a product already in the grid is treated.
		TipoConfiguracaoProdutoDuplicadoCompra duplicar = (TipoConfiguracaoProdutoDuplicadoCompra) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 466);

		// A null setting or PERMITIR skips the check. PERGUNTAR asks the user and returns to the
		// product field when the answer is 1. Any other value warns and returns.
		if (duplicar != null && !TipoConfiguracaoProdutoDuplicadoCompra.PERMITIR.equals(duplicar)) {
			if (existeProduto(itemRequisicao.getIdProduto(), idItem)) {
				if (!TipoConfiguracaoProdutoDuplicadoCompra.PERGUNTAR.equals(duplicar)) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + itemRequisicao.getProduto() + XorStringDecoderA.decode(""));
					setUltimoComponentComFoco(getEditProduto());
					UtilDesktop.setFocoNoComponente(getEditProduto());
					return;
				} else {
					boolean voltaFoco = (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + itemRequisicao.getProduto() + XorStringDecoderA.decode("")) == 1);
					if (voltaFoco) {
						setUltimoComponentComFoco(getEditProduto());
						UtilDesktop.setFocoNoComponente(getEditProduto());
						return;
					}
				}
			}
		}

		// Rounds using the decimal places of the unit currently on the item, before the combo's
		// unit is copied in below; HALF_DOWN sends ties down, so with 2 places 1.005 becomes 1.00
		// and 1.006 becomes 1.01.
		itemRequisicao.setQuantidade(getEditQuantidade().getValor().setScale(UnidademedidaRN.getInstance().getCasasDecimais(itemRequisicao.getIdUnidadeMedida()), RoundingMode.HALF_DOWN));
		itemRequisicao.setDescricao(getEditProduto().getValor().getNome());
		itemRequisicao.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());
		itemRequisicao.setUnidadeMedida(getComboUnidadeMedida().getTextoSelecionado());

		// For a product with active variations the grid dialog receives the integer part of the
		// quantity (2.75 gives 2) and the item's current variations, and its result is read once
		// setVisible returns.
		if (VariacaoRN.getInstance().isVariacao(itemRequisicao.getIdProduto()) && VariacaoRN.getInstance().isVariacaoAtiva(itemRequisicao.getIdProduto())) {
			GradeManager gradeManager = new GradeManager(itemRequisicao.getIdProduto(), itemRequisicao.getQuantidade().intValue(), false);
			gradeManager.setVerificarEstoque(false);
			gradeManager.setVariacoes(itemRequisicao.getVariacoes());
			gradeManager.setVisible(true);
			itemRequisicao.setVariacoes(gradeManager.getStringVariacoes());
			itemRequisicao.setDescricaoVariacoes(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(itemRequisicao.getIdProduto(), itemRequisicao.getVariacoes()));
		}

		// idItem -1 appends; otherwise the working item replaces the row it was loaded from.
		if (idItem == -1) {
			getTableItens().getFonteDados().add(itemRequisicao);
		} else {
			getTableItens().getFonteDados().set(idItem, itemRequisicao);
		}
		getTableItens().fireTableDataChanged();

		limpaCamposItem();
	}

	/**
	 * Throws when the product is not bought by quotation, has a null or zero supplier id, and
	 * purchase-order tax calculation is active; a null product passes.
	 */
	private void verificaFornecedor(Produto produto) throws UnicoMensagemUsuarioException {
		if ((produto != null) && (!produto.isCompraPorCotacao()) && (Util.longNullOuZero(produto.getIdFornecedor()))
				&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Linear search of the grid for the product id that skips position idItemAtual, so an edited
	 * row is not counted as its own duplicate; with -1 no row is skipped.
	 */
	private boolean existeProduto(Long idProduto, int idItemAtual) {
		List<RequisicaoCompraItem> lista = getTableItens().getFonteDados();
		for (int i = 0; i < lista.size(); i++) {
			RequisicaoCompraItem item = lista.get(i);
			// Rows with a null product id never match.
			if ((item.getIdProduto() != null) && (item.getIdProduto().equals(idProduto)) && (idItemAtual != i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the editor to new-item mode: no working item, index -1, unit combo cleared and
	 * disabled, default quantity and focus on the product field.
	 */
	private void limpaCamposItem() {
		idItem = -1;
		itemRequisicao = null;
		getComboUnidadeMedida().setTexto("");
		getComboUnidadeMedida().setEnabled(false);
		getEditQuantidade().setEnabled(true);
		getEditQuantidade().aplicaValorDefault();
		getEditProduto().setText(null);
		getEditProduto().requestFocus();
	}

	/**
	 * Does nothing when no row is selected; otherwise the selected index becomes idItem and the
	 * editor is filled from a clone, so the grid row stays unchanged until confirm replaces it.
	 */
	private void carregaItemRequisicaoParaAlterar() throws UnicoMensagemUsuarioException {
		if (getTableItens().getSelectedRow() > -1) {
			idItem = getTableItens().getSelectedRow();
			RequisicaoCompraItem item = getTableItens().getFonteDados().get(idItem);
			itemRequisicao = RequisicaoCompraItemRN.getInstance().clonar(item);
			getComboUnidadeMedida().setIdProduto(itemRequisicao.getIdProduto(), itemRequisicao.getIdEmbalagem());
			// Without a packaging id the unit is chosen by matching its stored text.
			if (Util.longNullOuZero(itemRequisicao.getIdEmbalagem())) {
				getComboUnidadeMedida().setValorSelecionadoByTexto(itemRequisicao.getUnidadeMedida());
			}
			if (EmbalagemRN.getInstance().possuiEmbalagemVenda(itemRequisicao.getIdProduto())) {
				getComboUnidadeMedida().setEnabled(true);
			}
			// Setting the prompt value to the same product lets its listener keep this clone
			// instead of building a new item.
			getEditProduto().setValor(itemRequisicao.getIdProduto());
			getEditQuantidade().setValor(itemRequisicao.getQuantidade());
			// Precision follows the item's stored unit.
			getEditQuantidade().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(itemRequisicao.getIdUnidadeMedida()));

			UtilDesktop.setFocoNoComponente(getEditQuantidade());

		}
	}

	/**
	 * Collects the selected row objects first and removes them by object afterwards, since
	 * removing by index would shift the indices of later selected rows.
	 */
	private void removeItemRequisicaoCompra() {
		RequisicaoCompraItem item;
		List<RequisicaoCompraItem> itensParaExcluir = new ArrayList<>();
		if (getTableItens().getSelectedRows().length >= 1) {
			for (int i : getTableItens().getSelectedRows()) {
				item = (getTableItens().getFonteDados().get(i));
				if (item != null) {
					itensParaExcluir.add(item);
				}
			}

			for (RequisicaoCompraItem itemParaExcluir : itensParaExcluir) {
				getTableItens().getFonteDados().remove(itemParaExcluir);
			}
			getTableItens().fireTableDataChanged();
			limpaCamposItem();
		}

	}

	/**
	 * Opens the group selection dialog and appends its selected products only when the dialog
	 * reports OK.
	 */
	private void getJanelaSelecaoProdutosPorGrupo() {
		JanelaSelecaoProdutosPorGrupo j = new JanelaSelecaoProdutosPorGrupo();
		j.setVisible(true);
		if (j.isOk()) {

			List<ProdutoSugestao> list = j.buscarProdutosSelecionados();

			carregarTableProdutos(list);

		}
	}

	/**
	 * Appends one row per suggestion; quantity comes from the edited suggestion when non-null and
	 * non-zero, else from the system suggestion, else it is left unset.
	 */
	private void carregarTableProdutos(List<ProdutoSugestao> list) {
		if (list != null) {
			for (ProdutoSugestao item : list) {
				Produto p;
				p = item.getObjProduto();
				if (p != null) {
					Long idUnidademedida = p.getIdUnidadeMedida();
					itemRequisicao = new RequisicaoCompraItem();
					itemRequisicao.setProduto(p.getCodigo());
					itemRequisicao.setIdProduto(p.getId());
					itemRequisicao.setIdUnidadeMedida(idUnidademedida);
					itemRequisicao.setDescricao(p.getNome());

					// The unit code is filled only when the unit id resolves to a record.
					Unidademedida u = UnidademedidaRN.getInstance().buscarPorId(itemRequisicao.getIdUnidadeMedida());
					if (u != null) {
						itemRequisicao.setUnidadeMedida(u.getCodigo());
					}
					if (!Util.bigDecimalNullOrZero(item.getEditarsugestao())) {
						itemRequisicao.setQuantidade(item.getEditarsugestao());
					} else if (!Util.bigDecimalNullOrZero(item.getSugestaosistema())) {
						itemRequisicao.setQuantidade(item.getSugestaosistema());
					}
				}
				// Rows are appended without the duplicate check used by addItemRequisicao, and
				// itemRequisicao is left pointing at the last built item.
				getTableItens().getFonteDados().add(itemRequisicao);
			}

			getTableItens().fireTableDataChanged();
		}
	}

}
