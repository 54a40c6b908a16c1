/*
 * Swing form panel for creating and editing a transfer request: a header with the requested
 * branch, user and emission date, an observation tab, and an item editor above a table of items.
 * Choosing a product in the prompt field runs carregaItem, which sets up the working item. The OK
 * button runs addItemRequisicao, which validates the fields, copies them into the item, may open
 * the variation grid, then appends or replaces the row and clears the editor. The state shared by
 * these steps is idItem, the row being edited or -1, and itemRequisicao. Rows come from
 * carregaItensRequisicaoTransferencia or from collector import, and getImpressao turns the table
 * into print lines.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTransacaoImpressao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaDetalheCampo;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Form panel typed on RequisicaoTransferencia. Its components are created lazily by getters, so
 * every access goes through the getter and never touches the field directly.
 */
public class RequisicaoTransferenciaView extends UnicoFormPanel<RequisicaoTransferencia> {
	public static final long serialVersionUID = 1L;

	private UnicoDateField editDataEmissao;

	private UnicoAutoCompletionComboBox comboUsuario;

	private UnicoAutoCompletionComboBox comboFilialRequisitada;

	private UnicoTextArea textAreaObservacao;

	private UnicoTable<RequisicaoTransferenciaItem> tableItens;

	private UnicoPromptTextFieldProduto editProduto;

	private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;

	private UnicoNumberField editFatorConversao;
	
	private UnicoQuantidadeField editQuantidade;

	private UnicoButton botaoIncluir;

	private UnicoButton botaoAlterar;

	private UnicoButton botaoExcluir;

	private UnicoButton botaoOkProduto;

	private transient ActionListener listenerImportacaoColetor;
	
	/**
	 * Index into the table's data list of the row being edited, or -1 when the editor holds a new
	 * item. carregaItemRequisicaoParaAlterar sets it and limpaCamposItem resets it. carregaItem
	 * uses it to choose between the existing row and a fresh item, existeProduto uses it to skip
	 * that row, and addItemRequisicao uses it to choose between append and replace.
	 */
	private int idItem = -1;
	/**
	 * Item being built in the editor. It stays null until a product is chosen, and
	 * addItemRequisicao stops early while it is null. The unit combo listener also requires it
	 * before it copies a conversion factor.
	 */
	private RequisicaoTransferenciaItem itemRequisicao;

	private UnicoTextField txtInformacaoAdicionalProduto;

	private UnicoButton botaoDetalhe;

	/**
	 * Read once in initComponents from a branch boolean property. When true, the additional-info
	 * text field and its detail button are placed in the item form.
	 */
	private boolean informacaoAdicionalProduto;

	/**
	 * Passed to the user combo's loader, which reads this field each time it runs. A change
	 * therefore applies to the next load of the combo, not to items it already holds.
	 */
	private boolean mostrarInativos;
	
	/**
	 * Builds the layout, then sets the requested-branch combo as the component default. The
	 * emission date is set to the current date later on the event thread, through invokeLater, not
	 * during construction.
	 */
	public RequisicaoTransferenciaView() {
		super();
		initComponents();
		setComponentDefault(getComboFilialRequisitada());
		SwingUtilities.invokeLater(() -> getEditDataEmissao().setValor(
				DataHoraFactory.getData()));
	}

	public void initComponents() {

		// Must be read before the item form is built, because the optional fields further down
		// depend on this flag.
		setInformacaoAdicionalProduto(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37));
		
