/*
 * Adapts the shared order-monitor screen to Goomer. Automatic confirmation is forced on, the
 * critical-resolution and interruption windows are turned off, and the interruptions button is
 * hidden. Each row is colored first by the Goomer status and then by the internal situation of the
 * order.
 */
package Sistema.evlarix.integracao.goomer;

import Sistema.evlarix.integracao.EvlarixIntegracaoMonitorView;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.PedidoGoomer;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;

import java.awt.Color;

import evlarix.pojo.StatusPedidoGoomer;
import evlarix.pojo.TipoIntegracaoEvlarix;

public class MonitorGoomerView extends EvlarixIntegracaoMonitorView<PedidoGoomer> {

	public MonitorGoomerView() {
		super(TipoIntegracaoEvlarix.GOOMER);
		
		// Confirmação automática sempre marcada e bloqueada para edição.
		getChkConfirmarAutomaticamente().setSelected(true);
        getChkConfirmarAutomaticamente().setEnabled(false);
	}

	@Override
	public boolean mostrarJanelaResolucaoCriticas(PedidoGoomer pedido) {
		// Always returns false, so no resolution window is ever opened for a Goomer order.
		return false;
	}

	@Override
	protected void mostrarJanelaInterrupcoes() {
		// Vazio.
	}

	@Override
	protected void ocultarCamposIntegracao() {
		// Oculta o botão de interrupções.
		btInterrupcoes.setVisible(false);
	}

    @Override
	protected Color getCorFundoLinhaPedido(PedidoGoomer pedido) {
        Color corStatus = Color.WHITE;
    	
        // The order of these checks matters because the Goomer status is tested before the
        // internal situation. For example, a cancelled order whose internal situation is
        // EM_PREPARO is red, not yellow. Pending or cancelled gives red, in preparation or ready
        // gives yellow, and out for delivery gives green. Anything else stays white.
        if (pedido.getStatus() == StatusPedidoGoomer.PENDENTE) {
            corStatus = UnicoPaletaCor.RED.getCor();
        } else if (pedido.getStatus() == StatusPedidoGoomer.CANCELADO) {
        	corStatus = UnicoPaletaCor.RED.getCor();
        } else if (pedido.getSituacaoPedidoInterno() == SituacaoEvlarix.EM_PREPARO) {
        	corStatus = UnicoPaletaCor.YELLOW.getCor();
        } else if (pedido.getSituacaoPedidoInterno() == SituacaoEvlarix.PRONTO) {
        	corStatus = UnicoPaletaCor.YELLOW.getCor();
        } else if (pedido.getSituacaoPedidoInterno() == SituacaoEvlarix.EM_ENTREGA) {
        	corStatus = UnicoPaletaCor.GREEN.getCor();
        }

        return corStatus;
    }
	
}
