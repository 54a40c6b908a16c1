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

    public boolean isCartaoDebitoCredito() {
        return cartaoDebitoCredito;
    }

    public void setIdPedido(Long valor) {
        idPedido = valor;
    }
}
