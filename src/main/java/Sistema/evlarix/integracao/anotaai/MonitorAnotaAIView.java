/*
 * Adapts the shared order-monitor screen to AnotaAI. It turns off the critical-resolution and
 * interruption windows, hides the interruptions button and keeps pickup confirmation enabled, and
 * colors each order row by its AnotaAI status.
 */
package Sistema.evlarix.integracao.anotaai;

import Sistema.evlarix.integracao.EvlarixIntegracaoMonitorView;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.PedidoAnotaAI;

import java.awt.Color;

import evlarix.pojo.StatusPedidoAnotaAI;
import evlarix.pojo.TipoIntegracaoEvlarix;

public class MonitorAnotaAIView extends EvlarixIntegracaoMonitorView<PedidoAnotaAI> {

	public MonitorAnotaAIView() {
		super(TipoIntegracaoEvlarix.ANOTA_AI);
	}

	@Override
	public boolean mostrarJanelaResolucaoCriticas(PedidoAnotaAI pedido) {
		// Returns false for every order without opening any window.
		return false;
	}

	@Override
	protected void mostrarJanelaInterrupcoes() {
		// Vazio.
	}

	@Override
	protected void ocultarCamposIntegracao() {
		// Oculta o botão de interrupções e mantém o botão de confirmar retirada habilitado.
		btInterrupcoes.setVisible(false);
		
		btConfirmarRetirada.setEnabled(true);
	}

    @Override
	protected Color getCorFundoLinhaPedido(PedidoAnotaAI pedido) {
        Color corStatus = Color.WHITE;
    	
        // Under review, cancelled, cancellation requested and denied are red, in production is
        // yellow, and ready or finished is green. Any other status, including null, keeps white:
        // for example, EM_PRODUCAO gives yellow and an unlisted status gives white.
        if (pedido.getStatus() == StatusPedidoAnotaAI.EM_ANALISE || pedido.getStatus() == StatusPedidoAnotaAI.CANCELADO
        		|| pedido.getStatus() == StatusPedidoAnotaAI.SOLICITACAO_DE_CANCELAMENTO
        		|| pedido.getStatus() == StatusPedidoAnotaAI.NEGADO) {
            corStatus = UnicoPaletaCor.RED.getCor();
        } else if (pedido.getStatus() == StatusPedidoAnotaAI.EM_PRODUCAO) {
            corStatus = UnicoPaletaCor.YELLOW.getCor();
        } else if (pedido.getStatus() == StatusPedidoAnotaAI.PRONTO || pedido.getStatus() == StatusPedidoAnotaAI.FINALIZADO) {
            corStatus = UnicoPaletaCor.GREEN.getCor();
        }

        return corStatus;
    }
	
}
