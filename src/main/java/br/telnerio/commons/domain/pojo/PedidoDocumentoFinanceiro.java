/*
 * Financial document tied to an order, adding a due date, the order id and a card indicator to the
 * base document.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.notafiscal.AbstractDocumentoFinanceiro;

public class PedidoDocumentoFinanceiro extends AbstractDocumentoFinanceiro {

    private static final long serialVersionUID = 1L;

    private LocalDate vencimento;
    private boolean cartaoDebitoCredito;
    private Long idPedido;

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    /** Documento de cartao (POS de credito ou debito, como a JanelaPOS e o gerador do pedido o gravam). */
    public boolean isCartaoDebitoCredito() {
        // True if the stored flag is set or if the base document has a POS type, so a document
        // with getTipoPOS() non-null counts as a card document even when cartaoDebitoCredito was
        // never set.
        return cartaoDebitoCredito || getTipoPOS() != null;
    }

    public void setIdPedido(Long valor) {
        idPedido = valor;
    }
}
