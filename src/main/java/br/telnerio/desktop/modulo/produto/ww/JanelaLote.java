/*
 * Shows a dialog where the user builds the list of lot items for one product in a stock movement.
 * Each item has a lot, a quantity, an emission date and an expiry date. The constructor gets the
 * title and two static flags (packaging, branch) from a static call before the superclass builds
 * the content panel. It then loads the given items into a table and sets up the lot component for
 * entrada or saida. One form edits one row at a time: alterar loads a row and sets idx, incluir
 * validates and writes it back, and excluir deletes rows. Each of these keeps the caller's list of
 * used lot codes in step, and gravarObjeto checks the total against an optional expected quantity.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.MaiorCodigoLoteListener;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLoteComponente;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "DE_MIGHT_IGNORE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class JanelaLote<E extends AbstractItemLote> extends UnicoDialog {
	/**
	 * Delegates with buscarEmbalagem true, input fields unlocked and the branch combo hidden.
	 */
	public JanelaLote(Class<E> classeItem, Produto produtoLote, Long idLocalEstoque, TipoMovimento tipoMovimento, boolean exibirLocalEstoque, List<E> itens, boolean permitirLoteVencido,
			List<String> codigosLotesUtilizados, Long idEmbalagem) {
		this(classeItem, produtoLote, idLocalEstoque, tipoMovimento, exibirLocalEstoque, itens, permitirLoteVencido, codigosLotesUtilizados, idEmbalagem, true, false, false);
	}

	/**
	 * Delegates with the input fields unlocked.
	 */
	public JanelaLote(Class<E> classeItem, Produto produtoLote, Long idLocalEstoque, TipoMovimento tipoMovimento, boolean exibirLocalEstoque, List<E> itens, boolean permitirLoteVencido,
			List<String> codigosLotesUtilizados, Long idEmbalagem, boolean buscarEmbalagem, boolean exibirFilial) {
		this(classeItem, produtoLote, idLocalEstoque, tipoMovimento, exibirLocalEstoque, itens, permitirLoteVencido, codigosLotesUtilizados, idEmbalagem, buscarEmbalagem, false, exibirFilial);
	}

	public JanelaLote(Class<E> classeItem, Produto produtoLote, Long idLocalEstoque, TipoMovimento tipoMovimento, boolean exibirLocalEstoque, List<E> itens, boolean permitirLoteVencido,
			List<String> codigosLotesUtilizados, Long idEmbalagem, boolean buscarEmbalagem, boolean bloquearCamposEntrada, boolean exibirFilial) {
		// The static call runs inside super(...) because the superclass constructor calls
		// criarContentPanel, which reads possuiEmbalagem and exibirFilial; instance fields cannot
		// be assigned before super returns. produtoLote must not be null.
		super(getTituloEIniciaDados(exibirFilial, buscarEmbalagem, tipoMovimento, produtoLote.getId()));
		this.idLocalEstoque = idLocalEstoque;
		this.classe = classeItem;
		this.tipoMovimento = tipoMovimento;
		this.produto = produtoLote;
		this.listaCodigosJaUtilizadosParaProduto = codigosLotesUtilizados;
		this.bloquearCamposEntrada = bloquearCamposEntrada;

		// With bloquearCamposEntrada set, rows cannot be deleted and the info label is shown in
		// red.
		getBtnExcluir().setEnabled(!bloquearCamposEntrada);
		if (bloquearCamposEntrada) {
			getLabelInformacao().setText(XorStringDecoderA.decryptWithFixedKey(""));
			getLabelInformacao().setForeground(Color.RED);
		}
		// The table gets its own ArrayList, so adding or removing rows here leaves the caller's
		// itens list unchanged; the item objects are shared, and alterar/incluir change them in
		// place.
		getTable().setFonteDados(new ArrayList<>(itens));
		getTable().fireTableDataChanged();
		// Seta a unidade de medida caso o produto no contexto nao possua embalagem
		if (!possuiEmbalagem && Util.longNullOuZero(idEmbalagem)) {
			// No packaging and no idEmbalagem: quantity decimals come from the product's own unit.
			atualizarDecimaisProduto(produtoLote.getIdUnidadeMedida());
		} else {
			// The combo is filled with packagings of type COMPRAVENDA plus COMPRA for entrada, or
			// VENDA for any other movement, with idEmbalagem preselected; decimals then follow the
			// selected unit.
			TipoEmbalagem tipoEmbalagemFiltro = TipoMovimento.ENTRADA.equals(tipoMovimento) ? TipoEmbalagem.COMPRA : TipoEmbalagem.VENDA;
			getComboUnidadeMedidaProduto().setIdProduto(produtoLote.getId(), idEmbalagem, TipoEmbalagem.COMPRAVENDA, tipoEmbalagemFiltro);
			atualizarDecimaisProduto(getComboUnidadeMedidaProduto().getIdUnidadeMedida());
			// The combo is only shown when matching packagings were found; a given idEmbalagem
			// alone fills it but leaves it hidden, so getIdEmbalagem still returns null.
			if (possuiEmbalagem) {
				getComboUnidadeMedidaProduto().setVisible(true);
			}
		}

		// Saida picks an existing lot (informarLoteSaida only when a stock location is shown);
		// entrada types a lot code.
		getComboLote().setTipoMovimento(tipoMovimento);
		if (tipoMovimento.equals(TipoMovimento.SAIDA)) {
			getComboUnidadeMedidaProduto().setTipoEmbalagem(TipoEmbalagem.VENDA);
			if (exibirLocalEstoque) {
				getComboLote().setInformarLoteSaida(true);
			}
		} else if (tipoMovimento.equals(TipoMovimento.ENTRADA)) {
			getComboUnidadeMedidaProduto().setTipoEmbalagem(TipoEmbalagem.COMPRA);
			// For entrada, the suggested lot code is computed from the live list of used codes,
			// which incluir and excluir keep up to date.
			getComboLote().setMaiorCodigoLoteListener(new MaiorCodigoLoteListener() {
				@Override
				public Integer getMaiorCodigo(Long idLote) {
					return buscarMaiorCodigo(JanelaLote.this.getListaCodigosJaUtilizadosParaProduto());
				}
			});
		}

		getComboLote().setPermitirLoteVencido(permitirLoteVencido);
		// The lot list is filtered by stock location only when that feature is active.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			getComboLote().setIdLocalEstoque(idLocalEstoque);
		}
		getComboLote().setProduto(produtoLote);

		this.getComboFilial().setVisible(exibirFilial);

		// Repack after the branch combo's visibility changes, so the form lays out without the
		// hidden field.
		formPanel.repackAllForms();
		// Width depends on the layout: saida with branch 898, saida without branch 450, any other
		// movement 750; height is always 300.
		if (tipoMovimento.equals(TipoMovimento.SAIDA)) {
			if (exibirFilial) {
				setSize(new Dimension(898, 300));
			} else {
				setSize(new Dimension(450, 300));
			}
		} else {
			setSize(new Dimension(750, 300));
		}

		setLocationRelativeTo(null);

		// F10 confirms and Escape cancels, through the same actions as the OK and Cancel buttons.
		Janela.configuraTeclaAtalho(panelGeral, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
		Janela.configuraTeclaAtalho(panelGeral, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
	}

	/**
	 * Row being edited, or -1 when the next OK creates a new item; set by alterar, reset by
	 * limparCampos, and skipped by verificaSaldoNegativo so an edited row is not counted twice.
	 */
	private int idx = -1;
	/**
	 * Static so getTituloEIniciaDados can set it before the instance exists; the value is shared
	 * by every JanelaLote, and the dialog created last sets it.
	 */
	private static boolean possuiEmbalagem;
	private static boolean exibirFilial;
	/**
	 * Extra items for the same lots added to (somar) or subtracted from (abater) the balance in
	 * verificaSaldoNegativo; set together by setDadosValidacaoEstoque.
	 */
	private List<E> listaSomarSaldo;
	private List<E> listaAbaterSaldo;
	private boolean validarSaldoLote;
	/**
	 * Holds the caller's list by reference, so the codes removed and added here are seen by the
	 * caller.
	 */
	private List<String> listaCodigosJaUtilizadosParaProduto;
	private final Long idLocalEstoque;
	private final Class<E> classe;
	private static String getTituloEIniciaDados(boolean exibirFilial, boolean buscarEmbalagem, TipoMovimento tipoMovimento, Long idProduto) {
		TipoEmbalagem tipoEmbalagemJanela;

		// setando o valor do field exibirFilial antes da chamada ao construtor da superclasse, pois é utilizado em criarContentPanel()
		JanelaLote.exibirFilial = exibirFilial;
		// Filter types: COMPRAVENDA always, plus COMPRA for entrada or VENDA for every other
		// movement type.
		tipoEmbalagemJanela = TipoMovimento.ENTRADA.equals(tipoMovimento) ? TipoEmbalagem.COMPRA : TipoEmbalagem.VENDA;
		List<TipoEmbalagem> tiposEmbalagemFiltro = Arrays.asList(TipoEmbalagem.COMPRAVENDA, tipoEmbalagemJanela);

		// só consulta as embalagens do produto quando buscarEmbalagem for verdadeiro
		possuiEmbalagem = buscarEmbalagem && EmbalagemCommonRN.getInstance().buscarPorIdProduto(idProduto).stream().anyMatch(embalagem -> tiposEmbalagemFiltro.contains(embalagem.getTipoEmbalagem()));
		return XorStringDecoderA.decryptWithFixedKey("");
	}

	/**
	 * Runs during the superclass constructor, before any constructor field is assigned
	 * (tipoMovimento and produto are still null), so it only uses the static flags and the lazy
	 * getters. It builds a form (packaging combo if any, branch combo if shown, lot component,
	 * quantity, OK button) above the table with its insert, alter and delete buttons.
	 */
	@Override
	protected JPanel criarContentPanel() {

		panelGeral = new UnicoPanel(new BorderLayout());

		formPanel = new UnicoFormPanel<>();
		UnicoForm formDados = new UnicoForm("");
		if (possuiEmbalagem) {
			formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUnidadeMedidaProduto(), 10, false, !exibirFilial);
		}
		if (exibirFilial) {
			formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboFilial(), 70, true);
		}
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getComboLote(), false);
		formDados.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditQuantidade(), 13, false, false);
		// apoio para alinhar botão abaixo do campo quantidade
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnOK(), 20, false, true);

		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), formDados, true);

		UnicoTableBotoesPanel panelBotoes = new UnicoTableBotoesPanel();
		panelBotoes.setTitulo("");
		panelBotoes.setTable(getTable());

		panelBotoes.addBotao(getBtnInserir());
		panelBotoes.addBotao(getBtnAlterar());
		panelBotoes.addBotao(getBtnExcluir());

		// Packs the lot component now so the form can measure it when packAllForms runs below.
		getComboLote().pack();

		panelGeral.add(formPanel, XorStringDecoderA.decryptWithFixedKey(""));
		panelGeral.add(panelBotoes, XorStringDecoderA.decryptWithFixedKey(""));
		formPanel.packAllForms();
		return panelGeral;
	}

	/**
	 * These component fields have no initializer on purpose: an initializer runs after super
	 * returns and would replace the objects criarContentPanel already placed in the layout.
	 */
	private UnicoLoteComponente comboLote;
	private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProduto;
	/**
	 * Lazy creation lets criarContentPanel and the constructor share one instance whichever runs
	 * first.
	 */
	private UnicoLoteComponente getComboLote() {
		if (comboLote == null) {
			comboLote = new UnicoLoteComponente(null);
		}
		return comboLote;
	}

	private UnicoNumberField editQuantidade;
	private UnicoPanel panelGeral;
	private final TipoMovimento tipoMovimento;
	private UnicoFormPanel<?> formPanel;
	private UnicoButton btnAlterar;
	private UnicoButton btnExcluir;
	private UnicoButton btnInserir;
	private UnicoButton btnOK;
	private UnicoTable<E> table;
	private BigDecimal qtdEsperada;

	private final Produto produto;
	/**
	 * Starts at zero; decimals are set later by atualizarDecimaisProduto once the unit is known.
	 */
	private UnicoNumberField getEditQuantidade() {
		if (editQuantidade == null) {
			editQuantidade = new UnicoQuantidadeField("", XorStringDecoderA.decryptWithFixedKey(""));
			editQuantidade.setValor(BigDecimal.ZERO);
		}
		return editQuantidade;
	}

	/**
	 * Selects the branch and reloads the lot component for that branch, so the lots listed belong
	 * to it.
	 */
	public void setIdFilial(Long idFilial) {
		getComboFilial().setValor(idFilial);
		getComboLote().setProduto(produto, idFilial);
	}

	private UnicoAutoCompletionComboBox comboFilial;

	/**
	 * Combo of branches for the context company and user profile; after each load it reselects the
	 * context branch.
	 */
	public UnicoAutoCompletionComboBox getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null) {
				@Override
				protected void carregaCombo() {
					super.carregaCombo();

					// seta a filial do contexto
					this.setValor(Contexto.getInstance().getFilial().getId());
				}

			};
			comboFilial.setObrigatorio(true);

			comboFilial.setCarregarComboboxListener(() -> {

				Long idEmpresa = Contexto.getInstance().getFilial().getIdEmpresa();

				return FilialCommonRN.getInstance().getCombo(idEmpresa, Contexto.getInstance().getUsuario().getIdPerfil(), false, true);
			});

			// On focus loss the lots are reloaded for the chosen branch, falling back to the
			// context branch when the value is null or zero.
			comboFilial.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					Long idFilialEvento;

					// caso o id filial evento não possuir valor, utiliza a filial do contexto
					if (Util.longNullOuZero(idFilialEvento = comboFilial.getValorLong())) {
						idFilialEvento = Contexto.getInstance().getFilial().getId();
					}
					getComboLote().setProduto(produto, idFilialEvento);
				}
			});

		}
		return comboFilial;

	}

	/**
	 * A double click edits the row, same as the Alterar button.
	 */
	private UnicoTable<E> getTable() {
		if (table == null) {
			table = new UnicoTable<>(getColunasTableModel());
			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					super.mouseClicked(evento);
					if (evento.getClickCount() >= 2) {
						alterar();
					}
				}
			});

			// While the table has rows the branch combo is disabled, so the branch cannot be
			// changed from the combo for lots already entered; this only applies when the branch
			// combo is shown.
			table.getModel().addTableModelListener(evento -> {
				if (JanelaLote.exibirFilial)
					getComboFilial().setEnabled(table.getFonteDados().isEmpty());
			});
		}
		return table;
	}

	/**
	 * Two columns; the second is drawn with the BigDecimal renderer.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
		return colunas;
	}

	private UnicoButton getBtnAlterar() {
		if (btnAlterar == null) {
			btnAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.addActionListener(evento -> alterar());
		}
		return btnAlterar;
	}

	private UnicoButton getBtnExcluir() {
		if (btnExcluir == null) {
			btnExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluir.addActionListener(evento -> excluir());
		}
		return btnExcluir;
	}

	/**
	 * Inserir only clears the form into new-item mode; the item is created when OK calls incluir.
	 */
	private UnicoButton getBtnInserir() {
		if (btnInserir == null) {
			btnInserir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			btnInserir.addActionListener(evento -> limparCampos());
		}
		return btnInserir;
	}

	private UnicoButton getBtnOK() {
		if (btnOK == null) {
			btnOK = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnOK.addActionListener(evento -> incluir());
		}
		return btnOK;
	}

	/**
	 * Starts disabled and hidden; the constructor shows it when packagings exist.
	 */
	private UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaProduto() {
		if (comboUnidadeMedidaProduto == null) {
			comboUnidadeMedidaProduto = new UnicoUnidadeMedidaEmbalagemComboBox();
			comboUnidadeMedidaProduto.setEnabled(false);
			comboUnidadeMedidaProduto.setVisible(false);
			// Saves the selected index on focus gain and, on a permanent focus loss with a
			// different index, reapplies the new unit's decimals to the field and every row.
			comboUnidadeMedidaProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				int valor = 0;

				@Override
				public void focusGained(FocusEvent evento) {
					valor = comboUnidadeMedidaProduto.getSelectedIndex();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					if (!Util.isTemporary(evento)) {
						if (valor != comboUnidadeMedidaProduto.getSelectedIndex()) {
							atualizarDecimaisProduto(getComboUnidadeMedidaProduto().getIdUnidadeMedida());
						}
					}
				}
			});
		}
		return comboUnidadeMedidaProduto;
	}

	/**
	 * Sets the field's decimals and rescales each row with HALF_EVEN, so going from 2 decimals to
	 * 0 turns 2.50 into 2 and 3.50 into 4; every row must have a quantity.
	 */
	private void atualizarDecimaisProduto(Long idUnidadeMedida) {
		int casasDecimaisUnidadeMedida = CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(idUnidadeMedida);
		getEditQuantidade().setCasasDecimais(casasDecimaisUnidadeMedida);

		for (AbstractItemLote itemLote : getTable().getFonteDados()) {
			itemLote.setQuantidade(itemLote.getQuantidade().setScale(casasDecimaisUnidadeMedida, RoundingMode.HALF_EVEN));
		}
		getTable().fireTableDataChanged();
	}

	/**
	 * Checks run in order, and each failure focuses the field and returns. Saida needs a selected
	 * lot id; other types need a code, emission and expiry date. Then the quantity must be
	 * non-null and non-zero, then the balance check runs.
	 */
	private void incluir() {
		if (tipoMovimento.equals(TipoMovimento.SAIDA)) {
			if (Util.longNullOuZero(getComboLote().getComboLote().getValorLong())) {
				UtilDesktop.setFocoNoComponente(getComboLote());
				return;
			}
		} else {
			if (Util.stringNullOrEmpty(getComboLote().getTxtLote().getValorString())) {
				UtilDesktop.setFocoNoComponente(getComboLote());
				return;
			} else if (getComboLote().getTxtEmissao().getLocalDate() == null) {
				UtilDesktop.setFocoNoComponente(getComboLote().getTxtEmissao());
				return;
			} else if (getComboLote().getTxtVencimento().getLocalDate() == null) {
				UtilDesktop.setFocoNoComponente(getComboLote().getTxtVencimento());
				return;
			}
		}
		if (Util.bigDecimalNullOrZero(getEditQuantidade().getValor())) {
			UtilDesktop.setFocoNoComponente(getEditQuantidade());
			return;
		}
		// The balance check applies only to saida and only after setDadosValidacaoEstoque; it is
		// the only failure that shows a message.
		if (tipoMovimento.equals(TipoMovimento.SAIDA) && validarSaldoLote && verificaSaldoNegativo(getComboLote().getComboLote().getValorLong(), getEditQuantidade().getValor())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			UtilDesktop.setFocoNoComponente(getEditQuantidade());
			return;
		}
		E itemLote = null;
		// New items are created by reflection, so E needs an accessible no-arg constructor; if
		// that fails, the method returns with no message and the form keeps its values.
		if (idx == -1) {
			try {
				itemLote = classe.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				return;
			}
		} else {
			itemLote = getTable().getObjeto(idx);
		}

		if (itemLote != null) {
			// Drop the item's old code first so editing it does not leave a stale entry;
			// List.remove removes only the first equal code.
			if (!Util.stringNullOrEmpty(itemLote.getCodigoLote())) {
				getListaCodigosJaUtilizadosParaProduto().remove(itemLote.getCodigoLote());
			}
			String codigoLote = null;
			// A lot found by the selected id gives its own code; otherwise the typed code is used,
			// which is the entrada case.
			Lote loteSelecionado = LoteCommonRN.getInstance().buscarPorId(getComboLote().getComboLote().getValorLong());
			if (loteSelecionado != null) {
				codigoLote = loteSelecionado.getCodigo();
			} else {
				codigoLote = getComboLote().getTxtLote().getValorString();
			}
			itemLote.setCodigoLote(codigoLote);
			itemLote.setIdLote(getComboLote().getComboLote().getValorLong());
			itemLote.setQuantidade(getEditQuantidade().getValor());
			itemLote.setEmissao(getComboLote().getTxtEmissao().getLocalDate());
			itemLote.setVencimento(getComboLote().getTxtVencimento().getLocalDate());
			// Only new items are added to the model; an edited item is already in it and was
			// changed in place.
			if (idx == -1) {
				((UnicoTableModelTwo) getTable().getModelo()).add(itemLote);
			}
			getListaCodigosJaUtilizadosParaProduto().add(codigoLote);
		}
		getTable().fireTableDataChanged();
		limparCampos();
	}

	/**
	 * After a yes answer, the row's code is freed in the shared list and the row is removed.
	 */
	private void excluir() {
		final int linhaSelecionada;
		if ((linhaSelecionada = getTable().getSelectedRow()) > -1) {
			if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {
				AbstractItemLote itemLote = getTable().getObjeto(linhaSelecionada);
				if (!Util.stringNullOrEmpty(itemLote.getCodigoLote())) {
					getListaCodigosJaUtilizadosParaProduto().remove(itemLote.getCodigoLote());
				}
				getTable().remover(linhaSelecionada);
				limparCampos();
			}
		}
	}

	/**
	 * Resetting idx to -1 makes the next OK insert; focus goes to quantity when lot fields are
	 * locked.
	 */
	private void limparCampos() {
		idx = -1;
		getEditQuantidade().setValor(BigDecimal.ZERO);
		getComboLote().getComboLote().setValor(null);
		getComboLote().getTxtEmissao().setValor(null);
		getComboLote().getTxtVencimento().setValor(null);
		getComboLote().getTxtLote().setValor("");
		UtilDesktop.setFocoNoComponente(bloquearCamposEntrada ? getEditQuantidade() : getComboLote());
	}

	/**
	 * idx comes from the selection, which is -1 with none; then objeto is null and nothing is
	 * loaded. Lot fields are enabled only when input is not locked.
	 */
	private void alterar() {
		idx = getTable().getSelectedRow();
		AbstractItemLote objeto = getTable().getObjetoSelecionado();
		if (objeto != null) {
			getComboLote().getTxtLote().setEnabled(!bloquearCamposEntrada);
			getComboLote().getBtnGerarNumeroLote().setEnabled(!bloquearCamposEntrada);
			getComboLote().getTxtEmissao().setEnabled(!bloquearCamposEntrada);
			getComboLote().getTxtVencimento().setEnabled(!bloquearCamposEntrada);
			getEditQuantidade().setValor(objeto.getQuantidade());
			getComboLote().getComboLote().setValor(objeto.getIdLote());
			getComboLote().getTxtEmissao().setValor(objeto.getEmissao());
			getComboLote().getTxtVencimento().setValor(objeto.getVencimento());
			getComboLote().getTxtLote().setValor(objeto.getCodigoLote());
			UtilDesktop.setFocoNoComponente(bloquearCamposEntrada ? getEditQuantidade() : getComboLote());
		}
	}

	/**
	 * The rows as kept by the table, including items edited in this dialog.
	 */
	public List<E> getLotes() {
		return getTable().getFonteDados();
	}

	/**
	 * Sums all row quantities; rows of 2.5 and 1.5 give 4.0. The third argument only combines
	 * partial sums.
	 */
	public BigDecimal getQuantidadeTotal() {
		return getTable().getFonteDados().stream().reduce(BigDecimal.ZERO, (total, itemLote) -> total.add(itemLote.getQuantidade()), BigDecimal::add);
	}

	public BigDecimal getQtdEsperada() {
		return qtdEsperada;
	}

	public void setQtdEsperada(BigDecimal qtdEsperada) {
		this.qtdEsperada = qtdEsperada;
	}

	/**
	 * After the superclass check, an expected quantity that is non-null and non-zero must equal
	 * the total by compareTo, which ignores scale (10 equals 10.00). If it does not, the error
	 * shows the expected value rounded to the unit's decimals, e.g. 10 at 2 decimals as 10.00.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		super.gravarObjeto();
		if (!Util.bigDecimalNullOrZero(getQtdEsperada()) && getQtdEsperada().compareTo(getQuantidadeTotal()) != 0) {
			int casasDecimais;
			// Same unit choice as the constructor: the packaging unit when its combo is shown,
			// else the product's unit.
			if (getComboUnidadeMedidaProduto().isVisible()) {
				casasDecimais = CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(getComboUnidadeMedidaProduto().getIdUnidadeMedida());
			} else {
				casasDecimais = CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(produto.getIdUnidadeMedida());
			}
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.formataNumero(getQtdEsperada().setScale(casasDecimais, RoundingMode.HALF_EVEN), casasDecimais)).toString());
		}
	}

	/**
	 * Null unless matching packagings were found, even if an idEmbalagem was passed in.
	 */
	public Long getIdEmbalagem() {
		Long idEmbalagem = null;
		if (possuiEmbalagem) {
			idEmbalagem = getComboUnidadeMedidaProduto().getValorLong();
		}
		return idEmbalagem;
	}

	/**
	 * True only when the lot exists and its balance goes below zero. Balance minus the quantity
	 * entered, plus listaSomarSaldo, minus listaAbaterSaldo, minus other table rows of the same
	 * lot. Example: balance 10, entering 4, somar 2, another row of 5 gives 10-4+2-5 = 3, which is
	 * not negative.
	 */
	private boolean verificaSaldoNegativo(Long idLote, BigDecimal quantidade) {
		boolean negativo = false;
		Lote lote = LoteCommonRN.getInstance().buscarPorId(idLote);
		// Com o local de estoque ativo e informado, o saldo do lote é buscado por local de estoque; caso contrário utiliza o saldo do próprio lote.
		if (lote != null) {

			BigDecimal saldo = (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) || Util.longNullOuZero(idLocalEstoque))
					? lote.getSaldo() : LoteCommonRN.getInstance().getSaldoLotePorLocalEstoque(lote.getIdProduto(), idLocalEstoque, lote.getIdFilial(), idLote);
			saldo = saldo.subtract(quantidade);
			if (!Util.listNullOrEmpty(listaSomarSaldo)) {
				quantidade = listaSomarSaldo.stream().filter(item -> idLote.equals(item.getIdLote())).reduce(BigDecimal.ZERO, (total, item) -> total.add(item.getQuantidade()),
						BigDecimal::add);
				saldo = saldo.add(quantidade);
			}
			if (!Util.listNullOrEmpty(listaAbaterSaldo)) {
				quantidade = listaAbaterSaldo.stream().filter(item -> idLote.equals(item.getIdLote())).reduce(BigDecimal.ZERO, (total, item) -> total.add(item.getQuantidade()),
						BigDecimal::add);
				saldo = saldo.subtract(quantidade);
			}
			for (int i = 0; i < getTable().getFonteDados().size(); i++) {
				AbstractItemLote itemLote = getTable().getFonteDados().get(i);

				/* não considerar a linha que será alterada e não considerar outros lotes! */
				if (idx != i && itemLote.getIdLote().equals(idLote)) {
					saldo = saldo.subtract(itemLote.getQuantidade());
				}
			}
			// Zero is allowed; only a result below zero counts as negative.
			if (saldo.compareTo(BigDecimal.ZERO) < 0) {
				negativo = true;
			}
		}
		return negativo;
	}

	/**
	 * Turns on the balance check for saida; either list may be null and is then ignored.
	 */
	public void setDadosValidacaoEstoque(List<E> listaSomarSaldo, List<E> listaAbaterSaldo) {
		this.listaSomarSaldo = listaSomarSaldo;
		this.listaAbaterSaldo = listaAbaterSaldo;
		this.validarSaldoLote = true;
	}

	/**
	 * When the caller passed null, a local list is created and its changes stay inside this
	 * dialog.
	 */
	private List<String> getListaCodigosJaUtilizadosParaProduto() {
		if (listaCodigosJaUtilizadosParaProduto == null) {
			listaCodigosJaUtilizadosParaProduto = new ArrayList<>();
		}
		return listaCodigosJaUtilizadosParaProduto;
	}

	private UnicoPanel panelBotoes;
	private UnicoLabel labelInformacao;
	private final boolean bloquearCamposEntrada;

	/**
	 * Footer with the info label on the left and OK and Cancel on the right.
	 */
	@Override
	protected UnicoPanel getPanelBotoes() {
		if (panelBotoes == null) {

			panelBotoes = new UnicoPanel(new BorderLayout());

			// botões
			UnicoPanel buttons = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT)) {
				@Override
				public Component add(Component componente) {
					// Each UnicoButton added here also gets the logging action, once; the
					// existence check stops a second copy if the same button is added again.
					if (componente instanceof UnicoButton) {
						UnicoButton button = (UnicoButton) componente;
						if (!button.isActionListenerExists(getActionLogarAcaoBotao())) {
							button.addActionListener(getActionLogarAcaoBotao());
						}
					}
					return super.add(componente);
				}
			};
			buttons.add(getBotaoOk());
			buttons.add(getBotaoCancelar());

			// label de informação
			Panel informacao = new Panel(new FlowLayout(FlowLayout.LEFT));
			informacao.add(getLabelInformacao());
			panelBotoes.add(informacao, XorStringDecoderA.decryptWithFixedKey(""));

			panelBotoes.add(buttons, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return panelBotoes;
	}

	/**
	 * The text is set by the constructor only when input is locked.
	 */
	private UnicoLabel getLabelInformacao() {
		if (labelInformacao == null) {
			labelInformacao = new UnicoLabel("");
			labelInformacao.setUtilizarSufixoLabel(false);
		}
		return labelInformacao;
	}

}
