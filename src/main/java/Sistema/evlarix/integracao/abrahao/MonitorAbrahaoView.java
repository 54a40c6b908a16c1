/*
 * Adapts the generic order monitor window to Abrahao orders, where customer, time, value,
 * interruptions, critique resolution, dispatch, delivery and pickup do not apply. Rows are
 * coloured by order status so that orders needing attention stand out.
 */
package Sistema.evlarix.integracao.abrahao;

import Sistema.evlarix.integracao.EvlarixIntegracaoMonitorView;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.PedidoAbrahao;

import java.awt.Color;

import evlarix.pojo.StatusPedidoAbrahao;
import evlarix.pojo.TipoIntegracaoEvlarix;

/**
 * @see MonitorAbrahao
 */
public class MonitorAbrahaoView extends EvlarixIntegracaoMonitorView<PedidoAbrahao> {
    public MonitorAbrahaoView() {
        super(TipoIntegracaoEvlarix.ABRAHAO);

        // These columns are dropped because the stored records set an empty customer name and
        // confirmation timing is always 0.
        removerColuna("Cliente");
        removerColuna("Tempo");
        removerColuna("Valor");
    }

    @Override
    protected void mostrarJanelaInterrupcoes() { }

    @Override
    public boolean mostrarJanelaResolucaoCriticas(PedidoAbrahao pedido) {
        // Returning false means no critique resolution window is opened for any order.
        return false;
    }

    @Override
    protected Color getCorFundoLinhaPedido(PedidoAbrahao abrahao) {
        // Pending, cancelled and unknown orders are shown in red; every other status is shown in
        // green.
        if (abrahao.getStatus() == StatusPedidoAbrahao.PENDENTE || abrahao.getStatus() == StatusPedidoAbrahao.CANCELADO || abrahao.getStatus() == StatusPedidoAbrahao.DESCONHECIDO)
            return UnicoPaletaCor.RED.getCor();

        return UnicoPaletaCor.GREEN.getCor();
    }

    @Override
    protected void ocultarCamposIntegracao() {
        // The interruption, dispatch, delivery return, delivery receipt and pickup buttons are
        // hidden, matching the monitor's empty pickup and status-update handlers.
        btInterrupcoes.setVisible(false);
        btDespachar.setVisible(false);
        btRetornoEntregas.setVisible(false);
        btComprovanteEntrega.setVisible(false);
        btConfirmarRetirada.setVisible(false);
    }
}
