/*
 * Pairs a client id with a payment method id to query that client's credit limit for that method.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Consulta do limite de crédito de um cliente numa forma de pagamento
public class LimiteCreditoRequest extends StatelessRequest {

    /**
     * Both ids are boxed Longs and stay null until set.
     */
    private Long idCliente;
    private Long idFormaPagamento;

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public Long getIdFormaPagamento() {
        return idFormaPagamento;
    }

    public void setIdFormaPagamento(Long idFormaPagamento) {
        this.idFormaPagamento = idFormaPagamento;
    }
}
