/*
 * Confirms pickup of a Goomer order. It finds the customer account from the order's hash and has
 * the monitor confirm pickup for that account and order. It then shows a completion message, or
 * reports the user-facing exception when the lookup or the confirmation fails.
 */
package Sistema.evlarix.integracao.goomer;

import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.evlarix.integracao.EvlarixIntegracaoMonitorController;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.PedidoGoomer;

import evlarix.pojo.ContaCliente;

import evdemex.servidor.PdvLog;

public class MonitorGoomerController extends EvlarixIntegracaoMonitorController<PedidoGoomer, MonitorGoomer> {

	public MonitorGoomerController(PdvLog log) {
		super(log);
	}

	@Override
	protected void confirmarRetirada(PedidoGoomer pedido) {
    	// Orders with no account hash return immediately, and the user sees no message.
    	if (pedido.getHashContaCliente() == null) {
    		return;
    	}
    	try {
    		ContaCliente conta = buscarConta(pedido.getHashContaCliente(), false);
    		monitor.confirmarRetirada(conta, pedido);
    		// This message is shown only after both buscarConta and monitor.confirmarRetirada
    		// finish without throwing. Exceptions other than UnicoMensagemUsuarioException are not
    		// caught here.
    		PC.exibeMensagem(MetricasGourmetSelfCheckout.IIiIiiiIIIII(""),
    				CarteiraDigitalManager.IIiIiiiIIIII(""));
		} catch (UnicoMensagemUsuarioException e) {
			PC.exibeMensagem(e);
		}
	}

}
