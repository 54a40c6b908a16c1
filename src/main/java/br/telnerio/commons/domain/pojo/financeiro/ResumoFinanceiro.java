package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ResumoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tipoCobranca;
    private String tipoDocumento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setTipoCobranca(String valor) {
        tipoCobranca = valor;
    }

    public void setTipoDocumento(String valor) {
        tipoDocumento = valor;
    }

    public void somaSaldo(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somaValor(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
