/*
 * Mouse listener on the consignment items table of JanelaConsignacao. A click in the first column
 * of a row with an invoice item applies the item's selection flag to its quantity. The listener
 * then refreshes the table, reselects the row and recalculates the totals. Products with active
 * variations go through the grid window instead of taking the full quantity.
 */
package br.telnerio.desktop.modulo.consignacao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ItemConsignacao;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

class JanelaConsignacaoSelecaoItemListener extends MouseAdapter {

	final JanelaConsignacao janela;

	JanelaConsignacaoSelecaoItemListener(JanelaConsignacao janela) {
		super();
		this.janela = janela;
	}

	@Override
	public void mouseClicked(MouseEvent evento) {
		int colunaTabelaItem = janela.getTableItens().columnAtPoint(evento.getPoint());
		int linhaTabelaItem = janela.getTableItens().rowAtPoint(evento.getPoint());
		ItemConsignacao itemConsignacao = (ItemConsignacao) janela.getTableItens().getObjetoSelecionado();

		if (colunaTabelaItem == 0 && itemConsignacao != null && itemConsignacao.getNotaFiscalItem() != null) {

			long idProduto = itemConsignacao.getNotaFiscalItem().getIdProduto();

			try {

				// For a selected item whose product has active variations, the product is loaded
				// onto the item before the grid window opens, and validaQuantidade then checks the
				// entered quantity against the total.
				if (itemConsignacao.isSelecao() && VariacaoRN.getInstance().isVariacaoAtiva(idProduto)) {
					itemConsignacao.setItemProduto(ProdutoRN.getInstance().buscarPorId(idProduto));
					janela.chamaJanelaGrade(itemConsignacao, null);
					janela.validaQuantidade(itemConsignacao.getQuantidade(), itemConsignacao.getQuantidadeTotal());
				} else {
					// Otherwise selecting sets the quantity to the full total and deselecting sets
					// it to zero; with a total of 5 the cell becomes 5 or 0.
					janela.getTableItens().setValueAt(itemConsignacao.isSelecao() ? itemConsignacao.getQuantidadeTotal() : BigDecimal.ZERO,
							linhaTabelaItem, janela.getTableItens().getIndexColuna("quantidade"));
				}

				janela.getTableItens().fireTableDataChanged();
				janela.getTableItens().setRowSelectionInterval(linhaTabelaItem, linhaTabelaItem);
				janela.totalizarItens();
			} catch (UnicoMensagemUsuarioException ex) {
				((ItemConsignacao) janela.getTableItens().getObjetoSelecionado()).setSelecao(false);
				((ItemConsignacao) janela.getTableItens().getObjetoSelecionado()).setQuantidade(BigDecimal.ZERO);
				// On a user error the item is deselected with zero quantity and the totals are
				// recalculated before the message is shown.
				janela.totalizarItens();
				UnicoTratamentoExcecao.tratarErro(ex);
			}

		}
	}

}
