/*
 * Shows a read-only list of one customer's installation orders, with a second table that lists the
 * items of whichever order is selected. The constructor loads the orders grid by customer id and
 * hides the include, change, delete, view and audit buttons. It then builds the window and adds
 * the items table, which starts on order id -1. A selection listener swaps the items grid for the
 * selected order's grid and refreshes it.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.telnerio.regranegocio.PedidoInstalacaoItemRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.PedidoInstalacaoRN;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class PedidoInstalacaoWW extends JanelaTrabalharCom<PedidoInstalacaoRN>
{
	public PedidoInstalacaoWW(Long idCliente,String nomeCliente)
	{
		super(null, XorStringDecoderA.decode("") + nomeCliente);
		getTablePanel().setGridControler(PedidoInstalacaoRN.getInstance().getGridPorIdCliente(Contexto.getInstance().getSessao(),idCliente));
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnAuditoriaVisible(false);
		// The grid and the button flags are set before the window is assembled here.
		montaJanela();

		final UnicoTablePanel tabelaItens = new UnicoTablePanel<>();
		// Id -1 is what the items grid uses until a row is picked; the listener below replaces
		// this grid on each selection.
		tabelaItens.setGridControler(PedidoInstalacaoItemRN.getInstance().getGridPorIdPedido(Contexto.getInstance().getSessao(), -1l));
		tabelaItens.createTable();
		addPainelTrabalho(tabelaItens);

		// Recarrega os itens sempre que um pedido for selecionado
		getTablePanel().getTable().getSelectionModel().addListSelectionListener(e ->
		{
			// Selection events also fire when the selection is cleared; this check skips them, so
			// the items table keeps the last order's rows.
			if(isLinhaSelecionada())
			{
				Long idPedidoInstalacao = getValorFromLinhaSelecionadaLong("");
				tabelaItens.setGridControler(PedidoInstalacaoItemRN.getInstance().getGridPorIdPedido(Contexto.getInstance().getSessao(), idPedidoInstalacao));
				tabelaItens.atualizaTabela();
			}
		});
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha()
	{
		// Returns null because the window only browses, with its edit buttons hidden in the
		// constructor.
		return null;
	}
}
