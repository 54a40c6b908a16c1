/*
 * Static helpers over a ContaCliente that accept null. With null, the counter check answers false
 * and the schedule text is empty.
 */
package evlarix.helper;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import evlarix.pojo.ContaCliente;

import unnamed.XorStringDecoderB;

// Regras simples sobre o tipo e o agendamento dos pedidos do gourmet
public final class PedidoUtil {

    /**
     * The private constructor keeps this class from being instantiated, since it only has static
     * helpers.
     */
    private PedidoUtil() {
    }

    // pedido feito e entregue no balcão (ou no drive-thru), sem mesa nem comanda
    public static boolean isPedidoAtendidoEmBalcao(ContaCliente conta) {
        // Only BALCAO and DRIVE_THRU count. Every other type, including a null type, answers
        // false.
        return conta != null && (conta.getTipoPedido() == TipoPedidoEvlarix.BALCAO || conta.getTipoPedido() == TipoPedidoEvlarix.DRIVE_THRU);
    }

    // período agendado do pedido (início e fim), vazio quando o pedido não é agendado
    public static String formataDescricaoAgendamento(ContaCliente conta) {
        if (conta == null || conta.getInicioAgendamento() == null) {
            return "";
        }
        // The start is formatted with a pattern taken from XorStringDecoderB. A separator and the
        // formatted end are appended only when an end exists, so an open-ended schedule shows just
        // its start.
        StringBuilder descricao = new StringBuilder(Util.formataDataHora(conta.getInicioAgendamento(), XorStringDecoderB.decode("")));
        if (conta.getFimAgendamento() != null) {
            descricao.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(conta.getFimAgendamento(), XorStringDecoderB.decode("")));
        }
        return descricao.toString();
    }
}
