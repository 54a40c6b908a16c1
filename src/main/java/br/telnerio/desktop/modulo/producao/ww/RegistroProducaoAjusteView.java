/*
 * Shows the items of one production record in a table so a user can adjust their quantities, then
 * saves every row as an adjustment in one transaction. Loading a row, by the Alterar button or a
 * double click, puts a clone of it into the read-only product and unit fields and the editable
 * quantity field. The OK button writes the quantity back into that clone and replaces the table
 * row with it. idItem and itemRegistroProducaoAjuste carry the row being edited between those two
 * steps, so OK does nothing until a row has been loaded. gravarObjeto then sends all table rows,
 * edited or not, to the business rules.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoAjuste;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItemLote;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoAjusteRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class RegistroProducaoAjusteView extends UnicoDialog {

	public static final long serialVersionUID = 1L;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoTextField editUnidadeMedida;
	private UnicoNumberField editQuantidadeAjustada;
	private UnicoButton botaoOkProduto;
	private UnicoTable<RegistroProducaoAjuste> tableItens;
	private RegistroProducaoAjuste itemRegistroProducaoAjuste;
	private UnicoFormPanel panelCabecalho;
	private UnicoFormPanel panelCentral;
	private UnicoButton botaoAlterar;

	/**
	 * Model index of the row loaded for editing, or -1 when none is; carregaProdutoParaAlterar
	 * sets it and a save resets it, so a second OK without loading a row again is ignored.
	 */
	private int idItem = -1;

	public RegistroProducaoAjusteView(Long idRegistroProducao) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// A null or zero id, or an empty result list, leaves the table empty; a lookup failure is
		// shown to the user and the dialog is still built, only without rows.
		if (!Util.longNullOuZero(idRegistroProducao)) {
			try {
				List<RegistroProducaoAjuste> itens = RegistroProducaoAjusteRN.getInstance()
						.buscarItensParaAjuste(idRegistroProducao);
				if (!Util.listNullOrEmpty(itens)) {
					getTableItens().setFonteDados(itens);
					getTableItens().fireTableDataChanged();
				}
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
				return;
			}
		}
	}

	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			// Product and unit are display-only; they are filled from the selected table row, not
			// typed by the user.
			editProduto.setEnabled(false);
		}
		return editProduto;
	}

	public UnicoTextField getEditUnidadeMedida() {
		if (editUnidadeMedida == null) {
			editUnidadeMedida = new UnicoTextField(50,
					XorStringDecoderA.decryptWithFixedKey(""));
			editUnidadeMedida.setEnabled(false);
		}
		return editUnidadeMedida;
	}

	public UnicoNumberField getEditQuantidadeAjustada() {
		if (editQuantidadeAjustada == null) {
			editQuantidadeAjustada = new UnicoNumberField("", "");
		}
		return editQuantidadeAjustada;
	}

	public UnicoButton getBotaoOkProduto() {
		if (botaoOkProduto == null) {
			botaoOkProduto = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);
			botaoOkProduto.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only strictly positive quantities are accepted: 0 or less shows a warning,
					// returns focus to the field and leaves the table row unchanged.
					if (getEditQuantidadeAjustada().getValor().compareTo(BigDecimal.ZERO) <= 0) {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA
										.decryptWithFixedKey(""));
						getEditQuantidadeAjustada().requestFocus();
						return;
					}
					salvarItemAlterado();
				}
			});
		}
		return botaoOkProduto;
	}

	private UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						carregaProdutoParaAlterar();
					} catch (UnicoMensagemUsuarioException exception) {
						UnicoTratamentoExcecao.tratarErro(exception);
						return;
					}
				}
			});
		}
		return botaoAlterar;
	}

	private UnicoFormPanel getPanelCabecalho() {
		if (panelCabecalho == null) {
			panelCabecalho = new UnicoFormPanel();
			UnicoForm formCabecalho = new UnicoForm();

			formCabecalho.addFormComponente(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					getEditProduto(), 20, false);

			formCabecalho.addFormComponente(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					getEditProduto().getTextDisplay(), 70, false);

			formCabecalho.addFormComponente(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					getEditUnidadeMedida(), 5, false);

			formCabecalho.addFormComponente(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					getEditQuantidadeAjustada(), 10, false);

			formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					getBotaoOkProduto(), null, 9, true);

			panelCabecalho.add(XorStringDecoderA.decryptWithFixedKey(""),
					formCabecalho, true);

			panelCabecalho.packAllForms();

		}
		return panelCabecalho;
	}

	private UnicoFormPanel getPanelCentral() {
		if (panelCentral == null) {
			panelCentral = new UnicoFormPanel();

			UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
			tableBotoesPanel.setPreferredSize(new Dimension(900, 400));
			tableBotoesPanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			tableBotoesPanel.setTable(getTableItens());

			tableBotoesPanel.addBotao(getBotaoAlterar());

			panelCentral.add(XorStringDecoderA.decryptWithFixedKey(""),
					tableBotoesPanel, true);

			panelCentral.packAllForms();
		}
		return panelCentral;
	}

	public UnicoTable<RegistroProducaoAjuste> getTableItens() {
		if (tableItens == null) {

			tableItens = new UnicoTable<RegistroProducaoAjuste>(getColunasTableModel()) {
				private static final long serialVersionUID = 1L;

				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					// quantity columns use the decimal places of the row's unit of measure
					if (column == 3 || column == 4) {
						// Column 2 holds the unit code, and its Unidademedida is looked up for
						// each quantity cell rendered; with no code or no matching unit the
						// default renderer is used.
						String codigoUnidade = (String) getValueAt(row, 2);
						if (!Util.stringNullOrEmpty(codigoUnidade)) {
							Unidademedida unidademedida = UnidademedidaCommonRN.getInstance()
									.buscarPorCodigo(codigoUnidade);
							if (unidademedida != null) {
								return new BigDecimalCellRenderer(0, unidademedida.getCasasdecimais());
							}
						}
					}
					return super.getCellRenderer(row, column);
				}
			};
			tableItens.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Any click count of two or more takes the same path as the Alterar button;
					// with no row selected nothing changes.
					if (e.getClickCount() >= 2) {
						try {
							carregaProdutoParaAlterar();
						} catch (UnicoMensagemUsuarioException exception) {
							UnicoTratamentoExcecao.tratarErro(exception);
							return;
						}

					}
				}
			});
			// Columns cannot be dragged, so view column indices stay equal to model indices and
			// the renderer's checks for columns 2, 3 and 4 keep reaching the unit and quantity
			// columns.
			tableItens.getTableHeader().setReorderingAllowed(false);
		}
		return tableItens;
	}

	private void carregaProdutoParaAlterar() throws UnicoMensagemUsuarioException {
		// With no selection the method does nothing, and the fields and idItem keep their earlier
		// values.
		if (getTableItens().getSelectedRow() >= 0) {
			idItem = getTableItens().getSelectedRow();
			// A clone is edited so the visible row keeps its old quantity until OK replaces it;
			// loading another row simply discards this clone.
			itemRegistroProducaoAjuste = (RegistroProducaoAjuste) RegistroProducaoAjusteRN.getInstance()
					.clonar(getTableItens().getModelo().get(idItem));
			Produto produto = itemRegistroProducaoAjuste.getItem().getProduto();
			// A lot-controlled item can be adjusted only when it has at most one lot: two or more
			// throw a user-facing exception before any field is filled, while exactly one lot is
			// cloned and attached to the adjustment.
			if (produto != null && produto.isPossuiLote()) {
				List<RegistroProducaoItemLote> lotes = itemRegistroProducaoAjuste.getItem().getLotes();
				if (!Util.listNullOrEmpty(lotes)) {
					if (lotes.size() > 1) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}
					RegistroProducaoAjuste registroProducaoAjuste = itemRegistroProducaoAjuste;
					RegistroProducaoItemLote lote = (RegistroProducaoItemLote) lotes.get(0);
					lote = (RegistroProducaoItemLote) lote.clonar();

					registroProducaoAjuste.setLote(lote);
				}
			}
			// The id is copied from the row in the table's data source onto the clone, so the row
			// that replaces it keeps the same id.
			final RegistroProducaoAjuste itemReferencia = getTableItens().getFonteDados().get(idItem);
			itemRegistroProducaoAjuste.setId(itemReferencia.getId());

			getEditProduto().setValor(itemRegistroProducaoAjuste.getIdProduto());
			RegistroProducaoItem item = itemRegistroProducaoAjuste.getItem();
			String unidademedida = item.getUnidadeMedida();
			getEditUnidadeMedida().setValor(unidademedida);
			// The quantity field's decimal places follow the item's unit, the same source the
			// table renderer uses for that row.
			getEditQuantidadeAjustada()
					.setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(unidademedida));
			getEditQuantidadeAjustada().setValor(itemRegistroProducaoAjuste.getQuantidadeAjustada());
		}
	}

	/**
	 * The order matters to the renderer in getTableItens: index 2 must stay the unit code and
	 * indices 3 and 4 the quantities.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decryptWithFixedKey(""), "", 80));
		lista.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 300));
		lista.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 5));
		lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 70));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 70));
		return lista;
	}

	private void salvarItemAlterado() {
		// Guards against OK pressed before any row was loaded or pressed again after the last
		// save.
		if (idItem > -1 && itemRegistroProducaoAjuste != null) {
			itemRegistroProducaoAjuste.setQuantidadeAjustada(getEditQuantidadeAjustada().getValor());
			// idItem is the selected row index taken when the row was loaded, so the edited clone
			// lands back in the same position.
			getTableItens().getModelo().set(idItem, itemRegistroProducaoAjuste);
			getTableItens().fireTableDataChanged();
			// Clearing the fields and resetting idItem ends the edit; the next OK needs a newly
			// loaded row.
			limpaValores();
			idItem = -1;
		}
	}

	private void limpaValores() {
		// The quantity goes back to its default and product and unit are blanked; the quantity
		// field keeps the decimal places of the last unit loaded.
		getEditQuantidadeAjustada().aplicaValorDefault();
		getEditProduto().setValor((Long) null);
		getEditUnidadeMedida().setText(null);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel formPanel = new UnicoFormPanel();
		// Header with the edit fields on top, table with its Alterar button below.
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelCabecalho(), true);
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelCentral(), true);
		return formPanel;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Every row in the model is submitted, not only the edited ones; a null or empty list
		// skips the transaction entirely.
		List<RegistroProducaoAjuste> itens = tableItens.getModelo().getFonteDados();
		if (!Util.listNullOrEmpty(itens)) {
			// The transaction opens before the insert and is committed only after
			// incluirItensAjusteProducao returns; an exception from it propagates to the caller
			// before the commit.
			ConnectionSql.inicioTransacao();
			RegistroProducaoAjusteRN.getInstance().incluirItensAjusteProducao(Contexto.getInstance().getSessao(), itens);
			ConnectionSql.commit();
		}
	}

}
