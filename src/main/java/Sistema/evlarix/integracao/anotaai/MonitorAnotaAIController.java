/*
 * Confirms pickup of an AnotaAI order. It looks up the customer account from the order's hash,
 * passes the account and the order to the monitor, and then shows either a completion message or
 * the user-facing exception.
 */
package Sistema.evlarix.integracao.anotaai;

import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.RN.TrataSaldoEmCaixa;
import Sistema.evlarix.integracao.EvlarixIntegracaoMonitorController;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.PedidoAnotaAI;

import evlarix.pojo.ContaCliente;

import evdemex.servidor.PdvLog;

public class MonitorAnotaAIController extends EvlarixIntegracaoMonitorController<PedidoAnotaAI, MonitorAnotaAI> {

	public MonitorAnotaAIController(PdvLog log) {
		super(log);
	}

	@Override
	protected void confirmarRetirada(PedidoAnotaAI pedido) {
    	// Orders without an account hash are skipped silently, with no message.
    	if (pedido.getHashContaCliente() == null) {
    		return;
    	}
    	try {
    		ContaCliente conta = buscarConta(pedido.getHashContaCliente(), false);
    		monitor.confirmarRetirada(conta, pedido);
    		// This line runs only when both the lookup and the monitor call succeed; other
    		// exception types propagate to the caller.
    		PC.exibeMensagem(TrataSaldoEmCaixa.IIiIiiiIIIII(""),
    				CancelaOperacao.IIiIiiiIIIII(""));
		} catch (UnicoMensagemUsuarioException e) {
			PC.exibeMensagem(e);
		}
	}

}
