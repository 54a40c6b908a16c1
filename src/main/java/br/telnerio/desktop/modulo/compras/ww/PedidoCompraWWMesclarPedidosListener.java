/*
 * Action that merges the purchase orders selected in PedidoCompraWW. It shows a wait cursor and
 * passes the selected ids to PedidoCompraRN.mesclarPedidos inside a transaction. It then refreshes
 * the table, informs the user and opens the transaction for the id the merge returns.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import unnamed.XorStringDecoderA;

class PedidoCompraWWMesclarPedidosListener implements ActionListener {
	final PedidoCompraWW pedidoCompraWW;

	PedidoCompraWWMesclarPedidosListener(PedidoCompraWW pedidoCompraWW) {
		this.pedidoCompraWW = pedidoCompraWW;
	}

	@Override
	public void actionPerformed(ActionEvent evento) {
		pedidoCompraWW.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		List idsSelecionados = pedidoCompraWW.getTablePanel().getIdsSelecionados("");
		try {

			// The merge runs and is committed before the table is refreshed, so the refreshed list
			// reflects the committed merge.
			ConnectionSql.inicioTransacao();
			Long resultado = PedidoCompraRN.getInstance().mesclarPedidos(Contexto.getInstance().getSessao(),
					idsSelecionados);
			ConnectionSql.commit();
			pedidoCompraWW.atualizaTabela();
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));

			pedidoCompraWW.mostraTransacaoMesclada(resultado);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
		// Reached after success or after a user-message error, bringing the normal cursor back in
		// both cases.
		pedidoCompraWW.setCursor(Cursor.getDefaultCursor());
	}

}
