/*
 * Swing panel for a withdrawal screen with two linked tables: an upper one of documents and a
 * lower one listing the items of the selected document. Choosing a document copies its item list
 * into the item table. When the situation is pending, a checkbox column and a small form let the
 * user mark items and set an item's quantity, bounded by its remaining balance. The situation is
 * fixed at construction and decides which columns, buttons and form are built. Controls are
 * created lazily by their getters, and `retiradaItemAtual` carries the item being edited from
 * `alterarItem` to `gravarItem`.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaSituacao;
import br.telnerio.commons.domain.pojo.vendas.RetiradaDocumento;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

/**
 * Layout and behaviour depend on `situacao`, so every getter that branches on it relies on the
 * field being assigned before `init` runs.
 */
@SuppressWarnings("rawtypes")
public class RetiradaView extends UnicoFormPanel {
	private UnicoButton botaoProdutoNumeroSerie;
	private UnicoButton botaoProdutoRetiradaBaixa;
	private UnicoButton botaoExcluirDocumento;
	private UnicoCheckboxTableHeader checkboxTableHeader;
	private UnicoTable<RetiradaDocumento> tableDocumentos;
	private UnicoTable<RetiradaItem> tableItens;
	private UnicoForm formItem;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoNumberField editQuantidade;
	private UnicoButton botaoOkItem;
	private UnicoButton botaoAlterarItem;
	private UnicoButton botaoExcluirItem;
	/**
	 * Item currently loaded into the edit form; set by `alterarItem`, cleared by `limparCampos`.
	 * While null, `gravarItem` changes no item and only refreshes and clears.
	 */
	private RetiradaItem retiradaItemAtual;
	private final TipoRetiradaSituacao situacao;

	/**
	 * `situacao` is assigned before `init()` because `init` and the lazy getters it triggers, such
	 * as the item columns and the checkbox setup, read it.
	 */
	public RetiradaView(TipoRetiradaSituacao situacao) {
		super();
		this.situacao = situacao;
		init();
		// For the RETIRADO situation both delete buttons are created but disabled, so withdrawn
		// documents and items stay intact.
		getBotaoExcluirItem().setEnabled(!TipoRetiradaSituacao.RETIRADO.equals(situacao));
		getBotaoExcluirDocumento().setEnabled(!TipoRetiradaSituacao.RETIRADO.equals(situacao));
	}

