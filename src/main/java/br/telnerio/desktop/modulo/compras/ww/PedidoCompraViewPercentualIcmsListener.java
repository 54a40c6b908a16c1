/*
 * Focus listener on the ICMS percentage field of PedidoCompraView. It records the field value when
 * focus arrives. When focus leaves with a different value, it recalculates taxes and refreshes the
 * item components. The value kept in valor is the only state the two events share.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

class PedidoCompraViewPercentualIcmsListener extends FocusAdapter {
	BigDecimal valor = null;

	PedidoCompraViewPercentualIcmsListener(PedidoCompraView pedidoCompraView) {
		this.pedidoCompraView = pedidoCompraView;
	}

	final PedidoCompraView pedidoCompraView;

	@Override
	public void focusGained(FocusEvent evento) {
		valor = pedidoCompraView.txtPercentualICMS.getValor();
	}

	@Override
	public void focusLost(FocusEvent evento) {
		// Recalcula os impostos apenas se o percentual de ICMS foi alterado
		try {
			// A temporary focus loss, such as switching windows, triggers no recalculation.
			if (Util.isTemporary(evento)) {
				return;
			}
			if (valor.compareTo(pedidoCompraView.txtPercentualICMS.getValor()) == 0)
				return;

			// Import orders use a different calculation type from other orders; user errors from
			// either path are shown through UnicoTratamentoExcecao.
			if (!pedidoCompraView.isImportacao()) {
				pedidoCompraView.calcularImpostos(TipoCalculoImposto.VALOR_ICMS);
			} else {
				pedidoCompraView.calcularImpostos(TipoCalculoImposto.BASE_ICMS_PARA_ELE_MESMO);
			}
			pedidoCompraView.atualizarStatusComponentesItens();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}

	}
}
