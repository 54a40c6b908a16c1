/*
 * Swing panel for reweighing one product: the user enters the product again, picks a unit or
 * package and a quantity, and each confirmed entry becomes an ItemRepesagem row in a table. After
 * every add or removal, calculaQuantidadeTotal converts each row by its conversion factor and
 * divides the sum by the original package factor. It rounds the result to the original unit's
 * decimals, shows it as the total weight and stores it as the checked weight. The window's OK
 * button is enabled only while that total is non-zero. Components are built lazily by their
 * getters and shared through the fields, and the total needs setIdUnidadeMedidaOriginal to have
 * been called before any row is added.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.vendas.ItemRepesagem;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import unnamed.XorStringDecoderA;

public class ViewRepesagem extends UnicoFormPanel<AbstractPojo> {
	/**
	 * Original weight, shown read-only for comparison; setPesoOriginal keeps this value and its
	 * field in step.
	 */
	private BigDecimal pesoOriginal;
	/**
	 * Product being reweighed: the product prompt rejects any other product, and manual adds use
	 * it to look up the row code.
	 */
	private Long idProduto;
	/**
	 * Text of the product prompt as of its last insertion, used as the row code when an item is
	 * added from the product's own weight.
	 */
	private String codigoInformado;
	/**
	 * Total computed by calculaQuantidadeTotal and read back by the caller through
	 * getPesoConferido.
	 */
	private BigDecimal pesoConferido;
	/** unidade de medida original do pojo que está sendo repesado */
	private Unidademedida unidadeMedidaOriginal;
	/**
	 * Package of the reweighed record; its conversion factor divides the summed quantity, and null
	 * counts as a factor of one.
	 */
	private Embalagem embalagemOriginal;
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
	private UnicoNumberField txtPesoTotal;
	private UnicoNumberField txtPesoOriginal;
	private UnicoLabel labelProduto;
	private UnicoLabel labelProduto2;
	private UnicoButton btnOk;
	private UnicoButton btnInserir;
	private UnicoButton btnExcluir;
	private UnicoNumberField txtQuantidade;
	private UnicoForm formBase;
	private UnicoTable<ItemRepesagem> tableEtiquetas;
	private UnicoTableBotoesPanel painelBotoes;
	/**
	 * OK button of the owning window, disabled at start and enabled only while the total is
	 * non-zero.
	 */
	private final UnicoButton botaoOkJanela;

	/**
	 * The window's button is stored before initComponents runs, because that method disables it.
	 */
	public ViewRepesagem(final UnicoButton botaoOk) {
		super();
		this.botaoOkJanela = botaoOk;
		initComponents();
	}

	/**
	 * During construction pesoOriginal is still null, so the original weight field is normally
	 * filled later by setPesoOriginal; the total starts at zero.
	 */
	private void initComponents() {
		UnicoFormPanel paineltopo = new UnicoFormPanel();
		UnicoForm formTopo = new UnicoForm();
		formTopo.setMargem(5, 5, 0, 2);
		UnicoForm.setSufixoLabel("");
		formTopo.setAlignmentLabel(2);

		paineltopo.add(XorStringDecoderA.decode(""), formTopo, true);
		this.add(XorStringDecoderA.decode(""), paineltopo, true);

		addPanelAdicional();
		if (getPesoOriginal() != null) {
			getTxtPesoOriginal().setValor(getPesoOriginal());
		}
		getTxtPesoTotal().setValor(BigDecimal.ZERO);

		botaoOkJanela.setEnabled(false);
	}

	/**
	 * Lays out the entry row (product, unit or package, quantity, OK) above the table with its
	 * insert and remove buttons and the totals form; the getters create each component on first
	 * use.
	 */
	private void addPanelAdicional() {
		UnicoFormPanel UnicoFormPanel = new UnicoFormPanel();

		formBase = new UnicoForm("");
		formBase.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 25, false,
				false);
		formBase.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboUnidadeMedida(), 12, false, false);
		formBase.addFormComponente("", XorStringDecoderA.decode(""), getTxtQuantidade(), 15, false, false);
		formBase.addFormComponente(XorStringDecoderA.decode(""), getBtnOk(), 10, true);

		UnicoFormPanel.add(XorStringDecoderA.decode(""), formBase, true);

		painelBotoes = new UnicoTableBotoesPanel();
		painelBotoes.setPreferredSize(new Dimension(400, 150));
		painelBotoes.setTable(getTableEtiquetas(), 20, 31);
		painelBotoes.setLarguraPadraoBotao(100);
		painelBotoes.addBotao(getBtnInserir());
		painelBotoes.addBotao(getBtnExcluir());
		painelBotoes.add(getFormTotalGeral(), XorStringDecoderA.decode(""));

		UnicoFormPanel.add(XorStringDecoderA.decode(""), painelBotoes, true);

		this.add(XorStringDecoderA.decode(""), UnicoFormPanel, true);
	}

	/**
	 * Mandatory whole-number field starting at zero; addItem refuses to add while it is invalid or
	 * zero, and ajustarDecimaisQuantidade later changes its decimals to suit the chosen unit.
	 */
	private UnicoNumberField getTxtQuantidade() {
		if (this.txtQuantidade == null) {
			this.txtQuantidade = new UnicoNumberField(10, 0, XorStringDecoderA.decode(""));
			this.txtQuantidade.setObrigatorio(true);
			this.txtQuantidade.setValor(BigDecimal.ZERO);
			this.txtQuantidade.setComportamentoAtual(1);
		}
		return this.txtQuantidade;
	}

	/**
	 * Manual add path: takes the typed quantity as the weight, and a user-message exception is
	 * shown to the user rather than escaping the listener.
	 */
	private UnicoButton getBtnOk() {
		if (this.btnOk == null) {
			this.btnOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.GRAVAR);
			this.btnOk.addActionListener((ActionEvent e) -> {
				try {
					addItem(false);
				} catch (final UnicoMensagemUsuarioException e1) {
					UnicoTratamentoExcecao.tratarErro(e1);
				}
			});
		}
		return this.btnOk;
	}

	/**
	 * Adiciona item automaticamente e zera a quantidade
	 * 
	 * @param usaPesoDoProduto Se verdadeiro, vai utilizar o peso do produto e o código informado.
	 * @throws UnicoMensagemUsuarioException
	 */
	private void addItem(final boolean usaPesoDoProduto) throws UnicoMensagemUsuarioException {
		// Guard: with an invalid or zero quantity nothing is added and focus goes back to the
		// quantity field.
		if (this.getTxtQuantidade().isValido() && !Util.bigDecimalNullOrZero(this.getTxtQuantidade().getValor())) {
			final Unidademedida unidadeMedida = CacheSistema.getInstance()
					.getUnidadeMedida(this.getComboUnidadeMedida().getIdUnidadeMedida());
			// If no package is found for the combo's value, the new row gets a conversion factor
			// of one.
			final Embalagem embalagem = EmbalagemRN.getInstance()
					.buscarPorId(getComboUnidadeMedida().getValorLong());

			BigDecimal peso;
			String codigoItemRepesagem;
			// Automatic path uses the product's own weight and the text typed in the prompt as the
			// code; the manual path uses the typed quantity and a code looked up for idProduto.
			if (usaPesoDoProduto) {
				peso = this.getTxtProduto().getPeso();
				codigoItemRepesagem = this.codigoInformado;
			} else {
				peso = this.getTxtQuantidade().getValor();
				codigoItemRepesagem = (String) ProdutoRN.getInstance().buscarValorPorID(this.idProduto,
						XorStringDecoderA.decode(""));
			}

			final ItemRepesagem itemRepesagem = new ItemRepesagem(codigoItemRepesagem, peso,
					this.getComboUnidadeMedida().getIdUnidadeMedida(),
					unidadeMedida.getCodigo(),
					embalagem == null ? BigDecimal.ONE : embalagem.getFatorConversao());
			// The row is appended to the table's source list, the table refreshed and scrolled to
			// the last row; the total is recomputed before the fields are cleared, so it already
			// includes the new row.
			this.getTableEtiquetas().getFonteDados().add(itemRepesagem);
			this.getTableEtiquetas().fireTableDataChanged();
			this.getTableEtiquetas()
					.scrollRectToVisible(this.getTableEtiquetas()
							.getCellRect(
									this.getTableEtiquetas().getFonteDados().size() - 1, 0, true));
			calculaQuantidadeTotal();
			limpaCamposItem();
			getTxtProduto().requestFocusInWindow();
		} else {
			getTxtQuantidade().requestFocus();
		}
	}

	/**
	 * Sums every row after conversion, so it gives the same result whether called after an add or
	 * a removal.
	 */
	private void calculaQuantidadeTotal() {
		BigDecimal quantidadeTotal = BigDecimal.ZERO;
		for (final ItemRepesagem itemRepesagem : getTableEtiquetas().getFonteDados()) {
			quantidadeTotal = quantidadeTotal.add(Util.calculaFatorConversaoQuantidade(itemRepesagem.getQuantidade(),
					itemRepesagem.getFatorConversao(), 10));
		}
		// Scale comes from unidadeMedidaOriginal, so that unit must be set first; with a package
		// factor of 1 and 0 decimals, HALF_EVEN turns 2.5 into 2 and 3.5 into 4, and a sum of 12
		// with a factor of 6 and 3 decimals gives 2.000.
		final BigDecimal pesoTotal = quantidadeTotal
				.divide(embalagemOriginal == null ? BigDecimal.ONE : embalagemOriginal.getFatorConversao(),
						unidadeMedidaOriginal.getCasasdecimais(), RoundingMode.HALF_EVEN);
		getTxtPesoTotal().setValor(pesoTotal);
		this.setPesoConferido(pesoTotal);
		// compareTo ignores scale, so 0.000 counts as zero; removing the last row brings the total
		// back to zero and disables the window's OK again.
		botaoOkJanela.setEnabled(pesoTotal.compareTo(BigDecimal.ZERO) != 0);
	}

	/**
	 * Insert only clears the entry fields for a new item; it adds nothing to the table.
	 */
	public UnicoButton getBtnInserir() {
		if (this.btnInserir == null) {
			this.btnInserir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			this.btnInserir.setNomeAcao(XorStringDecoderA.decode(""));
			this.btnInserir.addActionListener((ActionEvent e) -> {
				limpaCamposItem();
			});
		}
		return this.btnInserir;
	}

	/**
	 * Resets product, unit and quantity (to zero); it runs after each add, removal and insert.
	 */
	private void limpaCamposItem() {
		this.getTxtProduto().setValor((Produto) null);
		this.getComboUnidadeMedida().setValor(null);
		this.getTxtQuantidade().setValor(BigDecimal.ZERO);
	}

	public UnicoButton getBtnExcluir() {
		if (this.btnExcluir == null) {
			this.btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			this.btnExcluir.setNomeAcao(XorStringDecoderA.decode(""));
			this.btnExcluir.addActionListener((ActionEvent e) -> {
				excluir();
			});
		}
		return this.btnExcluir;
	}

	/**
	 * Removes the selected row by index and recomputes the total; with no selection only the entry
	 * fields are cleared.
	 */
	private void excluir() {
		if (this.getTableEtiquetas().getSelectedRow() > -1) {
			this.getTableEtiquetas().getFonteDados()
					.remove(this.getTableEtiquetas().getSelectedRow());
			this.getTableEtiquetas().fireTableDataChanged();
			calculaQuantidadeTotal();
		}
		limpaCamposItem();
	}

	/**
	 * Package-private table of three columns, widths 150, 15 and 100, the last drawn with a
	 * BigDecimal renderer.
	 */
	UnicoTable<ItemRepesagem> getTableEtiquetas() {
		if (this.tableEtiquetas == null) {
			final List<UnicoTableModelTwoColuna> listaColunas = Arrays.asList(
					new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 150),
					new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 15),
					new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 100,
							new BigDecimalCellRenderer()));

			this.tableEtiquetas = new UnicoTable<ItemRepesagem>(listaColunas);
		}
		return this.tableEtiquetas;
	}

	/**
	 * Returns formBase, which the constructor always builds through addPanelAdicional.
	 */
	public UnicoForm getForm() {
		return this.formBase;
	}

	UnicoTableBotoesPanel getPainelBotoes() {
		return this.painelBotoes;
	}

	/**
	 * The document listener stores the text only on insertion, so deleting characters leaves
	 * codigoInformado at its last inserted value.
	 */
	public UnicoPromptTextFieldProduto getTxtProduto() {
		if (this.txtProduto == null) {
			this.txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, true,
					TipoEmbalagem.VENDA);
			this.txtProduto.setValidaComponenteAoGravar(false);
			this.txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
			this.txtProduto.getTextDisplay().getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void insertUpdate(final DocumentEvent e) {
					codigoInformado = txtProduto.getText();
				}

				@Override
				public void removeUpdate(final DocumentEvent e) {
				}

				@Override
				public void changedUpdate(final DocumentEvent e) {
				}
			});
			// Runs when the prompt resolves a product; a null product does nothing.
			this.txtProduto.addPromptListener((final Produto produto) -> {
				if (produto != null) {
					// A product whose id differs from idProduto triggers a message and clears the
					// field; if idProduto was never set, any product with an id counts as
					// different.
					if (!produto.getId().equals(idProduto)) {
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
						getTxtProduto().setValor((Long) null);
						UtilDesktop.setFocoNoComponente(getTxtProduto());
					}
					boolean alteraStatusItem = false;
					// An inactive product is accepted only when filial property 91 is true;
					// otherwise the user-message exception stops the selection.
					if (produto.isInativo()) {
						alteraStatusItem = PropriedadeRN.getInstance()
								.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 91);
						if (!alteraStatusItem) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						}
					}
					// Loads the units of the selected product for its package, or for no package,
					// and then adjusts the quantity decimals to match.
					final Long embalagem = (this.getTxtProduto().getEmbalagem() != null ? this.getTxtProduto().getEmbalagem()
							.getId() : null);
					this.getComboUnidadeMedida().setIdProduto(produto.getId(), embalagem);
					ajustarDecimaisQuantidade();
					if (!Util.bigDecimalNullOrZero(this.getTxtProduto().getPrecoUnitario())) {
						final String codigoPrecoUnitarioProduto = PropriedadeRN.getInstance()
								.getPropriedadeString(Contexto.getInstance().getFilial(), 331);
						if (codigoPrecoUnitarioProduto.equals("")) {
							MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						}
					}
					// A positive product weight fills the quantity with it and adds the row at
					// once through addItem(true), then returns focus to the prompt for the next
					// entry.
					if (getTxtProduto().getPeso().compareTo(BigDecimal.ZERO) > 0) {
						this.getTxtQuantidade().setValor(getTxtProduto().getPeso());
						addItem(true);
						UtilDesktop.setFocoNoComponente(getTxtProduto());
					}
				}
			});

			this.txtProduto.desabilitarPesquisaProduto();
		}

		return this.txtProduto;
	}

	/**
	 * The overridden setEnabled ties focusability to the enabled state, so a disabled combo is
	 * skipped by focus traversal.
	 */
	public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
		if (this.comboUnidadeMedida == null) {
			this.comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox() {

				@Override
				public void setEnabled(final boolean enabled) {
					super.setEnabled(enabled);
					setFocusable(enabled);
				}

			};
			this.comboUnidadeMedida.setEnabled(true);

			this.comboUnidadeMedida.setTipoEmbalagem(TipoEmbalagem.VENDA);
			// Quantity decimals are recomputed when the editor loses focus, unless
			// Util.isTemporary reports the event as temporary.
			this.comboUnidadeMedida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(final FocusEvent evento) {
					if (!Util.isTemporary(evento)) {
						ajustarDecimaisQuantidade();
					}
				}
			});
		}
		return this.comboUnidadeMedida;
	}

	/**
	 * Ajusta as casas decimais da quantidade conforme a unidade de medida selecionada.
	 */
	private void ajustarDecimaisQuantidade() {
		final int casasdecimais = UnidademedidaRN.getInstance()
				.getCasasDecimais(getComboUnidadeMedida().getIdUnidadeMedida());
		getTxtQuantidade().setCasasDecimais(casasdecimais);
	}

	/**
	 * Read-only display of the computed total; its decimals come from setIdUnidadeMedidaOriginal.
	 */
	public UnicoNumberField getTxtPesoTotal() {
		if (this.txtPesoTotal == null) {
			this.txtPesoTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
			this.txtPesoTotal.setEnabled(false);
		}
		return this.txtPesoTotal;
	}

	/**
	 * Read-only display of the original weight, with the same decimals as the total.
	 */
	public UnicoNumberField getTxtPesoOriginal() {
		if (this.txtPesoOriginal == null) {
			this.txtPesoOriginal = new UnicoNumberField("", XorStringDecoderA.decode(""));
			this.txtPesoOriginal.setEnabled(false);
		}
		return this.txtPesoOriginal;
	}

	/*
	 * Dados totais
	 */
	public UnicoForm getFormTotalGeral() {
		// Builds a new form on every call while reusing the same fields and labels; the two labels
		// show the original unit code beside each weight.
		final UnicoForm formRepesagem = new UnicoForm();
		formRepesagem.setMargem(1, 2, 0, 10);
		formRepesagem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtPesoOriginal(), 17, false, false);
		formRepesagem.addFormComponente(XorStringDecoderA.decode(""), null, getLabelProduto(), 70, false, false);
		formRepesagem.setAlignmentLabel(2);
		formRepesagem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtPesoTotal(), 17, false, false);
		formRepesagem.addFormComponente(XorStringDecoderA.decode(""), null, getLabelProduto2(), 60, false, true);
		return formRepesagem;
	}

	public BigDecimal getPesoOriginal() {
		return this.pesoOriginal;
	}

	/**
	 * Updates both the stored value and the field shown to the user.
	 */
	public void setPesoOriginal(final BigDecimal pesoOriginal) {
		this.pesoOriginal = pesoOriginal;
		getTxtPesoOriginal().setValor(pesoOriginal);
	}

	public Long getIdProduto() {
		return this.idProduto;
	}

	/**
	 * Sets the product the prompt will accept, loads its units with package id 0 and resets the
	 * quantity decimals.
	 */
	public void setIdProduto(final Long idProduto) {
		this.idProduto = idProduto;
		this.getComboUnidadeMedida().setIdProduto(idProduto, 0l);
		ajustarDecimaisQuantidade();
	}

	public UnicoLabel getLabelProduto() {
		if (this.labelProduto == null) {
			this.labelProduto = new UnicoLabel("");
		}
		return this.labelProduto;
	}

	public UnicoLabel getLabelProduto2() {
		if (this.labelProduto2 == null) {
			this.labelProduto2 = new UnicoLabel("");
		}
		return this.labelProduto2;
	}

	/**
	 * Sets the original unit's code beside both weights and gives both fields its decimals; the
	 * same unit later fixes the scale of the total.
	 */
	public void setIdUnidadeMedidaOriginal(final Long idUnidadeMedidaOriginal) {
		this.unidadeMedidaOriginal = CacheSistema.getInstance().getUnidadeMedida(idUnidadeMedidaOriginal);
		String codigoUnidadeMedidaOriginal = "";
		if (idUnidadeMedidaOriginal != null) {
			codigoUnidadeMedidaOriginal = unidadeMedidaOriginal.getCodigo();

		}
		getLabelProduto().setText(codigoUnidadeMedidaOriginal);
		getLabelProduto2().setText(codigoUnidadeMedidaOriginal);
		getTxtPesoTotal().setCasasDecimais(unidadeMedidaOriginal.getCasasdecimais());
		getTxtPesoOriginal().setCasasDecimais(unidadeMedidaOriginal.getCasasdecimais());
	}

	public void setIdEmbalagemOriginal(final Long idEmbalagemOriginal) {
		// A null result makes calculaQuantidadeTotal divide by one.
		this.embalagemOriginal = EmbalagemRN.getInstance().buscarPorId(idEmbalagemOriginal);
	}

	public BigDecimal getPesoConferido() {
		return pesoConferido;
	}

	/**
	 * Overwritten by each recalculation of the total.
	 */
	public void setPesoConferido(final BigDecimal pesoConferido) {
		this.pesoConferido = pesoConferido;
	}
}