		UnicoFormPanel panelPrincipal = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		UnicoForm formCapa = new UnicoForm();

		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formCapa, true);

		formCapa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFilialRequisitada(), 50, true);
		formCapa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUsuario(), 50, true);
		formCapa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEmissao(), 20, true);

		UnicoForm formObservacao = new UnicoForm();

		panelPrincipal.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formObservacao, true);

		formObservacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextAreaObservacao(), 105, 4, true);

		add(XorStringDecoderA.decryptWithFixedKey(""), panelPrincipal, true);

		UnicoFormPanel panelItens = new UnicoFormPanel<>();
		panelItens.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

		UnicoForm formItem = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
		panelTable.setTitulo("");

		formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 15, false, false, false);
		formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto().getTextDisplay(), 35, false, false, false);
		formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUnidadeMedida(), 12, false, false);

		// The conversion-factor field is added only when packaging is active in the system.
		// getColunasTable applies the same check to its packaging column, so the form and the
		// table agree.
		if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
			formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditFatorConversao(), 10, false, false);
		}

		formItem.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditQuantidade(), 18, false, false, false);

		// The detail button has a null second argument here and is laid out directly after the
		// text field it edits.
		if (isInformacaoAdicionalProduto()) {
			formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInformacaoAdicionalProduto(), 20, false, false);
			formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoDetalhe(), 3, false, false);
		}

		formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkProduto(), null, 10, true);

		panelTable.setTable(getTableItens());
		panelTable.addBotao(getBotaoIncluir());
		panelTable.addBotao(getBotaoAlterar());
		panelTable.addBotao(getBotaoExcluir());

		// The wider size makes room for the extra 307-wide variation column. With packaging active
		// the widths sum to 80+400+40+70+70+307 = 967, which fits in 1024. Without variation the
		// sum is 660, which fits in 713.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
			panelTable.setPreferredSize(new Dimension(1024, 250));
		} else {
			panelTable.setPreferredSize(new Dimension(713, 250));
		}

		panelItens.add(XorStringDecoderA.decryptWithFixedKey(""), formItem, true);
		panelItens.add(XorStringDecoderA.decryptWithFixedKey(""), panelTable, true);

		add(XorStringDecoderA.decryptWithFixedKey(""), panelItens, true);

		// The F2, F3 and F4 shortcuts reuse the buttons' own actions. The fields are read directly
		// here, which works only because the getters already ran when the buttons were added to
		// panelTable above.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, botaoIncluir.getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, botaoAlterar.getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, botaoExcluir.getActionPerformed());

		// F5 starts the collector import only when that feature is active. Otherwise the listener
		// is never created here.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getListenerImportacaoColetor());
		}

	}

	@Override
	public void eventoMostraFormPanel(Janela rootPaneWindow) {
		super.eventoMostraFormPanel(rootPaneWindow);
		// Clears the item editor each time the panel is shown, so no stale idItem or working item
		// carries over from earlier use.
		limpaCamposItem();
	}

	protected UnicoAutoCompletionComboBox getComboUsuario() {
		if (comboUsuario == null) {
			// The default value is the logged-in user's id. The loader lambda lists users,
			// including inactive ones only when mostrarInativos is true at load time.
			comboUsuario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 21);
			comboUsuario.setRegraNegocio(UsuarioRN.getInstance());
			comboUsuario.setObrigatorio(Boolean.TRUE);
			comboUsuario.setValorDefault(Contexto.getInstance().getUsuario().getId());
			comboUsuario.setCarregarComboboxListener(() -> UsuarioRN.getInstance().getComboUsuarios(mostrarInativos));
		}
		return comboUsuario;
	}

	protected UnicoAutoCompletionComboBox getComboFilialRequisitada() {
		if (comboFilialRequisitada == null) {
			comboFilialRequisitada = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboFilialRequisitada.setRegraNegocio(FilialRN.getInstance());
			comboFilialRequisitada.setObrigatorio(Boolean.TRUE);
		}
		return comboFilialRequisitada;
	}

	protected UnicoDateField getEditDataEmissao() {
		if (editDataEmissao == null) {
			editDataEmissao = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataEmissao.setObrigatorio(Boolean.TRUE);
		}
		return editDataEmissao;
	}

	/**
	 * Starts disabled and uses the purchase packaging type. carregaItem and
	 * carregaItemRequisicaoParaAlterar fill it for the chosen product through setIdProduto.
	 */
	private UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
		if (comboUnidadeMedida == null) {
			comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
			comboUnidadeMedida.setEnabled(false);
			comboUnidadeMedida.setTipoEmbalagem(TipoEmbalagem.COMPRA);
			// On every selection change, the quantity field takes the decimal places of the
			// selected unit, so the precision the user can type follows the unit.
			comboUnidadeMedida.addItemListener(event -> {
				int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(getComboUnidadeMedida().getIdUnidadeMedida());
				getEditQuantidade().setCasasDecimais(casasDecimais);

				// The conversion factor is copied only when packaging is active, a product is
				// chosen and a working item exists. Without a packaging id, or when the packaging
				// is not found, the field falls back to its default of one.
				if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema() && getEditProduto().getValor() != null && itemRequisicao != null) {
					Long idEmbalagem;
					if ((idEmbalagem = comboUnidadeMedida.getValorLong()) != null) {
						Embalagem embalagem;
						if ((embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem)) != null) {
							getEditFatorConversao().setValor(embalagem.getFatorConversao());
						} else {
							getEditFatorConversao().aplicaValorDefault();
						}
					} else {
						getEditFatorConversao().aplicaValorDefault();
					}
				}
			});
		}
		return comboUnidadeMedida;
	}

	/**
	 * Disabled, with a default of one. Its value comes only from the unit combo listener or from a
	 * row loaded for editing, and addItemRequisicao copies it into the item.
	 */
	private UnicoNumberField getEditFatorConversao() {
		if (editFatorConversao == null) {
			editFatorConversao = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editFatorConversao.setComportamentoAtual(1);
			editFatorConversao.setValorDefault(BigDecimal.ONE);
			editFatorConversao.setEnabled(false);
		}
		return editFatorConversao;
	}

	private UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			// Not checked by the panel's save validation. This field only drives the item editor,
			// and addItemRequisicao checks it before an item is saved.
			editProduto.setValidaComponenteAoGravar(Boolean.FALSE);
			editProduto.setObrigatorio(Boolean.TRUE);
			editProduto.setPermiteSairCampoComEnterTabQuandoInvalido(Boolean.FALSE);
			// An inactive product is rejected with a user-message exception unless a branch
			// boolean property allows it. In that case carregaItem is not called and the working
			// item does not change.
			editProduto.addPromptListener(model -> {
				if (model != null) {
					if(model.isInativo() && !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 91)){
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
					carregaItem(model);
				}
			});
		}
		return editProduto;
	}

	private UnicoQuantidadeField getEditQuantidade() {
		if (editQuantidade == null) {
			editQuantidade = new UnicoQuantidadeField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editQuantidade;
	}

	private UnicoTextField getTxtInformacaoAdicionalProduto() {
		if (txtInformacaoAdicionalProduto == null) {
			// The anonymous subclass ties the detail button's visibility and enabled state to the
			// text field, so a caller that toggles the field also toggles the button.
			txtInformacaoAdicionalProduto = new UnicoTextField(500, XorStringDecoderA.decryptWithFixedKey("")) {

				@Override
				public void setVisible(boolean aFlag) {
					super.setVisible(aFlag);
					getBotaoDetalhe().setVisible(aFlag);
				}

				@Override
				public void setEnabled(boolean enabled) {
					super.setEnabled(enabled);
					getBotaoDetalhe().setEnabled(enabled);
				}
			};
		}
		return txtInformacaoAdicionalProduto;
	}

	protected UnicoTable<RequisicaoTransferenciaItem> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable<RequisicaoTransferenciaItem>(getColunasTable()) {
				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					TableCellRenderer tableCellRenderer = super.getCellRenderer(row, column);

					List<String> colunas = Arrays.asList(new String[] { "", XorStringDecoderA.decryptWithFixedKey("") });
					RequisicaoTransferenciaItem item = (RequisicaoTransferenciaItem) getObjeto(row);

					if (colunas.contains(tableItens.getColumnModel().getColumn(column).getIdentifier())) {
						tableCellRenderer = new BigDecimalCellRenderer(0, item.getDecimaisUnidadeMedida());
					}

					return tableCellRenderer;
				}
			};
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
				// Auto-resize is turned off only when the variation column exists. The columns
				// then keep their fixed widths inside the wider panel set in initComponents.
				tableItens.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}

			tableItens.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// A double-click loads the selected row into the editor, the same as the
					// Alterar button and F3.
					if (e.getClickCount() == 2) {
						carregaItemRequisicaoParaAlterar();
					}
				}
			});
		}
		return tableItens;
	}

	/**
	 * Column order matches what the table shows. The packaging and variation columns appear only
	 * under the same checks that initComponents uses for the form field and the panel width.
	 */
	private java.util.List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 400));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40));
		if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70));
		}
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 70));
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 307));
		}
		return colunas;
	}

	private UnicoButton getBotaoIncluir() {
		if (botaoIncluir == null) {
			botaoIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			// Incluir only clears the editor for a new item. The row itself is added later by the
			// OK button through addItemRequisicao.
			botaoIncluir.addActionListener(evento -> limpaCamposItem());
		}
		return botaoIncluir;
	}

	private UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterar.addActionListener(evento -> carregaItemRequisicaoParaAlterar());
		}
		return botaoAlterar;
	}

	private UnicoButton getBotaoExcluir() {
		if (botaoExcluir == null) {
			botaoExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluir.addActionListener(evento -> removeItemRequisicaoCompra());
		}
		return botaoExcluir;
	}

	private UnicoButton getBotaoOkProduto() {
		if (botaoOkProduto == null) {
			botaoOkProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkProduto.addActionListener(evento -> addItemRequisicao());
		}
		return botaoOkProduto;
	}

	private UnicoButton getBotaoDetalhe() {
		if (botaoDetalhe == null) {
			botaoDetalhe = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
			botaoDetalhe.setFocusable(false);
			botaoDetalhe.addActionListener(evento -> {
			// Opens the detail window with the current text and the same 500-character limit given
			// to the text field. The text is copied back only when the window reports OK after
			// setVisible returns.
			JanelaDetalheCampo janelaDetalheCampo = new JanelaDetalheCampo(getTxtInformacaoAdicionalProduto().getText(), 500);
			janelaDetalheCampo.setVisible(true);
			if (janelaDetalheCampo.isOk()) {
			 getTxtInformacaoAdicionalProduto().setText(janelaDetalheCampo.getTextoDetalhe());
			}
			});
		}
		return botaoDetalhe;
	}

	protected UnicoTextArea getTextAreaObservacao() {
		if (textAreaObservacao == null) {
			textAreaObservacao = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return textAreaObservacao;
	}

	/**
	 * Exposes the list held by the table as its data source, for callers outside this panel.
	 */
	protected List<RequisicaoTransferenciaItem> getItens() {
		return getTableItens().getFonteDados();
	}

	/**
	 * Sets the quantity precision and weighable flag from the product's base unit. It then reloads
	 * the unit combo for the product with no packaging preselected. When idItem points at a row,
	 * that row object becomes the working item; otherwise a new item is created. The product id,
	 * code and variation description are then written into it.
	 */
	private void carregaItem(Produto produto) {

		if (produto != null) {
			getEditQuantidade().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()));
			getEditQuantidade().setPesavel(produto.isPesavel());

			getComboUnidadeMedida().setIdProduto(produto.getId(), null);

			if (idItem > -1) {
				itemRequisicao = getTableItens().getFonteDados().get(idItem);
			} else {
				itemRequisicao = new RequisicaoTransferenciaItem();
			}

			itemRequisicao.setIdProduto(produto.getId());
			itemRequisicao.setProduto(produto.getCodigo());
			itemRequisicao.setDescricaoVariacoes(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(itemRequisicao.getIdProduto(), itemRequisicao.getVariacoes()));

			// Focus goes to the unit combo when it is enabled, and to the quantity field
			// otherwise.
			if (getComboUnidadeMedida().isEnabled()) {
				getComboUnidadeMedida().setEnabled(true);
				getComboUnidadeMedida().requestFocus();
				UtilDesktop.setFocoNoComponente(getComboUnidadeMedida());
			} else {
				UtilDesktop.setFocoNoComponente(getEditQuantidade());
			}
		}
	}

	/**
	 * A null id, or a null result from the lookup, leaves the table with a null data source. Each
	 * quantity loaded is rescaled to its unit's decimals with HALF_EVEN. For example, 1.005 at 2
	 * decimals becomes 1.00 and 1.015 becomes 1.02.
	 */
	public void carregaItensRequisicaoTransferencia(Long idRequisicao) throws UnicoMensagemUsuarioException {

		List<RequisicaoTransferenciaItem> itens = null;
		if (idRequisicao != null) {
			if ((itens = RequisicaoTransferenciaItemRN.getInstance().buscarListaPorIdRequisicaoTransferencia(Contexto.getInstance().getSessao(), idRequisicao, Boolean.FALSE)) != null) {
				for (RequisicaoTransferenciaItem item : itens) {
					Unidademedida unidademedida;
					if ((unidademedida = UnidademedidaRN.getInstance().buscarPorId(item.getIdUnidadeMedida())) != null) {
						item.setQuantidade(item.getQuantidade().setScale(unidademedida.getCasasdecimais(), RoundingMode.HALF_EVEN));
					}
					// Fills the variation description only for rows that lack one, so descriptions
					// already stored are kept.
					if (Util.stringNullOrEmpty(item.getDescricaoVariacoes())) {
						item.setDescricaoVariacoes(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(item.getIdProduto(), item.getVariacoes()));
					}
				}
			}
		}
		getTableItens().setFonteDados(itens);
		getTableItens().fireTableDataChanged();
	}

	/**
	 * The checks run in order: working item present, product chosen, quantity above zero, quantity
	 * field valid, and no duplicate product. Each failure moves focus to the field concerned and
	 * returns without touching the table.
	 */
	private void addItemRequisicao() {
		if (itemRequisicao == null) {
			getEditProduto().requestFocusInWindow();
			return;
		}

		if (getEditProduto().getValor() == null) {
			getEditProduto().requestFocus();
			return;
		}

		if (getEditQuantidade().getValor().compareTo(BigDecimal.ZERO) <= 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			getEditQuantidade().requestFocus();
			return;
		}

		if (!getEditQuantidade().validar()) {
			getEditQuantidade().requestFocus();
			return;
		}

		// Passing idItem lets a row being edited keep its own product. A new item, where idItem is
		// -1, is checked against every row.
		if (existeProduto(itemRequisicao.getIdProduto(), idItem)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + itemRequisicao.getProduto() + XorStringDecoderA.decryptWithFixedKey(""));
			UtilDesktop.setFocoNoComponente(getEditProduto());
			return;
		}

		// Fallback precision used when the unit lookup below finds nothing. In that case the unit
		// code and the unit decimals on the item are left as they were.
		int casasDecimais = 3;

		itemRequisicao.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());
		itemRequisicao.setIdEmbalagem(getComboUnidadeMedida().getValorLong());
		itemRequisicao.setFatorConversao(getEditFatorConversao().getValor());
		itemRequisicao.setQuantidade(itemRequisicao.getQuantidade().setScale(UnidademedidaRN.getInstance().getCasasDecimais(itemRequisicao.getIdUnidadeMedida()), RoundingMode.HALF_DOWN));

		itemRequisicao.setDescricao(getEditProduto().getValor().getNome());

		Unidademedida unidademedidaRequisicao;
		if ((unidademedidaRequisicao = UnidademedidaRN.getInstance().buscarPorId(itemRequisicao.getIdUnidadeMedida())) != null) {
			casasDecimais = unidademedidaRequisicao.getCasasdecimais();
			itemRequisicao.setUnidadeMedida(unidademedidaRequisicao.getCodigo());
			itemRequisicao.setDecimaisUnidadeMedida(unidademedidaRequisicao.getCasasdecimais());
		}

		// The stored quantity is finally taken from the field and rounded HALF_EVEN to the unit's
		// decimals. With 2 decimals, 2.345 becomes 2.34 and 2.355 becomes 2.36.
		itemRequisicao.setQuantidade(editQuantidade.getValor().setScale(casasDecimais, RoundingMode.HALF_EVEN));
		itemRequisicao.setInformacaoAdicional(getTxtInformacaoAdicionalProduto().getText());

		// For a product with active variations, the grid opens with the integer part of the
		// quantity, so 3.7 becomes 3, along with any variations already stored. Cancelling returns
		// with the editor intact and nothing saved. On OK, the item takes the grid's variations
		// and a rebuilt description.
		if (VariacaoRN.getInstance().isVariacao(itemRequisicao.getIdProduto()) && VariacaoRN.getInstance().isVariacaoAtiva(itemRequisicao.getIdProduto())) {
			GradeManager grade = new GradeManager(itemRequisicao.getIdProduto(), itemRequisicao.getQuantidade().intValue(), false);

			if (!Util.stringNullOrEmpty(itemRequisicao.getVariacoes())) {
				grade.setVariacoes(itemRequisicao.getVariacoes());
			}
			grade.setVerificarEstoque(false);
			grade.setVisible(true);

			if (!grade.isOk()) {
				UtilDesktop.setFocoNoComponente(getEditQuantidade());
				return;
			}
			itemRequisicao.setVariacoes(grade.getStringVariacoes());

			final VariacaoRN regraNegocio = VariacaoRN.getInstance();
			itemRequisicao.setDescricaoVariacoes(regraNegocio.getDescricaoPorVariacoesQuantidade(itemRequisicao.getIdProduto(), itemRequisicao.getVariacoes()));
		}

		// A new item is appended, and an edited item replaces its row at idItem. After the table
		// refreshes, the editor is cleared, which also resets idItem to -1.
		if (idItem == -1) {
			List<RequisicaoTransferenciaItem> itens = getTableItens().getFonteDados();
			itens.add(itemRequisicao);
		} else {
			getTableItens().getFonteDados().set(idItem, itemRequisicao);
		}

		getTableItens().fireTableDataChanged();
		limpaCamposItem();
	}

	/**
	 * Scans the table rows in order and returns true on the first row with the same product id
	 * whose index differs from idItem. Rows with a null product id never match. For example, with
	 * rows [A, B], editing row 0 with A gives false, while adding a new A gives true.
	 */
	private boolean existeProduto(final Long idProduto, int idItem) {
		RequisicaoTransferenciaItem itemReqCompra;
		List<RequisicaoTransferenciaItem> itensReqCompra = getTableItens().getFonteDados();
		int i = 0;

		while (i < itensReqCompra.size()) {
			itemReqCompra = itensReqCompra.get(i);
			if (itemReqCompra.getIdProduto() != null && itemReqCompra.getIdProduto().equals(idProduto) && idItem != i) {
				return true;
			}
			i++;
		}
		return false;
	}

	/**
	 * Resets the editing state: idItem to -1 and the working item to null. It then restores the
	 * field defaults, clears the product and info text, and returns focus to the product field.
	 */
	private void limpaCamposItem() {
		idItem = -1;
		itemRequisicao = null;
		getComboUnidadeMedida().setValor(null);
		getEditFatorConversao().aplicaValorDefault();
		getEditQuantidade().aplicaValorDefault();
		getEditProduto().setText(null);
		getEditProduto().getTextDisplay().setText(null);
		getTxtInformacaoAdicionalProduto().setText(null);
		getEditProduto().requestFocus();
	}

	/**
	 * Only the first selected row is loaded. A null entry in the data list shows a warning that
	 * includes the row index, and the item fields stay untouched, though idItem keeps the selected
	 * row.
	 */
	private void carregaItemRequisicaoParaAlterar() {
		if (getTableItens().getSelectedRow() > -1) {
			idItem = getTableItens().getSelectedRow();

			RequisicaoTransferenciaItem item;
			if ((item = getTableItens().getFonteDados().get(idItem)) == null) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + idItem + XorStringDecoderA.decryptWithFixedKey(""));
				return;
			}
			// The clone is replaced inside carregaItem by the row object at idItem, since idItem
			// is set here. The field values set below come from that row.
			itemRequisicao = RequisicaoTransferenciaItemRN.getInstance().clonar(item);
			carregaItem(ProdutoRN.getInstance().buscarPorId(itemRequisicao.getIdProduto()));

			getEditProduto().setValor(itemRequisicao.getIdProduto());
			getEditQuantidade().setValor(itemRequisicao.getQuantidade());
			getEditQuantidade().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(itemRequisicao.getIdUnidadeMedida()));
			// Reloads the unit combo, this time with the item's packaging id so the stored
			// packaging is preselected. The carregaItem call above had passed null for it.
			getComboUnidadeMedida().setIdProduto(itemRequisicao.getIdProduto(), itemRequisicao.getIdEmbalagem());
			getEditFatorConversao().setValor(itemRequisicao.getFatorConversao());
			getTxtInformacaoAdicionalProduto().setText(itemRequisicao.getInformacaoAdicional());
		}
	}

	/**
	 * Selected rows are collected first and then removed by object. Removing by index inside the
	 * loop would shift later rows: with rows 1 and 3 selected, removing row 1 first would move the
	 * old row 3 to index 2. Null rows are skipped.
	 */
	private void removeItemRequisicaoCompra() {
		int[] linhas;
		List<RequisicaoTransferenciaItem> itensLocal = new ArrayList<RequisicaoTransferenciaItem>();

		if ((linhas = getTableItens().getSelectedRows()).length >= 1) {
			for (int linha : linhas) {
				RequisicaoTransferenciaItem itemReqCompra;
				if ((itemReqCompra = getTableItens().getFonteDados().get(linha)) != null) {
					itensLocal.add(itemReqCompra);
				}
			}
			for (RequisicaoTransferenciaItem item : itensLocal) {
				getTableItens().getFonteDados().remove(item);
			}
			getTableItens().fireTableDataChanged();
			limpaCamposItem();
		}
	}

	@Override
	public JanelaTransacaoImpressao getImpressao() {
		JanelaTransacaoImpressao impressao = super.getImpressao();

		StringBuilder linha = new StringBuilder();

		for (int coluna = 0; coluna < getTableItens().getColumnCount(); coluna++) {
			if (coluna < getTableItens().getColumnCount() - 1) {
				linha.append(getTableItens().getColumnName(coluna)).append(XorStringDecoderA.decryptWithFixedKey(""));
			} else {
				linha.append(getTableItens().getColumnName(coluna));
			}
		}

		// The builder is recreated after each line, so every printed line holds only one header or
		// one row.
		impressao.add("", linha.toString());
		linha = new StringBuilder();

		for (int r = 0; r < getTableItens().getRowCount(); r++) {
			for (int coluna = 0; coluna < getTableItens().getColumnCount(); coluna++) {
				if (coluna < getTableItens().getColumnCount() - 1) {
					linha.append(getTableItens().getValueAt(r, coluna)).append(XorStringDecoderA.decryptWithFixedKey(""));
				} else {
					linha.append(getTableItens().getValueAt(r, coluna));
				}
			}
			impressao.add("", linha.toString());
			linha = new StringBuilder();
		}
		return impressao;
	}

	/**
	 * The field is transient, so it is null after deserialization, and this getter rebuilds the
	 * listener on its next use.
	 */
	protected ActionListener getListenerImportacaoColetor() {
		if (listenerImportacaoColetor == null) {
			listenerImportacaoColetor = e -> importarDadosColetor();
		}
		return listenerImportacaoColetor;
	}

	/**
	 * When the import window reports OK, the imported items are appended as they are and the table
	 * is refreshed. existeProduto is not consulted on this path, and the item editor is not
	 * touched.
	 */
	public void importarDadosColetor() {
		JanelaImportaDadosColetor janela = new JanelaImportaDadosColetor<>(RequisicaoTransferenciaItem.class);
		janela.setVisible(true);
		if (janela.isOk()) {
			getTableItens().getFonteDados().addAll(janela.getItensRequisicaoTransferencia());
			getTableItens().fireTableDataChanged();
		}
	}

	/**
	 * @return the informacaoAdicionalProduto
	 */
	public boolean isInformacaoAdicionalProduto() {
		return this.informacaoAdicionalProduto;
	}

	/**
	 * @param informacaoAdicionalProduto the informacaoAdicionalProduto to set
	 */
	public void setInformacaoAdicionalProduto(boolean informacaoAdicionalProduto) {
		this.informacaoAdicionalProduto = informacaoAdicionalProduto;
	}

	/**
	 * Read by the user combo's loader each time it loads. Setting it before the combo loads
	 * decides whether inactive users are listed.
	 */
	public void setMostrarInativos(boolean mostrarInativos) {
		this.mostrarInativos = mostrarInativos;
	}
}
