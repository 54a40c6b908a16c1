package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PosicaoDiariaContaCorrenteLancamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorCredito;
    private BigDecimal valorDebito;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorCredito() {
        return valorCredito;
    }

    public BigDecimal getValorDebito() {
        return valorDebito;
    }

    public BigDecimal somarValorAnterior(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somarValorAtual(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public BigDecimal somarValorCredito(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public BigDecimal somarValorDebito(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
