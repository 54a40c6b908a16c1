/*
 * Adds iFood-specific rules before handing order actions to the generic monitor controller.
 * Confirming a CRITICADO order first goes through the monitor's critique-resolution mode and the
 * view's resolution window. Dispatch requires status CONFIRMADO and a business-rule check.
 * Interruptions and cancellation reasons go to the MonitorIfood monitor.
 * UnicoMensagemUsuarioException errors are shown to the user rather than propagated.
 */
package Sistema.evlarix.integracao.ifood;

import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.evlarix.BlocoOpcionalModel;
import Sistema.evlarix.SupervisorEvlarix;
import Sistema.evlarix.integracao.MotivoCancelamento;
import Sistema.evlarix.integracao.EvlarixIntegracaoMonitor;
import Sistema.evlarix.integracao.EvlarixIntegracaoMonitorController;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.PedidoIfood;
import br.telnerio.commons.modulo.ifood.regranegocio.PedidoIfoodRN;

import java.time.LocalDateTime;
import java.util.List;

import evlarix.integracao.ifood.jsonv2.Interruption;
import evlarix.pojo.StatusPedidoIfood;

import evdemex.servidor.PdvLog;

public class MonitorIfoodController extends EvlarixIntegracaoMonitorController<PedidoIfood, MonitorIfood> {

	public MonitorIfoodController(PdvLog logger) {
		super(logger);
	}

	@Override
	public void confirmarPedido(PedidoIfood pedido) {
		// Orders in any other status go straight to the generic confirmation.
		if (pedido.getStatus() == StatusPedidoIfood.CRITICADO) {
			logDebug(BlocoOpcionalModel.decodificar(""));
			EvlarixIntegracaoMonitor.ModoSolucaoCriticas modoSolucaoCriticas = monitor.getModoSolucaoCriticas();
			// BLOQUEAR stops confirmation outright. Supervisor mode needs approval first, and a
			// failed approval shows the error and stops. Any other mode goes directly to the
			// resolution window.
			if (modoSolucaoCriticas == EvlarixIntegracaoMonitor.ModoSolucaoCriticas.BLOQUEAR) {
				PC.exibeMensagem(IdentificaConsumidor.decodificar(""), BlocoOpcionalModel.decodificar(""));
				return;
			} else if (modoSolucaoCriticas == EvlarixIntegracaoMonitor.ModoSolucaoCriticas.PERMITIR_COM_AUTORIZACAO_SUPERVISOR) {
				try {
					SupervisorEvlarix.solucionarCriticasIntegracao();
				} catch (UnicoMensagemUsuarioException e) {
					PC.exibeMensagem(e);
					return;
				}
			}
			// Confirmation continues only if the view reports no critique left to solve after its
			// window closes.
			if (!view.mostrarJanelaResolucaoCriticas(pedido)) {
				logDebug(IdentificaConsumidor.decodificar(""));
				return;
			}
			logDebug(BlocoOpcionalModel.decodificar(""));
		}
		super.confirmarPedido(pedido);
	}

	@Override
	protected void confirmarRetirada(PedidoIfood pedido) {
	}

	@Override
	public void despacharPedido(PedidoIfood pedido) {
		if (!pedido.getStatus().equals(StatusPedidoIfood.CONFIRMADO)) {
			PC.exibeMensagem(IdentificaConsumidor.decodificar(""), BlocoOpcionalModel.decodificar(""));
			return;
		}
		// Both checks must pass; each failure shows a message and returns without dispatching.
		if (!PedidoIfoodRN.getInstance().podeDespacharPedido(pedido)) {
			PC.exibeMensagem(IdentificaConsumidor.decodificar(""), BlocoOpcionalModel.decodificar(""));
			return;
		}
		super.despacharPedido(pedido);
	}

	@Override
	public void cadastrarInterrupcao(String razao, LocalDateTime inicio, LocalDateTime fim) {
		try {
			monitor.postInterruption(razao, inicio, fim);
			PC.exibeMensagem(IdentificaConsumidor.decodificar(""), BlocoOpcionalModel.decodificar(""));
		} catch (UnicoMensagemUsuarioException e) {
			PC.exibeMensagem(e);
		}
	}

	@Override
	public void removerTodasInterrupcoes() {
		try {
			// Deletes interruptions one by one. If a deletion throws, the remaining ones are
			// skipped, earlier deletions stay done, and the error is shown instead of the success
			// message.
			for (Interruption interrupcao : monitor.interruptions()) {
				monitor.deleteInterruption(interrupcao.id);
			}
			PC.exibeMensagem(IdentificaConsumidor.decodificar(""), BlocoOpcionalModel.decodificar(""));
		} catch (UnicoMensagemUsuarioException e) {
			PC.exibeMensagem(e);
		}
	}

	@Override
	public List<MotivoCancelamento> getMotivosCancelamentoPedido(PedidoIfood pedido) {
		return monitor.getMotivosCancelamentoPedido(pedido);
	}
}
