/*
 * Focus listener on the retrieval stock-location combo of AbstractFaturamentoViewItens. It stores
 * the location id on focus gain. After focus leaves, it refreshes the product's stock balance if
 * the location changed, then lets the view open its grade window, and recalculates taxes and
 * component states when that call returns true.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class AbstractFaturamentoViewItensLocalEstoqueListener extends FocusAdapter {
	// local de estoque selecionado quando o combo recebeu o foco
	Long idLocalEstoqueAnterior = 0L;
	final AbstractFaturamentoViewItens view;

	AbstractFaturamentoViewItensLocalEstoqueListener(AbstractFaturamentoViewItens abstractFaturamentoViewItens) {
		this.view = abstractFaturamentoViewItens;
	}

	@Override
	public void focusGained(FocusEvent e) {
		super.focusGained(e);
		// An empty combo is stored as 0, so the focus-loss check treats an empty selection as
		// location 0.
		this.idLocalEstoqueAnterior = (this.view.comboLocalEstoqueRetirada.getValorLong() != null
				? this.view.comboLocalEstoqueRetirada.getValorLong().longValue()
				: 0L);
	}

	@Override
	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		// invokeLater queues the work behind the events already pending, so it reads the combo
		// after the focus change has been processed.
		SwingUtilities.invokeLater(() -> {
			Long localEstoque = (this.view.comboLocalEstoqueRetirada.getValorLong() != null
					? this.view.comboLocalEstoqueRetirada.getValorLong().longValue()
					: 0L);

			Produto produto;
			if (((produto = this.view.getTxtProduto().getValor()) != null)
					&& (!this.idLocalEstoqueAnterior.equals(localEstoque))) {
				try {
					this.view.atualizaSaldoEstoque(produto, this.view.getComboFilialRetirada().getValorLong(), localEstoque);
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			}
			if ((this.view.item != null) && (produto != null)) {
				if (this.view.chamaJanelaGrade(produto.isNumeroSerie(), this.view.comboLocalEstoqueRetirada)) {
					try {
						this.view.calcularImpostos();
						this.view.atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			}

		});

	}
}