	private void init() {
		// The first call to each getter here creates its button, so the shortcuts and the buttons
		// share one action. F5 is bound in every situation, even though the change button is added
		// to the panel only when pending.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoExcluirDocumento().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBotaoAlterarItem().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBotaoProdutoNumeroSerie().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F7, 0, getBotaoProdutoRetiradaBaixa().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F8, 0, getBotaoExcluirItem().getActionPerformed());

		UnicoTableBotoesPanel botoesDocumento = new UnicoTableBotoesPanel();
		botoesDocumento.setLarguraPadraoBotao(120);
		botoesDocumento.setTitulo(XorStringDecoderA.decode(""));
		botoesDocumento.setPreferredSize(new Dimension(950, 200));
		botoesDocumento.setTable(getTableDocumentos());
		botoesDocumento.addBotao(getBotaoExcluirDocumento());

		// The form is always built, but it is placed on the screen only for the pending situation
		// (see the check before adding it to `painel`).
		formItem = new UnicoForm(XorStringDecoderA.decode(""));
		formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 20, false, false);
		// The product's display text sits beside the product field without its own second key, so
		// the code and its description appear on one row.
		formItem.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 70, false, false);
		formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditQuantidade(), 15, false, false);
		formItem.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkItem(), 10, true);

		UnicoTableBotoesPanel botoes = new UnicoTableBotoesPanel();
		botoes.setLarguraPadraoBotao(120);
		botoes.setPreferredSize(new Dimension(950, 200));
		botoes.setTable(getTableItens());
		// Editing quantities only makes sense for pending items, so the change button is added
		// only then.
		if (TipoRetiradaSituacao.PENDENTE.equals(getSituacao())) {
			botoes.addBotao(getBotaoAlterarItem());
		}
		botoes.addBotao(getBotaoProdutoNumeroSerie());
		botoes.addBotao(getBotaoProdutoRetiradaBaixa());
		botoes.addBotao(getBotaoExcluirItem());

		UnicoFormPanel painel = new UnicoFormPanel();
		painel.setTitulo(XorStringDecoderA.decode(""));

		if (TipoRetiradaSituacao.PENDENTE.equals(getSituacao())) {
			painel.add(XorStringDecoderA.decode(""), formItem, true);
		}
		painel.add(XorStringDecoderA.decode(""), botoes, true);

		this.add(XorStringDecoderA.decode(""), botoesDocumento, true);
		this.add(XorStringDecoderA.decode(""), painel, true);

		// Runs after every form and panel has been added, so the layout is computed once with all
		// components present.
		packAllForms();
	}

	/**
	 * Each button getter creates its button and attaches its listener only on the first call, so
	 * every button gets exactly one listener however often the getter is called.
	 */
	public UnicoButton getBotaoProdutoNumeroSerie() {
		if (botaoProdutoNumeroSerie == null) {
			botaoProdutoNumeroSerie = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			botaoProdutoNumeroSerie.addActionListener(evento -> {
				buscarNumerosSerieProduto();
			});
		}
		return botaoProdutoNumeroSerie;
	}

	public UnicoButton getBotaoProdutoRetiradaBaixa() {
		if (botaoProdutoRetiradaBaixa == null) {
			botaoProdutoRetiradaBaixa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			botaoProdutoRetiradaBaixa.addActionListener(evento -> buscarRetiradaBaixaProduto());
		}
		return botaoProdutoRetiradaBaixa;
	}

	private UnicoButton getBotaoExcluirDocumento() {
		if (botaoExcluirDocumento == null) {
			botaoExcluirDocumento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirDocumento.addActionListener(evento -> excluirDocumento());
		}

		return botaoExcluirDocumento;
	}

	/**
	 * Created on first use by either `configuraTableItens` or `carregaItens`. It calls
	 * `getTableItens()`, which works during table setup because the field is already assigned.
	 */
	private UnicoCheckboxTableHeader getCheckboxTableHeader() {
		if (checkboxTableHeader == null) {
			checkboxTableHeader = new UnicoCheckboxTableHeader(getTableItens());
			checkboxTableHeader.setPermanecerSelecaoAoAtualizar(true);
		}

		return checkboxTableHeader;
	}

	/**
	 * Both the selection listener and the mouse click call `carregaItens`. The click path reloads
	 * items even when the same row is clicked again and the selection does not change.
	 */
	public UnicoTable<RetiradaDocumento> getTableDocumentos() {
		if (tableDocumentos == null) {
			tableDocumentos = new UnicoTable<>(getColunasDocumento());
			tableDocumentos.getTableHeader().setReorderingAllowed(false);
			tableDocumentos.getSelectionModel().addListSelectionListener(evento -> carregaItens());
			tableDocumentos.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					carregaItens();
				}
			});
		}

		return tableDocumentos;
	}

	/**
	 * A double click loads the clicked row into the edit form, and single selection keeps that to
	 * one item at a time.
	 */
	private UnicoTable<RetiradaItem> getTableItens() {
		if (tableItens == null) {
			// The field is assigned before `configuraTableItens()` runs. That method and the
			// checkbox header call `getTableItens()` again, and those calls return this instance
			// instead of recursing.
			tableItens = new UnicoTable<>(getColunasItens());
			tableItens.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					super.mouseClicked(evento);
					
					if(evento.getClickCount() == 2) {
						alterarItem();
					}
				}
			});
			tableItens.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			if (TipoRetiradaSituacao.PENDENTE.equals(getSituacao())) {
				configuraTableItens();
			}
		}

		return tableItens;
	}

	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			// Disabled because the product is filled only from the selected item by `alterarItem`,
			// never typed.
			editProduto.setEnabled(false);
		}

		return editProduto;
	}

	public UnicoNumberField getEditQuantidade() {
		if (editQuantidade == null) {
			editQuantidade = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}

		return editQuantidade;
	}

	public UnicoButton getBotaoOkItem() {
		if (botaoOkItem == null) {
			botaoOkItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			// Validation failures from `gravarItem` are handed to the shared error handler. The
			// form keeps its values, so the user can correct the quantity.
			botaoOkItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						gravarItem();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return botaoOkItem;
	}

	/**
	 * Applies the form's quantity to the loaded item. A negative entry is first reset to zero, and
	 * a value above `getQuantidadeSaldo()` throws. For example, with a balance of 5, entering 7
	 * throws and leaves the item unchanged, while entering 3 is accepted.
	 */
	private void gravarItem() throws UnicoMensagemUsuarioException {
		if (retiradaItemAtual != null) {
			if (BigDecimal.ZERO.compareTo(getEditQuantidade().getValor()) > 0) {
				getEditQuantidade().setValor(BigDecimal.ZERO);
			}
			
			if (retiradaItemAtual.getQuantidadeSaldo().compareTo(getEditQuantidade().getValor()) < 0) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}

			// The total is recomputed from quantity times unit price and rounded to 2 places with
			// HALF_EVEN. For example, 3 × 1.255 = 3.765 becomes 3.76 because the kept digit 6 is
			// even.
			retiradaItemAtual.setQuantidade(editQuantidade.getValor());
			retiradaItemAtual
					.setValorTotal(retiradaItemAtual.getQuantidade().multiply(retiradaItemAtual.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
		}
		// Refreshes and clears even when no item was loaded, so pressing OK with an empty form
		// just resets it.
		getTableItens().fireTableDataChanged();
		limparCampos();
	}

	/**
	 * Drops the edit target first, so a later OK press cannot write into a previously chosen item.
	 */
	private void limparCampos() {
		retiradaItemAtual = null;
		getEditProduto().setValor((Long) null);
		getEditQuantidade().setValor(BigDecimal.ZERO);
	}

	public UnicoButton getBotaoAlterarItem() {
		if (botaoAlterarItem == null) {
			botaoAlterarItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					alterarItem();
				}
			});
		}

		return botaoAlterarItem;
	}

	/**
	 * Loads the selected item into the form. The view row is mapped through `getSortedRowAt`
	 * because the table may be sorted differently from its data list.
	 */
	private void alterarItem() {
		int indexSelecionado = getTableItens().getSelectedRow();

		if (indexSelecionado > -1) {
			int index = getTableItens().getSortedRowAt(indexSelecionado);
			retiradaItemAtual = getTableItens().getModelo().getFonteDados().get(index);
			if (retiradaItemAtual != null) {
				getEditProduto().setValor(retiradaItemAtual.getIdProduto());
				getEditQuantidade().setValor(retiradaItemAtual.getQuantidade());

				// The quantity field takes the decimal places of the product's unit of measure. If
				// the product or unit is not found, the field keeps whatever precision it had
				// before.
				Produto produto = ProdutoRN.getInstance().buscarPorId(retiradaItemAtual.getIdProduto());
				if (produto != null) {
					Unidademedida um = UnidademedidaRN.getInstance().buscarPorCodigo(produto.getUnidadeMedida());
					if (um != null) {
						getEditQuantidade().setCasasDecimais(um.getCasasdecimais());
					}
				}
			}
		}
	}

	public UnicoButton getBotaoExcluirItem() {
		if (botaoExcluirItem == null) {
			botaoExcluirItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					// Nothing happens when no row is selected (index -1).
					int indexSelecionado = getTableItens().getSelectedRow();

					if (indexSelecionado > -1) {
						RetiradaItem retiradaItem = getTableItens().getModelo().getFonteDados().get(indexSelecionado);

						if (retiradaItem != null) {
							// The item is removed from the table's data list by object, not by
							// position.
							getTableItens().getFonteDados().remove(retiradaItem);
						}

						// The view is refreshed before the empty check, so the table is already
						// blank when the warning appears.
						getTableItens().getModelo().fireTableDataChanged();

						// Documento sem itens restantes é removido
						if (Util.intNullOuZero(getTableItens().getFonteDados().size())) {
							MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							// Removes the currently selected document and clears the form and item
							// table through `excluirDocumento`.
							excluirDocumento();
						}
					}
				}
			});
		}

		return botaoExcluirItem;
	}

	public TipoRetiradaSituacao getSituacao() {
		return situacao;
	}

	/**
	 * Column order matters: when pending, the checkbox is column 0, which `configuraTableItens`
	 * adjusts by index. The description column is wider when pending (250 against 90).
	 */
	@SuppressWarnings("unchecked")
	private List<UnicoTableModelTwoColuna> getColunasItens() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

		boolean isPendente = TipoRetiradaSituacao.PENDENTE.equals(getSituacao());

		if (TipoRetiradaSituacao.PENDENTE.equals(getSituacao())) {
			colunas.add(
					new UnicoTableModelTwoColuna(
							XorStringDecoderA.decode(""), "", 5, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		}
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 45));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), isPendente ? 250 : 90));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 10));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
		if (TipoRetiradaSituacao.PENDENTE.equals(getSituacao())) {
			colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
		} else {
			colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
		}
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer()));
		// An extra column appears only under an enterprise licence, so the column count varies
		// with both situation and licence.
		if (LicencaManager.getInstance().isEnterprise()) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
		}

		
		// Withdrawn items get two more trailing columns, the last of which is a date.
		if (TipoRetiradaSituacao.RETIRADO.equals(getSituacao())) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new DateCellRenderer()));
		}

		return colunas;
	}

	/**
	 * A fixed list of four document columns; `Arrays.asList` gives a list whose size cannot
	 * change.
	 */
	private List<UnicoTableModelTwoColuna> getColunasDocumento() {
		List<UnicoTableModelTwoColuna> col = Arrays.asList(
				new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 35),
				new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150),
				new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new DateCellRenderer()),
				new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BigDecimalCellRenderer()));

		return col;
	}

	/**
	 * Clears the edit form first so `retiradaItemAtual` cannot point into a removed document. With
	 * no document selected, only the form is cleared.
	 */
	private void excluirDocumento() {
		limparCampos();
		if (getTableDocumentos().getSelectedRow() > -1) {
			getTableDocumentos().getFonteDados().remove(getTableDocumentos().getSelectedRow());
			getTableDocumentos().fireTableDataChanged();
			// The item table is emptied because it was showing the removed document's items.
			getTableItens().getFonteDados().clear();
			getTableItens().fireTableDataChanged();
		}
	}

	/**
	 * Opens the serial-number window for the selected item, and does nothing when no item is
	 * selected.
	 */
	private void buscarNumerosSerieProduto() {
		RetiradaItem retirada = getTableItens().getObjetoSelecionado();
		if (retirada != null) {
			new JanelaProdutoNumeroSerieRetirada(retirada).setVisible(true);
		}
	}

	/**
	 * Opens the withdrawal-write-off window for the selected item, and does nothing when no item
	 * is selected.
	 */
	private void buscarRetiradaBaixaProduto() {
		RetiradaItem objetoSelecionado = getTableItens().getObjetoSelecionado();
		if (objetoSelecionado != null) {
			new JanelaProdutoConsultaRetiradaBaixa(objetoSelecionado).setVisible(true);
		}
	}

	/**
	 * Shows the selected document's items and syncs the header checkbox. It is checked only when
	 * no item is unselected, so an empty item list also leaves it checked.
	 */
	private void carregaItens() {
		RetiradaDocumento r = getTableDocumentos().getObjetoSelecionado();
		if (r != null) {
			getTableItens().setFonteDados(r.getItens());
			if (r.getItens().stream().filter(i -> !i.isSelecionado()).findFirst().isPresent()) {
				getCheckboxTableHeader().setSelecao(false);
			} else {
				getCheckboxTableHeader().setSelecao(true);
			}
			getTableItens().fireTableDataChanged();
		}
	}

	/**
	 * Column 0 is the checkbox column only in the pending layout, which is why this runs only
	 * then. It is fixed at 30 pixels and cannot be resized or moved.
	 */
	private void configuraTableItens() {
		getTableItens().getTableHeader().setReorderingAllowed(false);
		getTableItens().getColumnModel().getColumn(0).setHeaderRenderer(getCheckboxTableHeader());
		getTableItens().getColumnModel().getColumn(0).setIdentifier("");
		getTableItens().getColumnModel().getColumn(0).setResizable(false);
		getTableItens().getColumnModel().getColumn(0).setMinWidth(30);
		getTableItens().getColumnModel().getColumn(0).setMaxWidth(30);
	}

	/**
	 * Gathers the marked items from every loaded document, not only the one shown, in document
	 * order and then item order.
	 */
	public List<RetiradaItem> getItensSelecionados() {
		return getTableDocumentos().getFonteDados()
				.stream()
				.map(d -> d.getItens().stream().filter(i -> i.isSelecionado()).collect(Collectors.toList()))
				.flatMap(List::stream)
				.collect(Collectors.toList());
	}

	/**
	 * Empties both tables, and each refresh makes its view reflect the cleared list.
	 */
	public void limpaDados() {
		getTableDocumentos().getFonteDados().clear();
		getTableDocumentos().fireTableDataChanged();
		getTableItens().getFonteDados().clear();
		getTableItens().fireTableDataChanged();
	}
}
